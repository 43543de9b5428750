package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.fragment;
import static com.galriren.hs.pay.BankCardTest.open;
import static com.galriren.hs.pay.BankCardTest.row;
import static com.galriren.hs.pay.BankCardTest.rows;
import static com.galriren.hs.pay.BankCardTest.started;
import static com.galriren.hs.pay.BankCardTest.text;
import static com.galriren.hs.pay.BankCardTest.toast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.view.activity.MineCouponActivity;
import com.galriren.hs.pay.view.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import standin.backend.BackendServer;
import standin.backend.PromoCodes;

/** N1–N8 coupons, VIP, invitations and prizes, gift packages, promotions; P2–P5 the in-app web pages and H5 pay. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.backend();
        ShadowToast.reset();
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    // ---- N. coupons, VIP, gifts, invitations ------------------------------------------------------------------

    @Test
    public void n1MyCouponsByStateInThreeTabs() {
        BackendServer.User u = BankCardTest.verified("13914000001");
        PromoCodes.giveCoupon(u, "满100减5", 5, 100, day(-10), day(30));
        PromoCodes.giveCoupon(u, "满500减20", 20, 500, day(-10), day(60));
        PromoCodes.giveCoupon(u, "满300减10", 10, 300, day(-10), day(30)).put("USE_STATUE", "01");
        PromoCodes.giveCoupon(u, "满200减8", 8, 200, day(-40), day(-1));
        MenuActivity m = open(MenuActivity.class, null);
        m.findViewById(R.id.rb3).performClick();
        View mine = fragment(m, MineFragment.class).getView();
        StandIn.waitFor(() -> "2".equals(text(mine, R.id.tv_coupon_count)));
        mine.findViewById(R.id.mine_menu_yhq).performClick();
        MineCouponActivity c = open(MineCouponActivity.class, started(m, MineCouponActivity.class));
        toast("没有更多数据了");
        assertEquals("未使用(2)", shown(c, R.id.rb_coupon_unused));
        RecyclerView rv = rows(c, R.id.rv_coupon, 2);
        assertEquals("￥5", text(row(rv, 0), R.id.tv_coupon_amount));
        assertEquals("￥20", text(row(rv, 1), R.id.tv_coupon_amount));
        assertEquals(day(-10) + "-" + day(60), text(row(rv, 1), R.id.tv_coupon_user_time));

        c.findViewById(R.id.rb_coupon_userd).performClick();
        StandIn.waitFor(() -> "已使用(1)".equals(shown(c, R.id.rb_coupon_userd)));
        assertEquals("￥10", text(row(rows(c, R.id.rv_coupon, 1), 0), R.id.tv_coupon_amount));
        c.findViewById(R.id.rb_coupon_expired).performClick();
        StandIn.waitFor(() -> "已过期(1)".equals(shown(c, R.id.rb_coupon_expired)));
        View expired = row(rows(c, R.id.rv_coupon, 1), 0);
        assertEquals("￥8", text(expired, R.id.tv_coupon_amount));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_canuserd_img).getVisibility());
    }
}

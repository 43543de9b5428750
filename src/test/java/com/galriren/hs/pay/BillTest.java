package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.open;
import static com.galriren.hs.pay.BankCardTest.pick;
import static com.galriren.hs.pay.BankCardTest.started;
import static com.galriren.hs.pay.BankCardTest.text;
import static com.galriren.hs.pay.BankCardTest.toast;
import static com.galriren.hs.pay.BankCardTest.type;
import static com.galriren.hs.pay.RecordTest.cell;
import static com.galriren.hs.pay.RecordTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galriren.hs.pay.service.GameNameListActivity;
import com.galriren.hs.pay.service.GameRechargeActivity;
import com.galriren.hs.pay.service.PayOrderShowActivity;
import com.galriren.hs.pay.service.PublicPaymentActivity;
import com.galriren.hs.pay.service.PublicPaymentPay;
import com.galriren.hs.pay.service.PublicPaymentSearch;
import com.galriren.hs.pay.beans.PassengerBean;
import com.galriren.hs.pay.utils.CipherUtil;
import com.galriren.hs.pay.view.activity.PassengerAddActivity;
import com.galriren.hs.pay.view.activity.PassengerListActivity;
import com.galriren.hs.pay.view.activity.PhoneRechargeSelectActivity;
import com.galriren.hs.pay.view.activity.PublicPaymentRecordActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activitys.RecordDetailChoose;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.RecordCodes;

/** K1 utility bills, K2 phone and K3 game top-ups, K4 passengers. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    @Before
    public void setUp() {
        StandIn.backend();
        ShadowToast.reset();
    }

    /** A merchant with a pay password and a balance in fen. */
    static BackendServer.User payer(String mobile, String payPwd, long balance) {
        BackendServer.User u = RecordTest.merchant(mobile);
        u.payPwd = CipherUtil.encrypt(payPwd);
        u.balance = balance;
        return u;
    }

    /** The search screen once its province list came (tapping the province earlier closes the screen). */
    static PublicPaymentSearch search(Activity menu, int button) {
        menu.findViewById(button).performClick();
        PublicPaymentSearch s = open(PublicPaymentSearch.class, started(menu, PublicPaymentSearch.class));
        StandIn.waitFor(() -> {
            try {
                java.lang.reflect.Field f = PublicPaymentSearch.class.getDeclaredField("provinces");
                f.setAccessible(true);
                return f.get(s) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return s;
    }

    @Test
    public void k1PayAWaterBillThenItShowsAsPaid() {
        String mp = "13907000001";
        BackendServer.User u = payer(mp, "135790", 50000);
        RecordCodes.addArrears("W", "GZ0012345", "李四", 8650);

        PublicPaymentActivity menu = open(PublicPaymentActivity.class, null);
        PublicPaymentSearch s = search(menu, R.id.water_electric_btn_water);
        View sv = s.getWindow().getDecorView();
        assertEquals("水费账单查询", text(sv, R.id.public_pay_tv_title));
        s.findViewById(R.id.public_pay_tv_Province).performClick();
        pick("广东");
        // the first city and its first unit are taken
        StandIn.waitFor(() -> "广州市自来水公司".equals(text(sv, R.id.public_pay_tv_company)));
        assertEquals("广州市", text(sv, R.id.public_pay_tv_city));
        type(s, R.id.public_pay_account, "GZ0012345");
        s.findViewById(R.id.public_payment_btn_next).performClick();
        Intent payIntent = started(s, PublicPaymentPay.class);
        assertEquals("86.50", payIntent.getStringExtra("txnamt"));

        PublicPaymentPay pay = open(PublicPaymentPay.class, payIntent);
        View pv = pay.getWindow().getDecorView();
        assertEquals("李四", text(pv, R.id.pay_username));
        assertEquals("86.50 元", text(pv, R.id.pay_tran_amt));
        type(pay, R.id.et_pay_pwd, "135790");
        pay.findViewById(R.id.public_payment_btn_pay).performClick();
        Intent msg = started(pay, ShowMsgActivity.class);
        assertEquals("缴费成功", msg.getStringExtra("msg"));
        assertEquals(50000 - 8650, u.balance);

        // J4: the bill-payment records list it as paid
        RecordDetailChoose choose = RecordTest.records(open(MenuActivity.class, null));
        choose.findViewById(R.id.shuifei).performClick();
        ListView lv = rows(open(PublicPaymentRecordActivity.class, started(choose, PublicPaymentRecordActivity.class)),
                R.id.lv_public_pay_record, 1);
        assertEquals("GZ0012345", cell(lv, 0, R.id.tv_deal_record_date));
        assertEquals("水费", cell(lv, 0, R.id.tv_deal_record_pro));
        assertEquals("缴费成功", cell(lv, 0, R.id.tv_deal_record_status));
        assertEquals("￥86.50", cell(lv, 0, R.id.tv_deal_record_amount));
    }

    @Test
    public void k1MistakesNoProvinceNoAccountNoArrearsWrongPassword() {
        String mp = "13907000002";
        BackendServer.User u = payer(mp, "246810", 100000);
        RecordCodes.addArrears("E", "SZ88776655", "王五", 12000);
        PublicPaymentActivity menu = open(PublicPaymentActivity.class, null);
        PublicPaymentSearch s = search(menu, R.id.water_electric_btn_electric);
        View sv = s.getWindow().getDecorView();
        s.findViewById(R.id.public_pay_tv_city).performClick();
        toast("请先选择省 （市）");
        s.findViewById(R.id.public_payment_btn_next).performClick();
        toast("部门/单位 必须填写！");

        s.findViewById(R.id.public_pay_tv_Province).performClick();
        pick("广东");
        StandIn.waitFor(() -> "广州市供电局".equals(text(sv, R.id.public_pay_tv_company)));
        s.findViewById(R.id.public_payment_btn_next).performClick();
        toast("缴费账号必须填写");
        type(s, R.id.public_pay_account, "SZ00000000");
        s.findViewById(R.id.public_payment_btn_next).performClick();
        toast("未查询到该户号的欠费信息");

        type(s, R.id.public_pay_account, "SZ88776655");
        s.findViewById(R.id.public_payment_btn_next).performClick();
        PublicPaymentPay pay = open(PublicPaymentPay.class, started(s, PublicPaymentPay.class));
        pay.findViewById(R.id.public_payment_btn_pay).performClick();
        toast("请输入支付密码");
        type(pay, R.id.et_pay_pwd, "111111");
        pay.findViewById(R.id.public_payment_btn_pay).performClick();
        toast("支付密码错误");
        assertEquals(100000, u.balance);
        assertTrue(RecordCodes.orders(mp).isEmpty());
    }
    /** Pays the order that PayOrderShowActivity shows, with that pay password. */
    static Intent payOrder(Intent show, String pwd) {
        PayOrderShowActivity o = open(PayOrderShowActivity.class, show);
        type(o, R.id.et_pay_order_show_pay_pwd, pwd);
        o.findViewById(R.id.btn_pay_order_confirm).performClick();
        return started(o, ShowMsgActivity.class);
    }

    @Test
    public void k2TopUpAPhoneFromTheBalance() {
        String mp = "13907000003";
        BackendServer.User u = payer(mp, "135790", 20000);
        PhoneRechargeSelectActivity p = open(PhoneRechargeSelectActivity.class, null);
        assertEquals(mp, text(p.getWindow().getDecorView(), R.id.et_recharge_phone));
        p.findViewById(R.id.btn_recharge_confirm).performClick();
        toast("请选择充值金额");
        type(p, R.id.et_recharge_phone, "139 0700 0099");
        ((RadioButton) p.findViewById(R.id.rb_recharge_50)).setChecked(true);
        p.findViewById(R.id.btn_recharge_confirm).performClick();
        Intent show = started(p, PayOrderShowActivity.class);
        assertEquals("50.00", show.getStringExtra("ORD_AMT"));
        assertEquals("手机充值13907000099", show.getStringExtra("PRDNAME"));
        Map<String, Object> order = RecordCodes.orders(mp).get(0);
        assertEquals("待支付", order.get("ORDSTATUSNAME"));

        assertEquals("000000", payOrder(show, "135790").getStringExtra("code"));
        assertEquals(20000 - 5000, u.balance);
        assertEquals("充值成功", order.get("ORDSTATUSNAME"));
    }

    @Test
    public void k3TopUpAGameAccount() {
        String mp = "13907000004";
        BackendServer.User u = payer(mp, "135790", 20000);
        GameRechargeActivity g = open(GameRechargeActivity.class, null);
        View gv = g.getWindow().getDecorView();
        g.findViewById(R.id.ll_game_recharge_name_select).performClick();
        Intent pick = started(g, GameNameListActivity.class);
        GameNameListActivity names = open(GameNameListActivity.class, pick);
        // sorted by pinyin, searched by pinyin
        ListView lv = names.findViewById(R.id.country_lvcountry);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        assertEquals(List.of("梦幻西游", "QQ飞车", "王者荣耀"), List.of(cell(lv, 0, R.id.sort_title),
                cell(lv, 1, R.id.sort_title), cell(lv, 2, R.id.sort_title)));
        type(names, R.id.et_game_sort_filter_edit, "wang");
        assertEquals(1, lv.getAdapter().getCount());
        RecordTest.tap(lv, 0);
        assertTrue(names.isFinishing());
        shadowOf(g).receiveResult(pick, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        assertEquals("王者荣耀", text(gv, R.id.tv_game_recharge_game_name));
        // prices come with the first one taken, then its areas
        StandIn.waitFor(() -> "微信区".equals(text(gv, R.id.tv_game_recharge_game_area)));
        assertEquals("￥10", text(gv, R.id.tv_game_recharge_game_price));
        g.findViewById(R.id.ll_game_recharge_price_select).performClick();
        BankCardTest.pick("50");
        BankCardTest.noDialog(); // the areas of that price came
        g.findViewById(R.id.ll_game_recharge_area_select).performClick();
        BankCardTest.pick("QQ区");
        g.findViewById(R.id.btn_game_recharge_game_order).performClick();
        toast("请输入游戏账号");
        type(g, R.id.et_game_recharge_game_user_id, "player01");
        g.findViewById(R.id.btn_game_recharge_game_order).performClick();
        Intent show = started(g, PayOrderShowActivity.class);
        assertEquals("50.00", show.getStringExtra("ORD_AMT"));
        assertEquals("王者荣耀 50元 QQ区", show.getStringExtra("PRDNAME"));

        PayOrderShowActivity o = open(PayOrderShowActivity.class, show);
        type(o, R.id.et_pay_order_show_pay_pwd, "000000");
        o.findViewById(R.id.btn_pay_order_confirm).performClick();
        toast("支付密码错误");
        assertEquals(20000, u.balance);
        assertEquals("000000", payOrder(show, "135790").getStringExtra("code"));
        assertEquals(20000 - 5000, u.balance);
    }
    static PassengerListActivity passengers() {
        return open(PassengerListActivity.class, null);
    }

    @Test
    public void k4AddAPassengerAndChooseThem() {
        PassengerListActivity list = passengers();
        list.findViewById(R.id.btn_passenger_list_add_info).performClick();
        Intent add = started(list, PassengerAddActivity.class);
        PassengerAddActivity a = open(PassengerAddActivity.class, add);
        type(a, R.id.et_passenger_add_name, "赵六");
        type(a, R.id.et_passenger_add_id_no, "440101199001011234");
        type(a, R.id.et_passenger_add_phone, "13907000005");
        a.findViewById(R.id.btn_passenger_add_save).performClick();
        assertTrue(a.isFinishing());
        shadowOf(list).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        ListView lv = list.findViewById(R.id.lv_passenger_list);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("赵六", cell(lv, 0, R.id.tv_passenger_list_item_name));

        RecordTest.tap(lv, 0);
        list.findViewById(R.id.btn_passenger_list_save).performClick();
        assertTrue(list.isFinishing());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals("0", chosen.getStringExtra("PassengerFlag"));
        List<PassengerBean> picked = chosen.getParcelableArrayListExtra("selectlist");
        assertEquals(1, picked.size());
        assertEquals("440101199001011234", picked.get(0).getIdNo());
    }

    @Test
    public void k4MistakesNoneChosenOrASixthPassenger() {
        PassengerListActivity list = passengers();
        list.findViewById(R.id.btn_passenger_list_save).performClick();
        toast("请您选择乘客信息");
        for (int i = 1; i <= 6; i++) {
            list.findViewById(R.id.btn_passenger_list_add_info).performClick();
            Intent add = started(list, PassengerAddActivity.class);
            PassengerAddActivity a = open(PassengerAddActivity.class, add);
            type(a, R.id.et_passenger_add_name, "乘客" + i);
            type(a, R.id.et_passenger_add_id_no, "44010119900101000" + i);
            type(a, R.id.et_passenger_add_phone, "1390700001" + i);
            a.findViewById(R.id.btn_passenger_add_save).performClick();
            shadowOf(list).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        ListView lv = list.findViewById(R.id.lv_passenger_list);
        assertEquals(6, lv.getAdapter().getCount());
        for (int i = 0; i < 6; i++) RecordTest.tap(lv, i);
        list.findViewById(R.id.btn_passenger_list_save).performClick();
        toast("最多只能添加5位乘客");
        assertTrue(!list.isFinishing());
    }
}

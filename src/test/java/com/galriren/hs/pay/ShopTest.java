package com.galriren.hs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.view.activitys.HotProductActivity;
import com.galriren.hs.pay.view.activitys.ThreeProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;
import standin.backend.ShopCodes;

/** L1–L5: the shop, its cart, orders, addresses and the reader / POS products; started by intent. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.backend();
        ShadowToast.reset();
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return (i == null ? Robolectric.buildActivity(c) : Robolectric.buildActivity(c, i)).setup().visible().get();
    }

    /** Waits until the activity starts a screen of class c (skipping others). */
    static Intent started(Activity a, Class<?> c) {
        Intent[] found = {null};
        StandIn.waitFor(() -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void toast(String text) {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return true;
    }

    /** The list, once it shows n rows. */
    static ListView rows(View root, int id, int n) {
        StandIn.waitFor(() -> {
            ListView lv = root.findViewById(id);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == n && frame();
        });
        ListView lv = root.findViewById(id);
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        return lv;
    }

    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    static void tap(ListView lv, int position) {
        lv.performItemClick(row(lv, position), position, lv.getAdapter().getItemId(position));
    }

    static Dialog dialog() {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    // ---- jobs ----------------------------------------------------------------------------------------------

    /** L1: hot products → a product's page (details, quantity, add to cart) → its reviews. */
    @Test
    public void browseProductsAndAddToCart() {
        String mobile = "13600000101";
        StandIn.login(mobile);
        // another buyer reviewed the reader before
        String other = "13600000102";
        StandIn.login(other);
        ShopCodes.reviews.computeIfAbsent("P0001", k -> new java.util.ArrayList<>()).add(new java.util.LinkedHashMap<>(Map.of(
                "PRODUCT_ID", "P0001", "CUST_ID", other, "CUST_NAME", "李四", "REMARK", "到账快，费率低", "SCORE", "5",
                "SUBCOUNT", "0", "CREATE_TIME", "2026-12-01 10:00:00")));
        AppContext.getApp().setUserMobileNumber(mobile);

        HotProductActivity hot = open(HotProductActivity.class, null);
        ListView list = rows(hot.getWindow().getDecorView(), com.galriren.hs.pay.R.id.hot_list_product, 10);
        assertEquals("1839.00", text(row(list, 0), com.galriren.hs.pay.R.id.or_money));
        tap(list, 0);
        // the hot list carries no product id: the product page is opened as Android would, with the id it reads
        Intent product = started(hot, ThreeProductActivity.class).putExtra("pro_id", "P0001");
        ThreeProductActivity page = open(ThreeProductActivity.class, product);
        StandIn.waitFor(() -> "蓝牙刷卡器 M1".equals(text(page.getWindow().getDecorView(), com.galriren.hs.pay.R.id.pro_name)));
        assertEquals("199.00", text(page.getWindow().getDecorView(), com.galriren.hs.pay.R.id.pro_price));
        assertEquals("98%", text(page.getWindow().getDecorView(), com.galriren.hs.pay.R.id.pro_hpd));

        // 已选: two of them into the cart
        page.findViewById(com.galriren.hs.pay.R.id.lin_yixuan).performClick();
        Dialog d = dialog();
        d.findViewById(com.galriren.hs.pay.R.id.cart_plus_btn).performClick();
        d.findViewById(com.galriren.hs.pay.R.id.cart_plus_btn).performClick();
        assertEquals("2", text(d.findViewById(android.R.id.content), com.galriren.hs.pay.R.id.cart_count_dtxtv));
        d.findViewById(com.galriren.hs.pay.R.id.dialog_cat).performClick();
        StandIn.waitFor(() -> !ShopCodes.carts.getOrDefault(mobile, List.of()).isEmpty());
        Map<String, Object> item = ShopCodes.carts.get(mobile).get(0);
        assertEquals("P0001", item.get("PRODUCT_ID"));
        assertEquals("2", item.get("PRO_COUNT"));
        assertEquals("199.00", item.get("PRICE"));

        // 评价 tab: the reviews of the product
        page.findViewById(com.galriren.hs.pay.R.id.three_evaluate).performClick();
        ListView reviews = rows(page.getWindow().getDecorView(), com.galriren.hs.pay.R.id.list_evaluate, 1);
        assertEquals("到账快，费率低", text(row(reviews, 0), com.galriren.hs.pay.R.id.evaluate_text));
        assertEquals("李四", text(row(reviews, 0), com.galriren.hs.pay.R.id.evaluate_name));
    }
}

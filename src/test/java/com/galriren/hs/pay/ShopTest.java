package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.open;
import static com.galriren.hs.pay.BankCardTest.started;
import static com.galriren.hs.pay.BankCardTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.EditText;
import android.widget.RatingBar;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.GoodBean;
import com.galriren.hs.pay.view.activitys.AllOrderProduct;
import com.galriren.hs.pay.view.activitys.BuyActivity;
import com.galriren.hs.pay.view.activitys.EvaluateOrderActivity;
import com.galriren.hs.pay.view.activitys.HotProductActivity;
import com.galriren.hs.pay.view.activitys.InOrderPaywayActivity;
import com.galriren.hs.pay.view.activitys.MyAddAdress;
import com.galriren.hs.pay.view.activitys.NewMyadressAcitivty;
import com.galriren.hs.pay.view.activitys.OrderInfoActivity;
import com.galriren.hs.pay.view.activitys.OrderStayEvaluateActivity;
import com.galriren.hs.pay.view.activitys.OrderStayOverhangActivity;
import com.galriren.hs.pay.view.activitys.OrderStayPayActivity;
import com.galriren.hs.pay.view.activitys.OrderStayRecevingActivity;
import com.galriren.hs.pay.view.activitys.ProductInfoActivity;
import com.galriren.hs.pay.view.activitys.ReplyEvaluateActivity;
import com.galriren.hs.pay.view.activitys.ShoppingCatActivity;
import com.galriren.hs.pay.view.activitys.ThreeProductActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.newfunction.ChoosePosOrderActivity;
import com.galriren.hs.pay.view.newfunction.FinanceProductsActivity;
import com.galriren.hs.pay.view.newfunction.PosDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    /** L1, L2: hot products → the product's page (details, quantity, add to cart) → its reviews; the cart. */
    @Test
    public void browseProductsAddToCartThenTheCart() {
        String mobile = "13600000101";
        StandIn.login(mobile);
        // another buyer reviewed the reader before
        String other = "13600000102";
        StandIn.login(other);
        ShopCodes.reviews.computeIfAbsent("P0003", k -> new java.util.ArrayList<>()).add(new java.util.LinkedHashMap<>(Map.of(
                "PRODUCT_ID", "P0003", "CUST_ID", other, "CUST_NAME", "李四", "REMARK", "到账快，费率低", "SCORE", "5",
                "SUBCOUNT", "0", "CREATE_TIME", "2026-12-01 10:00:00")));
        AppContext.getApp().setUserMobileNumber(mobile);

        HotProductActivity hot = open(HotProductActivity.class, null);
        ListView list = rows(hot.getWindow().getDecorView(), R.id.hot_list_product, 10);
        assertEquals("1839.00", text(row(list, 0), R.id.or_money));
        tap(list, 0);
        // the hot list's rows name no product: the page shows the product the list shows
        ThreeProductActivity page = open(ThreeProductActivity.class, started(hot, ThreeProductActivity.class));
        StandIn.waitFor(() -> "智能POS机 S3".equals(text(page.getWindow().getDecorView(), R.id.pro_name)));
        assertEquals("1839.00", text(page.getWindow().getDecorView(), R.id.pro_price));
        assertEquals("99%", text(page.getWindow().getDecorView(), R.id.pro_hpd));

        // 已选: two of them into the cart
        page.findViewById(R.id.lin_yixuan).performClick();
        Dialog d = dialog();
        d.findViewById(R.id.cart_plus_btn).performClick();
        d.findViewById(R.id.cart_plus_btn).performClick();
        assertEquals("2", text(d.findViewById(android.R.id.content), R.id.cart_count_dtxtv));
        d.findViewById(R.id.dialog_cat).performClick();
        StandIn.waitFor(() -> !ShopCodes.carts.getOrDefault(mobile, List.of()).isEmpty());
        Map<String, Object> item = ShopCodes.carts.get(mobile).get(0);
        assertEquals("P0003", item.get("PRODUCT_ID"));
        assertEquals("2", item.get("PRO_COUNT"));

        // 评价 tab: the reviews of the product
        page.findViewById(R.id.three_evaluate).performClick();
        ListView reviews = rows(page.getWindow().getDecorView(), R.id.list_evaluate, 1);
        assertEquals("到账快，费率低", text(row(reviews, 0), R.id.evaluate_text));
        assertEquals("李四", text(row(reviews, 0), R.id.evaluate_name));

        // L2: the cart lists it, each row worth its price times its count, and the total
        ShoppingCatActivity cart = open(ShoppingCatActivity.class, null);
        ListView items = rows(cart.getWindow().getDecorView(), R.id.shopcart_listv, 1);
        assertEquals("智能POS机 S3", text(row(items, 0), R.id.spcart_name));
        assertEquals("¥3678.00", text(row(items, 0), R.id.spcart_price));
        assertEquals("2", text(row(items, 0), R.id.spcart_num));
        assertEquals("合计:￥3678.0", text(cart.getWindow().getDecorView(), R.id.totalfee_txtv));
        // the screen's own buttons only say what they are
        row(items, 0).findViewById(R.id.spcart_plus).performClick();
        toast("加号");
        row(items, 0).findViewById(R.id.spcart_minus).performClick();
        toast("减号");
        cart.findViewById(R.id.y_btn).performClick();
        toast("去结算");

        tap(items, 0);
        ProductInfoActivity info = open(ProductInfoActivity.class, started(cart, ProductInfoActivity.class));
        assertEquals("产品详情", text(info.getWindow().getDecorView(), R.id.title));
        assertEquals(4, rows(info.getWindow().getDecorView(), R.id.list_product, 4).getAdapter().getCount());

        InOrderPaywayActivity pay = open(InOrderPaywayActivity.class, null);
        assertEquals("正在结算", text(pay.getWindow().getDecorView(), R.id.title));
    }

    /** L3: the orders by state; one awaiting a review is reviewed, and the product then has that review. */
    @Test
    public void myOrders() {
        String mobile = "13600000121";
        StandIn.login(mobile).name = "王五";
        // shipped and received, the order waits for a review (nothing of the app moves an order on)
        Map<String, Object> toReview = ShopCodes.addOrder(mobile, "03", "P0002", 1);

        // the screens that show their own rows
        assertEquals(6, rows(open(AllOrderProduct.class, null).getWindow().getDecorView(), R.id.list_all_order, 6)
                .getAdapter().getCount());
        OrderStayPayActivity unpaid = open(OrderStayPayActivity.class, null);
        assertEquals("待付款", text(unpaid.getWindow().getDecorView(), R.id.title));
        OrderStayRecevingActivity receiving = open(OrderStayRecevingActivity.class, null);
        assertEquals("待收货", text(receiving.getWindow().getDecorView(), R.id.title));
        // a row view that the list hands back for the next row shows that row
        ListView rowsReceiving = receiving.findViewById(R.id.list_stay_recev);
        assertEquals("联迪音频>", text(rowsReceiving.getAdapter().getView(1,
                rowsReceiving.getAdapter().getView(0, null, rowsReceiving), rowsReceiving), R.id.or_organ));
        assertEquals("订单详情", text(open(OrderInfoActivity.class, null).getWindow().getDecorView(), R.id.title));
        ReplyEvaluateActivity reply = open(ReplyEvaluateActivity.class, null);
        tap(rows(reply.getWindow().getDecorView(), R.id.list_reply, 4), 1);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.lin_reply).getVisibility());

        // 待评价 → 评价: 4 stars
        OrderStayEvaluateActivity stay = open(OrderStayEvaluateActivity.class, null);
        tap(rows(stay.getWindow().getDecorView(), R.id.list_stay_recev, 5), 0);
        EvaluateOrderActivity evaluate = open(EvaluateOrderActivity.class, started(stay, EvaluateOrderActivity.class));
        ((RatingBar) evaluate.findViewById(R.id.rb_evaluate_score)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.et_evaluate_content)).setText("机器好用，到账快");
        evaluate.findViewById(R.id.btn_evaluate_submit).performClick();
        toast("评价成功");
        assertEquals("04", toReview.get("ORDER_STATE"));
        Map<String, Object> review = ShopCodes.reviews.get("P0002").get(ShopCodes.reviews.get("P0002").size() - 1);
        assertEquals("4", review.get("SCORE"));
        assertEquals("机器好用，到账快", review.get("REMARK"));
        assertEquals("王五", review.get("CUST_NAME"));
    }

    /** L4: the delivery addresses and the new-address form, whose buttons only say what they are. */
    @Test
    public void deliveryAddresses() {
        MyAddAdress addresses = open(MyAddAdress.class, null);
        ListView list = rows(addresses.getWindow().getDecorView(), R.id.list_add_address, 5);
        assertEquals("张三", text(row(list, 0), R.id.ad_name));
        assertEquals("示例市示例区示例路1号", text(row(list, 0), R.id.ad_adress));
        addresses.findViewById(R.id.lin_add_adress).performClick();
        toast("添加地址");
        NewMyadressAcitivty form = open(NewMyadressAcitivty.class, started(addresses, NewMyadressAcitivty.class));
        assertEquals("添加新地址", text(form.getWindow().getDecorView(), R.id.title));
        form.findViewById(R.id.lin_add_adress_save).performClick();
        toast("保存");
        form.findViewById(R.id.new_adress_photo).performClick();
        toast("选联系人");
    }

    /** A user who passed the real-name check, logged in with the session's PIN key, with the audio reader bound. */
    static BackendServer.User withReader(String mobile) {
        BackendServer.User u = CardPayTest.payer(mobile);
        CardPayTest.bound(u, "01", "艾创音频刷卡器", "ITR" + mobile.substring(3));
        return u;
    }

    /** The POS product's page, reached from the finance screen's POS entry (800913 tells whether it is paid). */
    static ChoosePosOrderActivity posProduct() {
        FinanceProductsActivity finance = open(FinanceProductsActivity.class, new Intent().putExtra("title", "理财产品"));
        StandIn.waitFor(() -> !text(finance.getWindow().getDecorView(), R.id.finacnce_products_allmoney).isEmpty());
        finance.findViewById(R.id.finacnce_products_button01).performClick();
        PosDetailsActivity pos = open(PosDetailsActivity.class, started(finance, PosDetailsActivity.class));
        pos.findViewById(R.id.btn_buy_pos).performClick();
        return open(ChoosePosOrderActivity.class, started(pos, ChoosePosOrderActivity.class));
    }

    /**
     * L5: three readers bought through the status gate to the swipe screen; the POS product paid by card through the
     * recharge, then awaiting shipping, and its page won't take a second payment.
     */
    @Test
    public void buyReaderAndPosProduct() throws Exception {
        BackendServer.User u = withReader("13600000131");
        GoodBean good = new GoodBean();
        good.setId("1");
        good.setGoodName("蓝牙刷卡器 M1");
        good.setBrand("示例");
        good.setPrice("199.00");
        BuyActivity buy = open(BuyActivity.class, new Intent().putExtra("info", good));
        buy.findViewById(R.id.add).performClick();
        buy.findViewById(R.id.add).performClick();
        assertEquals("3", text(buy.getWindow().getDecorView(), R.id.num));
        assertEquals("597.0", text(buy.getWindow().getDecorView(), R.id.txamt));
        buy.findViewById(R.id.confirm).performClick();
        Intent swipe = started(buy, AccountRechargeActivity.class);
        assertEquals("597.0", swipe.getStringExtra("txamt"));
        assertEquals(0, swipe.getIntExtra("swipe_input_amount_type", -1));
        assertEquals(u.termType, swipe.getStringExtra("POSTYPE"));
        assertEquals(u.termName, swipe.getStringExtra("POSNAME"));
        // three of 19.90 come to 59.7, not to the double's 59.699999999999996
        good.setPrice("19.90");
        BuyActivity cheap = open(BuyActivity.class, new Intent().putExtra("info", good));
        cheap.findViewById(R.id.add).performClick();
        cheap.findViewById(R.id.add).performClick();
        assertEquals("59.7", text(cheap.getWindow().getDecorView(), R.id.txamt));

        // the POS product: its page comes from the stand-in; 提交订单 opens the recharge of mode 1
        ChoosePosOrderActivity choose = posProduct();
        String page = shadowOf((android.webkit.WebView) choose.findViewById(R.id.choose_pos_order_webview)).getLastLoadedUrl();
        assertEquals(server.url() + "shangpin/index.html", page);
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("蓝牙刷卡器 M1"));
        }
        assertEquals("提交订单", text(choose.getWindow().getDecorView(), R.id.next));
        choose.findViewById(R.id.next).performClick();
        Intent recharge = started(choose, AccountRechargeActivity.class);
        assertEquals(1, recharge.getIntExtra("swipe_input_amount_type", -1));
        AccountRechargeActivity screen = open(AccountRechargeActivity.class, recharge);
        assertEquals("充值", text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("50", text(screen.getWindow().getDecorView(), R.id.et_account_recharge_money));
        assertEquals("交易成功", CardPayTest.enterPin(CardPayTest.swipe(screen, null), "123456").getStringExtra("msg"));

        // 待发货: the POS product (its count)
        OrderStayOverhangActivity overhang = open(OrderStayOverhangActivity.class, null);
        ListView shipping = rows(overhang.getWindow().getDecorView(), R.id.list_stay_recev, 1);
        assertEquals("待发货", text(overhang.getWindow().getDecorView(), R.id.title));
        assertEquals("1", text(row(shipping, 0), R.id.or_info));
        // paid: the product's page won't take it again
        ChoosePosOrderActivity again = posProduct();
        assertEquals("已付款", text(again.getWindow().getDecorView(), R.id.next));
        again.findViewById(R.id.next).performClick();
        toast("请勿重复付款");
        assertTrue(shadowOf(again).getNextStartedActivity() == null);
    }
}

package com.galriren.hs.pay;

import static com.galriren.hs.pay.BankCardTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.view.activity.MerchantSettingActivity;
import com.galriren.hs.pay.view.activity.MerchantsGathering;
import com.galriren.hs.pay.view.activity.OpenVIPActivity;
import com.galriren.hs.pay.view.activity.PrivilegePlanActivity;
import com.galriren.hs.pay.view.activity.ScanMerchantVerifyActivity;
import com.galriren.hs.pay.view.activity.SearchActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activity.UseCameraActivity;
import com.galriren.hs.pay.view.fragment.MineFragment;
import com.galriren.hs.pay.view.fragment.ReceiptFragmentNew;
import com.galriren.hs.pay.view.select_addr.SelectAreaActivity;
import com.galriren.hs.pay.view.select_addr.SelectCityActivity;
import com.galriren.hs.pay.view.select_addr.SelectProvinceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.InfoCodes;

/** Q1–Q3 merchant settings, R1 the location check-in. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() {
        StandIn.backend();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        for (String k : new String[]{"lat", "lon", "province", "city", "district", "address", "errorCode"}) {
            System.clearProperty("stub.location." + k);
        }
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    /** A verified user with a card reader, so the status gate lets them on. */
    static BackendServer.User merchant(String mobile, String merSwitch) {
        BackendServer.User u = BankCardTest.verified(mobile);
        u.terAction = "SN" + mobile;
        u.termType = "01";
        u.termName = "蓝牙刷卡器";
        u.merSwitch = merSwitch;
        return u;
    }

    /** Home → 搜索 → 优享计划: the screen that the status gate opens (or null, then a toast tells why). */
    static SearchActivity privilegePlanFromHome() {
        MenuActivity m = open(MenuActivity.class, null);
        BankCardTest.fragment(m, ReceiptFragmentNew.class).getView().findViewById(R.id.ll_home_search).performClick();
        SearchActivity search = open(SearchActivity.class, BankCardTest.started(m, SearchActivity.class));
        GridView gv = search.findViewById(R.id.gv_hot_search);
        assertEquals("优享计划", gv.getAdapter().getItem(2));
        gv.performItemClick(gv.getAdapter().getView(2, null, gv), 2, 2);
        return search;
    }

    /** Taps the row of the address list that reads name. */
    static void pickAddress(Activity a, String name) {
        RecyclerView rv = a.findViewById(R.id.rv_address);
        java.util.List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        StandIn.waitFor(() -> !rows.isEmpty() && BankCardTest.layout(rv) && rv.getChildCount() > 0);
        int i = 0;
        while (!name.equals(((com.galriren.hs.pay.beans.AddressBean) rows.get(i)).getName())) i++;
        BankCardTest.tap(rv, i);
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void back(Activity from, Intent started, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Picks the entry that reads name in the list dialog (ChooseMccTypeDialog) that shows. */
    static void pickInDialog(String name) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_mcc) != null);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_mcc);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(lv.getAdapter().getItem(i))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** Picks the row that reads item in the list picker (cn.addapp SinglePicker) that shows, and confirms it. */
    static void pickInPicker(String item) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = find(d.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        java.util.ArrayList<View> submit = new java.util.ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
    }

    /** The system's gallery (the media store): one row per picture, its _data column naming the file. */
    public static class Gallery extends ContentProvider {
        private static final Map<String, String> FILES = new java.util.concurrent.ConcurrentHashMap<>();

        /** A picture taken earlier, now in the gallery; returns its content address. */
        static Uri add(Context c, String name) throws Exception {
            File f = new File(c.getExternalFilesDir(null), name);
            f.getParentFile().mkdirs();
            jpeg(f, 80, 60);
            String id = String.valueOf(FILES.size() + 1);
            FILES.put(id, f.getAbsolutePath());
            Robolectric.setupContentProvider(Gallery.class, "media");
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            String path = FILES.get(uri.getLastPathSegment());
            if (path != null) c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View v, Class<V> c) {
        if (c.isInstance(v)) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), c);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void jpeg(File out, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }

    /** Taps a photo button, picks 拍照 and plays the system camera: the picture goes to the file it names. */
    static void photo(ScanMerchantVerifyActivity a, int button, String file) throws Exception {
        a.findViewById(button).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_top_menu) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_top_menu).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the picture stays in the app's own folder
        assertEquals("/external_files/" + file, ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        jpeg(new File(AppContext.getApp().getExternalFilesDir(null), file), 64, 48);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Lets a second pass, so that a second tap on the same view is not taken for a double tap. */
    static void later() throws InterruptedException {
        Thread.sleep(1100); // MineFragment's XClickUtil reads the wall clock
        ShadowLooper.idleMainLooper();
    }

    // ---- Q1 ------------------------------------------------------------------------------------------------

    @Test
    public void q1AMerchantChosenByPlaceAndCategoryIsBound() {
        String mobile = "13915200001";
        merchant(mobile, "00");
        SearchActivity search = privilegePlanFromHome();
        Intent set = BankCardTest.started(search, MerchantSettingActivity.class);
        assertEquals("00", set.getStringExtra("merchant_setting_value"));
        MerchantSettingActivity ms = open(MerchantSettingActivity.class, set);

        // 广东 → 深圳市 → 福田区, each list from the stand-in
        ms.findViewById(R.id.ll_choose_city).performClick();
        Intent provI = BankCardTest.started(ms, SelectProvinceActivity.class);
        SelectProvinceActivity prov = open(SelectProvinceActivity.class, provI);
        pickAddress(prov, "广东");
        Intent cityI = BankCardTest.started(prov, SelectCityActivity.class);
        SelectCityActivity city = open(SelectCityActivity.class, cityI);
        pickAddress(city, "深圳市");
        Intent areaI = BankCardTest.started(city, SelectAreaActivity.class);
        SelectAreaActivity area = open(SelectAreaActivity.class, areaI);
        pickAddress(area, "福田区");
        back(city, areaI, area);
        back(prov, cityI, city);
        back(ms, provI, prov);
        assertEquals("广东-深圳市-福田区", ((TextView) ms.findViewById(R.id.tv_select_address)).getText().toString());

        ms.findViewById(R.id.ll_select_categroy).performClick();
        pickInDialog("超市便利");
        ms.findViewById(R.id.ll_select_merchantName).performClick();
        pickInDialog("深圳福田万家便利店");
        assertEquals("深圳福田万家便利店", ((TextView) ms.findViewById(R.id.tv_select_name)).getText().toString());
        ms.findViewById(R.id.iv_next_step).performClick();
        BankCardTest.toast("商户设置成功");
        assertTrue(ms.isFinishing());
        assertEquals(Map.of("PRONAME", "广东", "CITYNAME", "深圳市", "COUNTRYNAME", "福田区", "CODE", "5411",
                "IDENO", "M440304002", "IDENAME", "深圳福田万家便利店"), InfoCodes.BINDINGS.get(mobile));
    }

    @Test
    public void q1TheMerchantSwitchDecidesAndACategoryIsNeeded() {
        // no category chosen: nothing is bound
        merchant("13915200002", "00");
        Intent set = BankCardTest.started(privilegePlanFromHome(), MerchantSettingActivity.class);
        MerchantSettingActivity ms = open(MerchantSettingActivity.class, set);
        ms.findViewById(R.id.iv_next_step).performClick();
        BankCardTest.toast("请选择地址");
        ms.findViewById(R.id.ll_choose_city).performClick();
        Intent provI = BankCardTest.started(ms, SelectProvinceActivity.class);
        shadowOf(ms).receiveResult(provI, Activity.RESULT_OK, new Intent().putExtra("select_address_province", "广东")
                .putExtra("select_address_city", "深圳市").putExtra("select_address_area", "南山区"));
        ms.findViewById(R.id.iv_next_step).performClick();
        BankCardTest.toast("请选择分类");
        assertNull(InfoCodes.BINDINGS.get("13915200002"));

        // 04: not open; 03: VIP first
        merchant("13915200003", "04");
        SearchActivity closed = privilegePlanFromHome();
        BankCardTest.toast("暂未开通");
        assertNull(shadowOf(closed).getNextStartedActivity());
        merchant("13915200004", "03");
        BankCardTest.started(privilegePlanFromHome(), OpenVIPActivity.class);

        // the privilege plan screen shows the switch and goes where the same rule says
        merchant("13915200005", "02");
        PrivilegePlanActivity plan = open(PrivilegePlanActivity.class, null);
        plan.findViewById(R.id.ll_privilege_plan_switch).performClick();
        assertEquals("02", BankCardTest.started(plan, MerchantSettingActivity.class).getStringExtra("merchant_setting_value"));
        merchant("13915200006", "04");
        PrivilegePlanActivity closedPlan = open(PrivilegePlanActivity.class, null);
        closedPlan.findViewById(R.id.tv_right).performClick();
        BankCardTest.toast("暂未开通");
    }

    // ---- Q2 ------------------------------------------------------------------------------------------------

    static ScanMerchantVerifyActivity scanMerchantForm(String mobile) {
        BackendServer.User u = BankCardTest.verified(mobile);
        // a phone with its storage mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // the file provider keeps the storage roots it found first; each test has its own storage directory
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(AppContext.getApp()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScanMerchantVerifyActivity a = open(ScanMerchantVerifyActivity.class,
                new Intent(AppContext.getApp(), ScanMerchantVerifyActivity.class)
                        .putExtra("MERCHANT_VERIFY_USERNAME", u.name).putExtra("MERCHANT_VERIFY_IDCARDNO", u.idNo));
        ((EditText) a.findViewById(R.id.et_business_license_name)).setText("深圳市福田区张三便利店");
        ((EditText) a.findViewById(R.id.et_merchant_Abbreviation)).setText("张三便利店");
        a.findViewById(R.id.ll_Operating_type).performClick();
        pickInPicker("超市便利");
        a.findViewById(R.id.ll_merchant_type).performClick();
        pickInPicker("小微商户");
        return a;
    }

    @Test
    public void q2AScanCodeMerchantIsSubmittedWithItsPhotos() throws Exception {
        ScanMerchantVerifyActivity a = scanMerchantForm("13915200011");
        assertEquals("超市便利", ((TextView) a.findViewById(R.id.et_Operating_type)).getText().toString());
        photo(a, R.id.iv_idcard_front_photograph, "idCardFront.jpg");
        photo(a, R.id.iv_idcard_back_photograph, "idCardBack.jpg");
        photo(a, R.id.iv_bankcard_front_photograph, "bankCardFront.jpg");
        photo(a, R.id.iv_merchant_Doorhead_photograph, "doorhead.jpg");
        photo(a, R.id.iv_checkoutcounter_photograph, "checkoutcounter.jpg");
        // the premises from the album
        a.findViewById(R.id.iv_Businessplace_photograph).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_menu) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_menu).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.add(a, "shop.jpg")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_Businessplace).getVisibility());
        a.findViewById(R.id.tv_btn_submit).performClick();
        BankCardTest.toast("资料提交成功，请等待审核");
        assertTrue(a.isFinishing());
        Map<String, String> held = InfoCodes.SCAN_MERCHANTS.get("13915200011");
        assertEquals("深圳市福田区张三便利店", held.get("MERCNAME"));
        assertEquals("C02", held.get("MERCHANTCATEGORY"));
        assertEquals("张三", held.get("LEGALPERSON"));
    }

    @Test
    public void q2WithoutTheIdPhotoNothingIsSent() throws Exception {
        ScanMerchantVerifyActivity a = scanMerchantForm("13915200012");
        photo(a, R.id.iv_idcard_back_photograph, "idCardBack.jpg");
        a.findViewById(R.id.tv_btn_submit).performClick();
        BankCardTest.toast("请选择法人身份证头像照片");
        assertNull(InfoCodes.SCAN_MERCHANTS.get("13915200012"));
    }

    // ---- Q3 ------------------------------------------------------------------------------------------------

    static MerchantsGathering companyForm(String mobile, Intent i) {
        BankCardTest.verified(mobile);
        AppContext.getApp().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("username", mobile).commit();
        return open(MerchantsGathering.class, i);
    }

    static void companyPhoto(MerchantsGathering g, int button, String name) throws Exception {
        g.findViewById(button).performClick();
        Intent cam = BankCardTest.started(g, UseCameraActivity.class);
        shadowOf(g).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("image_path", BankCardTest.photo(name)));
    }

    @Test
    public void q3ACompanyIsCertifiedAndARejectedOneComesBackFilledIn() throws Exception {
        String mobile = "13915200021";
        MerchantsGathering g = companyForm(mobile, null);
        Button corp = g.findViewById(R.id.btn_real_name_authentication_add_id_card_front);
        StandIn.waitFor(() -> "公司门面照".equals(corp.getText().toString()));
        ((EditText) g.findViewById(R.id.companyName)).setText("深圳市张三商贸有限公司");
        ((EditText) g.findViewById(R.id.BAddress)).setText("深圳市福田区深南大道1号");
        ((EditText) g.findViewById(R.id.blNumber)).setText("91440300MA5XXXXX1X");
        companyPhoto(g, R.id.btn_real_name_authentication_add_id_card_front, "corp.jpg");
        companyPhoto(g, R.id.btn_real_name_authentication_add_id_card_side, "licence.jpg");
        g.findViewById(R.id.btn_real_name_authentication_upload).performClick();
        Intent msg = BankCardTest.started(g, ShowMsgActivity.class);
        assertEquals("000000", msg.getStringExtra("code"));
        assertEquals("资料提交成功，请等待审核", msg.getStringExtra("msg"));
        Map<String, String> held = InfoCodes.COMPANIES.get(mobile);
        assertEquals("深圳市张三商贸有限公司", held.get("CORP_NAME"));
        assertEquals("add", held.get("OPER_TYPE"));

        // rejected: opened again with ZPOSUSR_STATUS 03, the form comes back with the cause, and is sent as an update
        held.put("STATUS", "3");
        held.put("CERT_FAILCAUSE", "营业执照照片不清晰");
        MerchantsGathering again = open(MerchantsGathering.class,
                new Intent(AppContext.getApp(), MerchantsGathering.class).putExtra("ZPOSUSR_STATUS", "03"));
        TextView error = again.findViewById(R.id.errorMsg);
        StandIn.waitFor(() -> "拒绝原因:营业执照照片不清晰".equals(error.getText().toString()));
        assertEquals("深圳市张三商贸有限公司", ((EditText) again.findViewById(R.id.companyName)).getText().toString());
        companyPhoto(again, R.id.btn_real_name_authentication_add_id_card_front, "corp2.jpg");
        companyPhoto(again, R.id.btn_real_name_authentication_add_id_card_side, "licence2.jpg");
        again.findViewById(R.id.btn_real_name_authentication_upload).performClick();
        assertEquals("000000", BankCardTest.started(again, ShowMsgActivity.class).getStringExtra("code"));
        assertEquals("update", InfoCodes.COMPANIES.get(mobile).get("OPER_TYPE"));
    }

    @Test
    public void q3WithoutACompanyNameNothingIsSent() {
        MerchantsGathering g = companyForm("13915200022", null);
        ((EditText) g.findViewById(R.id.BAddress)).setText("深圳市福田区深南大道1号");
        g.findViewById(R.id.btn_real_name_authentication_upload).performClick();
        BankCardTest.toast("请填写公司名称");
        assertNull(InfoCodes.COMPANIES.get("13915200022"));
    }

    // ---- R1 ------------------------------------------------------------------------------------------------

    static MineFragment mineOf(String mobile, String localMerSwitch) {
        StandIn.login(mobile).localMerSwitch = localMerSwitch;
        MenuActivity m = open(MenuActivity.class, null);
        return InfoTest.mine(m);
    }

    /** Waits for the dialog that offers to turn GPS on (OpenLocationDialog). */
    static void locationDialog() {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_left) != null);
    }

    /** The user's answer to the permission request that the screen made, handed back as Android does. */
    static void answerPermissions(MineFragment f, int answer) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(f.getActivity()).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        f.getActivity().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    @Test
    public void r1TheCheckInSendsTheFixOnceGpsIsOn() {
        System.setProperty("stub.location.lat", "22.543096");
        System.setProperty("stub.location.lon", "114.057865");
        System.setProperty("stub.location.province", "广东省");
        System.setProperty("stub.location.city", "深圳市");
        System.setProperty("stub.location.district", "福田区");
        System.setProperty("stub.location.address", "广东省深圳市福田区深南大道1号");
        LocationManager lm = (LocationManager) AppContext.getApp().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        MineFragment f = mineOf("13915200031", "05");
        View vip = f.getView().findViewById(R.id.iv_mine_vip);
        StandIn.waitFor(() -> vip.getVisibility() == View.VISIBLE);
        vip.performClick();
        // the location permission is asked for and granted
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(f.getActivity()).getNextStartedActivity().getAction());
        shadowOf(AppContext.getApp()).grantPermissions(LOCATION);
        answerPermissions(f, PackageManager.PERMISSION_GRANTED);
        // GPS is off: the dialog sends the user to the location settings, who turns it on
        locationDialog();
        assertEquals("打开GPS定位服务", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Intent settings = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(f.getActivity()).receiveResult(settings, Activity.RESULT_OK, null);

        BankCardTest.toast("签到成功：广东省深圳市福田区深南大道1号");
        Map<String, String> in = InfoCodes.CHECKINS.get("13915200031").get(0);
        assertEquals("114.057865", in.get("MERPRECISION"));
        assertEquals("22.543096", in.get("MERLATITUDE"));
        assertEquals("广东省-深圳市-福田区", in.get("TCITYAREA"));
    }

    @Test
    public void r1NoCheckInWithoutPermissionGpsOrAFix() throws Exception {
        // location permission denied
        MineFragment f = mineOf("13915200032", "05");
        View vip = f.getView().findViewById(R.id.iv_mine_vip);
        StandIn.waitFor(() -> vip.getVisibility() == View.VISIBLE);
        vip.performClick();
        answerPermissions(f, PackageManager.PERMISSION_DENIED);
        BankCardTest.toast("定位所需权限被拒绝,需用户自行选择");

        // GPS left off
        shadowOf(AppContext.getApp()).grantPermissions(LOCATION);
        LocationManager lm = (LocationManager) AppContext.getApp().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        later();
        vip.performClick();
        locationDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        BankCardTest.toast(f.getString(R.string.user_check_error));

        // no fix
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        System.setProperty("stub.location.errorCode", "12");
        later();
        vip.performClick();
        BankCardTest.toast(f.getString(R.string.user_check_error));
        assertNull(InfoCodes.CHECKINS.get("13915200032"));

        // a user without the check-in does not see it
        View hidden = mineOf("13915200033", "00").getView().findViewById(R.id.iv_mine_vip);
        StandIn.waitFor(() -> hidden.getVisibility() == View.INVISIBLE);
    }
}

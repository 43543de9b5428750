/*
 * Serves as the common base of the app's activities. onCreate records the screen size, registers a
 * receiver that finishes the activity on the exit broadcast, inflates and binds the subclass
 * layout, sets up the status bar and the activity registry, and then calls initListener before
 * initData; onDestroy undoes those registrations. It also offers loading-dialog helpers, re-login
 * and real-name prompts, and a background user-info query that reports through a callback. The
 * rest covers bitmap scaling and builders for the ID-card and bank-card scanner intents, whose
 * options come from LFSpUtils settings.
 */
package com.galriren.hs.pay.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.ocr.utils.LFSpUtils;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.IntentUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.widget.dialog.LoadingDialog;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.widget.immersionbar.OSUtils;
import com.welvarex.bankcard.BankCardActivity;
import com.welvarex.idcard.IDCardActivity;
import com.welvarex.utils.LFIntentTransportData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Set by subclasses; onDestroy cancels it when non-null, so a pending request is cancelled
     * together with the activity.
     */
    protected Callback.Cancelable cancelable;
    /**
     * Created once in onCreate and separate from loadingDialog, which is the dialog that the show
     * and dismiss helpers use.
     */
    protected LoadingDialog dialog;
    /**
     * 拍照权限申请
     */
    protected final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };

    /**
     * 退出应用
     */
    private static final String EXITACTION = "action.exit";
    /**
     * Assigned by ButterKnife.bind after setContentView and released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * These three fields are written together only by setBackStr; isBack turns true on its first
     * call.
     */
    private String backStr = "返回主界面？";
    private boolean isBack = false;
    private boolean isAppExit = false;
    protected Bundle savedInstanceState;
    /**
     * Static, so every activity shares the size last measured by setPhonePixel, and each onCreate
     * overwrites it.
     */
    private static int height;
    private static int width;
    /**
     * Each instance has its own receiver, so one action.exit broadcast reaches, and finishes,
     * every activity that has registered and not yet been destroyed.
     */
    private ExitReceiver exitReceiver = new ExitReceiver();
    protected LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so getWidth and getHeight already reflect this display by the time the
        // subclass hooks run.
        setPhonePixel();
        IntentFilter ift = new IntentFilter();
        ift.addAction(EXITACTION);
        registerReceiver(exitReceiver, ift);
        // The layout has to be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(getLayoutId());
        this.savedInstanceState = savedInstanceState;
        unbinder = ButterKnife.bind(this);
        initDialog();
        if (isImmersionBarEnabled())
            initImmersionBar();
        // Paired with finishActivity in onDestroy, which removes the entry again.
        ActivityManager.getAppManager().addActivity(this);
        // The subclass hooks run last, after views are bound and the dialog exists, with listeners
        // set up before initData.
        initListener();
        initData();
    }

    private void initDialog() {
        dialog = new LoadingDialog(this);
    }

    //-----------------------修改风格(状态栏颜色及状态栏风格）----------------
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    private static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";

    /**
     * Created with a Handler on the thread constructing the activity, so onChange is delivered
     * there. A setting value of 1 makes the navigation bar transparent, and any other value,
     * including the default 0 when unset, shows it in black_text with full screen off.
     */
    private ContentObserver mNavigationStatusObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (Settings.System.getInt(getContentResolver(), NAVIGATIONBAR_IS_MIN, 0) == 1) {
                //transparent navigationBar
                mImmersionBar.transparentNavigationBar().init();
            } else {
                //show navigationBar
                mImmersionBar.navigationBarColor(R.color.black_text).fullScreen(false).init();
            }
        }
    };
    public ImmersionBar mImmersionBar;

    /**
     * Registers the observer only on EMUI 3.1, and onDestroy checks the same condition before
     * unregistering it.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        if (OSUtils.isEMUI3_1()) {
            //处理ContentObserver在华为手机上导致的状态栏显示和全面屏的显示
            getContentResolver().registerContentObserver(Settings.System.getUriFor(NAVIGATIONBAR_IS_MIN), true, mNavigationStatusObserver);
        }
        //在BaseActivity里初始化
        mImmersionBar.statusBarDarkFont(true).init();
    }

    /**
     * Supplies the layout resource that onCreate inflates before binding views.
     */
    protected abstract int getLayoutId();

    protected abstract void initListener();
//---------------------------------------------------------

    protected abstract void initData();

    /**
     * 设置按键盘 返回键 相关属性
     */
    public void setBackStr(String backStr, boolean isAppExit) {
        this.backStr = backStr;
        this.isBack = true;
        this.isAppExit = isAppExit;
    }

    /**
     * app 退出
     */
    public void AppExit() {
        // Ends every activity held by the ActivityManager registry, not just this one.
        ActivityManager.getAppManager().finishAllActivityAndExit();
    }

    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on any broadcast carrying action.exit, with no check on extras.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
        if (cancelable != null) {
            cancelable.cancel();
        }
        // Dismisses only loadingDialog.
        dismissDialog();
        unbinder.unbind();
        // A null mImmersionBar means initImmersionBar never ran; together with the EMUI check,
        // this unregisters the observer only where it was registered.
        if (mImmersionBar != null && OSUtils.isEMUI3_1())
            getContentResolver().unregisterContentObserver(mNavigationStatusObserver);
        if (mImmersionBar != null)//在BaseActivity里销毁
            mImmersionBar.destroy();
        ActivityManager.getAppManager().finishActivity(this);
    }

    /**
     * 获取屏幕的宽高
     */
    public void setPhonePixel() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public static int getHeight() {
        return height;
    }

    public static int getWidth() {
        return width;
    }

    /**
     * Treats null, empty and the literal text "null" as empty; " " returns false because nothing
     * is trimmed. The "".equals and "null".equals checks only match a String, so an empty
     * StringBuilder is caught by the length check, while a StringBuilder holding "null" returns
     * false.
     */
    public static boolean isEmpty(CharSequence tex) {
        if (tex == null || "".equals(tex) || "null".equals(tex) || tex.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    protected void startActivity(Class c) {
        startActivity(new Intent(this, c));
    }

    protected void startActivity(Class c, Bundle bundle) {
        startActivity(new Intent(this, c).putExtras(bundle));
    }

    /**
     * Logs only when L.isDebug is set.
     */
    public void loge(String tag, String msg) {
        if (L.isDebug) {
            Log.e(tag, msg);
        }
    }

    protected void showToast(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    //显示加载堆
    protected void showLoadingDialog(String wait) {
        // Blank or "null" text falls back to loading_wait. The dialog is created lazily on the
        // first call and reused by later calls.
        wait = isEmpty(wait) ? getResources().getString(R.string.loading_wait) : wait;
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show(wait);
        } else {
            loadingDialog.show(wait);
        }
    }

    //显示加载堆
    protected void showLoadingDialog() {
        String wait = getResources().getString(R.string.loading_wait);
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show(wait);
        } else {
            loadingDialog.show(wait);
        }
    }

    //取消加载堆
    protected void dismissDialog() {
        // A no-op if no loading dialog has ever been shown.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 提示后重新登录
     */
    public void checkLogin(String payMsg) {
        // On confirm, closes all activities except the first through AppManager and sets the
        // mobile number to "", the value queryUserInfoo treats as logged out. It then closes the
        // popup and opens LoginActivity; declining does nothing.
        PopupWindowUtils.hintPopShowDo(payMsg, this, new PopupHelp() {
            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) getApplication().getApplicationContext()).setUserMobileNumber("");
                PopupWindowUtils.dismiss();
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
            }

            @Override
            public void no() {

            }
        });
    }

    /**
     * Same flow with a fixed timeout message, but the login intent is built from the given
     * activity.
     */
    public void checkLogin(Activity activity) {
        PopupWindowUtils.hintPopShowDo("超过有效时间未操作，请重新登录", this, new PopupHelp() {
            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) getApplication().getApplicationContext()).setUserMobileNumber("");
                PopupWindowUtils.dismiss();
                startActivity(new Intent(activity, LoginActivity.class));
            }

            @Override
            public void no() {

            }
        });
    }

    /**
     * 将字节数组转化为Bitmap并压缩
     */
    protected Bitmap byteArrayToBitmap(byte[] bytes) {
        // bytes must hold a decodable image, because the decoded bitmap is used without a null
        // check.
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Bitmap.Config config = bmp.getConfig();
        // getConfig can return null for formats without a public config; ARGB_8888 is used then.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        // Makes a mutable copy; setBitmap recycles this copy once it has scaled it.
        bmp = bmp.copy(config, true);
        // Always scales to 428 x 270, whatever the source size.
        return setBitmap(bmp, 428, 270);
    }

    /**
     * Scales to exactly w x h with separate x and y factors, so the aspect ratio is not kept:
     * 856x540 to 428x270 gives 0.5 and 0.5, while 1000x500 gives 0.428 and 0.54. The input is
     * recycled afterwards, so callers must not reuse it, and the result is null if createBitmap
     * throws.
     */
    protected Bitmap setBitmap(Bitmap bit, int w, int h) {
        Bitmap bitmap = null;
        try {
            int width = bit.getWidth();
            int height = bit.getHeight();
            int newWidth = w;
            int newHeight = h;
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            bitmap = Bitmap.createBitmap(bit, 0, 0, width, height, matrix,
                    true);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        if (!bit.isRecycled()) {
            bit.recycle();
        }
        return bitmap;
    }

    //提醒实名认证
    public void realNameOCR(Activity activity, String status, String errormsg) {
        // On confirm, passes activity, status and errormsg on to IntentUtils.realName; declining
        // does nothing.
        PopupWindowUtils.hintPopShow("立即进行实名认证？", activity, new PopupHelp() {
            @Override
            public void yes() {
                IntentUtils.realName(activity, status, errormsg);
            }

            @Override
            public void no() {

            }
        });
    }


    /**
     * 查询单个用户详细信息
     *
     */
    protected void queryUserInfoo(Activity activity, onUserInfoCallback callback) {
        // A null or empty mobile number counts as not logged in: this opens LoginActivity, shows a
        // toast and returns without calling the callback.
        String usermo = ((AppContext) activity.getApplication()).getUserMobileNumber();
        if (usermo == null || "".equals(usermo)) {
            SharedPreferences preferences = activity.getSharedPreferences(LocusPassWordView.class.getName(), MODE_PRIVATE);
            SharedPreferences config = activity.getSharedPreferences("config",
                    MODE_PRIVATE);
            String username = config.getString("username", ""); // 用户名
            String password = preferences.getString("password", ""); // 获取指定首选项参数
            // Both branches start LoginActivity, so the outcome does not depend on the stored
            // values read here.
            if (null != password && !"".equals(password) && password.startsWith(username)) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                startActivity(new Intent(activity, LoginActivity.class));
            }

            showToast("请先登录");
            return;
        }
        // Each call starts a new task, and AsyncTask.execute must be called on the main thread.
        new UserInfoTask(new WeakReference<>(activity), callback).execute(usermo);
    }

    /**
     * onSuccess receives the map returned by NetCommunicate.getData as it is.
     */
    public interface onUserInfoCallback {
        void onSuccess(Map<String, Object> map);
    }

    class UserInfoTask extends AsyncTask<String, Integer, Map<String, Object>> {
        private WeakReference<Activity> weakReference;
        private ProgressDialog progressDialog;
        private onUserInfoCallback infoCallback;

        public UserInfoTask(WeakReference<Activity> weakReference, onUserInfoCallback infoCallback) {
            this.weakReference = weakReference;
            this.infoCallback = infoCallback;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown only while the activity is not finishing; a touch outside it
            // cancels it.
            progressDialog = new ProgressDialog(weakReference.get());
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(true);
            if (!weakReference.get().isFinishing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("USRMP", params[0]);
            return NetCommunicate.getData(URLUtil.getURL(weakReference.get(), "800003"), map);
        }

        /**
         * Runs on the main thread, so onSuccess can update views directly.
         */
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // The dialog is cancelled while the activity is not yet destroyed. When the activity
            // is finishing, the callback is never called. Callers must not rely on always getting
            // onSuccess.
            Activity activity = weakReference.get();
            if (activity != null && !activity.isDestroyed()) {
                progressDialog.cancel();
            }
            if (!weakReference.get().isFinishing()) {
                if (null != infoCallback) {
                    infoCallback.onSuccess(result);
                }
            }
        }
    }

    //----------------------OCR人脸识别

    /**
     * 获取是否"扫描"模式:
     * true:手动模式
     * false:自动模式
     */
    protected boolean getScanIsManualRecognize() {
        return LFSpUtils.getManualRecognize(this);
    }

    /**
     * 获取扫描的屏幕方向
     */
    private int getScanOrientation() {
        // Maps the stored setting as 1 to 4, 2 to 2, and anything else, including the default 0,
        // to 1 before it is passed to the scanner.
        int orientationType = LFSpUtils.getScanOrientation(this, 0);
        switch (orientationType) {
            case 1: {
                orientationType = 4;
                break;
            }
            case 2: {
                orientationType = 2;
                break;
            }
            default: {
                orientationType = 1;
                break;
            }
        }

        return orientationType;
    }

    /**
     * 获取扫描超时间
     */
    private int getScanTimeOut() {
        // Uses 30 when no timeout has been stored.
        return LFSpUtils.getScanTimeOut(this, 30);
    }

    /**
     * 是否自动对焦
     */
    private boolean getScanIsAutoFocus() {
        return LFSpUtils.getScanAutoFocus(this);
    }

    /**
     * 跳转到身份证结果
     */
    protected Intent getScanIdCardIntent(int requestCode, String scanTips, boolean showTitle) {
        // requestCode travels as the recognizeMode extra. In manual mode, and only when showTitle
        // is false, a fixed title is added.
        Intent intent = new Intent(this, IDCardActivity.class);
        intent.putExtra("com.welvarex.card.backDrawable", R.mipmap.icon_scan_back);
        intent.putExtra("com.welvarex.idcard.recognizeMode",
                requestCode);

        intent.putExtra("com.welvarex.card.scanTips", scanTips);
        if (this.getScanIsManualRecognize() && !showTitle) {
            intent.putExtra("com.welvarex.card.title", "请拍摄身份证");
        }
        intent.putExtra("com.welvarex.card.orientation", this.getScanOrientation());
        intent.putExtra("com.welvarex.card.image", true);
        intent.putExtra("key_standard_card_bitmap", true);
        intent.putExtra("key_face_card_bitmap", false);
        intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF"));
        intent.putExtra("com.welvarex.card.scan.time.out", this.getScanTimeOut());
        intent.putExtra("com.welvarex.card.scan.auto.focus", this.getScanIsAutoFocus());
        // When showTitle is true, the auto-recognize and scan-line extras are left out entirely.
        if (!showTitle) {
            boolean isShowLocalAlbum = this.getScanIsManualRecognize();
            // Receives the manual-mode flag. In manual mode the scan line is forced off; otherwise
            // it follows the stored cursor setting.
            intent.putExtra("com.welvarex.card.scan.auto.recognize", isShowLocalAlbum);
            if (!isShowLocalAlbum) {
                intent.putExtra("com.welvarex.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
            } else {
                intent.putExtra("com.welvarex.card.scan.line.status", false);
            }
        }

        return intent;
    }

    /**
     * 获取扫描结果
     */
    protected Object getReturnResult(String resultKey) {
        // Reads and then removes the entry, so a second call with the same key no longer gets this
        // result.
        Object returnObject = LFIntentTransportData.getInstance().getData(resultKey);
        LFIntentTransportData.getInstance().removeData(resultKey);

        return returnObject;
    }

    /**
     * 跳转到银行卡结果
     *
     * @param isVertical 是否是纵向
     */
    protected Intent getScanCardIntent(boolean isVertical) {
        // In manual mode this adds a title, the edge-alignment tip and no scan line; in automatic
        // mode it uses the place-in-frame tip and the stored scan-line setting. isVertical passes
        // straight through as the vertical extra.
        Intent intent = new Intent(this, BankCardActivity.class);
        if (this.getScanIsManualRecognize()) {
            intent.putExtra("com.welvarex.card.title", "请拍摄银行卡");
        }
        intent.putExtra("com.welvarex.card.backDrawable", R.mipmap.icon_scan_back);
        intent.putExtra("com.welvarex.card.title.right.to.vertical", R.mipmap.icon_scan_bank_switch_to_vertical);
        intent.putExtra("com.welvarex.card.title.right.to.horizontal", R.mipmap.icon_scan_bank_switch_to_horizontical);
        intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF"));
        intent.putExtra("com.welvarex.card.image", false);
        intent.putExtra("key_standard_card_bitmap", true);
        intent.putExtra("com.welvarex.card.orientation", this.getScanOrientation());
        intent.putExtra("com.welvarex.card.vertical", isVertical);
        if (this.getScanIsManualRecognize()) {
            intent.putExtra("com.welvarex.card.scanTips", "请将银行卡边缘与取景框重合");
            intent.putExtra("com.welvarex.card.scan.line.status", false);
        } else {
            intent.putExtra("com.welvarex.card.scanTips", "请将银行卡放入扫描框内");
            intent.putExtra("com.welvarex.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
        }
        intent.putExtra("com.welvarex.card.scan.time.out", this.getScanTimeOut());
        intent.putExtra("com.welvarex.card.scan.auto.focus", this.getScanIsAutoFocus());
        // Like the ID-card builder, this sends the manual-mode flag as the auto-recognize extra.
        intent.putExtra("com.welvarex.card.scan.auto.recognize",
                this.getScanIsManualRecognize());

        return intent;
    }
}

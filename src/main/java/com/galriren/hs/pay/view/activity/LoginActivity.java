/*
 * Signs a user in with a mobile number and password, then chains further requests before opening
 * MenuActivity. Two flags, updated by text watchers, make the login button usable only when both
 * fields hold text; a tap validates the input and asyLogin posts it through an HttpChannel. When
 * the response code is "000000", the flow runs saveUserName, settinginfo, bindPushID and then
 * UserNameStatusTask, whose result triggers getIntegralInfo, which starts MenuActivity and
 * finishes this screen. Session data is written to the AppContext application object, to this
 * activity's own SharedPreferences and to the shared "config" preferences file. Failures in the
 * login, user-status and integral requests make the login button clickable again so the user can
 * retry.
 */
package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.MenuActivity;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.Information;
import com.galriren.hs.pay.beans.MessageBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.Util;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.receiver.ExampleUtil;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.PreferencesUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.dialog.TextViewAlertDialog;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xutils.common.Callback;

/**
 * Views are injected by ButterKnife in onCreate, so none of these fields may be touched before
 * ButterKnife.bind has run.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_login_user_name)
    EditText etLoginUserName;
    @BindView(R.id.et_login_user_name_bottom)
    View etLoginUserNameBottom;
    @BindView(R.id.et_login_user_pwd)
    EditText etLoginUserPwd;
    @BindView(R.id.et_login_user_pwd_bottom)
    View etLoginUserPwdBottom;
    @BindView(R.id.iv_password_hidden)
    ImageView ivPasswordHidden;
    @BindView(R.id.tb_login_remember_user_name)
    ToggleButton tbLoginRememberUserName;
    @BindView(R.id.tv_login_to_find_pwd)
    TextView tvLoginToFindPwd;
    @BindView(R.id.btn_login_login)
    TextView btnLoginLogin;
    @BindView(R.id.btn_login_register)
    TextView btnLoginRegister;

    public static final int REQUEST_CODE_REGISTER = 101;
    int check = 0;
    private TextViewAlertDialog MainDialog;
    private int status;
    private ProgressDialog dialog;//加载条
    private HttpChannel channel;
    private String userMp;//用户手机号
    private String userPwd;//用户密码

    private boolean isAccountFinish;
    private boolean isPwdFinish;

    private String version;//版本信息
    private String latitude;//纬度
    private String longitude;//经度
    private String province;//省份
    private String city;//城市
    private String district;//区域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        ButterKnife.bind(this);
        // The channel and the progress dialog are created before initView, because the later login
        // flow shows the dialog and sends requests through the channel.
        channel = new HttpChannel(3);
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Text listeners are attached before any text is restored. The setText calls in isRememberName
     * and below therefore go through onTextChanged and set isAccountFinish and isPwdFinish to
     * match the restored text.
     */
    private void initView() {
        // Any mobile number left in AppContext is reset to an empty string; settinginfo sets it
        // again after a successful login.
        if (((AppContext) getApplication()).getUserMobileNumber() != null) {
            ((AppContext) getApplication()).setUserMobileNumber("");
        }
        editTextFocusChangeListener(etLoginUserName);
        editTextFocusChangeListener(etLoginUserPwd);
        addTextChangedListener(etLoginUserName);
        addTextChangedListener(etLoginUserPwd);

        // Version and location values are read once here and sent unchanged with every login
        // attempt from this screen.
        version = AppUtils.getVersionName(this);
        AppContext app = (AppContext) getApplication();
        latitude = app.getLatitude();
        longitude = app.getLongitude();
        province = app.getProvince();
        city = app.getCity();
        district = app.getDistrict();

        // isRememberName has a side effect: it may fill the password field. That must happen
        // before checkBtnStatus, so the button state reflects the restored password.
        tbLoginRememberUserName.setChecked(isRememberName());
        SharedPreferences settings = getSharedPreferences("config", Activity.MODE_PRIVATE);
        // The user name saved by settinginfo in the "config" file is always restored, whatever the
        // remember toggle says. An empty default leaves the field blank and isAccountFinish false.
        String username = settings.getString("username", "");
        etLoginUserName.setText(username);
        checkBtnStatus();

    }

    /**
     * One listener type serves both fields. It picks the underline view by the id of the view that
     * changed focus and colours it with the focused or unfocused colour.
     */
    private void editTextFocusChangeListener(final EditText edt) {
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    if (view.getId() == R.id.et_login_user_name) {
                        etLoginUserNameBottom.setBackgroundResource(R.color.login_edt_true);
                    }
                    if (view.getId() == R.id.et_login_user_pwd) {
                        etLoginUserPwdBottom.setBackgroundResource(R.color.login_edt_true);
                    }
                } else {
                    if (view.getId() == R.id.et_login_user_name) {
                        etLoginUserNameBottom.setBackgroundResource(R.color.new_bg_line);
                    }
                    if (view.getId() == R.id.et_login_user_pwd) {
                        etLoginUserPwdBottom.setBackgroundResource(R.color.new_bg_line);
                    }
                }

            }
        });
    }

    /**
     * Tracks whether the password is currently shown in plain text; the eye icon handler flips it
     * on each tap.
     */
    private boolean canSee = false;

    /**
     * Each change recomputes only the flag of the field that changed, then calls checkBtnStatus.
     * For example, deleting the last password character sets isPwdFinish to false, and the button
     * turns grey and unclickable.
     */
    private void addTextChangedListener(final EditText edt) {
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch (edt.getId()) {
                    case R.id.et_login_user_name:
                        if (isEmpty(s)) {
                            isAccountFinish = false;
                        } else {
                            isAccountFinish = true;
                        }
                        break;
                    case R.id.et_login_user_pwd:
                        if (isEmpty(s)) {
                            isPwdFinish = false;
                        } else {
                            isPwdFinish = true;
                        }
                        break;
                }
                checkBtnStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The button is usable only when both flags are true. Other code also calls setClickable
     * directly during a login attempt, without changing the background.
     */
    private void checkBtnStatus() {
        if (isAccountFinish && isPwdFinish) {
            btnLoginLogin.setClickable(true);
            btnLoginLogin.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bg_loginbtn_lan));
        } else {
            btnLoginLogin.setClickable(false);
            btnLoginLogin.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bg_loginbtn_grey));
        }
    }

    /**
     * ButterKnife routes taps on these four views here; the switch picks the action by view id.
     */
    @OnClick({R.id.iv_password_hidden, R.id.tv_login_to_find_pwd, R.id.btn_login_login, R.id.btn_login_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_password_hidden:
                if (!canSee) {
                    // Changing the transformation method resets the cursor, so the selection is
                    // moved back to the end of the current text after each toggle.
                    etLoginUserPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etLoginUserPwd.setSelection(etLoginUserPwd.getText().length());
                    ivPasswordHidden.setImageResource(R.mipmap.icon_eyes_show);
                    canSee = true;
                } else {
                    etLoginUserPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etLoginUserPwd.setSelection(etLoginUserPwd.getText().length());
                    ivPasswordHidden.setImageResource(R.mipmap.icon_eyes_hide);
                    canSee = false;
                }
                break;
            case R.id.tv_login_to_find_pwd:
                toFindPwd();
                break;
            case R.id.btn_login_login:
                login();
                break;
            case R.id.btn_login_register:
                gotoRegister();
                break;
            default:
                break;
        }
    }

    /**
     * 选中与否，记住的密码会回填到密码框
     */
    private boolean isRememberName() {
        // The toggle is reported as checked only when the remember flag is true and a non-empty
        // password is stored. A true flag with an empty password leaves it unchecked.
        boolean isCheck = false;
        // getPreferences opens a preferences file private to this activity, separate from the
        // "config" file used elsewhere; saveUserName writes the same two keys.
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("isRememberPassword", false)) {
            String password = sharedPreferences.getString("password", "");
            if (!"".equals(password)) {
                isCheck = true;
                etLoginUserPwd.setText(password);
            }
        }
        return isCheck;
    }

    /**
     * Runs only after a login response with code "000000". It stores the password field text when
     * the toggle is checked and an empty string otherwise, which isRememberName then treats as
     * nothing to restore.
     */
    private void saveUserName() {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        // 记住密码
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (tbLoginRememberUserName.isChecked()) {
            editor.putString("password", etLoginUserPwd.getText().toString());
        } else {
            editor.putString("password", "");
        }
        editor.putBoolean("isRememberPassword", tbLoginRememberUserName.isChecked());
        editor.commit();
    }

    /**
     * Validation order: a non-empty number of exactly 11 characters, then a non-empty password of
     * at least 5 characters. For example, "1380013800" (10 characters) fails the length check and
     * shows the phone-number toast before the password is looked at.
     */
    private void login() {
        // AppContext data from any earlier session is cleared before each attempt, including
        // attempts that then fail validation.
        AppContext.getApp().loginClearData();
        String user_mp = etLoginUserName.getText().toString();//用户手机号
        if (user_mp != null && !(user_mp == null || user_mp.equals(""))) {
            if (user_mp.length() == 11) {
                String user_pwd = etLoginUserPwd.getText().toString();//用户密码
                if (user_pwd == null || user_pwd.equals("")) {
                    toast("请输入登录密码");
                    return;
                } else {
                    // Only the lower bound is tested here: a 4-character password shows the length
                    // toast, while any length of 5 or more goes on to asyLogin.
                    if (user_pwd.length() >= 5) {
                        //发送通信请求
                        asyLogin(user_mp, user_pwd, version, latitude, longitude, province, city, district);
                    } else {
                        toast("密码长度应为5-15位");
                    }
                }
            } else {//手机号错误
                toast("请输入正确的手机号");
            }
        } else {//user_mp.equals("")
            toast("请输入正确的手机号");
        }

    }

    // 跳转注册
    private void gotoRegister() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivityNew.class);
        startActivity(intent);
    }

    //跳转找回密码
    private void toFindPwd() {
        Intent intent = new Intent(this, PwdVerifyActivity.class);
        // The verify type and the title are passed as extras for PwdVerifyActivity to read.
        intent.putExtra("verifyType", 1);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private final String title = "找回密码";
    private Dialog singledialog = null;

    //添加登录方法
    private void asyLogin(final String user_mobile, String user_pwd, String version, String latitude
            , String longitude, String province, String city, String district) {
        // The button is disabled for the whole request so repeated taps cannot send a second
        // login. Each response branch other than "000000" turns it back on.
        dialog.setMessage("正在登录...");
        dialog.show();
        btnLoginLogin.setClickable(false);
        Map<String, Object> bd = new HashMap<>();
        //USRMP登陆手机号
        bd.put("USRMP", user_mobile);
        //pwd登陆密码
        bd.put("USRPWD", user_pwd);
        bd.put("VERSION", version);
        bd.put("LATITUDE", latitude);
        bd.put("LONGITUDE", longitude);
        bd.put("PROVINCE", province);
        bd.put("CITY", city);
        bd.put("DISTRICT", district);

        // 日志中不输出密码
        Map<String, Object> logParams = new HashMap<>(bd);
        // The log copy is a separate HashMap built from the request body, so removing the password
        // here does not change what is sent.
        logParams.remove("USRPWD");
        Log.e("SignDebug", "act_login params  " + logParams.toString());
        // url.getURL()网络请求地址
        final HttpRequest request = new HttpRequest(URLUtil.getURL(this, "800011"), bd,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Map<String, Object> response, int returnType) {
                        // The progress dialog is dismissed as soon as any response arrives, so the
                        // later user-status and integral requests run without it.
                        dialog.dismiss();
                        //登录通信实体
                        Log.e("SignDebug", "  登录相应内容  " + response.toString());
                        //RSPCOD   返回码
                        if ("000000".equals(response.get("RSPCOD"))) {// 登陆成功之后
                            // Order on the "000000" path: preferences and AppContext are filled
                            // first, then the push binding is sent, then the user-status query
                            // starts. The button stays disabled until one of those later steps
                            // fails.
                            saveUserName();
                            settinginfo(response);
                            bindPushID();
                            new UserNameStatusTask().execute(etLoginUserName.getText().toString());//查询用户状态
                        } else if ("020000".equals(response.get("RSPCOD"))) {
                            btnLoginLogin.setClickable(true);
                            toast(response.get("RSPMSG").toString());
                        } else if ("002008".equals(response.get("RSPCOD"))) {
                            btnLoginLogin.setClickable(true);
                            toast(response.get("RSPMSG").toString());
                        } else if ("02008".equals(response.get("RSPCOD"))) {
                            btnLoginLogin.setClickable(true);
                            // For this code, a popup shows the server message. Its confirm action
                            // opens RegisterActivityNew, and its cancel action does nothing.
                            PopupWindowUtils.hintPopShow(response.get("RSPMSG").toString(), LoginActivity.this, new PopupHelp() {


                                @Override
                                public void yes() {
                                    //注册
                                    Intent intent = new Intent(LoginActivity.this, RegisterActivityNew.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void no() {

                                }
                            });
                        } else {
                            // Any other code shows the server message and leaves the user on this
                            // screen.
                            btnLoginLogin.setClickable(true);
                            toast((String) response.get("RSPMSG"));
                        }

                    }

                    // Copies the login result into two places: AppContext for the running process
                    // and the "config" preferences for later launches. The name is read from the
                    // input field, not from the response. APPTYPET is stored in the preferences
                    // and also set as the client ID on Util's shared settings.
                    private void settinginfo(Map<String, Object> response) {
                        ((AppContext) getApplicationContext()).setUserMobileNumber(etLoginUserName.getText() + "");
                        String CUST_NAME = StringUtils.object2String(response.get("CUST_NAME"));
                        ((AppContext) getApplicationContext()).setCustName(CUST_NAME);
                        ((AppContext) getApplicationContext()).setPinKey(StringUtils.object2String(response.get("PINKEY")));
                        SharedPreferences.Editor sharedata = LoginActivity.this.getSharedPreferences("config", 0).edit();
                        sharedata.putString("username", etLoginUserName.getText() + "");
                        sharedata.putString("custName", CUST_NAME);
                        sharedata.putString("pinkey", StringUtils.object2String(response.get("PINKEY")));
                        sharedata.putString("APPTYPET", StringUtils.object2String(response.get("APPTYPET")));
                        // commit writes synchronously, so the values are on disk before the
                        // user-status task starts.
                        sharedata.commit();

                        Util.getApp().getSet().setClientID(StringUtils.object2String(response.get("APPTYPET")));
                    }

                    // Updates one key in config.properties under the app files directory. If
                    // loading fails, for example because the file does not exist yet, the error is
                    // printed and a file with only the new key is written. A failure while writing
                    // is rethrown as a RuntimeException.
                    public void WriteAppType(String tag, String value) {
                        String filePath = getApplicationContext().getFilesDir().getAbsolutePath();
                        Properties properties = new Properties();
                        try {
                            properties.load(new FileInputStream(filePath + "/config.properties"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        properties.setProperty(tag, value);
                        //保存属性到config.properties文件
                        FileOutputStream oFile = null;
                        try {
                            oFile = new FileOutputStream(filePath + "/config.properties");
                            properties.store(oFile, null);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }


                    @Override

                    public void onFailure(int status) {
                        // A transport failure reports only the status code in the log; the user
                        // sees a generic network message and can tap login again.
                        toast("网络异常");
                        Log.e("SignDebug", "netStatus =     " + status);
                        dialog.dismiss();
                        btnLoginLogin.setClickable(true);
                    }

                });
        // The request is handed to the channel, and the callbacks above run when it completes.
        channel.request(request);
    }

    /**
     * Holds the handle of the latest xUtils POST. bindPushID and getIntegralInfo both assign it,
     * so after login it refers to whichever of the two was started last.
     */
    Callback.Cancelable cancelable;

    // 绑定消息id
    private void bindPushID() {
        /**
         * <p>
         * 登录成功后该请求需上送的参数如下：
         * TELLERID 设备号
         * CLIENTID 推送消息ID
         * PHONETYPE 手机类型
         * PHONEMODEL 手机型号
         */
        Map<String, Object> bd = new HashMap<String, Object>();
        // Sends the device id, the JPush registration id, a fixed phone type and the device model.
        // The login flow does not wait for this request.
        bd.put("TELLERID", ExampleUtil.getDeviceId(this));
        bd.put("CLIENTID", JPushInterface.getRegistrationID(this));
        Log.e("SignDebug", "CLIENTID             ___   " + JPushInterface.getRegistrationID(this));
        bd.put("PHONETYPE", "android");
        bd.put("PHONEMODEL", ExampleUtil.getDeviceMode());
        Map<String, Object> map = new HashMap<String, Object>();
        // makeDataNew returns the request parameters together with the target address under "url".
        // The address is taken out and the key removed, so it is not posted as a form field.
        map = XUtilsRequest.makeDataNew(LoginActivity.this, bd, "app/push/userPushRela");
        String url = map.get("url").toString();
        map.remove("url");
        // Both outcomes are only logged. A failed push binding neither blocks login nor re-enables
        // the button.
        cancelable = XUtils.Post(url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.e("SignDebug", "bindPushID\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014response\u2014" + response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                //获取失败
                Log.e("SignDebug", String.valueOf(ex.getMessage()));
                Log.e("SignDebug", "bindPushID\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014onError\u2014" + ex.getMessage());
            }


        });
    }

    /**
     * The remember toggle controls whether the user name field is cleared before the message
     * query. When it is unchecked, the task is sent an empty number.
     */
    private void loadData() {
        //是否保留用户名
        if (!tbLoginRememberUserName.isChecked()) {
            etLoginUserName.setText("");
        }
        AboutMessageTask task = new AboutMessageTask();
        // Any exception thrown while starting the task is swallowed, and no navigation happens in
        // that case.
        try {
            task.execute(etLoginUserName.getText().toString());
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the user's notices on a background thread, then always opens MenuActivity with
     * whatever list it could build.
     */
    class AboutMessageTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 从网络上取数据
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {

            HashMap<String, Object> bodyData = new HashMap<String, Object>();

            bodyData.put("USRMP", params[0]);

            // This runs off the main thread; NetCommunicate.getData returns a map that
            // onPostExecute inspects, which may be null.
            return NetCommunicate.getData(URLUtil.getURL(LoginActivity.this, "800246"), bodyData);

        }

        /**
         * 解析用户最新的消息列表并跳转主页
         */
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            L.e("SignDebug", String.valueOf(result));

            ArrayList<MessageBean> messageList = new ArrayList<MessageBean>();

            // A null result or a code other than "000000" still leads to MenuActivity, with an
            // empty message list.
            if (result != null) {

                if ("000000".equals(result.get("RSPCOD"))) {
                    // NODE may hold a list of notices or a single notice map, and both shapes
                    // become MessageBean entries. Values are joined with "" + …, so an absent key
                    // becomes the text "null".
                    if (result.get("NODE") instanceof List) {
                        List<HashMap<String, Object>> msgList = (List<HashMap<String, Object>>) result.get("NODE");
                        for (int i = 0; i < msgList.size(); i++) {

                            HashMap<String, Object> userListMap = msgList.get(i);

                            MessageBean msgNameBean = new MessageBean();
                            msgNameBean.setFlag("" + msgList.get(i).get("NOTICE_ID"));
                            msgNameBean.setTitle("" + userListMap.get("NOTICE_TITLE"));
                            msgNameBean.setContent("" + userListMap.get("NOTICE_CONTENT"));
                            msgNameBean.setTime("" + userListMap.get("NOTICE_UPD_DATE"));
                            msgNameBean.setRead("" + userListMap.get("NOTICE_READ"));
                            messageList.add(msgNameBean);
                        }
                    } else if (result.get("NODE") instanceof Map) {
                        HashMap<String, Object> userListMap = (HashMap<String, Object>) result.get("NODE");

                        MessageBean msgNameBean = new MessageBean();
                        msgNameBean.setFlag("" + userListMap.get("NOTICE_ID"));
                        msgNameBean.setTitle("" + userListMap.get("NOTICE_TITLE"));
                        msgNameBean.setContent("" + userListMap.get("NOTICE_CONTENT"));
                        msgNameBean.setTime("" + userListMap.get("NOTICE_UPD_DATE"));
                        msgNameBean.setRead("" + userListMap.get("NOTICE_READ"));
                        messageList.add(msgNameBean);
                    }

                }
            }
            // The loading dialog is cancelled and this activity finished after starting
            // MenuActivity, so the back button does not return to the login screen.
            dialog.cancel();
            Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
            // MessageBean must be Parcelable for putParcelableArrayListExtra; MenuActivity reads
            // the list under "message_list".
            intent.putParcelableArrayListExtra("message_list", messageList);
            L.e("SignDebug", "-----" + messageList.size());
            startActivity(intent);
            LoginActivity.this.finish();
        }

    }
    /**
     * 积分兑换数据加载
     */
    private void getIntegralInfo() {
        // The request body is empty; makeDataNew adds its own fields and the "url" entry, which is
        // removed before posting as in bindPushID.
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2 = XUtilsRequest.makeDataNew(this, map, "app/getActivityUrl");
        String url = map2.get("url").toString();
        map2.remove("url");
        cancelable = XUtils.Post(url, map2, new MyCallBack<String>() {
            /**
             * 1.连接成功
             */
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The button is re-enabled on every outcome. On success it hardly matters, because
                // the activity finishes.
                btnLoginLogin.setClickable(true);
                L.e("SignDebug", "---返回的积分兑换数据--" + result);
                Gson gson = new Gson();
                // Each step of the parse is null-checked, so an empty JSON string or a missing
                // REP_BODY falls into the failure toast instead of navigating.
                Information information = gson.fromJson(result, Information.class);
                Information.REPBODYBean repBody = information == null ? null : information.getREP_BODY();

                if (repBody != null && "000000".equals(repBody.getRSPCOD())) {
                    // The activity URL is saved under "integral_change_url" before MenuActivity
                    // starts, so it is in preferences when the menu screen opens.
                    PreferencesUtils.putString(LoginActivity.this, "integral_change_url", repBody.getACTIVITY_URL());
                    Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                    startActivity(intent);
                    LoginActivity.this.finish();
                } else {
                    toast("登录失败，请重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network errors show the exception message as the toast text.
                btnLoginLogin.setClickable(true);
                L.e("SignDebug", "-------onError----" + ex.getMessage());
                toast(ex.getMessage());
            }
        });
    }

    /**
     * Queries the user's status after a login response with code "000000". On the matching
     * response code it fills AppContext and preferences, then hands over to getIntegralInfo; any
     * other outcome only re-enables the login button.
     */
    class UserNameStatusTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 从网络上取数据
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {

            HashMap<String, Object> bodyData = new HashMap<String, Object>();

            bodyData.put("USRMP", params[0]);

            // The mobile number comes from the field's text at the moment the task was started in
            // the login callback.
            return NetCommunicate.getData(URLUtil.getURL(LoginActivity.this, "800003"), bodyData);

        }

        /**
         * 保存用户状态并加载积分兑换数据
         */
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    //非空的时候处理

                    if (result.get("TERMTYPE") != null && !"".equals(result.get("TERMTYPE"))) {
                        // The POS type is overwritten only when TERMTYPE is present and non-empty;
                        // otherwise the existing AppContext value stays.
                        AppContext.getApp().setPosType("" + result.get("TERMTYPE"));
                    }
                    // Name and user number are always written. A missing key becomes the text
                    // "null" through the string join.
                    AppContext.getApp().setPosName("" + result.get("TERMNAME"));
                    AppContext.getApp().setUserID("" + result.get("USERNO"));

                    // The cast requires USRID to be a String or absent. An absent value stores
                    // null under "user_id".
                    String user_id = ((String)result.get("USRID"));
                    PreferencesUtils.putString(LoginActivity.this, "user_id", user_id);

                    // The status goes into the "config" file next to the values written by
                    // settinginfo; commit writes it before the integral request starts.
                    String usr_status = StringUtils.object2String(result.get("USR_STATUS"));
                    SharedPreferences.Editor sharedata = LoginActivity.this.getSharedPreferences("config", 0).edit();
                    sharedata.putString("status", usr_status);
                    sharedata.commit();

                    // Only this branch continues the chain. The integral response decides whether
                    // MenuActivity opens.
                    getIntegralInfo();
                } else {
                    // Both failure branches only re-enable the button; no message is shown to the
                    // user.
                    btnLoginLogin.setClickable(true);
                }
            } else {
                btnLoginLogin.setClickable(true);
            }
        }

    }
    /**
     * Only delegates to the superclass. A pending xUtils request or AsyncTask is not cancelled
     * here and may still call back into this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Hosts a bottom tab bar whose three radio buttons switch a pager of three fragments, starting on
 * the middle one. The first and third tabs need a mobile number held by AppContext; without one
 * the user is sent to LoginActivity and this activity finishes. After setup, notices are fetched
 * in the background for the stored number, and the first unread one is shown in a dialog. An
 * EventBus event with code 2 returns the user to the middle tab. A version check can show a forced
 * or an optional update dialog, and the back key asks before ending the whole process.
 */
package com.galriren.hs.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.galriren.hs.pay.adapter.MyFragmentPagerAdapter;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.MessageBean;
import com.galriren.hs.pay.beans.MessageEvent;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.AppUpdateUtil;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AboutMessageActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.fragment.InformationCopyFragment1;
import com.galriren.hs.pay.view.fragment.MineFragment;
import com.galriren.hs.pay.view.fragment.ReceiptFragmentNew;
import com.galriren.hs.pay.widget.MyViewPager;
import com.galriren.hs.pay.widget.dialog.PromptDialog;
import com.galriren.hs.pay.widget.dialog.TextViewAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 底部菜单界面
 */

public class MenuActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * These view fields are assigned by MenuActivity_ViewBinding from the layout ids in the
     * annotations, so they must stay non-private.
     */
    @BindView(R.id.vp_content)
    MyViewPager vpContent;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.main_bottom)
    RadioGroup mainBottom;
    /**
     * Mobile number read from AppContext in loadData and sent as the USRMP request parameter.
     */
    private String userMp;
    private MyFragmentPagerAdapter myFragmentAdapter;
    //提示是否升级的弹出框
    private TextViewAlertDialog MainDialog;
    // 下载的链接
    private String apkUrl;
    /**
     * Created in initData with the argument 3; versionCheck sends its request through it, so it
     * needs initData to have run first.
     */
    private HttpChannel channel;
    private List<Fragment> fragmentList;
    private PromptDialog promptDialog;

    /**
     * Captured once in initListener, after rb2 is checked, and not changed afterwards.
     * onCheckedChanged uses it to put the radio selection back when a login-only tab is picked
     * with no user.
     */
    private int checkID = 0;
    ArrayList<MessageBean> messagelist;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menu;
    }

    @Override
    protected void initListener() {

        // List order is the page index: 0 for rb1, 1 for rb2 and 2 for rb3. onCheckedChanged and
        // Event rely on these indexes.
        fragmentList = new ArrayList<>();
        fragmentList.add(new InformationCopyFragment1());
        fragmentList.add(new ReceiptFragmentNew());
        fragmentList.add(new MineFragment());
        myFragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        // With swiping off, pages change only through the tabs or Event. An offscreen limit equal
        // to the page count keeps all three fragments alive.
        vpContent.setSlidingEnable(false);
        vpContent.setOffscreenPageLimit(fragmentList.size());
        vpContent.setAdapter(myFragmentAdapter);
        // rb2 is checked before the listener is attached, so this first selection does not go
        // through onCheckedChanged and its login check.
        rb2.setChecked(true);
        vpContent.setCurrentItem(1);
        checkID = mainBottom.getCheckedRadioButtonId();
        mainBottom.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // The channel must exist before any request is made through it.
        channel = new HttpChannel(3);
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so events are delivered
        // only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Runs on the main thread. Code 2 checks rb2, which also fires onCheckedChanged and sets page
     * 1; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {

        if (event.getCode() == 2) {
            rb2.setChecked(true);
            vpContent.setCurrentItem(1);
        }

    }

    /**
     * Walks the notices and stops at the first whose read flag is "0", setting AppContext.READMESS
     * to "0". If none match, READMESS ends as "1" and message is the last notice. For flags
     * ["1","0","1"], the loop stops at index 1 and that notice's content is shown. For ["1","1"],
     * the dialog is built but not shown. Callers pass a non-empty list.
     */
    private void initDialog(List<MessageBean> list) {

        MessageBean message = new MessageBean();
        for (int j = 0; j < list.size(); j++) {
            message = list.get(j);
            L.e("SignDebug","-------"+message.getRead());
            if (message.getRead().equals("0")) {
                L.e("公告",message.getContent());
                AppContext.READMESS ="0";
                break;
            }else {
                AppContext.READMESS ="1";
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The dialog uses a custom layout with a content text and two text buttons, cancle and go.
        final View view = inflater.inflate(R.layout.about_message_dialog, null);
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        final Dialog dialog = builder.create();
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        TextView go = (TextView) view.findViewById(R.id.go);
         content.setText(message.getContent());
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // "go" opens AboutMessageActivity and then closes the dialog.
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MenuActivity.this, AboutMessageActivity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });

        // Shows the dialog only when an unread notice was found and the activity is not finishing,
        // because this runs when the background task ends.
        if (message.getRead().equals("0")&& !isFinishing()) {
            dialog.show();
        }

    }

    /*******************************************************************************************************************
     **                                                 网络请求                                                    **
     **                                                                                                             **
     ******************************************************************************************************************/
    private void versionCheck()
    {
        // Sends the app name and the installed version name to the endpoint "800190". The reply is
        // handled in the callback.
        String appName = getResources().getString(R.string.app_name);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("APPNAME", appName); // 应用名称
        map.put("OLDVERCODE", AppUtils.getVersionName(this)); // 应该版本号
        HttpRequest request = new HttpRequest(URLUtil.getURL(this, "800190"), map,
                new ResponseCallback()
                {
                    @Override
                    public void onSuccess(Map<String, Object> map, int code)
                    {
                        loge("SignDebug", "    versionCheck      onSuccess   " + map.toString());
                        // A null reply ends the check with no dialog.
                        if (map == null)
                        {
                            return;
                        }
                        // Only an RSPCOD of "000000" goes on; any other code is ignored.
                        if ("000000".equals(map.get("RSPCOD")))
                        {
                            String version = map.get("VERCODE").toString();
                            int newVerCode = Integer.parseInt(version);
                            String oldVersion = StringUtils.object2String(map.get("OLDVERNAME")) ;
                            ((AppContext) getApplication()).setVersionName(oldVersion);
                            // Any difference in version code, higher or lower, goes on to the
                            // update path. For example, installed 5 with server 5 returns, but
                            // server 6 (or 4) continues.
                            if (AppUtils.getVersionCode(MenuActivity.this)==newVerCode)
                            {
                                return;
                            }
                            //   检测SD卡是否存在
                            if (!Environment.MEDIA_MOUNTED.equals(
                                    Environment.getExternalStorageState()))
                            {
                                return;
                            }
                            // 获取版本更新的路径
                             apkUrl = map.get("APKURL").toString();
                            // 获取更新的说明
                            String appexplain = map.get("APPEXPLAIN").toString();
                            new AppUpdateUtil(MenuActivity.this, apkUrl);
                            // 强制更新
                            if ("1".equals(StringUtils.object2String(map.get("COMPULSORY_FLAG")))){
                                showUpdateNoticeDialog(appexplain);
                            }
                            //   版本更新
                            else {
                                    showUpdateDialog(appexplain);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int code)
                    {
                        loge("SignDebug", "    versionCheck      onFailure   " + code);
                    }
                });
        channel.request(request);
    }
    /**
     * 询问框升级弹框提示
     */
    public void showUpdateNoticeDialog(String appexplain) {
        // Splits the explanation at each "。" and puts it back with a newline after each mark. For
        // example, "A。B" gives "A。\nB。\n"; so does "A。B。", because split drops the trailing empty
        // piece.
        String str = "";
        String Appexplain = appexplain;
        String arr[] = Appexplain.split("。");
        for (int i = 0; i < arr.length; i++) {
            str = str + arr[i] + "。\n";
        }
        MainDialog = new TextViewAlertDialog(MenuActivity.this, "软件版本更新"
                , "确定", "", str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button closes the dialog, opens apkUrl with a VIEW intent and finishes
                // this activity. The right button only closes the dialog.
                switch (v.getId()) {
                    case R.id.dialogLeftBtn:
                        MainDialog.cancel();
                        Uri uri = Uri.parse(apkUrl);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                        finish();

                        break;
                    case R.id.dialogRightBtn:
                        MainDialog.cancel();
                        break;
                }
            }
        });
        // The dialog is not shown if the activity is already finishing when the reply arrives.
        if(!isFinishing()) {
            MainDialog.show();
        }
    }
    /**
     * 更新升级弹框提示
     */
    public void showUpdateDialog(String appexplain) {
        // Builds the same line-per-sentence text as showUpdateNoticeDialog.
        String str = "";
        String Appexplain = appexplain;
        String arr[] = Appexplain.split("。");
        for (int i = 0; i < arr.length; i++) {
            str = str + arr[i] + "。\n";
        }

        MainDialog = new TextViewAlertDialog(MenuActivity.this, "软件版本更新"
                , "确定", "取消", str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The left button opens apkUrl in a VIEW intent. It leaves both this dialog
                    // and the activity open.
                    case R.id.dialogLeftBtn:
                        Uri uri = Uri.parse(apkUrl);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                        break;
                    case R.id.dialogRightBtn:
                        MainDialog.cancel();
                        break;
                }
            }
        });
        MainDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true here stops the default back handling, so back only opens the exit prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            quit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出APP
     */
    private void quit() {
        // The left button, "取消", only closes the prompt. The right button, "确定", closes it and
        // exits.
        promptDialog = new PromptDialog(this, "退出程序", "确定要退出程序么？",
                "取消", "确定", new PromptDialog.DgClickListener() {
            @Override
            public void leftClick() {
                promptDialog.closeDialog();
            }

            @Override
            public void rightClick() {
                promptDialog.closeDialog();
                // Clears the stored mobile number before finishing, then System.exit(0) ends the
                // whole process, not just this activity.
                AppContext app = (AppContext) MenuActivity.this.getApplicationContext();
                app.setUserMobileNumber(null);
                finish();
                System.exit(0);
            }
        });
        promptDialog.showDialog();
    }

    /**
     * 加载公告
     */
    private void loadData()
    {
        // When no user number is stored, no notice request is sent and no dialog appears.
        userMp = ((AppContext) getApplication()).getUserMobileNumber();
        if(!isEmpty(userMp) )
            new AboutMessageTask().execute(userMp);
    }

    /*******************************************************************************************************************
     **                                             底部tab切换功能                                                     **
     **                                                                                                             **
     ******************************************************************************************************************/
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The number is read again on every tab change, so a login or logout elsewhere is seen
        // here.
        String number = ((AppContext) getApplication()).getUserMobileNumber();
        switch (checkedId) {
            case R.id.rb1:
                // With no number, both results of the stored-password test start LoginActivity and
                // finish this activity. The radio is then re-checked to checkID and a "please log
                // in" toast is shown.
                if (number == null || "".equals(number)) {
                    SharedPreferences sp = getSharedPreferences(LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
                    SharedPreferences confSp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    String userMp = confSp.getString("username", "");
                    String pwd = sp.getString("password", "");
                    if (pwd == null || "".equals(pwd) || pwd.startsWith(userMp) == false) {
                        startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                        finish();
                    }
                    // checkID is rb2's id, so this re-check fires onCheckedChanged again through
                    // the rb2 case, which sets page 1.
                    if (checkID == R.id.rb1) {
                        rb1.setChecked(true);
                    } else if (checkID == R.id.rb2) {
                        rb2.setChecked(true);
                    } else {
                        rb3.setChecked(true);
                    }
                    showToast("请先登录");
                } else {
                    vpContent.setCurrentItem(0);
                }
                break;
            // The middle tab needs no login.
            case R.id.rb2:
                vpContent.setCurrentItem(1);
                break;
            case R.id.rb3:
                // Same login test as rb1, applied to the third tab.
                if (number == null || "".equals(number)) {
                    SharedPreferences sp = getSharedPreferences(LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
                    SharedPreferences confSp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    String userMp = confSp.getString("username", "");
                    String pwd = sp.getString("password", "");
                    if (pwd == null || "".equals(pwd) || pwd.startsWith(userMp) == false) {
                        startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                        finish();
                    }
                    if (checkID == R.id.rb1) {
                        rb1.setChecked(true);
                    } else if (checkID == R.id.rb2) {
                        rb2.setChecked(true);
                    } else {
                        rb3.setChecked(true);
                    }
                    showToast("请先登录");
                } else {
                    vpContent.setCurrentItem(2);

                }
                break;
            default:
                break;

        }
    }
    /**
     * <p/>
     * 获取公告
     */
    class AboutMessageTask extends AsyncTask<String, Integer, Map<String, Object>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Runs off the main thread. It posts params[0], the number from loadData, as USRMP to the
         * endpoint "800246" and passes the reply map to onPostExecute.
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {

            /* 请求参数 */
            HashMap<String, Object> map2 = new HashMap<>();
            map2.put("USRMP", params[0]);
            /* 获取返回数据 */
            return NetCommunicate.getData(URLUtil.getURL(MenuActivity.this, "800246"), map2);

        }

        /**
         * Runs on the main thread. NODE may be a list of notice maps or a single map, and both
         * become MessageBean objects. Each field is built with "" + value, so a missing key
         * becomes the text "null". A missing NOTICE_READ therefore never equals "0" and counts as
         * read.
         */
        @Override
        protected void onPostExecute(Map<String, Object> map) {

            List<MessageBean> messagelist1 = new ArrayList<>();

            if (null != map) {
                if ("000000".equals(map.get("RSPCOD"))) {
                    if (map.get("NODE") instanceof List) {
                        List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) map.get("NODE");
                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, Object> hashMap = (HashMap<String, Object>) list.get(i);
                            MessageBean bean = new MessageBean();

                            bean.setFlag("" + hashMap.get("NOTICE_ID"));
                            bean.setTitle("" + hashMap.get("NOTICE_TITLE"));
                            bean.setContent("" + hashMap.get("NOTICE_CONTENT"));
                            bean.setTime("" + hashMap.get("NOTICE_UPD_DATE"));
                            bean.setRead("" + hashMap.get("NOTICE_READ"));
                            messagelist1.add(bean);

                        }

                    }else if(map.get("NODE") instanceof Map){
                        HashMap<String, Object> hashMap = (HashMap<String, Object>) map.get("NODE");
                        MessageBean bean = new MessageBean();

                        bean.setFlag("" + hashMap.get("NOTICE_ID"));
                        bean.setTitle("" + hashMap.get("NOTICE_TITLE"));
                        bean.setContent("" + hashMap.get("NOTICE_CONTENT"));
                        bean.setTime("" + hashMap.get("NOTICE_UPD_DATE"));
                        bean.setRead("" + hashMap.get("NOTICE_READ"));
                        messagelist1.add(bean);
                    }
                }

                // The dialog step runs only when at least one notice was parsed, which keeps the
                // empty case out of initDialog.
                if (messagelist1.size() > 0) {
                    initDialog(messagelist1);

                }


            }
        }
    }}

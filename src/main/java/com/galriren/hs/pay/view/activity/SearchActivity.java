/*
 * Shows a grid of three shortcut entries and routes each tap through a server check before it
 * opens the matching screen. The first two entries call queryUserStatus with request type 2 or 6.
 * That method reads the verification status and terminal fields from the queryUserInfoo response
 * and picks the activity to start. The third entry runs switchCheck, which posts the mobile number
 * and switchCode through SwitchCheckTask; on success it falls back to queryUserStatus with type 4.
 * switchModel, switchCode, posType, posName, errormsg and errtype are fields shared by these
 * callbacks, so each holds whatever the most recent call wrote.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.SearchAdapter;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PublicPaymentActivity;
import com.galriren.hs.pay.utils.IntentUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activitys.CreditAccountRechargeActivity;
import com.galriren.hs.pay.view.activitys.RecordDetailChoose;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.TheNavigationBar)
    TextView TheNavigationBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_search_menu)
    TextView tvSearchMenu;
    @BindView(R.id.ll_home_search)
    LinearLayout llHomeSearch;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_message_status)
    TextView ivMessageStatus;
    @BindView(R.id.gv_hot_search)
    MyGridView gvHotSearch;
    /**
     * Filled from items in initListener so that adapter positions match the indexes of items,
     * which onItemClick relies on.
     */
    private ArrayList<String> mList;
    private SearchAdapter searchAdapter;
    /**
     * Grid labels in display order; this order fixes the positions handled in onItemClick, so
     * reordering or inserting an entry changes which action a tap triggers.
     */
    String[] items = new String[]{
            "收款 ",
            "添加账单",
            "优享计划"
    };
    /**
     * Reset to "" on every grid tap and compared with "1" to "5" in both callbacks; those equals
     * calls would throw if it were ever null.
     */
    private String switchModel;
    private String switchCode;
    private String posType;
    /**
     * errormsg is passed to IntentUtils.realName for status "3"; errtype is set from
     * CUST_REG_STATUS but not read anywhere here.
     */
    private String posName, errormsg, errtype;

    @Override
    protected int getLayoutId() {
        return R.layout.act_search;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mList = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            mList.add(items[i]);
        }

        searchAdapter = new SearchAdapter(this, mList);
        gvHotSearch.setAdapter(searchAdapter);
        gvHotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared before each action so the switchModel comparisons in the later callbacks
                // see "" for grid-started flows.
                switchModel = "";
                // Position 0 requests type 2, position 1 requests type 6 and position 2 runs the
                // switch check. For example, tapping the second cell calls queryUserStatus(6),
                // which opens ImportOrderActivity for a user with status "2" and a non-empty
                // TER_ACTION.
                switch (position) {
                    case 0:
                        queryUserStatus(2);
                        break;
                    case 1:
                        queryUserStatus(6);
                        break;
                    case 2:
                        switchCheck();
                        break;
                    default:
                        break;
                }
            }
        });

    }


    private void switchCheck() {
        String userMobileNumber = ((AppContext) getApplication()).getUserMobileNumber();
        // With no stored mobile number the user is sent to LoginActivity and this screen finishes
        // before any request is sent.
        if (isEmpty(userMobileNumber)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            showToast("请先登录");
            finish();
            return;
        }
        // Set before the task starts because onPostExecute reads this field, not its own
        // arguments, to choose the fallback branch.
        switchCode = "OP00066";
        new SwitchCheckTask().execute(
                userMobileNumber, switchCode);
    }



    /**
     * requetstType is only consulted when the status is "2" and TER_ACTION is non-empty; every
     * other status ignores it.
     */
    private void queryUserStatus(final int requetstType) {
        queryUserInfoo(this, new onUserInfoCallback() {
            @Override
            public void onSuccess(Map<String, Object> responseMap) {
                if (responseMap != null) {
                    if ("000000".equals(responseMap.get("RSPCOD"))) {
                        String user_status = StringUtils.object2String(responseMap.get("USR_STATUS")); // 认证状态
                        String posopenstatus = StringUtils.object2String(responseMap.get("ZPOSUSR_STATUS"));
                        errormsg = StringUtils.object2String(responseMap.get("CERT_FAILCAUSE")); // 认证失败原因
                        // A missing CUST_REG_STATUS becomes "-1" rather than null.
                        if (responseMap.get("CUST_REG_STATUS") == null) {
                            errtype = "-1";
                        } else {
                            errtype = responseMap.get("CUST_REG_STATUS").toString(); // 用户Type
                        }
                        ((AppContext) getApplicationContext()).setCustName(StringUtils.object2String(responseMap.get("USERNAME")));
                        ((AppContext) getApplicationContext()).setUserID(StringUtils.object2String(responseMap.get("USERNO")));

                        // 未认证
                        if ("0".equals(user_status)) {
                            realNameOCR(SearchActivity.this, user_status, "");
                            // 审核中
                        } else if ("1".equals(user_status)) {
                            if (switchModel.equals("5")) {
                                Intent intent = new Intent(SearchActivity.this, RecordDetailChoose.class);
                                startActivity(intent);
                                finish();
                            } else {
                                showToast("用户认证审核中");
                            }
                            // 已认证
                        } else if ("2".equals(user_status)) {

                            // An empty TER_ACTION opens MobilePosType; this screen stays open
                            // because finish is only called in the else branch.
                            if ("".equals(StringUtils.object2String(responseMap.get("TER_ACTION"))) || StringUtils.object2String(responseMap.get("TER_ACTION")) == null) {
                                startActivity(new Intent(SearchActivity.this, MobilePosType.class));
                            } else {
                                posType = StringUtils.object2String(responseMap.get("TERMTYPE"));
                                posName = StringUtils.object2String(responseMap.get("TERMNAME"));

                                // Type 2 opens AccountRechargeActivity in MPOS mode, 3 opens
                                // RecordDetailChoose only when switchModel is "5", 4 routes on
                                // MER_SWITCH and 6 opens ImportOrderActivity. Any other type
                                // starts nothing, yet the finish after the switch still runs.
                                switch (requetstType) {
                                    case 2:
                                        Intent intent = new Intent();
                                        // pospaytype is committed synchronously to the "config"
                                        // preferences and is also passed as an extra, so the next
                                        // screen can read it either way.
                                        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("pospaytype", "MPOS");
                                        editor.commit();
                                        intent.setClass( SearchActivity.this, AccountRechargeActivity.class);
                                        intent.putExtra("pospaytype", "MPOS");
                                        intent.putExtra("POSTYPE", posType);
                                        intent.putExtra("POSNAME", posName);
                                        intent.putExtra("visible", false);
                                        intent.putExtra("swipe_input_amount_type", 0);
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        if (switchModel.equals("5")) {
                                            intent = new Intent(SearchActivity.this, RecordDetailChoose.class);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 4:
                                        // "03" opens OpenVIPActivity; "04" or an empty value shows
                                        // a toast; any other value, such as "01", goes to
                                        // MerchantSettingActivity as merchant_setting_value.
                                        String MER_SWITCH = (String) responseMap.get("MER_SWITCH");
                                        if (!isEmpty(MER_SWITCH)) {
                                            if (MER_SWITCH.equals("03")) {
                                                startActivity(OpenVIPActivity.class);
                                            } else if (MER_SWITCH.equals("04")) {
                                                showToast("暂未开通");
                                            } else {
                                                intent = new Intent();
                                                intent.setClass(
                                                        SearchActivity.this, MerchantSettingActivity.class);
                                                intent.putExtra("merchant_setting_value",
                                                        MER_SWITCH);
                                                startActivity(intent);
                                            }
                                        } else {
                                            showToast("暂未开通");
                                        }

                                        break;
                                    case 6:
                                        startActivity(ImportOrderActivity.class);
                                        break;

                                    default:
                                        break;
                                }
                                finish();
                            }

                            // 认证失败
                        } else if ("3".equals(user_status)) {
                            // For this status the screen finishes in both branches, after either
                            // RecordDetailChoose or the real-name flow has been started.
                            if (switchModel.equals("5")) {
                                Intent intent = new Intent(SearchActivity.this, RecordDetailChoose.class);
                                startActivity(intent);
                            } else {
                                IntentUtils.realName(SearchActivity.this, user_status, errormsg);
                            }
                            finish();
                        } else {
                            showToast("用户认证状态异常");
                        }
                    } else if ("099990".equals(responseMap.get("RSPCOD"))) {
                        // This response code hands off to checkLogin with the activity and then
                        // closes this screen.
                        checkLogin(SearchActivity.this);
                        finish();
                    } else {
                        showToast(responseMap.get("RSPMSG").toString());
                    }
                } else {
                    showToast("服务器异常");
                }
            }
        });

    }

    /**
     * Only the back button does anything; clicks on the message icon and the menu text fall into
     * empty branches.
     */
    @OnClick({R.id.iv_back, R.id.iv_message, R.id.tv_search_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_message:
                break;
            case R.id.tv_search_menu:
                break;
        }
    }


    /**
     * The request runs off the main thread in doInBackground, and onPostExecute handles the reply
     * on the main thread. As an inner class, the task holds a reference to this activity.
     */
    class SwitchCheckTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<>();
            // Arguments are read by position: the mobile number first, then the button code,
            // matching the call in switchCheck.
            map.put("USRMP", params[0]);
            map.put("BUTNAME", params[1]);

            // A null result from getData is handled in onPostExecute with a network toast.
            Map<String, Object> responseMap = NetCommunicate.getData(URLUtil.getURL(SearchActivity.this, "800090"), map);
            return responseMap;
        }

        @Override
        protected void onPostExecute(Map<String, Object> responseMap) {
            if (responseMap != null) {
                 if ("000000".equals(responseMap.get("RSPCOD"))) {
                    // With switchModel set to "" by a grid tap, none of these comparisons match.
                    // The chain then reaches the switchCode test, and "OP00066" from switchCheck
                    // triggers queryUserStatus(4). A switchModel of "3" does nothing.
                    if (switchModel.equals("1")) {
                        Intent intent = new Intent(SearchActivity.this, PublicPaymentActivity.class);
                        startActivity(intent);
                    } else if (switchModel.equals("2")) {
                        Intent intent = new Intent(SearchActivity.this, BlueCardManage.class);
                        intent.putExtra("POSTYPE", posType);
                        startActivity(intent);
                    } else if (switchModel.equals("3")) {
                    } else if (switchModel.equals("4")) {
                        startActivity(new Intent(SearchActivity.this, CreditAccountRechargeActivity.class));
                    } else if (switchCode.equals("OP00066")) {
                        queryUserStatus(4);
                    }
                } else if ("099990".equals(responseMap.get("RSPCOD"))) {
                    // This overload of checkLogin takes the server message, unlike the
                    // context-based call in queryUserStatus.
                    checkLogin(responseMap.get("RSPMSG").toString());
                } else {
                    showToast( responseMap.get("RSPMSG").toString());
                }
            } else {
                showToast("网络信号差，请稍后再试");
            }
            super.onPostExecute(responseMap);

        }

    }
}

/*
 * Lets the user enter a new bank card or, when started with type "changeBank", edit one whose
 * values arrive as intent extras. onCreate wires the views and then requests the bank list, which
 * is sorted by Chinese collation into parallel name and code arrays. The province button requests
 * provinces; picking one clears the city and requests that province's cities, and the pickers
 * store the chosen codes in bankId, provinceId and cityId. The next-step button validates the form
 * and passes the codes and typed values to AddBankTask, whose success opens ShowMsgActivity. Both
 * HttpChannel requests show and cancel the same progressDialog field.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 添加或者修改银行卡（同一个页面）
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
    private String userName;
    private EditText etBankNum;
    private EditText etBankAgain;
    private EditText etPhone;
    private EditText etBankBranch;
    private EditText etHolderName;
    private Button btnBankName;
    private Button btnProvince;
    private Button btnCity;
    private Button btnNext;
    private ProgressDialog dialog;
    private String[] bankNames;
    private String[] bankIds;
    private String[] provinceNames;
    private String[] provinceIds;
    private String[] cityNames;
    private String[] cityIds;
    private String bankId = null;
    private String provinceId = null;
    private String cityId = null;
    private String bankNum;
    private String bankNumAgain = null;
    private String phone2 = null;
    private String custName;
    private HttpChannel channel;
    private ProgressDialog progressDialog;
    private String realName;
    private String bankBranch;
    private String type;// 添加或修改执行的动作
    private String changeType;// 修改银行卡的类型（authBank 为银行卡审核修改）
    /**
     * Order matters: type must be set before init(), which reads it to decide whether to prefill
     * the form, and initDate() needs channel and progressDialog to exist first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bank_card);
        channel = new HttpChannel(3);
        progressDialog = new ProgressDialog(this);
        // Appending "" turns a missing extra into the text "null", so the equals checks run on a
        // non-null value. Any type other than "changeBank", including none, leaves the form empty.
        type = getIntent().getStringExtra("type") + "";
        init();
        initDate();

    }

    /**
     * 控件初始化
     */
    private void init() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Replaces the dialog made in onCreate. This instance, which cannot be dismissed by
        // touching outside, is the one initDate and loadData show and cancel.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        etHolderName = (EditText) findViewById(R.id.et_holder_name);
        btnNext = (Button) findViewById(R.id.btn_bank_info_write_next_step);
        btnBankName = (Button) findViewById(R.id.btn_bank_info_write_bank_name);
        btnProvince = (Button) findViewById(R.id.btn_bank_info_write_bank_province);
        btnCity = (Button) findViewById(R.id.btn_bank_info_write_bank_city);
        etBankBranch = (EditText) findViewById(R.id.et_bank_info_write_bank_branch);
        etBankNum = (EditText) findViewById(R.id.et_bank_info_write_bank_num);
        // One watcher instance serves both card number fields, so its add flag reflects whichever
        // field changed last.
        etBankNum.addTextChangedListener(watcher);
        etBankAgain = (EditText) findViewById(R.id.et_bank_info_write_bank_num_again);
        etBankAgain.addTextChangedListener(watcher);
        etPhone = (EditText) findViewById(R.id.et_bank_info_phone);
        // 添加或修改
        if ("changeBank".equals(type)) {
            // Edit mode: the names fill the buttons and text fields, and the matching codes are
            // stored directly, so checkMessage can pass without the user reopening any picker.
            Intent intent = getIntent();
            changeType = intent.getStringExtra("changeType");
            // For the "authBank" change type the title and button switch to the review wording and
            // REALNAME is not read; any other change type keeps the default texts and stores
            // REALNAME.
            if (changeType != null && "authBank".equals(changeType)) {
                ((TextView) findViewById(R.id.bi_tv_title)).setText("银行卡审核修改");
                btnNext.setText("提交审核");
            } else {
                realName = intent.getStringExtra("REALNAME");
            }
            btnBankName.setText(intent.getStringExtra("bankName"));
            btnProvince.setText(intent.getStringExtra("provinceName"));
            btnCity.setText(intent.getStringExtra("cityName"));
            etBankBranch.setText(intent.getStringExtra("bankBranch"));
            etBankNum.setText(intent.getStringExtra("bankNum"));
            // Both number fields receive the same value, so the match check on submit passes
            // unless the user edits one of them.
            etBankAgain.setText(intent.getStringExtra("bankNum"));
            etPhone.setText(intent.getStringExtra("RESERVED_PHONE"));
            userName = ((AppContext)getApplicationContext()).getUserMobileNumber();

            provinceId = intent.getStringExtra("provinceId");
            cityId = intent.getStringExtra("cityId");
            bankId = intent.getStringExtra("bankId");
        }
        btnBankName.setOnClickListener(this);
        btnProvince.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    // 卡号每输入四位自动补一个空格
    TextWatcher watcher = new TextWatcher() {
        // Set in beforeTextChanged: true when the change inserts characters (after > 0), false for
        // pure deletions, so deleting back across a group never re-adds a space.
        boolean add = false;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (after > 0) {
                add = true;
            } else {
                add = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Counts the characters after the last space; with no space, lastIndexOf gives -1.
            // Example: "1234" gives 4 - (-1) = 5, so a space is appended to make "1234 ". That
            // append re-enters the watcher, where 5 - 4 = 1 stops it. Then "1234 5678" gives 9 - 4
            // = 5, and another space follows.
            if ((str.length() - str.lastIndexOf(" ")) == 5) {
                if (add) {
                    s.append(" ");
                }
            }
        }
    };

    /**
     * 加载数据
     */
    private void initDate() {
        // Requests the bank list with an empty parameter map. The response's NODE is read as a
        // list of maps carrying BANKNAME and BANKCODE.
        Map<String, Object> map = new HashMap<String, Object>();
        HttpRequest request = new HttpRequest(URLUtil.getURL(this, "800244"), map, new ResponseCallback() {

            @Override
            public void onSuccess(Map<String, Object> result, int statusCode) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("NODE");
                    // Sorting by Chinese collation before filling the arrays keeps index i of
                    // bankNames and bankIds pointing at the same bank, which the bank picker
                    // relies on.
                    Collections.sort(list, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            String s1 = lhs.get("BANKNAME").toString();
                            String s2 = rhs.get("BANKNAME").toString();
                            Comparator cmp = Collator.getInstance(Locale.CHINA);
                            return cmp.compare(s1, s2);
                        }
                    });

                    int length = list.size();
                    bankIds = new String[length];
                    bankNames = new String[length];
                    for (int i = 0; i < length; i++) {
                        bankNames[i] = list.get(i).get("BANKNAME").toString();
                        bankIds[i] = list.get(i).get("BANKCODE").toString();
                    }
                } else {
                    // Any code other than "000000" leaves the arrays as they were and shows the
                    // server message.
                    toast(result.get("RSPMSG").toString());
                }
                // Cancelled in both the success and the failure callback, so the spinner shown at
                // the end of this method closes after either outcome.
                progressDialog.cancel();
            }

            @Override
            public void onFailure(int errorType) {
                // 错误类型
                toast("网络异常");
                progressDialog.cancel();
            }
        });
        progressDialog.setMessage("请稍后。。。");
        progressDialog.show();
        channel.request(request);
    }

    /**
     * Shared by the province and city pickers: type "1" fetches provinces and is called with an
     * empty provinceNo, while "2" fetches the cities of provinceNo. The type is final so that the
     * callback can branch on it.
     */
    private void loadData(final String type, String provinceNo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("USRMP", "");
        map.put("TYPE", type);
        map.put("PROVINCE_NO", provinceNo);
        HttpRequest request = new HttpRequest(URLUtil.getURL(this, "800243"), map, new ResponseCallback() {

            @Override
            public void onSuccess(Map<String, Object> result, int statusCode) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    List<Map<String, Object>> list;
                    // NODE may be a list, a single map or something else. All three cases become a
                    // list so that the loops below work; anything else gives length 0.
                    if (result.get("NODE") instanceof List) {
                        list = (List<Map<String, Object>>) result.get("NODE");
                    } else if (result.get("NODE") instanceof Map) {
                        list = new ArrayList<Map<String, Object>>();
                        list.add((Map<String, Object>) result.get("NODE"));
                    } else {
                        list = new ArrayList<Map<String, Object>>();
                    }
                    int length = list.size();
                    if ("1".equals(type)) {
                        provinceIds = new String[length];
                        provinceNames = new String[length];
                        // Entries without NAME compare as the empty string and so sort first under
                        // the collator. The arrays are filled after the sort, which keeps ids and
                        // names index-aligned.
                        Collections.sort(list, new Comparator<Map<String, Object>>() {
                            @Override
                            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                                String s1="",s2="";
                                if (null!=lhs.get("NAME")){
                                    s1 = lhs.get("NAME").toString();
                                }
                                if (null!=rhs.get("NAME")){
                                    s2 = rhs.get("NAME").toString();
                                }
                                Comparator cmp = Collator.getInstance(Locale.CHINA);
                                return cmp.compare(s1, s2);
                            }
                        });
                        for (int i = 0; i < length; i++) {
                            provinceIds[i] = list.get(i).get("ID").toString();
                            provinceNames[i] = list.get(i).get("NAME").toString();
                        }
                        // The province response opens its picker at once, whereas the city
                        // response only refills the arrays and preselects a city.
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddBankCardActivity.this);
                        builder.setTitle("请选择开户行省份").setItems(provinceNames, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                btnProvince.setText(provinceNames[which]);
                                provinceId = provinceIds[which];
                                btnCity.setText("请选择城市");
                                // Clearing cityNames and setting cityId to "" makes checkMessage
                                // reject the form until the city response arrives. This way a city
                                // from the previous province cannot be submitted with the new
                                // province.
                                cityNames = new String[]{};
                                cityId = "";
                                // 省份点击后加载城市数据
                                loadData("2", provinceId);
                            }
                        }).create().show();
                    } else {
                        // City results keep server order. The first city is preselected, so one
                        // province pick fills both fields. An empty result leaves the city button
                        // on its prompt and cityId empty.
                        cityIds = new String[length];
                        cityNames = new String[length];
                        for (int i = 0; i < length; i++) {
                            cityIds[i] = list.get(i).get("ID").toString();
                            cityNames[i] = list.get(i).get("NAME").toString();
                        }
                        if (length > 0) {
                            btnCity.setText(cityNames[0]);
                            cityId = cityIds[0];
                        }
                    }

                } else {
                    // "099990" is passed to checkLogin with the server message instead of being
                    // toasted.
                    if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                    } else {
                        toast(result.get("RSPMSG").toString());
                    }
                }
                progressDialog.cancel();
            }

            @Override
            public void onFailure(int errorType) {
                // 错误类型
                toast("网络异常");
                progressDialog.cancel();
            }
        });
        progressDialog.setMessage("请稍后。。。");
        progressDialog.show();
        channel.request(request);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: branch length, card length, card
        // match, holder name, then checkMessage for the picker codes and empty fields.
        if (v.getId() == R.id.btn_bank_info_write_next_step) {
            bankBranch = etBankBranch.getText().toString();// 支行
            // The limit applies to the raw branch text as typed, without trimming.
            if (bankBranch.length() > 20) {
                toast("对不起，您输入的支行名称过长");
                return;
            }
            // Spaces added by the watcher are removed before the length and match checks, so "1234
            // 5678" compares as "12345678".
            bankNum = etBankNum.getText().toString().trim().replace(" ", "");
            if (bankNum.length() > 25){
                toast("请输入正确卡号");
                return;
            }
            bankNumAgain = etBankAgain.getText().toString().trim().replace(" ", "");
            // 两次输入保持一致
            if (!bankNum.equals(bankNumAgain)) {
                toast("两次输入卡号不一致");
                return;
            }

            // 手机号码 不强行判断
            phone2 = etPhone.getText().toString();
            // 持卡人姓名
            String name = etHolderName.getText().toString();
            if (name == null || "".equals(name)) {
                toast("请输入持卡人姓名");
                return;
            }
            if (!checkMessage()) {
                return;
            }
            // 获取用户手机号
            String userMobile = ((AppContext)getApplication()).getUserMobileNumber();
            // The argument order must match the params indices read in AddBankTask.doInBackground:
            // phone, holder name, card number, bank, province, city, branch.
            new AddBankTask().execute(userMobile, name, bankNum, bankId, provinceId, cityId, bankBranch);
        } else if (v.getId() == R.id.btn_bank_info_write_bank_province) {
            // Provinces are fetched again on each tap.
            loadData("1", "");
        } else if (v.getId() == R.id.btn_bank_info_write_bank_city) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddBankCardActivity.this);
            // Uses whatever cities the last city response stored. Right after a province pick,
            // before the cities return, the list is empty.
            builder.setTitle("请选择城市").setItems(cityNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    btnCity.setText(cityNames[which]);
                    cityId = cityIds[which];
                }
            }).create().show();
        } else if (v.getId() == R.id.btn_bank_info_write_bank_name) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddBankCardActivity.this);
            // Relies on bankNames and bankIds being filled by initDate, matched by index.
            builder.setTitle("请选择开户行").setItems(bankNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    btnBankName.setText(bankNames[which]);
                    bankId = bankIds[which];
                }
            }).create().show();
        }
    }

    /**
     * 验证填写信息完整
     * @return
     */
    private boolean checkMessage() {
        // Returns true only when every check passes; the first failing check decides which toast
        // is shown. bankId is checked only for null, whereas the province and city codes must also
        // be non-empty, matching the "" that the province picker writes into cityId.
        boolean b = false;
        if (bankId == null) {
            toast("请填写银行卡名称");
        } else if (provinceId == null || "".equals(provinceId)) {
            toast("请选择省份名称");
        } else if (cityId == null || "".equals(cityId)) {
            toast("请选择城市名称");
        } else if (bankBranch == null || "".equals(bankBranch)) {
            toast("请填写开户行信息");
        } else if (bankNum == null || "".equals(bankNum)) {
            toast("请填写借记卡卡号");
        } else if (!bankNum.equals(bankNumAgain)) {
            toast("两次输入的借记卡号不同");
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 跳转到结果信息页面并关闭当前页面
     * @param msg
     * @param msgString
     */
    private void showMsg(String msg, String msgString) {
        // The code and message travel as the "code" and "msg" extras. This screen then finishes,
        // so going back skips the form.
        Intent intent = new Intent(this, ShowMsgActivity.class);
        intent.putExtra("code", msg);
        intent.putExtra("msg", msgString);
        startActivity(intent);
        finish();
    }

    /**
     * 银行卡信息查询
     */
    class BankInforQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * Fetches the stored card for the phone number given as the first argument and fills the
         * form with it, including the codes that checkMessage needs.
         */
        ProgressDialog pd = new ProgressDialog(AddBankCardActivity.this);

        @Override
        protected void onPreExecute() {
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", arg0[0]);
            String url = URLUtil.getURL(AddBankCardActivity.this, "800025");


            return NetCommunicate.getData(url, map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    Map<String, Object> mapBankMessage;
                    ArrayList<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
                    listData.clear();
                    Object object = result.get("GRP");
                    Object ojb = result.get("AUTHSTAT");
                    // GRP may be a list, of which only the first card is used, or a single map.
                    // The list branch appends "", so missing values show as "null" text, while the
                    // map branch calls toString on each value.
                    if (object instanceof List) {
                        ArrayList<?> l = (ArrayList<?>) object;
                        mapBankMessage = new HashMap<String, Object>();
                        Map<String, ?> m = (Map<String, ?>) l.get(0);
                        bankNum = m.get("BANKCARDNO").toString();
                        // The field shows StringUtils.hideString's rendering of the number, while
                        // the full number stays in bankNum.
                        etBankNum.setText(StringUtils.hideString(bankNum, 4, 4));
                        btnBankName.setText(m.get("BANKNAME") + "");
                        btnProvince.setText(m.get("PROVINCE") + "");
                        btnCity.setText(m.get("CITY") + "");
                        etBankBranch.setText(m.get("BRANCHNAME") + "");
                        provinceId = m.get("PROVINCEID") + "";
                        cityId = m.get("CITYID") + "";
                        bankId = m.get("BANKCODE") + "";
                    } else {
                        Map<String, ?> m = (Map<String, ?>) object;

                        mapBankMessage = new HashMap<String, Object>();
                        bankNum = m.get("BANKCARDNO").toString();
                        String BANKNAME = m.get("BANKNAME").toString();
                        String PROVINCE = m.get("PROVINCE").toString();
                        String CITY = m.get("CITY").toString();
                        String BRANCHNAME = m.get("BRANCHNAME").toString();

                        etBankNum.setText(StringUtils.hideString(bankNum, 4, 4));
                        btnBankName.setText(BANKNAME);
                        btnProvince.setText(PROVINCE);
                        btnCity.setText(CITY);
                        etBankBranch.setText(BRANCHNAME);
                        provinceId = m.get("PROVINCEID").toString();
                        cityId = m.get("CITYID").toString();
                        bankId = m.get("BANKCODE").toString();
                    }

                } else {
                    if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                    } else {
                        toast(result.get("RSPMSG").toString());
                    }
                }
            } else {
                // A null result closes the screen after the toast, unlike the failure codes above,
                // which leave it open.
                toast("网络异常,请重新再试一次。");
                finish();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 添加银行卡
     */
    class AddBankTask extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * Created in onPreExecute on the UI thread and cancelled at the start of onPostExecute,
         * whatever the result.
         */
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(AddBankCardActivity.this);
            pd.setMessage("请稍候...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The indices follow the order of the execute call in onClick.
            map.put("USRMP", params[0]);
            map.put("ACCOUNT_NAME", params[1]);
            map.put("BANKCARDNO", params[2]);
            map.put("BANKCODE", params[3]);
            map.put("PROVINCE", params[4]);
            map.put("CITY", params[5]);
            map.put("BRANCHNAME", params[6]);
            String url = URLUtil.getURL(AddBankCardActivity.this, "800123");
            return NetCommunicate.getData(url, map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (result != null) {
                // On success the server message is handed to ShowMsgActivity with code "000000".
                // Other codes are toasted or passed to checkLogin, which keeps the form open for
                // correction.
                if ("000000".equals(result.get("RSPCOD"))) {

                    showMsg("000000", result.get("RSPMSG").toString());
                    finish();
                } else {
                    if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                    } else {
                        toast(result.get("RSPMSG").toString());
                    }
                }
            } else {
                // A null result from NetCommunicate.getData is reported to the user as a poor
                // network signal.
                toast("网络信号差");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 银行卡信息任务
     */
    class bankInforTask extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * The dialog is created together with the task object, before execute, and is shown in
         * onPreExecute.
         */
        ProgressDialog pd = new ProgressDialog(AddBankCardActivity.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("请稍后...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (result != null) {

                // A success response has no handling here; only error codes produce a toast or the
                // login check.
                if ("000000".equals(result.get("RSPCOD"))) {

                } else {
                    if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                    } else {
                        toast(result.get("RSPMSG").toString());
                    }
                }
            } else {
                toast("网络异常");
            }
            super.onPostExecute(result);
        }
    }
}

/*
 * Lets the user edit or delete the bank card that the caller passes in as a BankInfoBean under
 * "bankInfo". onCreate fetches the bank list from service 800244. The province button fetches
 * provinces from 800243 with type 1, and picking a province chains a type 2 city fetch that
 * preselects the first city. Each selection is written back into the shared bankInfo bean, using
 * parallel name and id arrays. Commit checks the text fields and sends the bean's ids plus the
 * typed values through CommitTask; delete asks for confirmation and then runs DeleteTask. Both
 * tasks close the screen on code 000000 and pass code 099990 to checkLogin.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BankEditActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "BANKEDITACTIVITY";
    //全局变量
    private Button btn1, btn2, btn3;
    private EditText etBranch, etbankNum, etHolderName;
    private EditText etInput;
    private Button btnCommit;
    private BankInfoBean bankInfo;
    /**
     * Parallel arrays: index i of each names array belongs with index i of the matching ids array.
     * A dialog lists the names, and the tapped index selects the id.
     */
    private String[] provinceNames, cityNames, bankNames;
    private String[] provinceIds, cityIds, bankIds;
    /**
     * One channel carries both the bank list request from initData and the province and city
     * requests from loadData.
     */
    private HttpChannel channel;
    /**
     * Shared by initData and loadData. Every response callback cancels it, on both the success and
     * the failure path.
     */
    private ProgressDialog progressDialog;
    /**
     * Sent as USRMP by CommitTask and DeleteTask.
     */
    private String usermp;
    private TextView bank_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_edit);

        // The bean prefills the form in initView, and every later selection is written back into
        // this same object before commit or delete reads it.
        bankInfo = (BankInfoBean) getIntent().getSerializableExtra("bankInfo");
        L.i(TAG, bankInfo.toString());

        progressDialog = new ProgressDialog(this);
        channel = new HttpChannel(3);
        usermp = ((AppContext) getApplication()).getUserMobileNumber();

        // Views are bound and prefilled from bankInfo before the bank list request starts.
        initView();//初始化组件
        initData();//初始化数据
    }

    /****
     * description: 初始化银行列表
     */
    private void initData() {
        // The bank list request sends no fields.
        HashMap<String, Object> map = new HashMap<>();
        HttpRequest request = new HttpRequest(URLUtil.getURL(this, "800244"), map, new
                ResponseCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> data, int requestId) {
                        // "000000" is the success code. Any other code only shows the server's
                        // RSPMSG, which leaves bankNames and bankIds as they were.
                        if ("000000".equals(data.get("RSPCOD"))) {
                            List<Map<String, Object>> node = (List<Map<String, Object>>) data.get("NODE");
                            // The list is sorted by BANKNAME with a Chinese-locale Collator, so
                            // names follow that locale's collation rather than raw character
                            // codes. Sorting before the arrays are filled keeps bankNames[i] and
                            // bankIds[i] from the same entry.
                            Collections.sort(node, new Comparator<Map<String, Object>>() {
                                @Override
                                public int compare(Map<String, Object> map1, Map<String, Object>
                                        map2) {
                                    String l1 = map1.get("BANKNAME").toString();
                                    String l2 = map2.get("BANKNAME").toString();
                                    Collator instance = Collator.getInstance(Locale.CHINA);
                                    return instance.compare(l1, l2);
                                }
                            });
                            // Both arrays are replaced with new ones sized exactly to the number
                            // of entries returned.
                            int size = node.size();
                            bankIds = new String[size];
                            bankNames = new String[size];
                            for (int i = 0; i < size; i++) {
                                bankNames[i] = node.get(i).get("BANKNAME").toString();
                                bankIds[i] = node.get(i).get("BANKCODE").toString();
                            }
                        } else {
                            toast(data.get("RSPMSG").toString());
                        }
                        progressDialog.cancel();
                    }

                    @Override
                    public void onFailure(int requestId) {
                        toast("网络异常");
                        progressDialog.cancel();
                    }
                });
        // The dialog is shown before the request is queued, and one of the callbacks above closes
        // it.
        progressDialog.setMessage("请稍后。。。");
        progressDialog.show();
        channel.request(request);
    }

    /****
     * description:初始化用户界面
     */
    private void initView() {
        //查找组件
        btn1 = (Button) findViewById(R.id.btn_bank_name);
        // btn1 picks the bank, btn2 the province and btn3 the city. Each shows the current choice
        // as its text.
        btn2 = (Button) findViewById(R.id.btn_province);
        btn3 = (Button) findViewById(R.id.btn_city);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        etHolderName = (EditText) findViewById(R.id.et_holder_name);
        etBranch = (EditText) findViewById(R.id.et_bank_branch);
        etbankNum = (EditText) findViewById(R.id.et_bank_num);
        // The confirmation field is prefilled with the same number, so committing without touching
        // the card number passes the match check in onClick.
        etInput = (EditText) findViewById(R.id.et_bank_num_again);
        //改变组件内容
        btn1.setText(bankInfo.getBankName());
        btn2.setText(bankInfo.getProvince());
        btn3.setText(bankInfo.getCity());

        etBranch.setText(bankInfo.getBranchName());
        etbankNum.setText(bankInfo.getBankNum());
        etInput.setText(bankInfo.getBankNum());
        etHolderName.setText(bankInfo.getHolderName());

        //返回
        bank_title = (TextView) findViewById(R.id.bank_title);
        // The title acts as a back control; onClick finishes the activity when it is tapped.
        bank_title.setOnClickListener(this);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
    }

    /****
     * description:加载省份或城市列表
     */
    private void loadData(String type, String provinceId) {
        // Type "1" asks for provinces and sends an empty provinceId. Type "2" asks for the cities
        // of provinceId. USRMP is sent empty here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("USRMP", "");
        map.put("TYPE", type);//类型 1省份 2城市
        map.put("PROVINCE_NO", provinceId);

        HttpRequest request = new HttpRequest(URLUtil.getURL(this, "800243"), map, new
                ResponseCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> data, int requestId) {
                        if ("000000".equals(data.get("RSPCOD"))) {
                            List<Map<String, Object>> node;
                            // NODE can arrive as a list, as a single map, or not at all. It is
                            // normalized to a list so one loop handles every case: a single map
                            // becomes a list of size 1, and a missing node becomes an empty list.
                            if (data.get("NODE") instanceof List) {
                                node = (List<Map<String, Object>>) data.get("NODE");
                            } else if (data.get("NODE") instanceof Map) {
                                node = new ArrayList<Map<String, Object>>();
                                node.add((Map<String, Object>) data.get("NODE"));
                            } else {
                                node = new ArrayList<Map<String, Object>>();
                            }
                            int length = node.size();
                            // type is the method parameter captured by the callback, which tells
                            // it whether the response is the province list or the city list.
                            if ("1".equals(type)) {
                                provinceIds = new String[length];
                                provinceNames = new String[length];
                                // Provinces are sorted by NAME with a missing NAME treated as "",
                                // so such entries sort before named ones. Cities below are kept in
                                // server order.
                                Collections.sort(node, new Comparator<Map<String, Object>>() {
                                    @Override
                                    public int compare(Map<String, Object> map1, Map<String,
                                            Object> map2) {
                                        String l1, l2;
                                        if (map1.get("NAME") != null) {
                                            l1 = map1.get("NAME").toString();
                                        } else {
                                            l1 = "";
                                        }
                                        if (map2.get("NAME") != null) {
                                            l2 = map2.get("NAME").toString();
                                        } else {
                                            l2 = "";
                                        }
                                        Collator instance = Collator.getInstance(Locale.CHINA);
                                        return instance.compare(l1, l2);
                                    }
                                });
                                for (int i = 0; i < length; i++) {
                                    provinceIds[i] = node.get(i).get("ID").toString();
                                    provinceNames[i] = node.get(i).get("NAME").toString();
                                }
                                // A province dialog opens after every successful province fetch.
                                // Choosing a province stores its id, resets the city label and
                                // city id, and immediately fetches that province's cities.
                                new AlertDialog.Builder(BankEditActivity.this)
                                        .setTitle("请选择开户行省份")
                                        .setItems(provinceNames, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                btn2.setText(provinceNames[which]);
                                                bankInfo.setProvinceID(provinceIds[which]);
                                                btn3.setText("请选择城市");
                                                // Emptying cityNames means the city dialog, if
                                                // opened before the city response arrives, cannot
                                                // show cities from the previously chosen province.
                                                cityNames = new String[0];
                                                bankInfo.setCityID("");
                                                loadData("2", bankInfo.getProvinceID());
                                            }
                                        })
                                        .create().show();
                            } else {
                                cityIds = new String[length];
                                cityNames = new String[length];
                                for (int i = 0; i < length; i++) {
                                    cityIds[i] = node.get(i).get("ID").toString();
                                    cityNames[i] = node.get(i).get("NAME").toString();
                                }
                                // 默认选中第一个城市
                                if (length > 0) {
                                    btn3.setText(cityNames[0]);
                                    bankInfo.setCityID(cityIds[0]);
                                }
                            }
                        } else if ("099990".equals(data.get("RSPCOD"))) {
                            checkLogin(StringUtils.object2String(data.get("RSPMSG")));
                        } else {
                            toast(data.get("RSPMSG").toString());
                        }
                        progressDialog.cancel();
                    }

                    @Override
                    public void onFailure(int requestId) {
                        toast("网络异常");
                        progressDialog.cancel();
                    }
                });
        progressDialog.setMessage("请稍后。。。");
        progressDialog.show();
        channel.request(request);
    }

    /****
     * description:点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bank_name:
                // The bank dialog uses the arrays filled by initData. Picking an entry stores both
                // the code and the name in the bean.
                new AlertDialog.Builder(BankEditActivity.this)
                        .setTitle("请选择开户行")
                        .setItems(bankNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                btn1.setText(bankNames[which]);
                                bankInfo.setBankCode(bankIds[which]);
                                bankInfo.setBankName(bankNames[which]);
                            }
                        })
                        .create().show();
                break;
            case R.id.bank_title:
                finish();
                break;
            case R.id.btn_province:
                // Every tap on the province button fetches the province list again.
                loadData("1", "");
                break;
            case R.id.btn_city:
                // Lists the cities from the latest city response, or nothing if a province was
                // just picked and its cities have not arrived yet.
                new AlertDialog.Builder(BankEditActivity.this)
                        .setTitle("请选择城市")
                        .setItems(cityNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                btn3.setText(cityNames[which]);
                                bankInfo.setCityID(cityIds[which]);
                                bankInfo.setCity(cityNames[which]);
                            }
                        })
                        .create().show();
                break;
            case R.id.btn_commit:
                // Checks run in order: branch, holder name, card number, then number match. The
                // first failure shows its toast and returns. So with both branch and name empty,
                // only "请输入支行名称" appears.
                String name = etHolderName.getText().toString();
                String branchName = etBranch.getText().toString();
                String num = etbankNum.getText().toString();
                String c = etInput.getText().toString();

                if (branchName == null || "".equals(branchName)) {
                    toast("请输入支行名称");
                    return;
                } else if (name == null || "".equals(name)) {
                    toast("请输入持卡人姓名");
                    return;
                } else if (num == null || "".equals(num)) {
                    toast("请输入银行卡号");
                    return;
                } else if (!num.equals(c)) {
                    toast("两次卡号不一致");
                    return;
                }

                // The argument order must match the params indices in CommitTask.doInBackground:
                // mobile, province id, city id, branch, card number, bank code, card record id,
                // holder name.
                new CommitTask().execute(usermp, bankInfo.getProvinceID(), bankInfo.getCityID(),
                        branchName, num, bankInfo.getBankCode(), bankInfo.getId(), name);
                break;
            case R.id.delete:
                // Only the positive button runs DeleteTask, with the user's mobile number and the
                // card record id. Both buttons close the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定删除该银行卡?");
                builder.setPositiveButton("确定", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DeleteTask().execute(usermp, bankInfo.getId());
                                dialog.cancel();
                            }
                        });
                builder.setNegativeButton("取消", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
                break;
        }
    }

    /*************
     * description: 删除银行卡任务
     */
    class DeleteTask extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * Each task uses its own dialog, separate from the activity's progressDialog.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(BankEditActivity.this);
            pd.setMessage("请稍后...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("USRMP", params[0]);
            map.put("BAKOPENNUM", params[1]);
            return NetCommunicate.getData(URLUtil.getURL(BankEditActivity.this, "9100018"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> data) {
            if (pd != null) {
                pd.cancel();
            }
            if (data != null) {
                if ("000000".equals(data.get("RSPCOD"))) {//删除成功
                    toast(data.get("RSPMSG").toString());
                    finish();
                } else if ("099990".equals(data.get("RSPCOD"))) {//session过期
                    checkLogin(StringUtils.object2String(data.get("RSPMSG")));
                } else {//其他错误
                    toast(data.get("RSPMSG").toString());
                }
            } else {
                toast("网络信号差");
            }
            super.onPostExecute(data);
        }
    }

    /**
     * Sends the edited card to service 9100019. Responses are handled like DeleteTask's, except
     * that success shows a fixed message.
     */
    class CommitTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(BankEditActivity.this);
            pd.setMessage("请稍后...");
            pd.show();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            HashMap<String, Object> map = new HashMap<>();
            // The keys map one to one onto the eight positional arguments given in onClick.
            map.put("USRMP", params[0]);
            map.put("PROVINCE", params[1]);
            map.put("CITY", params[2]);
            map.put("BRANCHNAME", params[3]);

            map.put("BANKCARDNO", params[4]);
            map.put("BANKCODE", params[5]);
            map.put("BAKOPENNUM", params[6]);
            map.put("HOLDERNAME", params[7]);

            return NetCommunicate.getData(URLUtil.getURL(BankEditActivity.this, "9100019"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> data) {
            if (pd != null) {
                pd.cancel();
            }

            if (data != null) {
                if ("000000".equals(data.get("RSPCOD"))) {//修改成功
                    toast("修改成功");
                    finish();
                } else if ("099990".equals(data.get("RSPCOD"))) {//session过期
                    checkLogin(StringUtils.object2String(data.get("RSPMSG")));
                } else {//其他错误
                    toast(data.get("RSPMSG").toString());
                }
            } else {
                toast("网络信号差");
            }
            super.onPostExecute(data);
        }

    }
}

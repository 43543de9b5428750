/*
 * Lets a user change a payment password: the current password and the new one, typed twice, are
 * checked on the device before anything is sent. onCreate must read userName from the launching
 * Intent before initView wires the buttons, because submit passes that name to the request. A
 * background task sends the name and both passwords, then sorts the reply by its RSPCOD value into
 * a success popup, a checkLogin call or a toast of RSPMSG.
 */
package com.galriren.hs.pay.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;

/**
 * 修改支付密码
 */
public class RevisePayPwdActivity extends BaseActivity {
    private EditText etCurrentPwd, etNewPwd, etNewPwdAgain;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_pay_pwd);
        // The launching Intent must carry extras holding "userName"; getExtras() returns null when
        // there are none, and this line then throws.
        userName = getIntent().getExtras().getString("userName");
        initView();
    }

    private void initView() {
        etCurrentPwd = (EditText) findViewById(R.id.et_revise_pay_pwd_current_pwd);
        etNewPwd = (EditText) findViewById(R.id.et_revise_pay_pwd_new_pwd);
        etNewPwdAgain = (EditText) findViewById(R.id.et_revise_pay_pwd_new_pwd_again);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_revise_pay_pwd_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        String currentPwd = etCurrentPwd.getText().toString();
        // Checks run in order and return at the first failure, so each tap shows at most one toast
        // and sends nothing until all of them pass.
        if (null == currentPwd || currentPwd.equals("")) {
            toast("请输入当前密码");
            return;
        }
        String newPwd = etNewPwd.getText().toString();
        if (null == newPwd || newPwd.equals("")) {
            toast("请输入新密码");
            return;
        }
        // Requires six or more ASCII letters or digits and nothing else: "abc123" passes, "abc12"
        // fails on length, "abc-123" fails on the hyphen.
        if (!newPwd.matches("^[0-9A-Za-z]{6,}$")) {
            toast("密码由数字、字母或其组合而成，至少6位。");
            return;
        }
        // The repeated entry must match exactly, letter case included.
        if (!newPwd.equals(etNewPwdAgain.getText().toString())) {
            toast("新支付密码二次输入不一致");
            return;
        }

        // The argument order matters: doInBackground reads params[0], [1] and [2] as name, current
        // password and new password.
        new RevisePayPwdTask().execute(userName, currentPwd, newPwd);
    }

    class RevisePayPwdTask extends AsyncTask<String, android.R.integer, HashMap<String, Object>> {
        private ShowDialog dialog;

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before the request starts, and onPostExecute
            // cancels it on every outcome.
            dialog = new ShowDialog(RevisePayPwdActivity.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, Object> doInBackground(String... params) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            map.put("USRPWD", params[1]);
            map.put("NUSRPWD", params[2]);
            // The request address is looked up from the code "800007" through URLUtil.
            return NetCommunicate.getMap(URLUtil.getURL(RevisePayPwdActivity.this,
                    "800007"), map, null);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            dialog.cancel();
            // A null result only closes the dialog, so the user sees no message.
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    showRevisePwdSuccess(result.get("RSPMSG").toString());
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    toast(RevisePayPwdActivity.this, result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Choosing yes in the popup calls comeBackToMenu; choosing no leaves the user on this screen.
     */
    private void showRevisePwdSuccess(String info) {

        PopupWindowUtils.hintPopShowDo(info, RevisePayPwdActivity.this, new PopupHelp() {
            @Override
            public void yes() {
                comeBackToMenu();
            }

            @Override
            public void no() {

            }
        });
    }
}

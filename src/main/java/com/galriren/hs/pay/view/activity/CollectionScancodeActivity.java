/*
 * Runs the amount-entry screen that starts a collection: an on-screen keypad edits an amount of up
 * to 8 characters, then either opens a scan screen or fetches an Alipay collection QR code.
 * initListener fills the keypad from CollectionScanCode.findAllMenuList() and sends each tap, by
 * its grid position, to a branch that edits etInputAmount or starts a next step.
 * findZFBQrcodeContent and startScanCodeAct both read etInputAmount and check it with
 * isNumericOrInteger before leaving. On success, each of those paths finishes this activity, so
 * the typed amount travels on only as an intent extra.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.CollectionKeyBoardAdapter;
import com.galriren.hs.pay.beans.CollectionScanCode;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.widget.itemdecoration.GridItemDecoration;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款-主扫
 */
public class CollectionScancodeActivity extends com.galriren.hs.pay.base.BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_merchant_name)
    TextView tvMerchantName;
    @BindView(R.id.et_input_amount)
    TextView etInputAmount;
    @BindView(R.id.rv_keyboard)
    RecyclerView rvKeyboard;
    /**
     * Keypad items in grid order; the click handler uses each position as an index into the
     * adapter's data and as the switch key, so the order of this list decides what every key does.
     */
    private List<CollectionScanCode> mData;
    private CollectionKeyBoardAdapter collectionKeyBoardAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_collection_scan_code;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tvTitle.setText("扫码收款");
        tvMerchantName.setText(getIntent().getStringExtra("MERCHANT_VERIFY_MERCNAM"));

        // Four columns, so positions 0-3 form the first row, 4-7 the second, and so on; the switch
        // below depends on that layout.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rvKeyboard.setLayoutManager(manager);
        GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                .color(R.color.grey_qian_bg)
                .size(getResources().getDimensionPixelOffset(R.dimen.divder_line_height)).isExistHead(false).showHeadDivider(true).showLastDivider(true).build();
        rvKeyboard.addItemDecoration(decoration);
        mData = CollectionScanCode.findAllMenuList();
        collectionKeyBoardAdapter = new CollectionKeyBoardAdapter(mData);
        collectionKeyBoardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read once per tap; the digit branch builds on this value, while the delete and
                // point branches read the field again.
                String inputAmount = etInputAmount.getText().toString().trim();
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 13:
                        // Appends the tapped item's menu name and enforces the 8-character cap on
                        // the result; for example "1234567" plus "8" gives 8 characters and is
                        // kept, but "12345678" plus "9" gives 9 and the tap is ignored.
                        String amount = collectionKeyBoardAdapter.getData().get(position).getMenuName();
                        //最多允许输入8位
                        if ((inputAmount + amount).length() > 8) {
                            return;
                        }
                        inputAmount = inputAmount + amount;
                        etInputAmount.setText(inputAmount);
                        break;
                    case 3: //删除
                        // Drops the last character; an empty field returns early, because
                        // substring(0, -1) would throw.
                        String trim = etInputAmount.getText().toString().trim();
                        if (isEmpty(trim)) {
                            return;
                        } else {
                            String substring = trim.substring(0, trim.length() - 1);
                            etInputAmount.setText(substring);
                        }
                        break;
                    case 7:
                        //跳转到扫描界面
                        startScanCodeAct("0");
                        break;
                    case 11:
                        //跳转到扫描界面
                        startScanCodeAct("1");
                        break;
                    case 12://清空
                        etInputAmount.setText("");
                        break;
                    case 14: //输入小数点 "."
                        //如果还没有输入，不允许输入小数
                        String inputAmountPoint = etInputAmount.getText().toString().trim();
                        if (isEmpty(inputAmountPoint)) {
                            return;
                        }
                        //如果有一个“.”了不允许继续添加
                        if (isNumeric(inputAmountPoint)) {
                            return;
                        }
                        //如果已经输入了8位，不允许输入小数点
                        if (inputAmountPoint.length() + 1 > 8) {
                            return;
                        }
                        // Appends only when the text is all digits; for "12." isNumeric is false
                        // because split drops the trailing empty part, and isNumericInteger is
                        // false because of the point, so the text is written back unchanged.
                        if (isNumericInteger(inputAmountPoint)) {
                            //如果全部是整数
                            inputAmountPoint = inputAmountPoint + collectionKeyBoardAdapter.getData().get(position).getMenuName();
                        }
                        etInputAmount.setText(inputAmountPoint);
                        break;
                    case 15: //支付宝扫码收款
                        //获取支付宝收款二维码内容
                        findZFBQrcodeContent();
                        break;
                    default:
                        break;
                }

            }
        });
        rvKeyboard.setAdapter(collectionKeyBoardAdapter);
    }

    /**
     * 获取支付宝收款二维码
     */
    private void findZFBQrcodeContent() {

        // Validates the amount the same way as startScanCodeAct: an empty field and a malformed
        // amount each get their own toast, and no request is sent.
        String stringExtra = etInputAmount.getText().toString().trim();
        if (isEmpty(stringExtra)) {
            showToast("请输入收款金额");
            return;
        }
        // Rejects forms such as ".5", "1.2.3" and "12.", which can appear because the keypad
        // allows a point at the end.
        if (!(isNumericOrInteger(stringExtra))) {
            showToast("收款金额格式不正确");
            return;
        }
        // Request body: the logged-in user's mobile number as USER_ID, the amount exactly as
        // typed, and fixed PAYTYPE and PAYWAY values of "1".
        Map<String, Object> map = new HashMap<>();
        map.put("USER_ID", ((AppContext) getApplication()).getUserMobileNumber());
        map.put("TXNAMT", stringExtra);
        map.put("PAYTYPE", "1");
        map.put("PAYWAY", "1");
        Map<String, Object> hashMap = new HashMap<>();
        Map<String, Object> data = XUtilsRequest.makeDataNew(this, map, "app/scanPay");
        // makeDataNew puts the target URL into the same map as the parameters; it is taken out so
        // it is not posted along with them.
        String url = data.get("url").toString();
        data.remove("url");
        loge("SignDebug", "findZFBQrcodeContent URL   " + url);
        showLoadingDialog();
        // The returned handle is kept in cancelable; the loading dialog shown just before is
        // dismissed in both onSuccess and onError.
        cancelable = XUtils.Post(url, data, new MyCallBack<String>() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                // Closed before parsing, so the loading dialog goes away even when parsing throws
                // and the JSONException is shown as a toast.
                dismissDialog();
                loge("SignDebug", "findZFBQrcodeContent  onSuccess   " + string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("REP_BODY");

                    //判断是否返回成功
                    if (jsonObject1.has("RSPCOD")) {
                        String rspcod = jsonObject1.getString("RSPCOD");
                        // Only "000000" counts as success; any other code, or a REP_BODY without
                        // RSPCOD, shows RSPMSG as a toast. A missing RSPMSG makes getString throw,
                        // which ends in the catch.
                        if (rspcod.equals("000000")) {
                            // If success arrives without CODEURL, nothing further happens: no
                            // toast, and the user stays on this screen.
                            if (jsonObject1.has("CODEURL")) {

                                // LOGNO is read with getString, so a success response that has
                                // CODEURL but no LOGNO throws and goes to the catch instead of
                                // opening the QR screen.
                                String url = jsonObject1.getString("CODEURL");
                                String lOGNO = jsonObject1.getString("LOGNO");

                                Intent intent = new Intent();
                                intent.setClass(CollectionScancodeActivity.this, CollectionQrcodeScanActivity.class);
                                intent.putExtra("ZFB_COLLECTION_QRCODE", url);
                                intent.putExtra("SCAN_CODE_AMOUNT", stringExtra);
                                intent.putExtra("SCAN_TRANSACTION_NUMS", lOGNO);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            showToast(jsonObject1.getString("RSPMSG"));
                        }

                    } else {
                        showToast(jsonObject1.getString("RSPMSG"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(" " + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissDialog();
                showToast(" " + throwable.getMessage());
                loge("SignDebug", "findZFBQrcodeContent  onError   " + throwable.getMessage());
            }


        });
    }

    /**
     * 跳转到扫一扫界面
     */
    private void startScanCodeAct(String flag) {

        // Hands the validated amount and the flag to ScanQrCodeActivity and then finishes, so the
        // back key does not return to this keypad.
        String stringExtra = etInputAmount.getText().toString().trim();
        if (isEmpty(stringExtra)) {
            showToast("请输入收款金额");
            return;
        }
        if (!(isNumericOrInteger(stringExtra))) {
            showToast("收款金额格式不正确");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ScanQrCodeActivity.class);
        intent.putExtra("SCAN_CODE_TYPE", flag);
        intent.putExtra("SCAN_CODE_AMOUNT", stringExtra);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //设置共同沉浸式样式
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.2F).init();
        }
    }


    @OnClick(R.id.iv_btn_back)
    public void onViewClicked() {
        finish();
    }


    /**
     * 是否包含小数点
     */
    public static boolean isNumeric(String str) {
        // Returns true only for digits with exactly one point that is neither first nor last; for
        // example "0.5" is true, while "5", ".5" and "5." are false.
        Pattern pattern = Pattern.compile("[0-9]*");
        //如果有一个“.”了不允许继续添加
        if (!(str.indexOf(".") > 0
                && str.indexOf(".") == str.lastIndexOf(".") && str.split("\\.").length == 2)) {
            return false;
        }
        return pattern.matcher(str.replace(".", "")).matches();
    }


    /**
     * 是否是小数，整数判断
     */
    public static boolean isNumericOrInteger(String str) {
        // Returns true for digits alone or for digits with one inner point; for example "12.50" is
        // true, while ".5" falls to the else branch and fails the digit pattern.
        Pattern pattern = Pattern.compile("[0-9]*");
        // A point at index 0 is not counted here, so ".5" is checked as a whole against the
        // digit-only pattern and rejected.
        if (str.indexOf(".") > 0) {
            //如果有一个“.”了不允许继续添加
            if (!(str.indexOf(".") == str.lastIndexOf(".") && str.split("\\.").length == 2)) {
                return false;
            }
            return pattern.matcher(str.replace(".", "")).matches();

        } else {
            //整数
            return pattern.matcher(str).matches();
        }
    }


    /**
     * 是否全为整数
     */
    public static boolean isNumericInteger(String str) {
        // The pattern also matches "", so callers check for an empty string first where that
        // matters.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


}

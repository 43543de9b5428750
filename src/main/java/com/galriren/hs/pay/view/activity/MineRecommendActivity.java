/*
 * Invite-a-friend screen. On start it posts to app/giftList and fills three gift slots from the
 * reply. A single click handler sends each tappable view to sharing, a gift screen, a details
 * dialog or a recharge screen. The fetched gifts live in goodList, which starts empty in initData
 * and is replaced by each reply, so the gift screen receives whatever the last reply held. The
 * share button first posts to app/share/registerPoster, then passes four reply fields to share,
 * which opens a web share panel. Both requests store their handle in cancelable.
 */
package com.galriren.hs.pay.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.RecommendGoods;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.SoftHideKeyBoardUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.dialog.ActivityDetDialog;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐好友、商城
 */
public class MineRecommendActivity extends BaseActivity {
    /**
     * Views from act_recommend. Each annotated field is set by MineRecommendActivity_ViewBinding
     * and set back to null by its unbind.
     */
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right_01)
    ImageView ivRight01;
    @BindView(R.id.iv_right_02)
    ImageView ivRight02;
    @BindView(R.id.tv_goods_img01)
    ImageView tvGoodsImg01;
    @BindView(R.id.tv_goods_img02)
    ImageView tvGoodsImg02;
    @BindView(R.id.tv_goods_name00)
    TextView tvGoodsName00;
    @BindView(R.id.tv_goods_price00)
    TextView tvGoodsPrice00;
    @BindView(R.id.tv_goods_name01)
    TextView tvGoodsName01;
    @BindView(R.id.tv_goods_price01)
    TextView tvGoodsPrice01;
    @BindView(R.id.tv_goods_name02)
    TextView tvGoodsName02;
    @BindView(R.id.tv_goods_price02)
    TextView tvGoodsPrice02;
    @BindView(R.id.iv_goods_img00)
    ImageView ivGoodsImg00;
    @BindView(R.id.tv_recommend_time_01)
    TextView tvRecommendTime01;
    @BindView(R.id.tv_recommend_time_02)
    TextView tvRecommendTime02;

    @BindView(R.id.iv_activity_details)
    ImageView ivActivityDetails;
    @BindView(R.id.et_friend_name)
    EditText etFriendName;
    @BindView(R.id.et_friend_phone)
    EditText etFriendPhone;
    @BindView(R.id.iv_next_step)
    ImageView ivNextStep;
    /**
     * Gift entries from the last giftList reply. It stays empty until the reply arrives, and
     * becomes null if the reply carried no list; that value is then what the gift screen receives.
     */
    private List<RecommendGoods.REPBODYBean.GIFTLISTBean> goodList;

    @Override
    protected int getLayoutId() {
        return R.layout.act_recommend;
    }

    /**
     * Creates the details dialog that the iv_activity_details click shows, so it must run before
     * that click can happen.
     */
    @Override
    protected void initListener() {
        SoftHideKeyBoardUtil.assistActvity(this);
        activityDetDialog = new ActivityDetDialog(this);
    }

    @Override
    protected void initData() {

        // Starting with an empty list means a tap on iv_right_02 before the reply arrives passes
        // an empty list rather than null.
        goodList = new ArrayList<>();
        querGoodsList();
    }

    /**
     * One handler for the five clickable views, chosen by view id.
     */
    @OnClick({R.id.iv_btn_back, R.id.iv_right_01, R.id.iv_right_02, R.id.iv_activity_details, R.id.iv_next_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.iv_right_01:
                queryShareContent();
                break;
            case R.id.iv_right_02:
                Intent intentTran = new Intent();
                intentTran.setClass(this, ExChangeGiftActivity.class);
                intentTran.putParcelableArrayListExtra("goods_list", (ArrayList<? extends Parcelable>) goodList);
                startActivity(intentTran);
                break;
            case R.id.iv_activity_details:
                activityDetDialog.showDialog();
                break;

            case R.id.iv_next_step:
                // Both inputs are trimmed, so text of only spaces counts as empty. The name is
                // checked before the phone, and each check shows its own toast.
                String cName = etFriendName.getText().toString().trim();
                String cTelephone = etFriendPhone.getText().toString().trim();

                if (isEmpty(cName)) {
                    showToast("请输入邀请的好友名称");
                    return;
                }

                if (isEmpty(cTelephone)) {
                    showToast("请输入邀请的好友手机号码");
                    return;
                }


                // Opens VipRechargeActivity with recharge_type 1, amount 9.9 and the friend's name
                // and phone. It then finishes this screen, so back does not return here.
                Intent intent = new Intent();
                intent.setClass(this, VipRechargeActivity.class);
                intent.putExtra("recharge_type", 1);
                intent.putExtra("recharge_amount", 9.9);
                intent.putExtra("recharge_amount_cname", cName);
                intent.putExtra("recharge_amount_ctelphone", cTelephone);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * 商品信息
     */
    private void querGoodsList() {

        // Wraps an empty parameter map with XUtilsRequest.getRequestData and shows a loading
        // dialog, which both callbacks dismiss.
        Map<String, Object> map = new HashMap<>();
        showLoadingDialog("");
        Map<String, Object> reqJson = XUtilsRequest.getRequestData(map);
        String  url  = URLUtil.getNewURL("app/giftList");
        cancelable = XUtils.Post(url, reqJson, new MineStringCallBack<String>() {

            @Override
            protected void onResponse(String t) {
                dismissDialog();
                loge("SignDebug", "querGoodsList  onResponse      " + t);
                Gson gson = new Gson();
                // The reply is parsed into RecommendGoods, and RSPCOD inside REP_BODY picks the
                // branch.
                RecommendGoods goodsList = gson.fromJson(t, RecommendGoods.class);
                RecommendGoods.REPBODYBean repbodyBeans = goodsList.getREP_BODY();
                String rspcod = repbodyBeans.getRSPCOD();

                // On 000000 the list replaces goodList, but the slots are filled only when it has
                // more than two entries.
                if (rspcod.equals("000000")) {
                    List<RecommendGoods.REPBODYBean.GIFTLISTBean> list = repbodyBeans.getGIFTLIST();
                    goodList = list;
                    if (list != null && list.size() > 2) {

                        for (int i = 0; i < list.size(); i++) {

                            RecommendGoods.REPBODYBean.GIFTLISTBean beans = list.get(i);

                            // Gift_VAL picks the slot: "1" fills the 01 views, "2" the 02 views
                            // and any other value the 00 views. For example, entries valued 1, 2
                            // and 3 fill slots 01, 02 and 00. If two entries share a value, the
                            // later one overwrites the earlier.
                            String gift_val = beans.getGift_VAL();
                            if (gift_val.equals("1")) {
                                Glide.with(MineRecommendActivity.this).load(beans.getGift_URL()).into(tvGoodsImg01);
                                tvGoodsName01.setText(beans.getGift_NAME());
                                tvGoodsPrice01.setText("价值: " + beans.getGift_PRICE() + " 元");

                            } else if (gift_val.equals("2")) {
                                Glide.with(MineRecommendActivity.this).load(beans.getGift_URL()).into(tvGoodsImg02);
                                tvGoodsName02.setText(beans.getGift_NAME());
                                tvGoodsPrice02.setText("价值: " + beans.getGift_PRICE() + " 元");

                            } else {
                                Glide.with(MineRecommendActivity.this).load(beans.getGift_URL()).into(ivGoodsImg00);
                                tvGoodsName00.setText(beans.getGift_NAME());
                                tvGoodsPrice00.setText("价值: " + beans.getGift_PRICE() + " 元");

                            }

                        }

                    }


                } else if (rspcod.equals("099990")) {
                    // On 099990 RSPMSG goes to checkLogin; any other code shows RSPMSG as a toast.
                    checkLogin(repbodyBeans.getRSPMSG());
                } else {
                    showToast(repbodyBeans.getRSPMSG());
                }
            }

            @Override
            protected void onFailed(Throwable t) {
                // Only dismisses the dialog and logs, so the user sees no message and the slots
                // keep their layout content.
                dismissDialog();
                loge("SignDebug", "querGoodsList    onFailed  " + t.getMessage());
            }

        });

    }


    private void queryShareContent() {

        // Requests share content of type SR02.
        Map<String, Object> map = new HashMap<>();
        map.put("SHARETYPE", "SR02");

        Map<String, Object> reqMap = new HashMap<>();
        // makeDataNew returns the request map with the target address under key url. That entry is
        // read out and then removed, so only the request fields are posted.
        reqMap = XUtilsRequest.makeDataNew(this, map, "app/share/registerPoster");

        String url = reqMap.get("url").toString();

        reqMap.remove("url");

        L.e("SignDebug", "  queryShareContent  request url   " + url);

        cancelable = XUtils.Post(url, reqMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                L.e("SignDebug", "  queryShareContent  onSuccess   " + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject BODY = jsonObject.getJSONObject("REP_BODY");
                    // A REP_BODY without RSPCOD is ignored. A missing key or a non-object value
                    // throws JSONException, which is only printed.
                    if (BODY.has("RSPCOD")) {
                        String RSPCOD = BODY.getString("RSPCOD");
                        if (RSPCOD.equals("000000")) {
                            JSONObject jsonObjectCheck = BODY.getJSONObject("RSPDATA");

                            // LOGOURL, ADDRESSACCESS, TITLE and DETAILS from RSPDATA become the
                            // image, link, title and description, each converted with
                            // StringUtils.object2String.
                            share(StringUtils.object2String(jsonObjectCheck.get("LOGOURL")),
                                    StringUtils.object2String(jsonObjectCheck.get("ADDRESSACCESS")),
                                    StringUtils.object2String(jsonObjectCheck.get("TITLE")),
                                    StringUtils.object2String(jsonObjectCheck.get("DETAILS")));

                        } else if (RSPCOD.equals("099990")) {
                            checkLogin(BODY.getString("RSPMSG"));
                        } else {
                            showToast(BODY.getString("RSPMSG"));
                            L.e("SignDebug", "-------onError----" + BODY.getString("RSPMSG"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                L.e("SignDebug", "  queryShareContent  onError   " + ex.getMessage() + " ");
                // Shows the exception message as a toast.
                showToast(ex.getMessage());
            }
        });

    }


    /**
     * Created in initListener and shown from the iv_activity_details click.
     */
    private ActivityDetDialog activityDetDialog;

    /**
     * 分享-友盟
     */
    private void share(String imgUrl, String addressUrl, String title, String detail) {

        // The image address becomes the thumbnail of a web share that points at addressUrl.
        UMImage thumb = new UMImage(this, imgUrl);
        UMWeb web = new UMWeb(addressUrl);
        web.setTitle(title);
        web.setThumb(thumb);
        web.setDescription(detail);
        ShareAction shareAction = new ShareAction(this);
        shareAction.withMedia(web);


        // On API 23 and above it asks for a set of permissions under request code 123. The request
        // does not wait for the user's answer, because open() below runs right after it.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS
                    }, 123);

        }

        // Only WEIXIN and WEIXIN_CIRCLE are offered. The listener ignores start, result, error and
        // cancel, so the screen shows nothing after sharing.
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN,  SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        }).open();

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Where the dark font can be set, it is switched off, leaving the status bar text light.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(false).init();
        } else {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }
}

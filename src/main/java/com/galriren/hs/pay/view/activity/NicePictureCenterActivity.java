/*
 * Shows a carousel of pictures fetched from "app/appImgInf" and lets the user share the current
 * one to WeChat. initData starts the fetch; on success the list feeds the banner, whose holder
 * loads each IMG_URL with Glide. The share button downloads the current picture on a worker
 * thread, and handler messages 0, 1 and 2 drive the progress popup, the share and the failure
 * toast. The destroyed flag, set in onDestroy, makes late network callbacks and handler messages
 * do nothing. The banner's auto-scroll is stopped in onPause and restarted in onResume and
 * onRestart.
 */
package com.galriren.hs.pay.view.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BeautifulPicture;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.banner.MZBannerView;
import com.galriren.hs.pay.widget.banner.holder.MZHolderCreator;
import com.galriren.hs.pay.widget.banner.holder.MZViewHolder;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 美图中心
 */


public class NicePictureCenterActivity extends com.galriren.hs.pay.base.BaseActivity {
    /**
     * Views are injected by ButterKnife through BindView.
     */
    @BindView(R.id.home_banner)
    MZBannerView homeBanner;
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    /**
     * Starts as an empty list in initData and is replaced by server data on success. The share
     * click reads it by the banner's position.
     */
    private ArrayList<BeautifulPicture.REPBODYBean.DATABean> pictureList;

    public static final int[] BANNER = {R.mipmap.picture_center_3,
            R.mipmap.picture_center_3, R.mipmap.picture_center_3,
            R.mipmap.picture_center_3,R.mipmap.picture_center_3};


    /**
     * Only the title is set here; clicks are wired through the OnClick annotation.
     */
    @Override
    protected void initListener() {
        tvTitle.setText("美图中心");
    }

    @Override
    protected void onPause() {
        L.e("SignDebug", "分享界面 onPause ");
        super.onPause();
        // Stops auto-scrolling while the screen is not visible.
        if (homeBanner != null) {
            //停止轮播
            homeBanner.pause();
        }
    }

    @Override
    protected void onStart() {
        L.e("SignDebug", "分享界面 onStart ");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e("SignDebug", "分享界面 onResume ");
        if (homeBanner != null) {
            //开始轮播
            homeBanner.start();
        }
    }

    @Override
    protected void onRestart() {
        L.e("SignDebug", "分享界面 onRestart ");
        super.onRestart();
        if (homeBanner != null) {
            homeBanner.start();
        }
    }

    @Override
    protected void onDestroy() {
        L.e("SignDebug", "分享界面 onDestroy ");
        // The flag is set before pending messages are cleared, so a download thread that posts
        // afterwards is still ignored.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Read by the network callbacks and the handler to skip UI work once the activity is gone.
     */
    private boolean destroyed;

    @Override
    protected void initData() {
        // The empty list exists before the request, so a share click before the response arrives
        // finds it empty and does nothing.
        pictureList = new ArrayList<>();
        queryNicePicture();
    }

    //查询美图图片
    private void queryNicePicture() {
        HashMap<String, Object> body = new HashMap<>();
        showLoadingDialog("加载中...");
        cancelable = XUtils.Post(URLUtil.getNewURL("app/appImgInf"), XUtilsRequest.getRequestData(body), new MineStringCallBack<String>() {
            @Override
            protected void onResponse(String result) {
                L.e("SignDebug", "queryNicePicture  onResponse    " + result);
                // After destroy, the result is dropped without touching the dialog or the views.
                if (destroyed) {
                    return;
                }
                dismissDialog();
                Gson gson = new Gson();
                BeautifulPicture beautifulPicture = gson.fromJson(result, BeautifulPicture.class);
                BeautifulPicture.REPBODYBean rep_BODY = beautifulPicture.getREP_BODY();
                String rspcod = rep_BODY.getRSPCOD();
                // Any other code only dismisses the dialog and leaves the banner empty, with no
                // message to the user.
                if (rspcod.equals("000000")) {
                    // The cast requires getDATA to return an ArrayList instance.
                    pictureList = (ArrayList<BeautifulPicture.REPBODYBean.DATABean>) rep_BODY.getDATA();
                    homeBanner.setIndicatorRes(R.color.colorAccent, R.color.colorPrimary);
                    // Each page gets a new BannerPaddingViewHolder bound to one picture.
                    homeBanner.setPages(pictureList, new MZHolderCreator<BannerPaddingViewHolder>() {
                        @Override
                        public BannerPaddingViewHolder createViewHolder() {
                            return new BannerPaddingViewHolder();
                        }
                    });

                }
            }

            @Override
            protected void onFailed(Throwable ex) {
                if (destroyed) {
                    return;
                }
                dismissDialog();
                L.e("SignDebug", "queryNicePicture  onError    " + ex.getMessage());

            }
        });
    }



    @OnClick({R.id.iv_btn_back, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.iv_share:
                // The pager's current item, wrapped by the list size, is used as an index into
                // pictureList, since a looping banner's page position can exceed the list size.
                if (pictureList.isEmpty()) {
                    break;
                }
                // Example: with 3 pictures and current item 7, index 7 % 3 = 1 is shared.
                returnBitMap(pictureList.get(homeBanner.getViewPager().getCurrentItem() % pictureList.size()).getIMG_URL());
                break;
            default:
                break;

        }
    }

    //图文并茂分享
    private void share(String imageUri, String netUrl, String title, String des) {
        UMImage image = new UMImage(this, imageUri);//网络图片
        UMWeb web = new UMWeb(netUrl);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(des);
        ShareAction shareAction = new ShareAction(this);
        shareAction.withMedia(web);
        /*分享权限授权*/
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW
                    , Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(NicePictureCenterActivity.this, mPermissionList, 123);
        }
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }

    /**
     * Shares the bitmap field as an image to WeChat or WeChat Moments. It is only reached from
     * handler message 1, which is sent after a non-null decode.
     */
    private void shareImageToWx() {
        showToast("开始分享");
        UMImage image = new UMImage(this, bitmap);
        ShareAction shareAction = new ShareAction(this);
        shareAction.withMedia(image);
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }

    /**
     * Produces a time-based tag: "img" gives "img" followed by the current millisecond count, and
     * null gives the count alone.
     */
    private String buildTransaction(final String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }


    /**
     * Message 0 shows the progress popup on the main thread. The download then runs on a new
     * thread, and its result comes back as message 1 or 2.
     */
    public void returnBitMap(final String url) {
        handler.sendEmptyMessage(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL myFileUrl = new URL(url);

                    HttpURLConnection conn = (HttpURLConnection) myFileUrl

                            .openConnection();

                    conn.setDoInput(true);

                    conn.connect();

                    InputStream is = conn.getInputStream();

                    // decodeStream returns null for data it cannot decode. The field is written on
                    // the worker thread and read on the main thread after message 1.
                    bitmap = BitmapFactory.decodeStream(is);

                    is.close();
                    handler.sendEmptyMessage(bitmap != null ? 1 : 2);
                } catch (IOException e) {

                    e.printStackTrace();
                    // An IOException or an undecodable image becomes the failure message (2).
                    handler.sendEmptyMessage(2);

                }
            }
        }).start();


    }

    /**
     * Created by a field initializer, so it binds to the thread that constructs the activity and
     * runs messages there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            // 0 shows the progress popup, 1 hides it and shares, 2 hides it and toasts the
            // failure.
            switch (msg.what) {
                case 0:
                    PopupWindowUtils.mprogressbar(NicePictureCenterActivity.this);
                    break;
                case 1:
                    PopupWindowUtils.dismiss();
                    shareImageToWx();
                    break;
                case 2:
                    PopupWindowUtils.dismiss();
                    showToast("分享失败");

                    break;

            }
        }
    };


    /**
     * Last downloaded picture, shared by the download thread and shareImageToWx.
     */
    Bitmap bitmap;

    /**
     * createView inflates one page and keeps its ImageView; onBind loads that page's IMG_URL into
     * it, showing picture_center_3 while loading and on error.
     */
    public static class BannerPaddingViewHolder implements MZViewHolder<BeautifulPicture.REPBODYBean.DATABean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item_padding, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, BeautifulPicture.REPBODYBean.DATABean picture) {
            Glide.with(context).load(picture.getIMG_URL())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.picture_center_3)
                            .error(R.mipmap.picture_center_3))
                    .into(mImageView);
        }
    }

    /**
     * Layout supplied to the base activity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.act_nice_picture_center;
    }
}

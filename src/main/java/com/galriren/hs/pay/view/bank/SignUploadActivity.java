package com.galriren.hs.pay.view.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.FormatUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.ShowDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 刷卡后的持卡人签名页（转账汇款 / 信用卡还款 模式），各刷卡器页面以 "orderInfo"（OrderBean）打开。
 * 与 UploadSignActivity 的支付签名相同：用 upload_sign 布局的画板签名，确定后以 800301 上传签名
 * （USRMP、SIGN_PIC、ORD_ID），成功后带着同一个 orderInfo（及活动记录参数）进入
 * AccountTransferConfirmActivity 输密码完成 800713 / 800723。
 */
public class SignUploadActivity extends BaseActivity {

    private static final int BRUSH_COLOR = 0xFF000000;
    private static final int BACKGROUND_COLOR = 0xFFFFFFFF;

    private OrderBean orderInfo;
    private String actRecodeId;
    private String actType;
    private SignView signView;
    private ImageView btnUploadSignOk;
    private ShowDialog showDialog;
    private boolean painted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.upload_sign;
    }

    @Override
    protected void initListener() {
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        actRecodeId = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        actType = getIntent().getStringExtra("swipe_act_type");

        FrameLayout tabletView = (FrameLayout) findViewById(R.id.tablet_view);
        signView = new SignView(this);
        tabletView.addView(signView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        if (orderInfo != null) {
            tvPayAmount.setText(FormatUtils.doubleFormat(orderInfo.getAmountSum()));
        }
        findViewById(R.id.btn_upload_sign_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
                painted = false;
            }
        });
        btnUploadSignOk = (ImageView) findViewById(R.id.btn_upload_sign_ok);
        btnUploadSignOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!painted) {
                    showToast("未签名");
                    return;
                }
                String signStr;
                try {
                    signStr = BitmapUtil.Bitmap2String(signView.toBitmap());
                } catch (Throwable e) {
                    loge("SignDebug", e.getMessage() + "   ");
                    showToast("Create Bitmap Error!");
                    return;
                }
                String userMp = getSharedPreferences("config", Activity.MODE_PRIVATE).getString("username", "");
                String ordId = orderInfo == null ? "" : StringUtils.object2String(orderInfo.getOrderNo());
                btnUploadSignOk.setEnabled(false);
                new UploadSignTask(new WeakReference<>(SignUploadActivity.this)).execute(userMp, signStr, ordId);
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * 签名成功后进入转账/还款确认页。
     */
    private void goConfirm() {
        Intent intent = new Intent(this, AccountTransferConfirmActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("SWIPE_ACT_RECODE_ID", actRecodeId);
        intent.putExtra("swipe_act_type", actType);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showDialog != null) {
            showDialog.dismiss();
            showDialog = null;
        }
    }

    /**
     * 签名上传（800301）。参数顺序：手机号、签名图片、订单号。
     */
    static class UploadSignTask extends AsyncTask<String, Integer, Map<String, Object>> {
        private final WeakReference<SignUploadActivity> ref;

        UploadSignTask(WeakReference<SignUploadActivity> ref) {
            this.ref = ref;
        }

        @Override
        protected void onPreExecute() {
            SignUploadActivity act = ref.get();
            if (act != null && !act.isFinishing()) {
                act.showDialog = new ShowDialog(act);
                act.showDialog.setCanceledOnTouchOutside(false);
                act.showDialog.show();
            }
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            SignUploadActivity act = ref.get();
            if (act == null) {
                return null;
            }
            Map<String, Object> requestParam = new HashMap<>();
            requestParam.put("USRMP", params[0]);
            requestParam.put("SIGN_PIC", params[1]);
            requestParam.put("ORD_ID", params[2]);
            return NetCommunicate.getData(URLUtil.getURL(act, "800301"), requestParam);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            SignUploadActivity act = ref.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            if (act.showDialog != null) {
                act.showDialog.dismiss();
            }
            act.btnUploadSignOk.setEnabled(true);
            if (result == null) {
                act.showToast("网络信号差");
            } else if ("000000".equals(result.get("RSPCOD"))) {
                act.goConfirm();
            } else if ("099990".equals(result.get("RSPCOD"))) {
                act.checkLogin(StringUtils.object2String(result.get("RSPMSG")));
            } else {
                act.showToast(StringUtils.object2String(result.get("RSPMSG")));
            }
        }
    }

    /**
     * 签名画板：手指划过的轨迹画成黑色线条，抬起时落到缓存位图里。
     */
    class SignView extends View {
        private final Paint paint = new Paint();
        private final Path path = new Path();
        private Bitmap cache;
        private Canvas cacheCanvas;
        private float curX, curY;

        SignView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(BRUSH_COLOR);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (w <= 0 || h <= 0) {
                return;
            }
            Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(newBitmap);
            newCanvas.drawColor(BACKGROUND_COLOR);
            if (cache != null) {
                newCanvas.drawBitmap(cache, 0, 0, null);
            }
            cache = newBitmap;
            cacheCanvas = newCanvas;
        }

        void clear() {
            if (cacheCanvas != null) {
                cacheCanvas.drawColor(Color.WHITE);
            }
            path.reset();
            invalidate();
        }

        Bitmap toBitmap() {
            Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(BACKGROUND_COLOR);
            draw(c);
            return bmp;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (cache != null) {
                canvas.drawBitmap(cache, 0, 0, null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            painted = true;
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    curX = x;
                    curY = y;
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.quadTo(curX, curY, x, y);
                    curX = x;
                    curY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    if (cacheCanvas != null) {
                        cacheCanvas.drawPath(path, paint);
                    }
                    path.reset();
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }
    }
}

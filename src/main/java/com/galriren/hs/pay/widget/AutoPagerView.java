package com.galriren.hs.pay.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galriren.hs.pay.view.activity.BrowserX5Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页自动轮播图。
 * setPageViewPics 的每项 Map："PIC" 是已加载图片的 ImageView，"APPIMG_CLICK" 是点击后打开的链接（可空），
 * "PATH" 为图片地址。每 INTERVAL 毫秒翻一页，底部圆点指示当前页；手指按住时暂停。
 * 点击有链接的图片时用 BrowserX5Activity 打开该链接。
 */
public class AutoPagerView extends FrameLayout {

    /** 翻页间隔（毫秒） */
    public static final long INTERVAL = 4000;

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (pics.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pics.size(), true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoPagerView(Context context) {
        this(context, null);
    }

    public AutoPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * 设置轮播内容并从第一页开始自动翻页
     */
    public void setPageViewPics(List<Map<String, Object>> list) {
        stop();
        pics.clear();
        if (list != null) {
            pics.addAll(list);
        }
        viewPager.setAdapter(new PicAdapter());
        dotLayout.removeAllViews();
        for (int i = 0; i < pics.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            dotLayout.addView(dot, lp);
        }
        dotLayout.setVisibility(pics.size() > 1 ? VISIBLE : GONE);
        updateDots(0);
        start();
    }

    public void start() {
        if (!running && pics.size() > 1) {
            running = true;
            handler.postDelayed(turnTask, INTERVAL);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(turnTask);
    }

    private void updateDots(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            dotLayout.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            stop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            start();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void openLink(String url) {
        Context context = getContext();
        Intent intent = new Intent(context, BrowserX5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Map<String, Object> map = pics.get(position);
            Object pic = map.get("PIC");
            View view;
            if (pic instanceof View) {
                view = (View) pic;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            } else {
                view = new ImageView(getContext());
            }
            final Object click = map.get("APPIMG_CLICK");
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null && click.toString().trim().length() > 0
                            && !"null".equals(click.toString())) {
                        openLink(click.toString().trim());
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

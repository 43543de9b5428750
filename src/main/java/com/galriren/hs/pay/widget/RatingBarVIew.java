package com.galriren.hs.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五星评分条。checkStart(n) 点亮前 n 颗星；
 * setIsResponseClickListener(true) 时点某颗星即评为该星数。
 */
public class RatingBarVIew extends LinearLayout {

    public static final int STAR_COUNT = 5;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private boolean isResponseClick = true;
    private int starNum = 0;

    public RatingBarVIew(Context context) {
        super(context);
        init(context);
    }

    public RatingBarVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            final int index = i;
            star.setImageResource(android.R.drawable.btn_star_big_off);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isResponseClick) {
                        checkStart(index + 1);
                    }
                }
            });
            stars[i] = star;
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** 是否响应点击评分 */
    public void setIsResponseClickListener(boolean isResponseClick) {
        this.isResponseClick = isResponseClick;
    }

    /** 显示 num 颗亮星（超出范围按 0 / 5 处理） */
    public void checkStart(int num) {
        starNum = Math.max(0, Math.min(STAR_COUNT, num));
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setImageResource(i < starNum ? android.R.drawable.btn_star_big_on
                    : android.R.drawable.btn_star_big_off);
        }
    }
}

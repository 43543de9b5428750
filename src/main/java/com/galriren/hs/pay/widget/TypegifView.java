package com.galriren.hs.pay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * 播放 GIF 的 View（刷卡/插卡提示动画）。
 * GIF 来自布局里的 android:src，或 setSrc(resId)；setStart() 开始循环播放，setStop() 停在当前帧。
 */
public class TypegifView extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private Movie movie;
    private boolean playing = false;
    private long movieStart = 0;
    /** 暂停时所在的帧时间 */
    private int pausedTime = 0;

    public TypegifView(Context context) {
        super(context);
    }

    public TypegifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (resId != 0) {
            setSrc(resId);
        }
    }

    /** 设置 GIF 资源（raw 或 drawable 中的 .gif） */
    public void setSrc(int resId) {
        InputStream is = null;
        try {
            is = getResources().openRawResource(resId);
            movie = Movie.decodeStream(is);
        } catch (Exception e) {
            movie = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        requestLayout();
        invalidate();
    }

    /** 开始播放 */
    public void setStart() {
        if (playing) {
            return;
        }
        playing = true;
        movieStart = SystemClock.uptimeMillis() - pausedTime;
        setVisibility(VISIBLE);
        invalidate();
    }

    /** 停止播放 */
    public void setStop() {
        if (!playing) {
            return;
        }
        playing = false;
        if (movie != null && movie.duration() > 0) {
            pausedTime = (int) ((SystemClock.uptimeMillis() - movieStart) % movie.duration());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        int time;
        int dur = movie.duration();
        if (playing) {
            time = dur > 0 ? (int) ((SystemClock.uptimeMillis() - movieStart) % dur) : 0;
        } else {
            time = pausedTime;
        }
        movie.setTime(time);
        float left = (getWidth() - movie.width()) / 2f;
        float top = (getHeight() - movie.height()) / 2f;
        movie.draw(canvas, Math.max(0, left), Math.max(0, top));
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}

package com.galriren.hs.pay.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件（3x3 圆点）。
 * 手指依次划过的圆点序号（0-8）连成密码串，抬起时交给 OnCompleteListener。
 * 密码保存在以本类全名命名的 SharedPreferences 的 "password" 项中，
 * 其值为“用户手机号 + 手势串”（其它页面用 startsWith(手机号) 判断是否设置过手势）。
 */
public class LocusPassWordView extends View {

    /** 手势至少连接的点数，少于此数不回调 */
    public static final int MIN_POINT = 4;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_CHECK = 1;
    private static final int STATE_ERROR = 2;

    /** 错误状态保持时间（毫秒），之后自动清除 */
    private static final long CLEAR_TIME = 800;

    private final Point[][] points = new Point[3][3];
    private final List<Point> selected = new ArrayList<Point>();
    private boolean isTouch = false;
    private boolean isChecking = false;
    private boolean movingNoPoint = false;
    private float moveX;
    private float moveY;
    private float radius;
    private boolean inited = false;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnCompleteListener mCompleteListener;

    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            reset();
            invalidate();
        }
    };

    public LocusPassWordView(Context context) {
        super(context);
        initPaint();
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LocusPassWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // 正方形区域
            height = width;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initPoints(w, h);
    }

    /** 按控件大小计算九个圆点的位置和半径 */
    private void initPoints(int w, int h) {
        float size = Math.min(w, h);
        float offsetX = (w - size) / 2f;
        float offsetY = (h - size) / 2f;
        float cell = size / 3f;
        radius = cell / 4f;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float x = offsetX + cell * col + cell / 2f;
                float y = offsetY + cell * row + cell / 2f;
                points[row][col] = new Point(x, y, row * 3 + col);
            }
        }
        inited = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!inited) {
            initPoints(getWidth(), getHeight());
        }
        boolean error = false;
        for (Point p : selected) {
            if (p.state == STATE_ERROR) {
                error = true;
                break;
            }
        }
        linePaint.setColor(error ? Color.RED : Color.rgb(0x3C, 0x9B, 0xF0));
        // 连线
        for (int i = 1; i < selected.size(); i++) {
            Point a = selected.get(i - 1);
            Point b = selected.get(i);
            canvas.drawLine(a.x, a.y, b.x, b.y, linePaint);
        }
        if (movingNoPoint && !selected.isEmpty()) {
            Point last = selected.get(selected.size() - 1);
            canvas.drawLine(last.x, last.y, moveX, moveY, linePaint);
        }
        // 圆点
        for (Point[] row : points) {
            for (Point p : row) {
                if (p == null) {
                    continue;
                }
                switch (p.state) {
                    case STATE_CHECK:
                        circlePaint.setColor(Color.rgb(0x3C, 0x9B, 0xF0));
                        break;
                    case STATE_ERROR:
                        circlePaint.setColor(Color.RED);
                        break;
                    default:
                        circlePaint.setColor(Color.GRAY);
                        break;
                }
                canvas.drawCircle(p.x, p.y, radius, circlePaint);
                if (p.state != STATE_NORMAL) {
                    circlePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(p.x, p.y, radius / 3f, circlePaint);
                    circlePaint.setStyle(Paint.Style.STROKE);
                }
            }
        }
    }

    /** 找出触点所在的圆点 */
    private Point checkSelectPoint(float x, float y) {
        for (Point[] row : points) {
            for (Point p : row) {
                if (p != null && RoundUtil.checkInRound(x, y, radius, p.x, p.y)) {
                    return p;
                }
            }
        }
        return null;
    }

    private void addPoint(Point p) {
        if (selected.isEmpty()) {
            p.state = STATE_CHECK;
            selected.add(p);
            return;
        }
        Point last = selected.get(selected.size() - 1);
        // 跨过中间点时（如 0 -> 2），把中间点一并选上
        int midRow = (last.index / 3 + p.index / 3);
        int midCol = (last.index % 3 + p.index % 3);
        if (midRow % 2 == 0 && midCol % 2 == 0) {
            Point mid = points[midRow / 2][midCol / 2];
            if (mid != p && mid != last && !selected.contains(mid)) {
                mid.state = STATE_CHECK;
                selected.add(mid);
            }
        }
        p.state = STATE_CHECK;
        selected.add(p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isChecking) {
            // 错误提示期间，新的触摸先清掉旧的图案
            removeCallbacks(clearTask);
            reset();
        }
        if (!inited) {
            initPoints(getWidth(), getHeight());
        }
        float ex = event.getX();
        float ey = event.getY();
        boolean isFinish = false;
        Point p = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                p = checkSelectPoint(ex, ey);
                if (p != null) {
                    isTouch = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouch) {
                    p = checkSelectPoint(ex, ey);
                    if (p == null) {
                        movingNoPoint = true;
                        moveX = ex;
                        moveY = ey;
                    }
                } else {
                    p = checkSelectPoint(ex, ey);
                    if (p != null) {
                        isTouch = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isFinish = true;
                isTouch = false;
                movingNoPoint = false;
                break;
            default:
                break;
        }
        if (!isFinish && isTouch && p != null) {
            movingNoPoint = false;
            if (!selected.contains(p)) {
                addPoint(p);
            }
        }
        if (isFinish) {
            if (selected.size() == 1) {
                reset();
            } else if (selected.size() > 0 && selected.size() < MIN_POINT) {
                markError();
            } else if (selected.size() >= MIN_POINT) {
                if (mCompleteListener != null) {
                    // 先置为检查状态，避免回调前再次触摸
                    isChecking = true;
                    mCompleteListener.onComplete(toPointString());
                }
                // 回调没有标记错误时，清掉图案等待下一次输入
                if (!hasError()) {
                    reset();
                }
            }
        }
        invalidate();
        return true;
    }

    private boolean hasError() {
        for (Point p : selected) {
            if (p.state == STATE_ERROR) {
                return true;
            }
        }
        return false;
    }

    /** 已选圆点序号连成的串，如 "01258" */
    private String toPointString() {
        StringBuilder sb = new StringBuilder();
        for (Point p : selected) {
            sb.append(p.index);
        }
        return sb.toString();
    }

    /** 清除图案 */
    public void reset() {
        for (Point p : selected) {
            p.state = STATE_NORMAL;
        }
        selected.clear();
        isChecking = false;
        movingNoPoint = false;
    }

    /** 把当前图案标成错误（红色），稍后自动清除 */
    public void markError() {
        for (Point p : selected) {
            p.state = STATE_ERROR;
        }
        isChecking = true;
        invalidate();
        removeCallbacks(clearTask);
        postDelayed(clearTask, CLEAR_TIME);
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
    }

    /** 已保存的密码（手机号 + 手势串），没有时为 "" */
    public String getPassword() {
        return getPrefs().getString("password", "");
    }

    /** 与已保存的密码比较 */
    public boolean verifyPassword(String password) {
        String saved = getPassword();
        return !"".equals(saved) && saved.equals(password);
    }

    /** 保存新密码（调用方传入 手机号 + 手势串） */
    public void resetPassWord(String password) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("password", password);
        editor.commit();
    }

    public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
        this.mCompleteListener = mCompleteListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(clearTask);
        super.onDetachedFromWindow();
    }

    /** 一个圆点 */
    private static class Point {
        final float x;
        final float y;
        final int index;
        int state = STATE_NORMAL;

        Point(float x, float y, int index) {
            this.x = x;
            this.y = y;
            this.index = index;
        }
    }

    /** 手势输入完成的回调 */
    public interface OnCompleteListener {
        /**
         * @param mPassword 本次划过的圆点序号串
         */
        void onComplete(String mPassword);
    }
}

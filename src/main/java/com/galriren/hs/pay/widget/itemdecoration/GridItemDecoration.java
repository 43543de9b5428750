package com.galriren.hs.pay.widget.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 宫格（GridLayoutManager）的分割线：格子之间画竖线和横线。
 * isExistHead：第 0 项是占满一行的头部，不参与分格；
 * showHeadDivider：第一行上方也画线；showLastDivider：最后一行下方也画线。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final boolean isExistHead;
    private final boolean showHeadDivider;
    private final boolean showLastDivider;

    private GridItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        isExistHead = builder.isExistHead;
        showHeadDivider = builder.showHeadDivider;
        showLastDivider = builder.showLastDivider;
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        }
        return 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (isExistHead && position == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int index = isExistHead ? position - 1 : position;
        int itemCount = isExistHead ? adapter.getItemCount() - 1 : adapter.getItemCount();
        int spanCount = getSpanCount(parent);
        int column = index % spanCount;
        int row = index / spanCount;
        int lastRow = (itemCount - 1) / spanCount;

        // 列间距均分到每格的左右两边，保证每格宽度相同
        int left = column * size / spanCount;
        int right = size - (column + 1) * size / spanCount;
        int top = (row == 0 && showHeadDivider) ? size : 0;
        int bottom = (row < lastRow || showLastDivider) ? size : 0;
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || (isExistHead && position == 0)) {
                continue;
            }
            Rect offsets = new Rect();
            getItemOffsets(offsets, child, parent, state);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int l = child.getLeft() - lp.leftMargin;
            int t = child.getTop() - lp.topMargin;
            int r = child.getRight() + lp.rightMargin;
            int b = child.getBottom() + lp.bottomMargin;
            // 上
            if (offsets.top > 0) {
                c.drawRect(l - offsets.left, t - offsets.top, r + offsets.right, t, paint);
            }
            // 下
            if (offsets.bottom > 0) {
                c.drawRect(l - offsets.left, b, r + offsets.right, b + offsets.bottom, paint);
            }
            // 左
            if (offsets.left > 0) {
                c.drawRect(l - offsets.left, t, l, b, paint);
            }
            // 右
            if (offsets.right > 0) {
                c.drawRect(r, t, r + offsets.right, b, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int color = Color.LTGRAY;
        private int size = 1;
        private boolean isExistHead = false;
        private boolean showHeadDivider = false;
        private boolean showLastDivider = false;

        public Builder(Context context) {
            this.context = context;
        }

        /** 分割线颜色（颜色资源 id） */
        public Builder color(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** 分割线宽度（像素） */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder isExistHead(boolean isExistHead) {
            this.isExistHead = isExistHead;
            return this;
        }

        public Builder showHeadDivider(boolean showHeadDivider) {
            this.showHeadDivider = showHeadDivider;
            return this;
        }

        public Builder showLastDivider(boolean showLastDivider) {
            this.showLastDivider = showLastDivider;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}

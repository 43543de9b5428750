package com.galriren.hs.pay.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播图一页的视图：createView 创建页面，onBind 绑定该页数据。
 */
public interface MZViewHolder<T> {
    /**
     * 创建页面 View
     */
    View createView(Context context);

    /**
     * 绑定数据
     */
    void onBind(Context context, int position, T data);
}

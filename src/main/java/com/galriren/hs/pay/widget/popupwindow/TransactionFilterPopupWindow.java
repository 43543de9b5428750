/*
 * Shows a full-width popup listing filter rows, each a string map, in a vertical list with
 * dividers. Tapping a row passes that row's "menuKey" and "menuValue" entries to the caller's
 * listener, then closes the popup.
 */
package com.galriren.hs.pay.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.TransactionFilterAdapter;
import com.galriren.hs.pay.widget.itemdecoration.HorizontalDividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * description:交易流水筛选弹窗
 */
public class TransactionFilterPopupWindow extends PopupWindow {

    private onPopupItemClickListener onPopupItemClickListener;
    /**
     * Each row is read for its "menuKey" and "menuValue" entries when tapped.
     */
    private ArrayList<Map<String, String>> filterList;
    private LayoutInflater inflater;
    private View contentView;

    public TransactionFilterPopupWindow(Context context, ArrayList<Map<String, String>> filterList, onPopupItemClickListener onPopupItemClickListener) {
        super(context);
        this.filterList = filterList;
        this.onPopupItemClickListener = onPopupItemClickListener;
        this.inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout attributes are ignored and the size comes
        // from setWidth and setHeight below.
        this.contentView = inflater.inflate(R.layout.layout_transaction_filter_popup, null);
        RecyclerView rv_filter = (RecyclerView) contentView.findViewById(R.id.rv_filter);
        rv_filter.setLayoutManager(new LinearLayoutManager(context));
        rv_filter.addItemDecoration(new HorizontalDividerItemDecoration.
                Builder(context).color(context.getResources().getColor(R.color.grey_qian_bg)).
                sizeResId(R.dimen.divder_line_height)
                .build());
        final TransactionFilterAdapter filterAdapter = new TransactionFilterAdapter(this.filterList);
        filterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener set, a tap still closes the popup without reporting anything.
                if (TransactionFilterPopupWindow.this.onPopupItemClickListener != null) {
                    // The row is looked up in the adapter's own data at the tapped position; a
                    // missing key yields null, which is passed on as is.
                    Map<String, String> filter = filterAdapter.getData().get(position);
                    TransactionFilterPopupWindow.this.onPopupItemClickListener.onfilterSelect(filter.get("menuKey"), filter.get("menuValue"));
                }
                // Runs after every tap, so one tap selects at most one filter.
                TransactionFilterPopupWindow.this.dismiss();
            }
        });
        rv_filter.setAdapter(filterAdapter);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, with outside touch enabled below, lets a tap outside the popup
        // dismiss it.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setOutsideTouchable(true);
        this.setTouchable(true);

    }

    /**
     * 筛选结果条目点击回调接口
     */
    public interface onPopupItemClickListener {
        /**
         * Either argument is null when the tapped row lacks that key.
         */
        void onfilterSelect(String filterKey, String filterValue);
    }


}

/*
 * Binds two views of a ReceiptFragmentNew in the ButterKnife style: the constructor looks up the
 * order RecyclerView and the SwipeRefreshLayout by id, and unbind clears both fields.
 */
package com.galriren.hs.pay.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class ReceiptFragmentNew_ViewBinding implements Unbinder {
    private ReceiptFragmentNew target;

    public ReceiptFragmentNew_ViewBinding(ReceiptFragmentNew target, View source) {
        this.target = target;

        // Fails with the given field description if the id is absent or the view is of another
        // type.
        target.rvHomeOrder = Utils.findRequiredViewAsType(source, R.id.rv_home_order, "field 'rvHomeOrder'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ReceiptFragmentNew target = this.target;
        // A second unbind throws, because the first sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvHomeOrder = null;
        target.refreshLayout = null;
    }
}

/*
 * Connects NicePictureCenterActivity's layout views to its fields and sends taps on the back and
 * share icons to its onViewClicked method. Both constructors end in the two-argument one, which
 * finds each id under the given root and assigns the typed view to the activity. It also keeps the
 * two clickable views so that unbind can remove their listeners later. unbind clears every bound
 * field and listener, and a second call throws.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.widget.banner.MZBannerView;

public class NicePictureCenterActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind runs; null afterwards means the bindings are already
     * cleared.
     */
    private NicePictureCenterActivity target;

    private View ivBtnBackView;
    private View ivShareView;

    public NicePictureCenterActivity_ViewBinding(NicePictureCenterActivity target) {
        // Searches from the window's decor view, so every bound id must exist somewhere in the
        // activity's inflated content.
        this(target, target.getWindow().getDecorView());
    }

    public NicePictureCenterActivity_ViewBinding(final NicePictureCenterActivity target,
            View source) {
        this.target = target;

        View view;
        // Looks up a plain View first because the same object is cast into the field and also gets
        // the listener; the description string only appears in the error thrown when the id is
        // missing or has the wrong type.
        view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
        target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
        ivBtnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.homeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'homeBanner'", MZBannerView.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        ivShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NicePictureCenterActivity target = this.target;
        // The null check makes a repeated unbind fail loudly instead of touching listeners that
        // were already removed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBtnBack = null;
        target.tvTitle = null;
        target.ivRight = null;
        target.tvRight = null;
        target.homeBanner = null;
        target.ivShare = null;

        ivBtnBackView.setOnClickListener(null);
        ivBtnBackView = null;
        ivShareView.setOnClickListener(null);
        ivShareView = null;
    }
}

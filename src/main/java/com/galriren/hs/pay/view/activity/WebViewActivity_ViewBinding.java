/*
 * Sets and clears the three ButterKnife-bound view fields of WebViewActivity. The constructor
 * looks each view up by id under the source view and casts it to the field's type. unbind nulls
 * those fields and the target, so a second unbind call throws.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class WebViewActivity_ViewBinding implements Unbinder {
	private WebViewActivity target;

	public WebViewActivity_ViewBinding(WebViewActivity target) {
		// With no explicit root view, the window's decor view is searched, which covers the whole
		// activity layout.
		this(target, target.getWindow().getDecorView());
	}

	public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
		this.target = target;

		target.ivBtnBack = Utils.findRequiredViewAsType(source, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
		target.mWebFlash = Utils.findRequiredViewAsType(source, R.id.wv_web_flash, "field 'mWebFlash'", WebView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
	}

	@Override
	public void unbind() {
		WebViewActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivBtnBack = null;
		target.mWebFlash = null;
		target.tvTitle = null;
	}
}

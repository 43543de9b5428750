/*
 * Binds images from URLs into ImageViews through xUtils. LoadImage uses default options built
 * here, LoadImageOp takes options from the caller, and LoadImageOC adds a callback that sets the
 * drawable on success. Each method hands the request to x.image().bind and returns at once.
 */
package com.galriren.hs.pay.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galriren.hs.pay.R;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/***
 * 加载图片的方法
 */
public class LoadImageXutils {

	
	/**
	 * New options are built on each call. Width is the screen width from PhonePixelUtile, and
	 * height uses integer division: a width of 1080 gives 1080/7=154, times 4 = 616.
	 */
	private static ImageOptions setOptions()
	{
		ImageOptions options = new ImageOptions.Builder()
				.setSize(PhonePixelUtile.getWidth(), PhonePixelUtile.getWidth()/7*4)
				// 设置加载过程中的图片
				.setLoadingDrawableId(R.mipmap.icon_money)
				// 设置加载失败后的图片
				.setFailureDrawableId(R.mipmap.icon_money)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.build();
		return options;
	}
	public static boolean LoadImage(ImageView view,String url){
		x.image().bind(view,url,setOptions());
		// bind only starts the load, so this log line and the true result come before the outcome
		// is known.
		L.v("下载成功");
		return true;
	}
	public static boolean LoadImageOp(ImageView view,String url,ImageOptions options){
		x.image().bind(view,url,options);
		L.v("下载成功");
		return true;
	}
	public static boolean LoadImageOC(final ImageView view,String url,ImageOptions options){
		// A one-element array lets the anonymous callback set a flag the method can read, because
		// captured locals must be effectively final.
		final Boolean[] isSuccess={false};
		x.image().bind(view,url,options,new Callback.CacheCallback<Drawable>() {

			@Override
			public void onSuccess(Drawable result) {
				L.v("下载成功");
				view.setImageDrawable(result);
				isSuccess[0]=true;
			}

			@Override
			public boolean onCache(Drawable result) {
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				L.v("下载出错"+ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {
				L.v("下载取消");
				
			}

			@Override
			public void onFinished() {
				L.v("下载完成");
				
			}
		});

		// Reads the flag as it stands when bind returns; it is true only if onSuccess has already
		// run by then.
		return isSuccess[0];
	}
}

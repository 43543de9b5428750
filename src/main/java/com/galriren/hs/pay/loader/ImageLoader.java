package com.galriren.hs.pay.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：内存缓存 → 文件缓存（{@link FileCache}）→ 网络下载（{@link Net}）。
 */
public class ImageLoader {

    /** 所有 ImageLoader 共用的内存缓存（最多约 1/8 可用内存） */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private final Context context;
    private final FileCache fileCache;
    /** 记录每个 ImageView 当前要显示的 url，防止列表复用时显示错位 */
    private final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        fileCache = new FileCache(this.context);
    }

    /**
     * 显示图片
     *
     * @param url                  图片地址
     * @param imageView            目标 ImageView
     * @param isLoadOnlyFromCache  true 时只从缓存取，不访问网络
     */
    public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
        if (url == null || url.length() == 0) {
            return;
        }
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (!isLoadOnlyFromCache) {
            queuePhoto(url, imageView);
        } else {
            Bitmap fromFile = decodeFile(fileCache.getFile(url));
            if (fromFile != null) {
                memoryCache.put(url, fromFile);
                imageView.setImageBitmap(fromFile);
            }
        }
    }

    private void queuePhoto(final String url, final ImageView imageView) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                if (imageViewReused(url, imageView)) {
                    return;
                }
                final Bitmap bmp = getBitmap(url);
                if (bmp != null) {
                    memoryCache.put(url, bmp);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bmp != null && !imageViewReused(url, imageView)) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        File f = fileCache.getFile(url);
        Bitmap b = decodeFile(f);
        if (b != null) {
            return b;
        }
        try {
            byte[] data = new Net().downloadResource(context, url);
            if (data == null || data.length == 0) {
                return null;
            }
            FileOutputStream os = new FileOutputStream(f);
            try {
                os.write(data);
            } finally {
                os.close();
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decodeFile(File f) {
        if (f == null || !f.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    private boolean imageViewReused(String url, ImageView imageView) {
        String tag = imageViews.get(imageView);
        return tag == null || !tag.equals(url);
    }

    /**
     * 清除内存缓存和文件缓存
     */
    public void clear() {
        memoryCache.evictAll();
        fileCache.clear();
    }
}

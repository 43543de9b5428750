// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): the share builder. share() with a platform, or open()
// (the share panel), hands the content to the platform's app as an ACTION_SEND to its package (EXTRA_SUBJECT the title, EXTRA_TEXT the
// link or text, EXTRA_STREAM the image, saved to the cache when it is a bitmap; extra "platform" the SHARE_MEDIA name), then reports
// onStart and onResult to the callback on the main looper.
// open() takes the platform named by System property stub.share.platform (a SHARE_MEDIA name) if it is in the display list, else the first listed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String text;
    private UMWeb web;
    private UMImage image;
    private SHARE_MEDIA platform;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        if (list != null) {
            displayList.addAll(Arrays.asList(list));
        }
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public String getText() {
        return text;
    }

    public UMWeb getWeb() {
        return web;
    }

    public UMImage getImage() {
        return image;
    }

    /** 直接分享到 setPlatform 指定的平台；未指定平台时不分享 */
    public void share() {
        if (platform == null) {
            return;
        }
        report(platform);
    }

    /** 分享面板：选中一个平台并分享 */
    public void open() {
        if (displayList.isEmpty()) {
            return;
        }
        SHARE_MEDIA chosen = displayList.get(0);
        String wanted = System.getProperty("stub.share.platform");
        if (wanted != null) {
            for (SHARE_MEDIA media : displayList) {
                if (media.name().equalsIgnoreCase(wanted.trim())) {
                    chosen = media;
                }
            }
        }
        platform = chosen;
        report(chosen);
    }

    private void report(final SHARE_MEDIA target) {
        handOver(target);
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onResult(target);
            }
        });
    }

    private void handOver(SHARE_MEDIA target) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(target == SHARE_MEDIA.SINA ? "com.sina.weibo"
                : target == SHARE_MEDIA.QQ || target == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm");
        send.putExtra("platform", target.name());
        UMImage picture = web != null ? web.getThumbImage() : image;
        if (web != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, web.toUrl() + (web.getDescription() == null ? "" : "\n" + web.getDescription()));
        } else if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        Uri stream = picture == null ? null : picture.toUrl() != null ? Uri.parse(picture.toUrl())
                : picture.getFile() != null ? Uri.fromFile(picture.getFile()) : save(picture.getBitmap());
        send.setType(stream != null && web == null ? "image/*" : "text/plain");
        if (stream != null) {
            send.putExtra(Intent.EXTRA_STREAM, stream);
        }
        send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(send);
    }

    private Uri save(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "umeng_share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}

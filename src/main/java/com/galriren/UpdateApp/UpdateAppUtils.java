package com.galriren.UpdateApp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * 通过系统 DownloadManager 下载新版本 APK，下载完成后调起安装
 */
public class UpdateAppUtils {

    private final Context mContext;
    private final String mTitle;
    private final String mApkFileName;
    private DownloadManager mDownloadManager;
    private long mDownloadId = -1;

    /**
     * @param context     上下文
     * @param title       通知栏标题
     * @param apkFileName 保存的 APK 文件名
     */
    public UpdateAppUtils(Context context, String title, String apkFileName) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mTitle = title;
        this.mApkFileName = apkFileName;
    }

    /**
     * 开始下载
     *
     * @param url APK 下载地址
     */
    public void download(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(mTitle);
        request.setDescription(mApkFileName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, mApkFileName);
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mDownloadId = mDownloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) {
            // 下载完成广播由下载服务发出，需要允许外部发送
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != mDownloadId) {
                return;
            }
            mContext.unregisterReceiver(this);
            Uri apkUri = mDownloadManager.getUriForDownloadedFile(mDownloadId);
            if (apkUri != null) {
                installApk(apkUri);
            }
        }
    };

    private void installApk(Uri apkUri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(install);
    }
}

package com.ralnoza.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ralnoza.utils.LPPrefsUtil;

/**
 * 下载APK: queues the download with DownloadManager; ApkInstallReceiver installs it when done.
 */
public class ApkUpdateUtils {

    /**
     * Downloads apkUrl to the public Download directory as apkName and keeps the id as "downloadId".
     */
    public static void download(Context context, String apkUrl, String apkName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(apkName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        LPPrefsUtil.getInstance().putLong("downloadId", id);
    }
}

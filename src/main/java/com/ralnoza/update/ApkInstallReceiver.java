/*
 * Listens for DownloadManager completion broadcasts and opens the system package installer only
 * for the download whose id matches the one stored under "downloadId" in LPPrefsUtil.
 */
package com.ralnoza.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralnoza.utils.LPPrefsUtil;

/**
 * 安装APK
 */
public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            long latestDownloadApkId = LPPrefsUtil.getInstance().getLong("downloadId", -1L);
            // Completed downloads with any other id are ignored.
            if (downloadId == latestDownloadApkId) {
                installApk(context, downloadId);

            }
        }
    }


    private static void installApk(Context context, long downloadApkId) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadManager returns null for a download that did not succeed, and then no installer
        // is started.
        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadApkId);
        if (downloadFileUri != null) {
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because a receiver's context is not an activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI that DownloadManager returned.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}

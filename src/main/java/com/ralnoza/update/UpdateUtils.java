/*
 * A lazily created singleton that starts an APK download only when the system Downloads provider
 * package is enabled. If the provider is disabled or its state cannot be read, download shows a
 * toast asking the user to enable it. It also opens that package's app-details settings screen
 * when some activity can handle the request. Otherwise it passes the URL and file name to
 * ApkUpdateUtils.download with the stored application context.
 */
package com.ralnoza.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.ralnoza.utils.LPToastUtil;

import java.util.List;

public class UpdateUtils {

    /**
     * Built from the first caller's context; contexts passed in later calls are ignored.
     */
    private static UpdateUtils updateUtils;
    private Context mContext;

    private UpdateUtils(Context mContext) {
        this.mContext = mContext;
    }

    public static UpdateUtils getInstance(Context context) {
        if (updateUtils == null) {
            // The application's context, so the singleton keeps no screen alive or stale.
            updateUtils = new UpdateUtils(context.getApplicationContext());
        }
        return updateUtils;
    }


    // 在系统设置中下载管理进行设置
    private void showDownloadSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
        // NEW_TASK is needed because mContext is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting only when a match exists avoids ActivityNotFoundException on devices without
        // this settings screen.
        if (intentAvailable(intent)) {
            mContext.startActivity(intent);
        }
    }

    // 判断一个intent能够正常运行
    private boolean intentAvailable(Intent intent) {
        PackageManager packageManager = mContext.getPackageManager();
        List list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity can handle the intent as a default action.
        return list.size() > 0;
    }

    private boolean canDownloadState() {
        try {
            int state = mContext.getPackageManager()
                    .getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The DEFAULT and ENABLED states reach here and allow downloading.
        return true;
    }

    public void download(String apkUrl, String newApkName) {
        if (!canDownloadState()) {
            LPToastUtil.show("下载服务不用,请您启用");
            showDownloadSetting();
            return;
        }
        ApkUpdateUtils.download(mContext, apkUrl, newApkName);
    }
}

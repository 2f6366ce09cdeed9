/*
 * Creates an app folder on external storage, checks runtime permissions, starts the navigation
 * engine, then plans a route between two points and opens NaviActivity. Results are sent back to
 * the caller as Message.what codes on the Handler it passes in. The engine callbacks and the
 * route-plan listener post to that Handler, not to any return value. mSDCardPath is filled by
 * initDirs and then handed to the engine. hasRequestComAuth holds state across routeplanToNavi
 * calls.
 */
package com.quavotia.epark.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.quavotia.epark.activity.NaviActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigationConfig {

    /**
     * Key under which onJumpToNavigator stores the start node in the Intent extras for
     * NaviActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public static final String VOID_MODE = "voidMode";
    public static final String RESET_END_NODE = "resetEndNode";
    public static final String SHOW_CUSTOM_ITEM = "showCustomItem";

    /**
     * Message.what codes posted to the caller's Handler: engine init success or failure, phone
     * permission still missing, route plan failure, and a dismiss signal sent just before
     * NaviActivity starts.
     */
    public static final int FLAG_INIT_ENGINE_FAILED = -1;
    public static final int FLAG_INIT_ENGINE_SUCCESS = 1;
    public static final int FLAG_NO_PERMISSION = -3;
    public static final int CALCULATE_WAY_FAILED = -4;
    public static final int CANCLE_DIALOG = -5;

    /**
     * Name of the folder created under the external storage root and passed to the engine init.
     */
    private static final String APP_FOLDER_NAME = "epark";

    /**
     * Stays null when external storage is not mounted, and init then stops before any engine work.
     */
    private String mSDCardPath = null;

    /**
     * Request codes passed to requestPermissions; the Activity's result callback sees 1 for the
     * base set and 2 for phone state.
     */
    private static final int authBaseRequestCode = 1;
    // 需要Phone权限
    private static final int authComRequestCode = 2;

    // 通用需要的权限
    private static final String authBaseArr[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    // Phone权限
    private static final String authComArr[] = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Ensures the phone-state request is shown only once per instance; later calls without the
     * grant post FLAG_NO_PERMISSION instead of asking again.
     */
    private boolean hasRequestComAuth = false;

    /**
     * 内部TTS播报状态回传handler
     */
    private Handler ttsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * 内部TTS播报状态回调接口
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
        }

        @Override
        public void playStart() {
        }
    };


    /**
     * If the folder step fails, nothing is posted to poHandler, so the caller gets no success or
     * failure code.
     */
    public void init(Activity mActivity, Handler poHandler) {

        if (initDirs()) {
            initNavi(mActivity, poHandler);
        }
    }


    /**
     * Returns false only when no external storage root is mounted or creating the folder throws;
     * an existing folder is reused.
     */
    public boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public String getSdcardDir() {
        // Any state other than MEDIA_MOUNTED gives null, a read-only mount included.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /*
     * 设置Initlistener
     */
    public void initNavi(Activity mActivity, Handler poHandler) {

        // 申请权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On API 23 and up, a missing storage or location grant aborts init after the request;
            // nothing here retries, so init must be called again once the grant arrives.
            if (!hasBasePhoneAuth(mActivity)) {
                mActivity.requestPermissions(authBaseArr, authBaseRequestCode);
                return;
            }
        }

        // The engine reports back asynchronously through this listener; the storage path and
        // folder name set its working directory.
        BaiduNaviManager.getInstance().init(mActivity, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {


            }

            @Override
            public void initSuccess() {

                // Settings are applied before the success code is posted; that code is sent with a
                // 1000 ms delay.
                initSetting();
                Message msg = new Message();
                msg.what = FLAG_INIT_ENGINE_SUCCESS;
                poHandler.sendMessageDelayed(msg, 1000);
            }

            @Override
            public void initStart() {
            }

            @Override
            public void initFailed() {
                // Failure is posted at once, with no delay.
                Message msg = new Message();
                msg.what = FLAG_INIT_ENGINE_FAILED;
                poHandler.sendMessage(msg);
            }

        }, null, ttsHandler, ttsPlayStateListener);

    }

    /**
     * 判断是否有通用权限
     */
    private boolean hasBasePhoneAuth(Activity mActivity) {
        PackageManager pm = mActivity.getPackageManager();

        // Returns false at the first permission that is not granted, so every entry in authBaseArr
        // must be granted.
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, mActivity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void initSetting() {
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
    }

    public void routeplanToNavi(BNRoutePlanNode.CoordinateType type, Activity mActivity, Handler poHandler, LatLng startPoint, double desLat,
                                double desLng) {

        // 申请权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The first call without READ_PHONE_STATE requests it and returns; a later call posts
            // FLAG_NO_PERMISSION and then goes on to the route planning below.
            if (!hasCompletePhoneAuth(mActivity)) {
                if (!hasRequestComAuth) {
                    hasRequestComAuth = true;
                    mActivity.requestPermissions(authComArr, authComRequestCode);
                    return;
                } else {
                    Message msg = new Message();
                    msg.what = FLAG_NO_PERMISSION;
                    poHandler.sendMessage(msg);
                }
            }
        }

        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        // Only BD09LL builds nodes; any other type leaves both null, so nothing is launched and
        // nothing is posted.
        switch (type) {
            case BD09LL: {
                // The node takes longitude first: a start at latitude 39.9, longitude 116.4
                // becomes node(116.4, 39.9).
                sNode = new BNRoutePlanNode(startPoint.longitude, startPoint.latitude, null, null, type);
                eNode = new BNRoutePlanNode(desLng, desLat, null, null, type);
                break;
            }

            default:
                ;
        }

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The list order is start first, then end; the listener keeps the start node to pass
            // on to NaviActivity.
            BaiduNaviManager.getInstance().launchNavigator(mActivity, list, 1, true, new DemoRoutePlanListener(sNode, mActivity,
                    poHandler));
        }
    }

    /**
     * 判断是否有完整权限
     */
    private boolean hasCompletePhoneAuth(Activity mActivity) {
        PackageManager pm = mActivity.getPackageManager();

        for (String auth : authComArr) {
            if (pm.checkPermission(auth, mActivity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Turns the engine's route-plan callbacks into Handler codes for the caller and the start of
     * NaviActivity.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        BNRoutePlanNode mBNRoutePlanNode = null;
        Activity loAct;
        Handler loHandler;

        public DemoRoutePlanListener(BNRoutePlanNode node, Activity act, Handler poHandler) {
            mBNRoutePlanNode = node;
            loAct = act;
            loHandler = poHandler;
        }

        @Override
        public void onJumpToNavigator() {

            Intent intent = new Intent(loAct, NaviActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);

            // The dismiss code is posted before startActivity, so the caller can close its
            // progress dialog as navigation opens.
            Message msg = new Message();
            msg.what = CANCLE_DIALOG;
            loHandler.sendMessage(msg);

            loAct.startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {
            // On a failed plan no activity is started; only the failure code reaches the caller.
            Message msg = new Message();
            msg.what = CALCULATE_WAY_FAILED;
            loHandler.sendMessage(msg);
        }
    }


}

// Stand-in for Baidu's navigation engine (it needs a device and Baidu's servers): init reports
// initStart at once and initSuccess on the main looper (there is nothing to load); a route of at
// least a start and a destination is planned on the main looper and the listener is told to jump to
// the navigator, a shorter one fails.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String message);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface TTSPlayStateListener {
        void playStart();

        void playEnd();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in has no voice, so the speech parts (the last three) are not used. */
    public void init(Activity activity, String sdcardPath, String appFolderName,
            final NaviInitListener listener, Object ttsCallback, Handler ttsHandler,
            TTSPlayStateListener ttsPlayStateListener) {
        listener.initStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.initSuccess();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
            boolean realGps, final RoutePlanListener listener) {
        final boolean planned = nodes != null && nodes.size() >= 2;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }
}

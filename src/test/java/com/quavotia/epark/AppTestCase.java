package com.quavotia.epark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.quavotia.epark.activity.PayActivity;
import com.quavotia.epark.standin.StandInServer;
import com.quavotia.epark.standin.User;
import com.ralnoza.security.MD5;
import com.ralnoza.utils.LPPrefsUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stand-in server per test class, the app pointed at it through the
 * epark.base_url setting, and a wait that runs the main looper until the app's requests have come
 * back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0);
        System.setProperty("epark.base_url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("epark.base_url");
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until no request of the app is in flight. */
    public static void settle() {
        waitUntil(() -> com.ralnoza.net.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && com.ralnoza.net.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An account on the stand-in server whose session the app holds, as after a login: the setup
     * of the jobs that need a logged-in user (the login jobs themselves go through their screens).
     */
    public static User signedIn(String mobile) {
        User user = server.store().user(mobile);
        if (user == null) {
            user = new User();
            user.id = server.store().nextId();
            user.mobile = mobile;
            user.password = MD5.md5("123456");
            user.nickname = mobile;
            server.store().add(user);
        }
        String token = server.store().login(user);
        LPPrefsUtil.getInstance().putString("session_token", token);
        LPPrefsUtil.getInstance().putString("user_id", String.valueOf(user.id));
        LPPrefsUtil.getInstance().putString("mobile", mobile);
        return user;
    }

    /** Starts the screen that from has just started, as the user reaches it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, shadowOf(from).getNextStartedActivity());
    }

    /**
     * Starts the screen of the intent (one the app started, the extras a caller sends, or none) and waits
     * until its first requests have come back.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent != null && intent.getComponent() != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The pay screen of parked orders of 7.5 yuan each. */
    @SafeVarargs
    public static PayActivity payScreen(Map<String, Object>... orders) {
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> order : orders) {
            ids.append(ids.length() == 0 ? "" : ",").append(order.get("id"));
        }
        return start(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("pay_type", "1").putExtra("order_array", ids.toString())
                .putExtra("order_money", String.valueOf(7.5 * orders.length)).putExtra("order_count", String.valueOf(orders.length)));
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}

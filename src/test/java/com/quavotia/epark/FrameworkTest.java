/*
 * Checks, through Robolectric, the shared rules that every screen relies on. These are the order
 * and threads in which the net layer calls a Callback, how a refused request reaches a
 * BaseActivity, how LPActivityUtil turns a map of extras into typed Intent extras, and what
 * LPJsonUtil returns for missing keys and rows. ProbeActivity is the only screen the tests build,
 * and it records just the tags that reach onSuccessResponse, so a test can tell whether a response
 * was passed on. Each test starts a real request or screen, then asserts on recorded events,
 * toasts, broadcasts or started intents.
 */
package com.quavotia.epark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.net.callback.Callback;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that every screen's job rests on: the net layer's order, extras, JSON reading. */
public class FrameworkTest extends AppTestCase {

    /** A screen that records what reaches onSuccessResponse. */
    public static class ProbeActivity extends BaseActivity {
        /**
         * Tags in arrival order; it stays empty when the base class stops a response before
         * onSuccessResponse, which the refused-request test relies on.
         */
        final List<Object> successes = new ArrayList<>();

        @Override
        public int getContentView() {
            // Any existing layout will do, since no test reads the probe's views.
            return R.layout.act_welcome;
        }

        @Override
        public void initView() {
        }

        @Override
        public void onSuccessResponse(Object tag, Object responseData) {
            successes.add(tag);
        }
    }

    @Test
    public void callbackOrderIsBeforeParseResponseAfterWithTheTagFirst() {
        // Each callback method appends one entry, and the final string comparison fixes both order
        // and content, so a duplicate or missing call fails the test.
        final List<String> events = new ArrayList<>();
        Callback<Object> callback = new Callback<Object>() {
            public void onBefore(Request request, boolean showLoading) {
                // Records the request tag, the showLoading flag and whether onBefore runs on the
                // main looper; the expected value requires it to.
                events.add("before:" + request.tag() + ":" + showLoading + ":" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onAfter() {
                events.add("after");
            }

            public Object parseNetworkResponse(Response response) throws Exception {
                // Expected false: parsing runs off the main thread, before onResponse is called.
                events.add("parse:" + (Looper.myLooper() == Looper.getMainLooper()));
                // The string returned here is the value onResponse later receives as its response
                // argument.
                return response.body().string();
            }

            public void onError(Call call, Exception e) {
                events.add("error");
            }

            public void onResponse(Object tag, Object response) {
                // This raw callback still gets onResponse when rt_code is 1, the same code the
                // next test sees toasted as a refusal.
                events.add("response:" + tag + ":" + LPJsonUtil.getInt(toJson(response), "rt_code"));
            }

            public void inProgress(float progress) {
            }
        };
        // Empty params and showLoading true; the tag "user_info" must come back both as
        // Request.tag() and as the tag passed to onResponse.
        NetUtils.sendPostReQuest(new HashMap<String, String>(), DUrl.REQUEST_GET_USER_INFO, "user_info", callback, true);
        // onAfter is recorded last, so waiting on it waits for the whole sequence.
        waitUntil(() -> events.contains("after"));
        assertEquals("[before:user_info:true:true, parse:false, response:user_info:1, after]", events.toString());
    }

    @Test
    public void refusedRequestToastsItsCodeAndSkipsOnSuccessResponse() {
        // setup() runs the activity through create, start and resume, so it is live when it
        // receives the callbacks.
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        // A token the server does not know makes it answer with a refusal code.
        params.put("session_token", "no-such-token");
        // The activity itself is passed as the callback, so this exercises BaseActivity's own
        // handling of refused codes.
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_USER_INFO, "user_info", activity, false);
        waitUntil(() -> latestToast() != null);
        // The toast text is the one DResultCodes gives for code 1.
        assertEquals(DResultCodes.getText(1), latestToast());
        assertTrue(activity.successes.isEmpty());
        // The refusal also broadcasts a not_login intent; the invoice tests show Home reacting to
        // it by asking for a login.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "not_login".equals(i.getAction())));
    }

    @Test
    public void everyExtraKeepsItsType() {
        Activity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        // One extra of each kind the util must map: String, double, int and boolean, plus two
        // object values read back through the Bundle.
        HashMap<String, Object> extras = new HashMap<>();
        HashMap<String, Object> row = new HashMap<>();
        row.put("id", "7");
        extras.put("title", "t");
        extras.put("lat", 22.5);
        extras.put("des", 3);
        extras.put("is_not_logged", true);
        extras.put("from", new LatLng(22.5, 114.0));
        extras.put("data", row);
        LPActivityUtil.startActivityForResult(activity, ProbeActivity.class, extras, 9);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("t", intent.getStringExtra("title"));
        // getDoubleExtra returns the default 0 when the stored value has another type, so this
        // proves the double kept its type.
        assertEquals(22.5, intent.getDoubleExtra("lat", 0), 0);
        assertEquals(3, intent.getIntExtra("des", 0));
        assertTrue(intent.getBooleanExtra("is_not_logged", false));
        Bundle bundle = intent.getExtras();
        assertEquals(114.0, ((LatLng) bundle.get("from")).longitude, 0);
        assertEquals("7", ((HashMap) bundle.get("data")).get("id"));
        // A null extras map must still start the target activity.
        LPActivityUtil.startActivity(activity, ProbeActivity.class, null);
        assertEquals(ProbeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jsonReadsGiveDefaultsForMissingKeysAndStringsForRows() throws Exception {
        JSONObject json = new JSONObject("{\"a\":null,\"n\":2}");
        // Missing keys give the empty string or 0, or the default passed in, without throwing.
        assertEquals("", LPJsonUtil.getString(json, "missing"));
        assertEquals("def", LPJsonUtil.getString(json, "missing", "def"));
        assertEquals(0, LPJsonUtil.getInt(json, "missing"));
        assertEquals(4, LPJsonUtil.getInt(json, "missing", 4));
        assertEquals(2.0, LPJsonUtil.getDouble(json, "n"), 0);
        // Every value in a row becomes a String: the number 1 as "1", JSON null as "null", and a
        // nested array as its JSON text.
        ArrayList rows = LPJsonUtil.changeGsonToListMap("[{\"id\":1,\"x\":null,\"data\":[{\"k\":1}]}]");
        HashMap row = (HashMap) rows.get(0);
        assertEquals("1", row.get("id"));
        assertEquals("null", row.get("x"));
        assertEquals("[{\"k\":1}]", row.get("data"));
        // Text that is not JSON gives an empty list, not an exception.
        assertTrue(LPJsonUtil.changeGsonToListMap("not json").isEmpty());
        // A key absent from the parsed map reads as null.
        assertNull(LPJsonUtil.changeGsonToMap("{\"a\":1}").get("b"));
    }

    /**
     * Parses a response body and turns any parse failure into an AssertionError, so it can be
     * called inside onResponse without a checked exception.
     */
    private static JSONObject toJson(Object response) {
        try {
            return new JSONObject(String.valueOf(response));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

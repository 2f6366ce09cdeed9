/*
 * Drives the friend and Wi-Fi screens against the server's data. It covers a phone-number search
 * that lists one user and opens their details, the nearby-people list, the contact picker, and the
 * list of park networks a Wi-Fi scan sees. rows and text read list rows and their text views.
 * networks sets a fixed position through system properties, passes it via LocationClient into
 * EApplication, supplies a scan through ShadowWifiManager and builds SelectNetworkActivity.
 * clearPosition removes those properties after each test so no position leaks into the next one.
 */
package com.quavotia.epark;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.quavotia.epark.activity.AddFriendActivity;
import com.quavotia.epark.activity.FriendDetailsActivity;
import com.quavotia.epark.activity.InvitationFriendActivity;
import com.quavotia.epark.activity.NearPeopleActivity;
import com.quavotia.epark.activity.SelectNetworkActivity;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.standin.User;
import com.quavotia.epark.widget.MultiStateView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friend and network jobs: the phone search and its details, nearby people, the contact picker
 * and the Wi-Fi networks of the parks.
 */
public class FriendNetworkTest extends AppTestCase {

    /** The rows of a list screen, without the XListView's own header and footer. */
    private static ListAdapter rows(android.app.Activity list) {
        // XListView wraps its data in a HeaderViewListAdapter to add header and footer views;
        // unwrapping gives counts and positions of the data rows only, starting at 0.
        return ((HeaderViewListAdapter) ((android.widget.ListView) list.findViewById(R.id.lpListView)).getAdapter())
                .getWrappedAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @After
    public void clearPosition() {
        // networks sets these for the location SDK; clearing them keeps the position from reaching
        // later tests.
        System.clearProperty("epark.lat");
        System.clearProperty("epark.lng");
    }

    @Test
    public void phoneSearchListsTheUserAndOpensTheDetails() {
        // The last signedIn call decides the account that searches; the second number is signed in
        // only so that its user exists and can be filled in.
        signedIn("13600000001");
        User found = signedIn("13600000002");
        found.gender = 2;
        Map<String, Object> car = new HashMap<>();
        car.put("id", "1");
        car.put("plate_number", "甘A55555");
        car.put("car_model_id", "5");
        // One car with model id 5 gives both the row and the details screen the model name checked
        // below.
        found.list("cars").add(car);
        signedIn("13600000001");
        AddFriendActivity<?> search = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        EditText field = search.findViewById(R.id.add_friend_et_search);
        assertTrue(field.isShown());
        // One digit short of the full numbers used here, so the search refuses it with the
        // mobile-number error toast.
        field.setText("1360000000");
        // the user taps the field (Robolectric keeps the focus the activity reports apart)
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.toast_mobliet_error), latestToast());
        field.setText("13600000002");
        // The full number passes the check and sends the search; settle is called before the list
        // is read.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, rows(search).getCount());
        View row = rows(search).getView(0, null, null);
        assertEquals("13600000002", text(row, R.id.item_add_friend_tv_nickname));
        assertEquals("速腾", text(row, R.id.moTvModel));
        // The click goes to the row's inner layout, whose listener opens the details, rather than
        // through the list's item click.
        row.findViewById(R.id.item_add_friend_ll).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(FriendDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so the details screen reads the extras the search row
        // passed.
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, next).setup().get();
        assertEquals("13600000002", text(details.getWindow().getDecorView(), R.id.friend_details_tv_phone));
        assertEquals("速腾", text(details.getWindow().getDecorView(), R.id.friend_details_tv_model));
    }

    @Test
    public void nearPeopleShowsItsRows() {
        NearPeopleActivity<?> near = Robolectric.buildActivity(NearPeopleActivity.class).setup().get();
        MultiStateView state = near.findViewById(R.id.lpMultiStateView);
        // Only the content state of the MultiStateView is checked, not the error or empty views.
        assertEquals(View.VISIBLE, state.getView(MultiStateView.ViewState.CONTENT).getVisibility());
        // Three rows come from the server's nearby-people data.
        assertEquals(3, rows(near).getCount());
    }

    @Test
    public void contactPickerOpensForANewGroup() {
        InvitationFriendActivity invitation = Robolectric.buildActivity(InvitationFriendActivity.class).setup().get();
        assertEquals(invitation.getString(R.string.Select_the_contact),
                ((TextView) invitation.findViewById(R.id.lpTitleText)).getText().toString());
        // The picker did not fail to open, which would have toasted view_error.
        assertNotEquals(invitation.getString(R.string.view_error), latestToast());
    }

    /** The Wi-Fi list near the parks of lots A and B, once the networks the scan sees have come. */
    private static ActivityController<SelectNetworkActivity> networks(ScanResult... scan) {
        // the position the location SDK reports, near the parks of lots A and B
        System.setProperty("epark.lat", "36.0611");
        System.setProperty("epark.lng", "103.8343");
        // A fresh LocationClient reports the position set above to the listener, which stores it
        // in EApplication before the networks screen is built.
        LocationClient location = new LocationClient(RuntimeEnvironment.getApplication());
        location.registerLocationListener(fix -> EApplication.getInstance().setLocation(fix));
        location.start();
        // The fix is delivered through the main looper, so the looper is idled before the client
        // is stopped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        location.stop();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // Only the ScanResults passed in are visible to the screen's scan.
        shadowOf(wifi).setScanResults(Arrays.asList(scan));
        ActivityController<SelectNetworkActivity> controller = Robolectric.buildActivity(SelectNetworkActivity.class).setup();
        // Waits for at least one row, then settles so later updates to the list land before the
        // test reads it.
        waitUntil(() -> rows(controller.get()).getCount() > 0);
        settle();
        return controller;
    }

    @Test
    public void networksTheScanSeesConnect() {
        signedIn("13600000003");
        // Of the two networks seen, only the park SSID is expected as a row; the home network is
        // left out.
        ActivityController<SelectNetworkActivity> controller = networks(
                ShadowScanResult.newInstance("home", "00:00:00:00:00:01", "[WPA2-PSK-CCMP]", -40, 2412),
                ShadowScanResult.newInstance("epark-lot-A", "00:00:00:00:00:02", "[WPA2-PSK-CCMP]", -60, 2412));
        SelectNetworkActivity<?> networks = controller.get();
        ShadowWifiManager shadowWifi = shadowOf((WifiManager) networks.getApplication().getSystemService(Context.WIFI_SERVICE));
        assertEquals(1, rows(networks).getCount());
        View row = rows(networks).getView(0, null, null);
        assertEquals("epark-lot-A", text(row, R.id.item_network_tv_ssid));
        row.findViewById(R.id.item_network_tv_connect).performClick();
        // The last enabled network id leads to the configuration the connect click added; SSID and
        // key are stored in quotes, as WifiConfiguration expects for plain-text values.
        WifiConfiguration joined = shadowWifi.getWifiConfiguration(shadowWifi.getLastEnabledNetwork().first);
        assertEquals("\"epark-lot-A\"", joined.SSID);
        assertEquals("\"parkA2026\"", joined.preSharedKey);
        // Runs the screen through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void eachAccessPointOfANetworkIsARowStrongestFirst() {
        signedIn("13600000004");
        // Three access points share lot A's SSID and one has lot B's.
        ActivityController<SelectNetworkActivity> controller = networks(
                ShadowScanResult.newInstance("epark-lot-A", "00:00:00:00:00:01", "[WPA2-PSK-CCMP]", -75, 2412),
                ShadowScanResult.newInstance("epark-lot-A", "00:00:00:00:00:02", "[WPA2-PSK-CCMP]", -62, 2412),
                ShadowScanResult.newInstance("epark-lot-B", "00:00:00:00:00:03", "[WPA2-PSK-CCMP]", -41, 2412),
                ShadowScanResult.newInstance("epark-lot-A", "00:00:00:00:00:04", "[WPA2-PSK-CCMP]", -30, 2412));
        SelectNetworkActivity<?> networks = controller.get();
        StringBuilder levels = new StringBuilder();
        for (int i = 0; i < rows(networks).getCount(); i++) {
            // Each adapter item is a map whose scan_result entry holds the ScanResult behind that
            // row.
            levels.append(((ScanResult) ((Map<?, ?>) rows(networks).getItem(i)).get("scan_result")).level).append(' ');
        }
        // Rows stay grouped by network: lot A's three points run from -30 to -75, and lot B's
        // single point at -41 follows them even though it is stronger than two of them.
        assertEquals("-30 -62 -75 -41 ", levels.toString());
        controller.pause().stop().destroy();
    }
}

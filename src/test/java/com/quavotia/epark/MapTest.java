/*
 * Drives the app's map screens under Robolectric and checks what the user would see. Tests build
 * activities, walk them by clicks and synthetic touches on the AMap view, and assert on the row
 * maps attached to markers, text views, started intents, toasts and dialogs. nearTab opens the
 * Near tab and waits for its markers. objects and marker read the rows stored on markers, tap and
 * drag send touch events, and open checks and launches the next started activity. Tests that set
 * the epark.lat or epark.lng properties clear them in finally, so a position setting never leaks
 * into a later test.
 */
package com.quavotia.epark;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.quavotia.epark.activity.ElectricityActivity;
import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.activity.IWantToParkActivity;
import com.quavotia.epark.activity.ParkLotDetailsActivity;
import com.quavotia.epark.activity.ParkRecordDetailsActivity;
import com.quavotia.epark.activity.SearchDestinationActivity;
import com.quavotia.epark.activity.SearchResultActivity;
import com.quavotia.epark.activity.ShowRouteActivity;
import com.quavotia.epark.activity.WhereIsCarActivity;
import com.quavotia.epark.activity.WhereIsCarListActivity;
import com.quavotia.epark.base.BaseFragment;
import com.quavotia.epark.fragment.NearFragment;
import com.quavotia.epark.standin.OrderApi;
import com.quavotia.epark.standin.User;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.widget.ParkCustomDialog;
import com.quavotia.epark.widget.ParkSuccessDialog;
import com.quavotia.epark.widget.TabHostView;
import com.quavotia.epark.widget.WaitingPayMentDialog;
import com.quavotia.epark.widget.password.GridPasswordView_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Near tab (near parks, a park's detail, where is my car, destination search, I want to park),
 * routes and third-party navigation, and the charging points, against the stand-in server's parks
 * around the location stand-in's position (22.5431, 114.0579).
 */
public class MapTest extends AppTestCase {

    /**
     * Set by nearTab and by the charging test; tests that read shadowOf(home) depend on one of
     * them having run first in the same test.
     */
    private HomeActivity home;

    /** The Near tab as the user opens it: the map on the user's position, near parks on it. */
    private NearFragment<?> nearTab() {
        // setup() runs create, start, resume and visible, so the home screen is fully laid out
        // before its tab host is clicked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHostView) home.findViewById(R.id.lpTabHostView)).getChildAt(1).performClick();
        settle();
        // The fragment is looked up by its class name used as the tag.
        NearFragment<?> near = (NearFragment<?>) home.getSupportFragmentManager().findFragmentByTag(NearFragment.class.getName());
        // Waiting on rows rather than on any marker matters: the own-position marker carries no
        // object, so it alone would not satisfy this.
        waitUntil(() -> objects(mapView(near).getMap()).size() > 0);
        // Drops the starts queued while the home screen set itself up, so each later
        // getNextStartedActivity sees only what the test's own clicks started.
        shadowOf(home).clearNextStartedActivities();
        return near;
    }

    private static MapView mapView(BaseFragment tab) {
        return tab.get(R.id.map);
    }

    /** The rows the app put on the map's markers. */
    private static List<Map<String, ?>> objects(AMap map) {
        // Markers with a null object are skipped, so the own-position marker never appears here;
        // every other object is cast to a Map and a non-Map object would throw.
        List<Map<String, ?>> rows = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() != null) {
                rows.add((Map<String, ?>) marker.getObject());
            }
        }
        return rows;
    }

    private static Marker marker(AMap map, String key, String value) {
        for (Marker marker : map.getMapScreenMarkers()) {
            // String.valueOf lets a stored number or string match the text value alike; a missing
            // key becomes "null". The first match in getMapScreenMarkers order wins.
            if (marker.getObject() != null && value.equals(String.valueOf(((Map<?, ?>) marker.getObject()).get(key)))) {
                return marker;
            }
        }
        // Naming the key and value in the error shows which marker the map lacked.
        throw new AssertionError("no marker with " + key + " " + value);
    }

    /** A finger's tap on the marker's icon. */
    private static void tap(MapView view, Marker marker) {
        // The marker's icon rectangle in the view's pixels, taken through the map's current
        // projection, so the tap lands on the icon wherever the camera is.
        RectF icon = marker.getScreenBounds(view.getContext(), view.getMap().getProjection());
        // Down and up share one timestamp, so the pair reads as a zero-length tap and not as a
        // long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, icon.centerX(), icon.centerY(), 0));
    }

    /** A finger's drag across the map by dx, dy pixels. */
    private static void drag(MapView view, float dx, float dy) {
        // The drag starts at the view's centre; on a 480×800 view with dx 40, dy 30 it goes from
        // (240, 400) to (280, 430).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A single MOVE jumps straight to the end point, where the finger is lifted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if no
        // such view exists.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <A extends Activity> A open(Activity from, Class<A> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each open consumes
        // exactly one start; an empty queue gives null and fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names before building makes a wrong screen fail with both names shown.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The target is built with the same intent, so its extras reach it as they would in the
        // app.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The details of park 1, reached as from the car's map (its id only). */
    private ParkLotDetailsActivity parkDetails() {
        // Only the id extra is passed, so the screen has to load the park's name, slots and
        // distance itself.
        ParkLotDetailsActivity details = Robolectric.buildActivity(ParkLotDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParkLotDetailsActivity.class).putExtra("id", "1")).setup().get();
        // The name filled in marks that the park's data has arrived.
        waitUntil(() -> "福华路路边停车场".equals(text(details.getWindow().getDecorView(), R.id.park_lot_tv_name)));
        return details;
    }

    @Test
    public void nearParksAreMarkersAndATappedParkShowsItsDetail() {
        NearFragment<?> near = nearTab();
        List<String> ids = new ArrayList<>();
        // Collects the id of every park row on the map.
        for (Map<String, ?> row : objects(mapView(near).getMap())) {
            ids.add((String) row.get("id"));
        }
        // the three parks around the position; the one in Lanzhou is too far
        assertEquals(3, ids.size());
        // With the size checked as 3, this means exactly parks 1, 2 and 3.
        assertTrue(ids.contains("1") && ids.contains("2") && ids.contains("3"));
        // The tap goes through the MapView's own touch handling rather than calling a marker
        // listener directly.
        tap(mapView(near), marker(mapView(near).getMap(), "id", "1"));
        // The two leading spaces are part of the text the tab shows.
        waitUntil(() -> "  福华路路边停车场".equals(text(near.getView(), R.id.fg_near_parkname)));
        assertEquals(View.VISIBLE, near.get(R.id.fg_near_ll_parkdetails).getVisibility());
        assertEquals("每30分钟2.5元", text(near.getView(), R.id.fg_near_price));
        // about 170 m away: shown in km with two decimals, not cut to whole km
        assertTrue(text(near.getView(), R.id.fg_near_distance).matches("约0\\.1\\dkm"));
    }

    @Test
    public void beforeAFixATappedParksRouteAndNavigationWaitForThePosition() {
        // a position setting that is not a number: no fix comes
        System.setProperty("epark.lat", "none");
        try {
            // With no fix the map stays on its default centre; taking the first row's id keeps the
            // test free of which park lies there.
            NearFragment<?> near = nearTab();
            // a park around the map's default centre
            Marker park = marker(mapView(near).getMap(), "id", (String) objects(mapView(near).getMap()).get(0).get("id"));
            tap(mapView(near), park);
            waitUntil(() -> !text(near.getView(), R.id.fg_near_parkname).isEmpty());
            near.get(R.id.fg_near_rl_guid).performClick();
            // The route button starts nothing while no fix has come, only the waiting toast.
            assertNull(shadowOf(home).getNextStartedActivity());
            assertEquals("定位中，请稍等", latestToast());
            tap(mapView(near), park);
            settle();
            near.get(R.id.fg_near_rl_nav).performClick();
            // The navigation chooser stays hidden for the same reason.
            assertEquals(View.GONE, near.get(R.id.navi_choose).getVisibility());
            // the fix comes while the park's detail is open: its route starts from there
            tap(mapView(near), park);
            settle();
            // Clearing the property lets the next location attempt succeed; idling three seconds
            // runs the delayed tasks queued on the main looper so the fix can arrive.
            System.clearProperty("epark.lat");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            near.get(R.id.fg_near_rl_guid).performClick();
            // With the fix in place the same button now starts the route screen.
            assertEquals(ShowRouteActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Cleared even when an assertion fails, so later tests get a position.
            System.clearProperty("epark.lat");
        }
    }

    @Test
    public void whereIsMyCarListsTheParkedCarsAndLeadsToThePark() {
        // signedIn returns the user whose orders are then written straight into the server's
        // store.
        User user = signedIn("13800000801");
        // The order at park "4" is the one whose marker is tapped below.
        OrderApi.newOrder(server.store(), user, "4", "100401", "粤B10001", System.currentTimeMillis());
        OrderApi.newOrder(server.store(), user, "3", "100301", "粤B10002", System.currentTimeMillis());
        NearFragment<?> near = nearTab();
        near.get(R.id.fg_near_iv_park).performClick();
        // peekNextStartedActivity does not consume the start, so open can still take it.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        WhereIsCarListActivity<?> list = open(home, WhereIsCarListActivity.class);
        ListView rows = list.findViewById(R.id.lpListView);
        // The list wraps its adapter with header or footer views; the wrapped adapter counts only
        // the order rows, here the two orders made above.
        assertEquals(2, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        // The position counts the wrapper's header rows as well.
        rows.performItemClick(null, 1, 0);
        WhereIsCarActivity car = open(list, WhereIsCarActivity.class);
        MapView map = car.findViewById(R.id.where_is_car_map);
        tap(map, marker(map.getMap(), "id", "4"));
        // The info window the tap opened is taken as the MapView's last child.
        View window = map.getChildAt(map.getChildCount() - 1);
        assertEquals("庆阳路路边停车场", text(window, R.id.pop_lot_tv_name));
        // Clicking the info window opens that park's details.
        window.performClick();
        ParkLotDetailsActivity details = open(car, ParkLotDetailsActivity.class);
        waitUntil(() -> "庆阳路路边停车场".equals(text(details.getWindow().getDecorView(), R.id.park_lot_tv_name)));
        // its one slot holds the car
        assertEquals("0", text(details.getWindow().getDecorView(), R.id.park_lot_tv_free_num));
    }

    @Test
    public void aParksRouteEndsAtItsConvertedPointFromTheNearTabAndItsDetail() {
        NearFragment<?> near = nearTab();
        tap(mapView(near), marker(mapView(near).getMap(), "id", "1"));
        waitUntil(() -> "  福华路路边停车场".equals(text(near.getView(), R.id.fg_near_parkname)));
        near.get(R.id.fg_near_rl_guid).performClick();
        Intent fromNear = shadowOf(home).getNextStartedActivity();
        // The expected end is computed with the app's own baidu2AMap on park 1's coordinates, so
        // the check follows the conversion rather than fixed numbers.
        LatLng park = NearFragment.baidu2AMap(home, 22.549755, 114.065753);
        // The 1e-9 delta allows only rounding; a missing extra reads as 0 and fails.
        assertEquals(park.latitude, fromNear.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(park.longitude, fromNear.getDoubleExtra("lng", 0), 1e-9);
        // the fix comes after the park's detail
        System.setProperty("epark.lat", "none");
        ParkLotDetailsActivity details;
        try {
            details = parkDetails();
        } finally {
            System.clearProperty("epark.lat");
        }
        // Three seconds of looper time let the late fix arrive; the details screen must then show
        // the same distance as the Near tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(text(near.getView(), R.id.fg_near_distance), text(details.getWindow().getDecorView(), R.id.park_lot_tv_distance));
        details.findViewById(R.id.park_lot_ll_show_route).performClick();
        ShowRouteActivity route = open(details, ShowRouteActivity.class);
        settle();
        List<Marker> markers = ((MapView) route.findViewById(R.id.show_route_map)).getMap().getMapScreenMarkers();
        // from the position to the park, about 170 m by car
        assertEquals(2, markers.size());
        assertEquals("起点", markers.get(0).getTitle());
        assertEquals(park, markers.get(1).getPosition());
        // The end title must read a time in seconds and a distance of 100 to 199 m; the title is
        // the failure message.
        assertTrue(markers.get(1).getTitle(), markers.get(1).getTitle().matches("终点 \\d+秒\\(1\\d\\d米\\)"));
        // the navigation chooser, backed out of, gives its button back
        route.findViewById(R.id.route_navi).performClick();
        // Backing out of the chooser dialog; idling runs its dismissal callbacks before the button
        // is checked.
        latestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, route.findViewById(R.id.route_navi).getVisibility());
    }

    @Test
    public void navigationWithNoMapAppInstalledSaysSo() {
        // A details screen with the default fix in place.
        ParkLotDetailsActivity details = parkDetails();
        details.findViewById(R.id.park_lot_ll_start_navi).performClick();
        // With no map app installed, each choice only shows a toast.
        latestDialog().findViewById(R.id.chose_gaode_map).performClick();
        assertEquals("尚未安装高德地图", latestToast());
        latestDialog().findViewById(R.id.chose_tencent_map).performClick();
        assertEquals("尚未安装腾讯地图", latestToast());
        // once installed, the choice opens that app's route planning
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installing a package on the shadow package manager makes the app's installed check see
        // it.
        shadowOf(details.getPackageManager()).installPackage(gaode);
        latestDialog().findViewById(R.id.chose_gaode_map).performClick();
        Intent navi = shadowOf(details).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        // The intent's data must use that app's route-planning URI scheme.
        assertTrue(navi.getDataString().startsWith("amapuri://route/plan/"));
    }

    @Test
    public void aDestinationSearchListsMatchingTipsAndThePickedOneMovesTheMap() {
        NearFragment<?> near = nearTab();
        near.get(R.id.fg_near_search_ll).performClick();
        // The request keeps the intent that is handed back to receiveResult later.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        SearchDestinationActivity search = Robolectric.buildActivity(SearchDestinationActivity.class, request.intent).setup().get();
        AutoCompleteTextView input = search.findViewById(R.id.search_des_et);
        // Typing triggers the tips query; the wait asks for more than one tip so the first item is
        // a real list entry.
        input.setText("兰州");
        waitUntil(() -> input.getAdapter() != null && input.getAdapter().getCount() > 1);
        assertEquals("兰州站", input.getAdapter().getItem(0));
        // The dropdown popup is not shown under test, so the listener is called directly with null
        // parent and view; only the position picks the tip.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking a tip finishes the search screen.
        assertTrue(search.isFinishing());
        // The search's result is handed back to home by hand, since the two activities were built
        // separately.
        shadowOf(home).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Half a second lets the map's camera move and marker placement run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LatLng station = new LatLng(36.0317, 103.8452);
        boolean marked = false;
        for (Marker marker : mapView(near).getMap().getMapScreenMarkers()) {
            // The place must be marked by a marker that is not clickable, unlike the park markers;
            // |= keeps any match found.
            marked |= station.equals(marker.getPosition()) && !marker.isClickable();
        }
        assertTrue(marked);
        MapView view = mapView(near);
        android.graphics.Point centre = view.getMap().getProjection().toScreenLocation(station);
        // The picked place must sit at the view's centre within one pixel.
        assertEquals(view.getWidth() / 2, centre.x, 1);
        assertEquals(view.getHeight() / 2, centre.y, 1);
    }

    @Test
    public void aTipPickedFromTheNarrowedDropdownIsThatPlace() {
        SearchDestinationActivity search = Robolectric.buildActivity(SearchDestinationActivity.class).setup().get();
        AutoCompleteTextView input = search.findViewById(R.id.search_des_et);
        input.setText("兰州");
        waitUntil(() -> input.getAdapter() != null && input.getAdapter().getCount() > 1);
        // the dropdown narrows its tips to the text typed on, as it does before the next tips come
        ((Filterable) input.getAdapter()).getFilter().filter("兰州大");
        waitUntil(() -> input.getAdapter().getCount() == 1);
        // Position 0 must now be the single narrowed tip, not the first tip of the earlier list.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The key "keyworld_info" is used exactly as the search screen writes it.
        Map<?, ?> picked = (Map<?, ?>) shadowOf(search).getResultIntent().getSerializableExtra("keyworld_info");
        assertEquals("兰州大学", picked.get("key"));
    }

    @Test
    public void theVoiceButtonWithoutARecognizerSaysSo() {
        SearchDestinationActivity search = Robolectric.buildActivity(SearchDestinationActivity.class).setup().get();
        // Both permissions are granted so the click gets past the permission check to the
        // recognizer intent.
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // as on a device: an intent nothing handles is refused
        shadowOf(search.getApplication()).checkActivities(true);
        search.findViewById(R.id.search_des_iv_speak).performClick();
        assertEquals("尚未安装语音识别", latestToast());
    }

    @Test
    public void chargingPointsAreListedAndARouteLeadsToThem() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // The fragment shown first on the home screen, found by its class name as tag.
        BaseFragment tab = (BaseFragment) home.getSupportFragmentManager().findFragmentByTag("com.quavotia.epark.fragment.HomeFragment");
        // Clears starts from setup so open sees only the charging screen.
        shadowOf(home).clearNextStartedActivities();
        tab.get(R.id.header_home_03).performClick();
        ElectricityActivity charging = open(home, ElectricityActivity.class);
        MapView map = charging.findViewById(R.id.map);
        // Waits for the device rows, then expects exactly two.
        waitUntil(() -> objects(map.getMap()).size() > 0);
        assertEquals(2, objects(map.getMap()).size());
        tap(map, marker(map.getMap(), "name", "福田中心区充电站"));
        assertEquals("当前选择为:福田中心区充电站", text(charging.getWindow().getDecorView(), R.id.electriName));
        // about 230 m from the position, in whole km
        assertEquals("距离0km", text(charging.getWindow().getDecorView(), R.id.electriDistance));
        charging.findViewById(R.id.fg_near_rl_guid).performClick();
        Intent route = shadowOf(charging).getNextStartedActivity();
        // the route goes to the device's point on AMap's map, not to its Baidu coordinates
        LatLng device = NearFragment.baidu2AMap(charging, 22.548155, 114.066552);
        assertEquals(device.latitude, route.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(device.longitude, route.getDoubleExtra("lng", 0), 1e-9);
        // the own position's marker holds no device: a tap on it shows none
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            if (marker.getObject() == null) {
                tap(map, marker);
            }
        }
        assertEquals(View.GONE, charging.findViewById(R.id.electriInfo).getVisibility());
        // each pan lists the devices around the new centre, each device once
        for (int pan = 0; pan < 2; pan++) {
            drag(map, 40, 30);
            settle();
        }
        assertEquals(2, objects(map.getMap()).size());
    }

    @Test
    public void chargingNavigationBeforeTheFirstFixAsksToWait() {
        // no fix comes
        System.setProperty("epark.lat", "none");
        try {
            ElectricityActivity charging = Robolectric.buildActivity(ElectricityActivity.class).setup().get();
            MapView map = charging.findViewById(R.id.map);
            // the devices around a searched place
            charging.findViewById(R.id.electriNext).performClick();
            ShadowActivity.IntentForResult request = shadowOf(charging).getNextStartedActivityForResult();
            SearchDestinationActivity search = Robolectric.buildActivity(SearchDestinationActivity.class, request.intent).setup().get();
            AutoCompleteTextView input = search.findViewById(R.id.search_des_et);
            input.setText("兰州大学");
            // One tip is enough here, since the typed text is the full place name.
            waitUntil(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0);
            input.getOnItemClickListener().onItemClick(null, null, 0, 0);
            shadowOf(charging).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Waits for the devices around the searched place to be marked.
            waitUntil(() -> objects(map.getMap()).size() > 0);
            tap(map, marker(map.getMap(), "name", "兰州东方红广场充电站"));
            PackageInfo gaode = new PackageInfo();
            gaode.packageName = "com.autonavi.minimap";
            // The map app is installed so a refusal can only come from the missing fix.
            shadowOf(charging.getPackageManager()).installPackage(gaode);
            charging.findViewById(R.id.fg_near_rl_nav).performClick();
            // This chooser button lives on the charging screen itself.
            charging.findViewById(R.id.gaode_map).performClick();
            assertEquals("定位中，请稍等", latestToast());
            // The queue is cleared so the null below can only mean the route click started
            // nothing.
            shadowOf(charging).clearNextStartedActivities();
            charging.findViewById(R.id.fg_near_rl_guid).performClick();
            assertEquals(null, shadowOf(charging).getNextStartedActivity());
        } finally {
            System.clearProperty("epark.lat");
        }
    }

    @Test
    public void aScreenClosedBeforeTheFirstFixStopsLocating() {
        // no fix comes
        System.setProperty("epark.lat", "none");
        try {
            for (Class<? extends Activity> screen : Arrays.asList(
                    IWantToParkActivity.class, ParkLotDetailsActivity.class, SearchDestinationActivity.class)) {
                // Runs the screen through its whole lifecycle, ending in destroy, before any fix
                // could come.
                Robolectric.buildActivity(screen).setup().pause().stop().destroy();
                // Ten seconds of looper time let any delayed location retry come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                // nothing keeps asking for a fix for the closed screen
                assertEquals(screen.getSimpleName(), Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
            }
        } finally {
            System.clearProperty("epark.lat");
        }
    }

    /** The parking screen of the Near tab, a logged-in user at the position, its free slots listed. */
    private IWantToParkActivity<?> iWantToPark() {
        // nearTab reassigns home, so a second call replaces the home screen the test reads.
        NearFragment<?> near = nearTab();
        near.get(R.id.fg_near_park).performClick();
        IWantToParkActivity<?> park = open(home, IWantToParkActivity.class);
        Gallery slots = park.findViewById(R.id.park_gallery);
        // Waits until the screen has offered at least one free slot.
        waitUntil(() -> slots.getAdapter().getCount() > 0);
        return park;
    }

    private static void pickSlot(IWantToParkActivity<?> park, String number) {
        // Searches the offered slots by their slot_number and clicks the first match; settle lets
        // the click's check reach its dialog.
        Gallery slots = park.findViewById(R.id.park_gallery);
        for (int i = 0; i < slots.getAdapter().getCount(); i++) {
            if (number.equals(((Map<?, ?>) slots.getAdapter().getItem(i)).get("slot_number"))) {
                slots.performItemClick(null, i, 0);
                settle();
                return;
            }
        }
        // A slot that is not offered fails the test by its number.
        throw new AssertionError("slot " + number + " not offered");
    }

    @Test
    public void iWantToParkChecksAndConfirmsASlotAndTheOrderAppears() {
        signedIn("13800000802");
        IWantToParkActivity<?> park = iWantToPark();
        // at the nearest park, 福华路
        pickSlot(park, "100102");
        // Picking a slot first shows the confirmation dialog.
        assertTrue(latestDialog() instanceof ParkCustomDialog && latestDialog().isShowing());
        park.findViewById(R.id.iv_sureBtn).performClick();
        settle();
        assertTrue(latestDialog() instanceof ParkSuccessDialog);
        assertEquals("福华路路边停车场", text(latestDialog().getWindow().getDecorView(), R.id.dialog_park_lot));
        assertEquals("100102", text(latestDialog().getWindow().getDecorView(), R.id.dialog_park_slot));
        latestDialog().findViewById(R.id.dialog_park_confirm).performClick();
        // Confirming the success dialog finishes the parking screen.
        assertTrue(park.isFinishing());
        // the Park tab shows the order; the slot is no longer offered
        ((TabHostView) home.findViewById(R.id.lpTabHostView)).getChildAt(2).performClick();
        settle();
        BaseFragment parkTab = (BaseFragment) home.getSupportFragmentManager().findFragmentByTag("com.quavotia.epark.fragment.ParkFragment");
        // The view id is checked before its text, since the tab's order view may not exist yet.
        waitUntil(() -> parkTab.getView().findViewById(R.id.single_tv_mum) != null
                && "100102".equals(text(parkTab.getView(), R.id.single_tv_mum)));
        // A fresh parking screen is opened to check the offered slots again.
        Gallery slots = iWantToPark().findViewById(R.id.park_gallery);
        for (int i = 0; i < slots.getAdapter().getCount(); i++) {
            assertTrue(!"100102".equals(((Map<?, ?>) slots.getAdapter().getItem(i)).get("slot_number")));
        }
    }

    @Test
    public void aSlotInUseOrWithoutACarIsRefused() {
        // Another user occupies slot 100203 at park 2.
        User other = signedIn("13800000803");
        OrderApi.newOrder(server.store(), other, "2", "100203", "粤B10003", System.currentTimeMillis());
        // The second sign-in makes the screen act for a different user.
        signedIn("13800000804");
        IWantToParkActivity<?> park = iWantToPark();
        // typed, as it is not offered
        ((GridPasswordView_) park.findViewById(R.id.lpPassword)).setPassword("100203");
        settle();
        // The dialog title is compared with the app's own text for code 68.
        assertEquals(DResultCodes.getText(68), text(latestDialog().getWindow().getDecorView(), R.id.dialog_parking_ex_tv_title));
        pickSlot(park, "100103");
        // A slot that is offered is still refused, here with the text for code 69.
        assertEquals(DResultCodes.getText(69), text(latestDialog().getWindow().getDecorView(), R.id.dialog_parking_ex_tv_title));
    }

    @Test
    public void theSlotsOfferedAreThoseOfTheParkStoodAtByEitherFix() {
        // park 3's point (Baidu 22.551667, 114.061552) in AMap's system
        System.setProperty("epark.lat", "22.546");
        System.setProperty("epark.lng", "114.055");
        try {
            signedIn("13800000805");
            IWantToParkActivity<?> park = iWantToPark();
            Gallery slots = park.findViewById(R.id.park_gallery);
            // from the AMap fix, then after 刷新定位 from the Baidu one
            for (int fix = 0; fix < 2; fix++) {
                for (int i = 0; i < slots.getAdapter().getCount(); i++) {
                    // Park 3's slot numbers share the prefix 1003, as slot 100301 of park 3 does.
                    assertTrue(((String) ((Map<?, ?>) slots.getAdapter().getItem(i)).get("slot_number")).startsWith("1003"));
                }
                park.findViewById(R.id.park_iv_location_refresh).performClick();
                settle();
            }
        } finally {
            System.clearProperty("epark.lat");
            System.clearProperty("epark.lng");
        }
    }

    @Test
    public void unpaidOrdersStayListedAsWaitingForPaymentAfterBackingOutOfOne() {
        User user = signedIn("13800000806");
        // The returned row is edited to status "3" with an end time equal to its start.
        Map<String, Object> order = OrderApi.newOrder(server.store(), user, "2", "100201", "粤B10006", System.currentTimeMillis());
        order.put("status", "3");
        order.put("end_time", order.get("start_time"));
        OrderApi.newOrder(server.store(), user, "2", "100202", "粤B10006", System.currentTimeMillis());
        // The order button shows the waiting-payment dialog.
        nearTab().get(R.id.fg_near_iv_order).performClick();
        settle();
        WaitingPayMentDialog payments = (WaitingPayMentDialog) latestDialog();
        ListView rows = payments.findViewById(R.id.dialog_waiting_payment_lv);
        // Both unpaid orders are listed.
        assertEquals(2, rows.getAdapter().getCount());
        // the ongoing order's record ends it for paying; backing out refreshes the list
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_waiting_payment_tv_pay).performClick();
        // Peeked and kept, since the same intent is needed to deliver the record screen's result.
        Intent toRecord = shadowOf(home).peekNextStartedActivity();
        ParkRecordDetailsActivity record = open(home, ParkRecordDetailsActivity.class);
        record.findViewById(R.id.park_details_tv_pay).performClick();
        settle();
        record.onBackPressed();
        // The result is delivered by hand with no data intent.
        shadowOf(home).receiveResult(toRecord, shadowOf(record).getResultCode(), null);
        settle();
        // The dialog must still be showing, and its list still hold both orders.
        assertTrue(payments.isShowing());
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void aCategoryListsItsPlaces() {
        SearchDestinationActivity search = Robolectric.buildActivity(SearchDestinationActivity.class).setup().get();
        // Tapping this category opens the result list for it.
        search.findViewById(R.id.search_des_tv_gas_station).performClick();
        SearchResultActivity<?> result = open(search, SearchResultActivity.class);
        ListView list = result.findViewById(R.id.search_result_lv);
        // Waits for exactly two places to be listed.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("南滨河路加油站", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
    }
}

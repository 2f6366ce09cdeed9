/*
 * Exercises HomeActivity's home and service tabs against the server: banner captions and images,
 * tiles that open screens or the login, the daily sign-in that adds points once, the news list
 * with paging and taps, a cancelled call permission, news filtered by type, and the help list.
 * homeTab builds Home, finds HomeFragment by its class-name tag, waits for its three news rows and
 * drops intents started so far. As a result, each test sees only the screens its own taps open.
 * The field home is shared with tab and next, so each test sets it before using them.
 */
package com.quavotia.epark;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotia.epark.activity.HelpActivity;
import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.activity.LoginActivity;
import com.quavotia.epark.activity.MyCarActivity;
import com.quavotia.epark.activity.MyIntegralActivity_;
import com.quavotia.epark.activity.NewsActivity;
import com.quavotia.epark.activity.WeiZhangActivity;
import com.quavotia.epark.base.BaseFragment;
import com.quavotia.epark.fragment.HomeFragment;
import com.quavotia.epark.fragment.ServiceFragment;
import com.quavotia.epark.standin.User;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.widget.NavigationTabStrip;
import com.quavotia.epark.widget.SignDialog;
import com.quavotia.epark.widget.TabHostView;
import com.ralnoza.utils.LPPrefsUtil;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab (banner, tiles, sign-in, news) and the service tab (news by type), with the news
 * page and the help screen.
 */
public class HomeServiceTest extends AppTestCase {

    /**
     * Set by homeTab or directly by a test; tab and next read it, so it must be built before
     * either is called.
     */
    private HomeActivity home;

    /** Home as the app shows it after the splash: tab 0, its news loaded. */
    private BaseFragment homeTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BaseFragment tab = tab(HomeFragment.class);
        // Three data rows make up the first page of news; the count leaves out the list's header
        // and footer views.
        waitUntil(() -> rows(tab.get(R.id.fg_home_lpListView)) == 3);
        // Drops whatever Home started while loading, so next sees only intents from the test's own
        // clicks.
        shadowOf(home).clearNextStartedActivities();
        return tab;
    }

    private BaseFragment tab(Class<?> fragment) {
        settle();
        // Fragments are looked up by the tag Home gives them, the class's full name; settle runs
        // first so a just-selected tab's fragment has been added.
        return (BaseFragment) home.getSupportFragmentManager().findFragmentByTag(fragment.getName());
    }

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails unless the next started activity is exactly the expected screen; the intent is
        // returned so the test can build that screen from it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theBannerShowsTheServersImages() {
        Banner banner = homeTab().get(R.id.header_banner);
        // Child 1 of the banner is its caption bar: that bar's child 0 is the title text and child
        // 1 the index text.
        ViewGroup bar = (ViewGroup) banner.getChildAt(1);
        // "1/2" means two banner items came from the server and the first is shown.
        waitUntil(() -> "1/2".equals(((TextView) bar.getChildAt(1)).getText().toString()));
        assertEquals("智慧停车上线", ((TextView) bar.getChildAt(0)).getText().toString());
        // the image the server names loads from it
        waitUntil(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // Advancing the main looper by five seconds lets the banner move to its second item, whose
        // caption is checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("新用户注册送红包", ((TextView) bar.getChildAt(0)).getText().toString());
    }

    @Test
    public void aTileOpensItsScreen() {
        BaseFragment tab = homeTab();
        // Tile 01 opens its screen without any login.
        tab.get(R.id.header_home_01).performClick();
        WeiZhangActivity weiZhang = Robolectric.buildActivity(WeiZhangActivity.class, next(WeiZhangActivity.class)).setup().get();
        assertEquals("违章查询", ((TextView) weiZhang.findViewById(R.id.lpTitleText)).getText().toString());
        // my cars needs a login first
        tab.get(R.id.header_home_04).performClick();
        // With no signed-in user, tile 04 opens the login screen instead.
        next(LoginActivity.class);
        signedIn("13800000141");
        // After signedIn the same tile reaches its own screen.
        tab.get(R.id.header_home_04).performClick();
        next(MyCarActivity.class);
    }

    @Test
    public void signingInAddsPointsOncePerDay() {
        User user = signedIn("13800000142");
        BaseFragment tab = homeTab();
        tab.get(R.id.header_home_05).performClick();
        // The sign dialog appears only after the server answers, so the test waits for it.
        waitUntil(() -> latestDialog() instanceof SignDialog && latestDialog().isShowing());
        assertEquals("+5积分", ((TextView) latestDialog().findViewById(R.id.dialog_sign_tv_coin)).getText().toString());
        // The server's record for the user gains the same five points the dialog shows.
        assertEquals(5, user.coin);
        latestDialog().findViewById(R.id.dialog_sign_tv_check).performClick();
        // The dialog's check button leads to the points screen.
        next(MyIntegralActivity_.class);
        // the same day again, from a new home screen: refused, no points
        homeTab().get(R.id.header_home_05).performClick();
        settle();
        // Code 71 is the refusal the server sends for the second sign-in; DResultCodes supplies
        // its toast text, and the points stay at 5.
        assertEquals(DResultCodes.getText(71), latestToast());
        assertEquals(5, user.coin);
    }

    @Test
    public void aNewsRowOpensItsPage() {
        ListView list = homeTab().get(R.id.fg_home_lpListView);
        // two headers (refresh, banner and tiles) above the first row
        list.performItemClick(null, 3, 0);
        NewsActivity page = Robolectric.buildActivity(NewsActivity.class, next(NewsActivity.class)).setup().get();
        assertEquals("资讯公告", ((TextView) page.findViewById(R.id.lpTitleText)).getText().toString());
        WebView web = page.findViewById(R.id.act_news_web);
        // The page's HTML is loaded as data rather than from a URL, and holds the news body the
        // server sent.
        assertEquals("<p>节假日期间路边停车按平日标准收费。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void loadMoreAppendsTheLastPageAndEndsPaging() {
        ListView list = homeTab().get(R.id.fg_home_lpListView);
        // The footer hint is XListView's load-more control; it stays visible while more pages
        // remain.
        View more = list.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // A second page of one row makes four; being the last page, it hides the footer.
        waitUntil(() -> rows(list) == 4);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void tapsBesideTheNewsOpenNothing() {
        ListView list = homeTab().get(R.id.fg_home_lpListView);
        // Positions 1 and 5 lie outside the news rows, on a header and past the last row, so
        // nothing opens.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 5, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aCancelledCallPermissionRequestPlacesNoCall() {
        // Empty arrays are what Android delivers when a permission request is cancelled; the tab
        // must then toast the refusal and place no call.
        homeTab().onRequestPermissionsResult(10111, new String[0], new int[0]);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("请允许拨号权限后再试", latestToast());
    }

    @Test
    public void theServiceTabListsTheNewsOfTheChosenType() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHostView) home.findViewById(R.id.lpTabHostView)).getChildAt(3).performClick();
        // Child 3 of the tab bar, clicked above, is the service tab; its fragment is found by its
        // class-name tag.
        BaseFragment tab = tab(ServiceFragment.class);
        ListView list = tab.get(R.id.lpListView);
        NavigationTabStrip types = tab.get(R.id.nts_center);
        // Both the two type tabs and the first type's two news rows must have arrived.
        waitUntil(() -> types.getChildCount() == 2 && rows(list) == 2);
        // Picking the second type reloads the list with that type's single row.
        types.getChildAt(1).performClick();
        waitUntil(() -> rows(list) == 1);
        shadowOf(home).clearNextStartedActivities();
        list.performItemClick(null, 2, 0);
        // The news opens with the type's name as its title, and the row's HTML is stored in
        // preferences under web_info.
        assertEquals("政策法规", next(NewsActivity.class).getStringExtra("title"));
        assertEquals("<p>道路停车泊位实行有偿使用。</p>", LPPrefsUtil.getInstance().getString("web_info"));
    }

    @Test
    public void aServiceNewsRowOpensWhenTheTypesDidNotLoad() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabHostView tabs = home.findViewById(R.id.lpTabHostView);
        // the tab's first requests get no answer (nothing listens there)
        System.setProperty("epark.base_url", "http://127.0.0.1:1/");
        try {
            tabs.getChildAt(3).performClick();
            settle();
        } finally {
            // Restored in finally so a failing click cannot leave later requests aimed at the dead
            // address.
            System.setProperty("epark.base_url", server.baseUrl());
        }
        // back on the tab, its news list loads again
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(3).performClick();
        ListView list = tab(ServiceFragment.class).get(R.id.lpListView);
        waitUntil(() -> rows(list) == 2);
        shadowOf(home).clearNextStartedActivities();
        list.performItemClick(null, 2, 0);
        // With no types loaded, the row opens under the general title checked here.
        assertEquals("服务", next(NewsActivity.class).getStringExtra("title"));
    }

    @Test
    public void helpShowsTheAnswerOfATappedQuestion() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ListView list = help.findViewById(R.id.lpListView);
        waitUntil(() -> rows(list) == 2);
        // Tapping a question expands its row; after settle the row view is rebuilt from the
        // adapter to read the answer's visibility.
        list.performItemClick(null, 2, 0);
        settle();
        View row = list.getAdapter().getView(2, null, list);
        TextView answer = row.findViewById(R.id.item_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("在我的页面点开发票，选择订单后填写抬头。", answer.getText().toString());
    }
}

/*
 * Tests the points and coupon screens against the test server. A test sets a User's coin balance
 * or seeds coupons in its list, opens MyIntegralActivity_ or MyIntegralActivity, and taps by view
 * id. It then checks the balance shown, the user's coin field and the toast or dialog. The list
 * screens wrap their adapter in a HeaderViewListAdapter, so rows() unwraps it to count and render
 * data rows only. settle follows each tap that reaches the server.
 */
package com.quavotia.epark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotia.epark.activity.EarnIntegralActivity;
import com.quavotia.epark.activity.FavorableActivity;
import com.quavotia.epark.activity.IntegralExchangeRecordActivity;
import com.quavotia.epark.activity.IntegralRolesActivity;
import com.quavotia.epark.activity.MyCouponsListActivity;
import com.quavotia.epark.activity.MyIntegralActivity;
import com.quavotia.epark.activity.MyIntegralActivity_;
import com.quavotia.epark.standin.User;
import com.quavotia.epark.utils.DResultCodes;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points and coupons jobs: daily sign-in on the points hub, exchanging points for a coupon
 * (then listed in my coupons and in the exchange records), my coupons paged, and the info pages.
 */
public class CoinTest extends AppTestCase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The list carries header or footer views, so its adapter is a HeaderViewListAdapter; the
     * wrapped adapter's count leaves those views out.
     */
    private static BaseAdapter rows(Activity list) {
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.lpListView)).getAdapter()).getWrappedAdapter();
    }

    /** Taps "exchange" on the product row of the given price. */
    private static void exchange(MyIntegralActivity<?> exchange, String title) {
        // Builds each row with getView and matches its title text. The matched row's exchange
        // button is clicked and settled; no match fails with the title.
        for (int i = 0; i < rows(exchange).getCount(); i++) {
            View row = rows(exchange).getView(i, null, null);
            if (title.equals(((TextView) row.findViewById(R.id.my_integral_tv_title)).getText().toString())) {
                row.findViewById(R.id.my_integral_tv_change).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no product " + title);
    }

    /**
     * Seeds a coupon with status 0, a fresh id and a fixed expiry straight into the user's server
     * list.
     */
    private static Map<String, Object> coupon(User user, String price) {
        Map<String, Object> coupon = new HashMap<>();
        coupon.put("id", String.valueOf(server.store().nextId()));
        coupon.put("price", price);
        coupon.put("status", "0");
        coupon.put("expire_time", "2099-01-01");
        user.list("coupons").add(coupon);
        return coupon;
    }

    @Test
    public void signInOnceADay() {
        User user = signedIn("13800000101");
        MyIntegralActivity_ hub = Robolectric.buildActivity(MyIntegralActivity_.class).setup().get();
        // a second hub opened before the sign-in still shows the sign button
        MyIntegralActivity_ stale = Robolectric.buildActivity(MyIntegralActivity_.class).setup().get();
        settle();
        // A new account starts at 0 coins. Signing in raises user.coin on the server, and the hub
        // shows that exact value with the signed view.
        assertEquals("0", text(hub, R.id.head_my_integral_tv_num));
        hub.findViewById(R.id.act_integral_sign).performClick();
        settle();
        assertTrue(user.coin > 0);
        assertEquals(String.valueOf(user.coin), text(hub, R.id.head_my_integral_tv_num));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.act_integral_sign_yet).getVisibility());
        int coin = user.coin;
        // The stale hub still offers the button; its tap is refused with DResultCodes text 71, and
        // the balance stays.
        stale.findViewById(R.id.act_integral_sign).performClick();
        settle();
        assertEquals(DResultCodes.getText(71), latestToast());
        assertEquals(coin, user.coin);
        // the hub opened now knows today's sign-in
        MyIntegralActivity_ again = Robolectric.buildActivity(MyIntegralActivity_.class).setup().get();
        settle();
        assertEquals(View.GONE, again.findViewById(R.id.act_integral_sign).getVisibility());
    }

    @Test
    public void exchangeCoinsForCoupon() {
        User user = signedIn("13800000102");
        // The balance is set directly on the server user, so the exchange list reads 12.
        user.coin = 12;
        MyIntegralActivity_ hub = Robolectric.buildActivity(MyIntegralActivity_.class).setup().get();
        settle();
        hub.findViewById(R.id.act_integral_iv_ex).performClick();
        MyIntegralActivity<?> exchange = next(hub, MyIntegralActivity.class);
        settle();
        assertEquals("12", text(exchange, R.id.head_my_integral_tv_num));
        // The coupon titled 5元停车券 costs 10 here: 12 - 10 leaves 2, which matches the -10 entry in
        // the records.
        exchange(exchange, "5元停车券");
        assertEquals(2, user.coin);
        assertTrue(latestDialog().isShowing());
        assertEquals("2", text(exchange, R.id.head_my_integral_tv_num));

        // The bought coupon is the only row in my coupons.
        MyCouponsListActivity<?> coupons = Robolectric.buildActivity(MyCouponsListActivity.class).setup().get();
        settle();
        assertEquals(1, rows(coupons).getCount());
        View row = rows(coupons).getView(0, null, null);
        assertEquals("5元停车券", ((TextView) row.findViewById(R.id.my_coupons_tv_title)).getText().toString());

        hub.findViewById(R.id.act_integral_record).performClick();
        IntegralExchangeRecordActivity records = next(hub, IntegralExchangeRecordActivity.class);
        settle();
        // Records are grouped in an expandable list, and child 0 of group 0 is the exchange just
        // made.
        ExpandableListView months = records.findViewById(R.id.integral_exchange_lv);
        View flow = months.getExpandableListAdapter().getChildView(0, 0, true, null, months);
        assertEquals("兑换5.00元停车劵", ((TextView) flow.findViewById(R.id.child_integral_tv_title)).getText().toString());
        assertEquals("-10", ((TextView) flow.findViewById(R.id.child_integral_tv_num)).getText().toString());
    }

    @Test
    public void notEnoughCoinsRefused() {
        User user = signedIn("13800000103");
        // With 3 coins the 2元 coupon is refused with text 64; no coin is taken and no coupon is
        // added.
        user.coin = 3;
        MyIntegralActivity<?> exchange = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        settle();
        exchange(exchange, "2元停车券");
        assertEquals(DResultCodes.getText(64), latestToast());
        assertEquals(3, user.coin);
        assertTrue(user.list("coupons").isEmpty());
    }

    @Test
    public void couponsPaged() {
        User user = signedIn("13800000104");
        // 25 coupons: the first load shows 20, so the second page holds the other 5.
        for (int i = 0; i < 25; i++) {
            coupon(user, "3.00");
        }
        MyCouponsListActivity<?> coupons = Robolectric.buildActivity(MyCouponsListActivity.class).setup().get();
        settle();
        assertEquals(20, rows(coupons).getCount());
        // a load-more that gets no answer (nothing listens there) leaves the rows as they were
        System.setProperty("epark.base_url", "http://127.0.0.1:1/");
        try {
            coupons.findViewById(R.id.xlistview_footer_hint_textview).performClick();
            settle();
        } finally {
            // Restoring the server's URL in finally lets the next tap and the class's later tests
            // reach the server even if the failed load throws.
            System.setProperty("epark.base_url", server.baseUrl());
        }
        assertEquals(20, rows(coupons).getCount());
        // and the next one still brings the second page
        coupons.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        settle();
        // 20 + 5 = 25 rows after the retry, so the failed attempt did not move the page forward.
        assertEquals(25, rows(coupons).getCount());
        // the title's text leads to the exchange
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.lpNextText).getVisibility());
        // lpNextText starts MyIntegralActivity, and next() asserts the started class.
        coupons.findViewById(R.id.lpNextText).performClick();
        next(coupons, MyIntegralActivity.class);
    }

    @Test
    public void pointsInfoPages() {
        signedIn("13800000105");
        MyIntegralActivity_ hub = Robolectric.buildActivity(MyIntegralActivity_.class).setup().get();
        // The rules screen is reached from the hub. The earn and favorable screens are built
        // directly and checked by title. Favorable shows its image and hides the no-data view once
        // its load settles.
        hub.findViewById(R.id.act_integral_role).performClick();
        IntegralRolesActivity roles = next(hub, IntegralRolesActivity.class);
        assertEquals("积分规则", text(roles, R.id.lpTitleText));
        EarnIntegralActivity earn = Robolectric.buildActivity(EarnIntegralActivity.class).setup().get();
        assertEquals(earn.getString(R.string.earn_integral), text(earn, R.id.lpTitleText));
        FavorableActivity favorable = Robolectric.buildActivity(FavorableActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, favorable.findViewById(R.id.moIvImg).getVisibility());
        assertEquals(View.GONE, favorable.findViewById(R.id.mTvNoData).getVisibility());
    }
}

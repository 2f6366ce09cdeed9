/*
 * Checks the wallet screens against a signed-in user whose balance and money lists each test sets
 * up. MyWalletActivity is reached the way a user gets there, through the fifth home tab. The
 * helpers build bill records dated relative to today and turn the date-dialog wheels with real
 * touch events. The tests assert what the app writes back into the user's lists and what each
 * screen shows.
 */
package com.quavotia.epark;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavotia.epark.activity.BillDetailsActivity;
import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.activity.MyWalletActivity;
import com.quavotia.epark.activity.SelectQueryDate;
import com.quavotia.epark.activity.SpendingDetailsActivity;
import com.quavotia.epark.activity.TopUpActivity;
import com.quavotia.epark.activity.TopUpDetailsActivity;
import com.quavotia.epark.standin.User;
import com.quavotia.epark.widget.TabHostView;
import com.quavotia.epark.widget.wheel.views.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet (issue 10): balance, top-up, bills by month with a date filter, bill details.
 */
public class WalletTest extends AppTestCase {
    /**
     * The account the app reads and writes; the tests assert on its money field and its
     * "recharge_orders" and "money_flows" lists.
     */
    private User user;

    @Before
    public void setUp() {
        user = signedIn("13900000010");
        user.money = 12.5;
        // Both lists are emptied so that counts such as size() == 1 start from zero in every test.
        user.list("recharge_orders").clear();
        user.list("money_flows").clear();
    }

    /** MyWallet as Mine opens it. */
    private MyWalletActivity wallet() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        ((TabHostView) home.findViewById(R.id.lpTabHostView)).getChildAt(4).performClick();
        settle();
        home.findViewById(R.id.mine_account).performClick();
        return next(home, MyWalletActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Subtracts daysBack from today's calendar date. For example, day(40) is always in an earlier
     * month than day(0), because no month has 40 days. Locale.US keeps the digits ASCII.
     */
    private static String day(int daysBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysBack);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * Appends one bill record, timed at 10:00 on the given date, and returns it so callers can add
     * fields. An id of "1-7" gives show_number "N1-7", which the details screen must show.
     */
    private Map<String, Object> flow(String id, String status, String money, String date) {
        Map<String, Object> flow = new LinkedHashMap<>();
        flow.put("order_id", id);
        flow.put("status", status);
        flow.put("money", money);
        flow.put("created_at", date + " 10:00:00");
        flow.put("show_number", "N" + id);
        user.list("money_flows").add(flow);
        return flow;
    }

    /** Drags the wheel up by rows rows, as a finger does, slowly enough not to fling. */
    static void drag(View wheel, int rows) {
        // Row height comes from the wheel's first child, so the wheel must already be laid out; a
        // height of 0 would make the drag move nothing.
        float row = ((ViewGroup) wheel).getChildAt(0).getHeight();
        assertTrue(row > 0);
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 200, 0));
        // Moves up in two steps, half then all of rows × row; with a 40-pixel row and rows 1, y
        // goes 200 → 180 → 160.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 10, 200 - rows * row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, 10, 200 - rows * row, 0));
        // Lifting 2000 ms after the touch starts keeps the velocity low enough that the wheel
        // settles on a row instead of flinging.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 10, 200 - rows * row, 0));
    }

    /** Opens the date dialog from a row of SelectQueryDate, moves its year wheel down by years, confirms. */
    private static void pickYearsBack(SelectQueryDate select, int row, int years) {
        select.findViewById(row).performClick();
        // Lets the dialog lay out before drag measures its row height. Dragging the year wheel up
        // one row goes back one year, as the filter test shows.
        settle();
        drag(latestDialog().findViewById(R.id.wv_year), years);
        latestDialog().findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void balanceFromMineShown() {
        // A balance of 12.5 is expected to show with two decimals and the 元 sign.
        assertEquals("12.50元", text(wallet(), R.id.my_wallet_tv_balance));
    }

    @Test
    public void topUpCreatesAnUnpaidOrderAndTheBalanceStays() {
        MyWalletActivity wallet = wallet();
        wallet.findViewById(R.id.my_wallet_tv_top_up).performClick();
        TopUpActivity topUp = next(wallet, TopUpActivity.class);
        topUp.findViewById(R.id.mTv50).performClick();
        assertEquals("50", ((EditText) topUp.findViewById(R.id.mETinput)).getText().toString());
        topUp.findViewById(R.id.top_up_tv_next).performClick();
        // the alert, not the loading dialog before it
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.txt_msg) != null);
        assertEquals("充值失败", ((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
        // Clicking next records an order even though the payment ends in the failure alert. The
        // amount is kept as "50.00", and the balance stays 12.5 because nothing was paid.
        assertEquals(1, user.list("recharge_orders").size());
        assertEquals("50.00", user.list("recharge_orders").get(0).get("money"));
        assertEquals(12.5, user.money, 0.001);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(topUp).getResultCode());

        // WeChat is not on this device
        topUp.findViewById(R.id.top_up_ll_wechat).performClick();
        topUp.findViewById(R.id.top_up_tv_next).performClick();
        waitUntil(() -> "请安装微信后再进行支付".equals(latestToast()));
        // The second option fails before paying, yet it still adds a second order to the list.
        assertEquals(2, user.list("recharge_orders").size());
    }

    @Test
    public void topUpAmountPickedFromThePopup() {
        TopUpActivity topUp = start(TopUpActivity.class, null);
        topUp.findViewById(R.id.top_up_iv_cost).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_tv_pay_cost_100).performClick();
        settle();
        topUp.findViewById(R.id.top_up_tv_next).performClick();
        settle();
        assertEquals("100.00", user.list("recharge_orders").get(0).get("money"));
    }

    @Test
    public void billsByMonthFilteredByPickedDatesAndDetailsOpened() {
        // Three bills in three different months: a spending today, a top-up 40 days back and a
        // top-up 800 days back. Three month groups follow, newest first, with today's 3.00 counted
        // as "out".
        Map<String, Object> spending = flow("1-7", "0", "3.00", day(0));
        spending.put("order_type", "5");
        spending.put("park_name", "Lot A");
        flow("2", "2", "50.00", day(40)).put("recharge_type", "0");
        flow("3", "2", "20.00", day(800));
        MyWalletActivity wallet = wallet();
        wallet.findViewById(R.id.lpActNext).performClick();
        BillDetailsActivity bills = next(wallet, BillDetailsActivity.class);
        ExpandableListView list = bills.findViewById(R.id.lv);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        @SuppressWarnings("unchecked")
        Map<String, Object> month = (Map<String, Object>) list.getExpandableListAdapter().getGroup(0);
        assertEquals(day(0).substring(0, 7), month.get("month"));
        assertEquals("3.00", month.get("out"));

        // from the first of January last year to today
        bills.findViewById(R.id.lpActNext).performClick();
        // Takes the request intent so that the date screen can be built from it and its result
        // handed back below.
        Intent ask = shadowOf(bills).getNextStartedActivityForResult().intent;
        SelectQueryDate select = Robolectric.buildActivity(SelectQueryDate.class, ask).setup().get();
        pickYearsBack(select, R.id.select_date_ll_start, 1);
        String from = (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-01-01";
        assertEquals(from, text(select, R.id.select_date_tv_start));
        select.findViewById(R.id.lpNextText).performClick();
        assertTrue(select.isFinishing());
        // Passes the date screen's result code and intent back to the bills screen, as a real
        // finish would.
        shadowOf(bills).receiveResult(ask, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        settle();
        // The window starts on 1 January last year, at most 730 days back and at least 365, so the
        // 800-day bill drops out and 40 days still falls inside, leaving two groups.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // a spending and a top-up
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        SpendingDetailsActivity spent = next(bills, SpendingDetailsActivity.class);
        assertEquals("N1-7", text(spent, R.id.spending_details_tv_order_number));
        assertEquals("已完成", text(spent, R.id.spending_details_tv_order_type));
        assertEquals("Lot A", text(spent, R.id.spending_details_tv_lot));
        // The last child of the last group is the top-up from 40 days back, whose recharge_type
        // "0" must show as "支付宝".
        int last = list.getExpandableListAdapter().getGroupCount() - 1;
        int child = list.getExpandableListAdapter().getChildrenCount(last) - 1;
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(last, child)), 0);
        TopUpDetailsActivity topUp = next(bills, TopUpDetailsActivity.class);
        assertEquals("N2", text(topUp, R.id.topup_details_tv_order_number));
        assertEquals("50.00", text(topUp, R.id.topup_details_tv_cost));
        assertEquals("支付宝", text(topUp, R.id.topup_details_tv_way));
    }

    @Test
    public void datesRefusedWhenEndIsBeforeStartOrInTheFuture() {
        ActivityController<SelectQueryDate> controller = Robolectric.buildActivity(SelectQueryDate.class).setup();
        SelectQueryDate select = controller.get();
        // this year offers no later month nor, this month, later day
        select.findViewById(R.id.select_date_ll_end).performClick();
        settle();
        WheelView month = latestDialog().findViewById(R.id.wv_month);
        WheelView days = latestDialog().findViewById(R.id.wv_day);
        // Asking for December and day 31 on the end-date dialog must be clamped to today. Both
        // wheels count from 0. For example, on 15 June the month wheel shows item 5 and the day
        // wheel item 14.
        month.setCurrentItem(11);
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), month.getCurrentItem());
        days.setCurrentItem(30);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1, days.getCurrentItem());
        latestDialog().findViewById(R.id.btn_cancel).performClick();

        pickYearsBack(select, R.id.select_date_ll_start, 1);
        // The start date moves back one year and the end date back two, so the end falls before
        // the start. The screen must refuse it with a toast and stay open.
        pickYearsBack(select, R.id.select_date_ll_end, 2);
        select.findViewById(R.id.lpNextText).performClick();
        assertEquals("开始日期不能大于结束日期", latestToast());
        assertFalse(select.isFinishing());
    }
}

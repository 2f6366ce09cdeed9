/*
 * Covers the invoice flows reached from the Mine tab, against the server's per-user data. They
 * include adding, listing, opening and deleting invoice titles, picking paid parking orders and
 * applying for one invoice over them, and invoicing directly from the payment success screen after
 * a balance or WeChat payment. setUp signs in one user and empties that user's titles and orders,
 * so each test seeds exactly what it needs through title and paidOrder. fromMine builds Home,
 * switches to Mine and opens the screen behind a given view. It returns the controller so a test
 * can pause and resume that screen to reload it after a child screen.
 */
package com.quavotia.epark;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotia.epark.activity.AddReceiptActivity;
import com.quavotia.epark.activity.ApplyReceiptActivity;
import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.activity.MyReceiptActivity;
import com.quavotia.epark.activity.PayActivity;
import com.quavotia.epark.activity.PaySuccessActivity;
import com.quavotia.epark.activity.ReceiptDetailsActivity;
import com.quavotia.epark.activity.ReeiptListActivity;
import com.quavotia.epark.standin.OrderApi;
import com.quavotia.epark.standin.User;
import com.quavotia.epark.widget.TabHostView;
import com.quavotia.epark.wxapi.WXPayEntryActivity;
import com.ralnoza.support.refresh.XListView;
import com.ralnoza.utils.LPPrefsUtil;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invoices (issue 12): titles list, add, detail and delete; paid orders to invoice; apply.
 */
public class InvoiceTest extends AppTestCase {
    /**
     * The signed-in account; the maps in its lists are what the screens read and change, so tests
     * assert on them directly.
     */
    private User user;

    @Before
    public void setUp() {
        user = signedIn("13900000012");
        // Clearing both lists makes counts exact, whatever earlier tests left under this account.
        user.list("invoice_titles").clear();
        user.list("park_orders").clear();
    }

    /** The screen Mine opens from the view, resumed again after each screen it opened. */
    private static ActivityController<? extends Activity> fromMine(int id, Class<? extends Activity> cls) {
        // Mine is child 4 of the tab bar; each click is followed by settle so the fragment and its
        // data are in place before the next step.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        ((TabHostView) home.findViewById(R.id.lpTabHostView)).getChildAt(4).performClick();
        settle();
        home.findViewById(id).performClick();
        // The view must start exactly cls; the screen is then built from that intent so it sees
        // the extras Mine passed.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
        settle();
        return controller;
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Seeds a title map with every field the screens read set empty, then the type and its name,
     * and adds it to the user's titles.
     */
    private Map<String, Object> title(String type, String name) {
        Map<String, Object> title = new LinkedHashMap<>();
        for (String field : new String[]{"user_name", "company_name", "taxpayer_identify_num",
                "company_register_addr", "openning_bank", "account_num", "invoice_email"}) {
            title.put(field, "");
        }
        title.put("invoice_type", type);
        // Type "0" fills company_name and any other type fills user_name; for example title("1",
        // ...) leaves company_name empty.
        title.put("0".equals(type) ? "company_name" : "user_name", name);
        user.list("invoice_titles").add(title);
        return title;
    }

    /**
     * Seeds an order with the fields the order list shows; invoice_status starts at "0" and
     * invoicing turns it to "1", as invoiceFrom checks.
     */
    private void paidOrder(String id, String status, String money) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("status", status);
        order.put("real_pay", money);
        order.put("car_no", "A12345");
        order.put("park_type", "1");
        order.put("invoice_status", "0");
        order.put("start_time", "2026-12-01 08:00:00");
        order.put("end_time", "2026-12-01 09:30:00");
        user.list("park_orders").add(order);
    }

    private AddReceiptActivity addScreen(ActivityController<? extends Activity> titles) {
        // lpNextText is the title bar's action view; here it must start the add screen.
        titles.get().findViewById(R.id.lpNextText).performClick();
        return next(titles.get(), AddReceiptActivity.class);
    }

    @Test
    public void titleAddedThenListed() {
        ActivityController<? extends Activity> titles = fromMine(R.id.mine_receipt, MyReceiptActivity.class);
        AddReceiptActivity add = addScreen(titles);
        type(add, R.id.add_receipt_personal_name, "Zhang San");
        // A personal name alone is enough for a personal title.
        add.findViewById(R.id.mTv_addBtn).performClick();
        settle();
        assertEquals("添加成功", latestToast());
        // The add screen closes itself on success.
        assertTrue(add.isFinishing());
        // Pausing and resuming the title list makes it load again, as returning from the add
        // screen would.
        titles.pause().resume();
        settle();
        XListView list = titles.get().findViewById(R.id.lpListView);
        // Adapter count minus header and footer views is the number of title rows.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void titleOpenedThenDeleted() {
        Map<String, Object> company = title("0", "Acme Ltd");
        company.put("taxpayer_identify_num", "91330000");
        title("1", "Zhang San");
        ActivityController<? extends Activity> titles = fromMine(R.id.mine_receipt, MyReceiptActivity.class);
        XListView list = titles.get().findViewById(R.id.lpListView);
        // personal titles are listed first
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        ReceiptDetailsActivity details = next(titles.get(), ReceiptDetailsActivity.class);
        assertEquals("单位", text(details, R.id.mTv_type));
        assertEquals("91330000", text(details, R.id.mTv_taxNo));
        // On the details screen the title bar action deletes, once the confirm dialog's positive
        // button is pressed.
        details.findViewById(R.id.lpNextText).performClick();
        latestDialog().findViewById(R.id.btn_pos).performClick();
        settle();
        assertEquals("删除成功", latestToast());
        assertTrue(details.isFinishing());
        // Only the personal title is left on the server.
        assertEquals(1, user.list("invoice_titles").size());
        assertEquals("Zhang San", user.list("invoice_titles").get(0).get("user_name"));
    }

    @Test
    public void twoPaidOrdersPickedAppliedForAndGone() {
        title("1", "Zhang San");
        title("0", "Acme Ltd").put("taxpayer_identify_num", "91330000");
        // Statuses 5 and 6 are listed for invoicing and status 3 is not, so three of the four
        // orders appear.
        paidOrder("31", "5", "6.00");
        paidOrder("32", "6", "4.50");
        paidOrder("33", "5", "2.00");
        paidOrder("34", "3", "8.00");
        ActivityController<? extends Activity> controller = fromMine(R.id.mine_myrecepit, ReeiptListActivity.class);
        Activity orders = controller.get();
        ListView list = orders.findViewById(R.id.mLvReceptlist);
        assertEquals(3, list.getAdapter().getCount());
        // shown newest first: 33, 32, 31
        list.getAdapter().getView(1, null, list).findViewById(R.id.mIvSelector).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.mIvSelector).performClick();
        orders.findViewById(R.id.mTvConfirm).performClick();
        assertEquals("您一共选择了2个订单，共10.5元", ((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
        latestDialog().findViewById(R.id.btn_pos).performClick();
        // Started for a result; order_id joins the picked ids with commas in row order.
        Intent ask = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals("32,31", ask.getStringExtra("order_id"));

        ApplyReceiptActivity apply = Robolectric.buildActivity(ApplyReceiptActivity.class, ask).setup().get();
        settle();
        // the saved company title picked on the wheel fills the form
        apply.findViewById(R.id.mTv_chose).performClick();
        settle();
        // Moves the title wheel to index 1, the company title, since personal titles come first.
        WalletTest.drag(latestDialog().findViewById(R.id.wv_receipt), 1);
        latestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("Acme Ltd", text(apply, R.id.apply_receipt_danwei_name));
        assertEquals("91330000", text(apply, R.id.apply_receipt_danwei_tax));
        // Address, bank and account are typed by hand; only the name and tax number come from the
        // saved title.
        type(apply, R.id.apply_receipt_danwei_addr, "1 Road");
        type(apply, R.id.apply_receipt_danwei_bankname, "Bank");
        type(apply, R.id.apply_receipt_danwei_bankaccount, "6222");
        apply.findViewById(R.id.mTv_addBtn).performClick();
        settle();
        assertEquals("发票开具成功，请注意短信查收！", latestToast());
        // The apply screen reports RESULT_OK back to the order list.
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());

        // The two screens were built separately, so the apply screen's result is handed to the
        // order list here by hand.
        shadowOf(orders).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(orders).getResultCode());
        controller.pause().resume();
        settle();
        // The two invoiced orders drop out, leaving only 33.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("33", ((Map<?, ?>) list.getAdapter().getItem(0)).get("id"));
    }

    @Test
    public void invoiceTotalOfOrdersWithCents() {
        // In double arithmetic 1.10 + 2.20 gives 3.3000000000000003, yet the dialog must show 3.3.
        paidOrder("41", "5", "1.10");
        paidOrder("42", "5", "2.20");
        Activity orders = fromMine(R.id.mine_myrecepit, ReeiptListActivity.class).get();
        // This control selects both orders, as the count of two in the dialog shows.
        orders.findViewById(R.id.mIvOrderStutas).performClick();
        orders.findViewById(R.id.mTvConfirm).performClick();
        assertEquals("您一共选择了2个订单，共3.3元", ((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
    }

    @Test
    public void ordersPaidTogetherInvoicedRightAfter() {
        // A balance large enough to pay both orders.
        user.money = 50;
        // Both orders started 75 minutes ago, so each has a parking fee to pay.
        long start = System.currentTimeMillis() - 75 * 60000L;
        Map<String, Object> first = OrderApi.newOrder(server.store(), user, "1", "100101", "粤B66666", start);
        Map<String, Object> second = OrderApi.newOrder(server.store(), user, "1", "100102", "粤B66666", start);
        PayActivity pay = payScreen(first, second);
        pay.findViewById(R.id.pay_tv).performClick();
        // The balance payment completes asynchronously, so the test waits for the next screen to
        // be started.
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        invoiceFrom(next(pay, PaySuccessActivity.class), first, second);
    }

    /** 申请开票 for a person from the success screen of the payment of both orders. */
    private static void invoiceFrom(PaySuccessActivity success, Map<String, Object> first, Map<String, Object> second) {
        // The view with this id on the success screen opens the invoice form for both paid orders.
        success.findViewById(R.id.pay_success_share).performClick();
        ApplyReceiptActivity apply = next(success, ApplyReceiptActivity.class);
        type(apply, R.id.apply_receipt_personal_name, "Zhang San");
        apply.findViewById(R.id.mTv_addBtn).performClick();
        settle();
        assertEquals("发票开具成功，请注意短信查收！", latestToast());
        // Both orders are marked invoiced in the server's store.
        assertEquals("1", first.get("invoice_status"));
        assertEquals("1", second.get("invoice_status"));
    }

    @Test
    public void aWechatPaymentOfTwoOrdersShowsItsSuccessAndIsInvoiced() {
        long start = System.currentTimeMillis() - 75 * 60000L;
        Map<String, Object> first = OrderApi.newOrder(server.store(), user, "1", "100101", "粤B66666", start);
        Map<String, Object> second = OrderApi.newOrder(server.store(), user, "1", "100102", "粤B66666", start);
        PayActivity pay = payScreen(first, second);
        pay.findViewById(R.id.pay_ll_wechat).performClick();
        pay.findViewById(R.id.pay_tv).performClick();
        // The pay screen stores wechat_pay_type "1" when it hands over to WeChat, so waiting on it
        // waits for that hand-off.
        waitUntil(() -> "1".equals(LPPrefsUtil.getInstance().getString("wechat_pay_type")));
        // WeChat's part: its server tells the backend, its app answers the entry screen
        for (Map<String, Object> order : Arrays.asList(first, second)) {
            // Status 5 and a real_pay amount mark each order paid, as the backend records after
            // WeChat's notice.
            order.put("status", "5");
            order.put("real_pay", "7.50");
        }
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // An empty PayResp is passed as the WeChat app's answer; the entry screen then finishes
        // and starts the success screen with both order ids.
        entry.onResp(new PayResp());
        assertTrue(entry.isFinishing());
        Intent toSuccess = shadowOf(entry).peekNextStartedActivity();
        assertEquals(first.get("id") + "," + second.get("id"), toSuccess.getStringExtra("order_id"));
        invoiceFrom(next(entry, PaySuccessActivity.class), first, second);
    }

    @Test
    public void titleAddedWithAnExpiredSessionAsksForLogin() {
        ActivityController<? extends Activity> titles = fromMine(R.id.mine_receipt, MyReceiptActivity.class);
        AddReceiptActivity add = addScreen(titles);
        // a login elsewhere replaces the token the app holds
        server.store().login(user);
        type(add, R.id.add_receipt_personal_name, "Zhang San");
        add.findViewById(R.id.mTv_addBtn).performClick();
        settle();
        // Home, told not_login, asks for a login
        assertEquals("请登录账号", latestToast());
    }

    @Test
    public void titleRefusedWhenItExistsOrAFieldIsMissing() {
        title("1", "Zhang San");
        ActivityController<? extends Activity> titles = fromMine(R.id.mine_receipt, MyReceiptActivity.class);
        AddReceiptActivity add = addScreen(titles);
        type(add, R.id.add_receipt_personal_name, "Zhang San");
        // Resetting the toast record lets the count below prove that the duplicate produced
        // exactly one toast.
        ShadowToast.reset();
        add.findViewById(R.id.mTv_addBtn).performClick();
        settle();
        assertEquals("发票抬头已存在", latestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // The add screen stays open so the title can be corrected.
        assertFalse(add.isFinishing());

        // a company title needs its tax number
        add.findViewById(R.id.mTv_add_receipt_danwei).performClick();
        // With the company option chosen, a name without a tax number is refused.
        type(add, R.id.add_receipt_danwei_name, "Acme Ltd");
        add.findViewById(R.id.mTv_addBtn).performClick();
        settle();
        assertEquals("请填写税号！", latestToast());
        // Still only the one title seeded at the start, so neither refused attempt saved anything.
        assertEquals(1, user.list("invoice_titles").size());
    }
}

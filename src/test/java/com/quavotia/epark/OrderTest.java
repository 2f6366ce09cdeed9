/*
 * Tests parking payment end to end. Orders are created in the server store through
 * OrderApi.newOrder, and each screen is started from the intent the previous one fired. Every
 * balance, coupon and order status change is read back from the stored user and order maps. The
 * tests mostly wait with waitUntil for a screen state or toast before asserting. started() drains
 * the started-activity queue until the wanted screen appears. The worked amounts all follow from
 * the 7.50 order that parked() makes.
 */
package com.quavotia.epark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jungly.gridpasswordview.GridPasswordView;
import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.activity.OutdoorParkingOrderDetailsActivity;
import com.quavotia.epark.activity.ParkDetailsActivity;
import com.quavotia.epark.activity.ParkRecordDetailsActivity;
import com.quavotia.epark.activity.ParkRecordListActivity;
import com.quavotia.epark.activity.PayActivity;
import com.quavotia.epark.activity.PayCostOrderActivity;
import com.quavotia.epark.activity.PaySuccessActivity;
import com.quavotia.epark.activity.SearchOrderActivity;
import com.quavotia.epark.activity.SearchOrderResultActivity;
import com.quavotia.epark.activity.SelectCouponActivity;
import com.quavotia.epark.activity.WebPayActivity;
import com.quavotia.epark.fragment.ParkFragment;
import com.quavotia.epark.standin.OrderApi;
import com.quavotia.epark.standin.User;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.widget.CustomProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parking orders and payment: the Park tab, order details, paying from the wallet (with a coupon),
 * Alipay, the search by plate, the pay-cost list, web pay, and the payment refusals.
 */
public class OrderTest extends AppTestCase {

	/** An order at park 1 (2.50 a half hour) begun 75 minutes ago: three half hours, 7.50. */
	private static Map<String, Object> parked(User user, String plate) {
		// The start time is set 75 * 60000 ms in the past. The order is made for the given user at
		// park "1" with the number "100101", which the Park tab later shows.
		return OrderApi.newOrder(server.store(), user, "1", "100101", plate, System.currentTimeMillis() - 75 * 60000L);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The next screen the activity started of that class, once its request came back. */
	private static Intent started(final Activity from, final Class<?> cls) {
		// A one-element array carries the match out of the lambda, which can only capture
		// effectively final locals. Each poll drains the shadow's queue, so intents for other
		// classes are consumed and lost, and only the first intent for cls is returned.
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
				if (next.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Confirms the pay screen and opens the success screen it starts. */
	private static PayActivity payAndSucceed(PayActivity pay) {
		// Returns the same pay screen, so the caller can still read its result code afterwards.
		pay.findViewById(R.id.pay_tv).performClick();
		start(PaySuccessActivity.class, started(pay, PaySuccessActivity.class));
		return pay;
	}

	/**
	 * Shows the order on the Park tab (tab index 2) and pays it from the wallet through the
	 * details screen. The checks are 20 - 7.50 = 12.5 left, one money flow, and a completed
	 * record.
	 */
	@Test
	public void parkTabShowsOrderAndWalletPaysIt() {
		User user = signedIn("13900000001");
		user.money = 20;
		String id = (String) parked(user, "粤B12345").get("id");
		HomeActivity home = start(HomeActivity.class, null);
		((ViewGroup) home.findViewById(R.id.lpTabHostView)).getChildAt(2).performClick();
		// The cost view exists only once the tab's order layout is in place, hence the null check
		// before its text is read.
		waitUntil(() -> home.findViewById(R.id.single_tv_order_cost) != null
				&& text(home, R.id.single_tv_order_cost).equals("7.50元"));
		assertEquals("100101", text(home, R.id.single_tv_mum));

		home.findViewById(R.id.single_lpRoundTv).performClick();
		ParkDetailsActivity details = start(ParkDetailsActivity.class, started(home, ParkDetailsActivity.class));
		assertEquals("7.50元", text(details, R.id.park_details_tv_order_cost));
		assertEquals("待支付", text(details, R.id.park_details_tv_order_type));

		details.findViewById(R.id.park_details_tv_pay).performClick();
		payAndSucceed(start(PayActivity.class, started(details, PayActivity.class)));
		assertEquals(12.5, user.money, 0.001);
		assertEquals(1, user.list("money_flows").size());
		// PaySuccessActivity reloads the Park tab: the paid order is gone.
		waitUntil(() -> home.findViewById(R.id.noData).getVisibility() == View.VISIBLE);

		// The record screen is opened straight from the id, because after payment the Park tab no
		// longer lists the order.
		Intent record = new Intent().putExtra("id", id);
		ParkRecordDetailsActivity recordDetails = start(ParkRecordDetailsActivity.class, record.setClass(home, ParkRecordDetailsActivity.class));
		assertEquals("已完成", text(recordDetails, R.id.park_details_tv_order_status));
		assertEquals("7.50元", text(recordDetails, R.id.park_details_tv_price));
	}

	/**
	 * The coupon list holds three entries, with the one coupon at index 1. Choosing it and going
	 * back returns it to the pay screen, which shows 7.50 - 5 = 2.5; paying leaves 20 - 2.5 =
	 * 17.5.
	 */
	@Test
	public void walletPaysWithCouponFromRecord() {
		User user = signedIn("13900000002");
		user.money = 20;
		Map<String, Object> coupon = new LinkedHashMap<>();
		coupon.put("id", "901");
		coupon.put("price", "5");
		coupon.put("expire_time", "2099-12-31");
		coupon.put("status", "0");
		user.list("coupons").add(coupon);
		Map<String, Object> order = parked(user, "粤B22222");
		ParkRecordDetailsActivity record = start(ParkRecordDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ParkRecordDetailsActivity.class).putExtra("id", (String) order.get("id")));
		record.findViewById(R.id.park_details_tv_pay).performClick();
		PayActivity pay = start(PayActivity.class, started(record, PayActivity.class));

		pay.findViewById(R.id.pay_ll_select_coupons).performClick();
		Intent toCoupons = started(pay, SelectCouponActivity.class);
		SelectCouponActivity<?> coupons = start(SelectCouponActivity.class, toCoupons);
		ListView list = coupons.findViewById(R.id.lpListView);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(1, null, list).findViewById(R.id.select_coupons_ll_item).performClick();
		coupons.onBackPressed();
		shadowOf(pay).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("确认支付 2.5元", text(pay, R.id.pay_tv));

		payAndSucceed(pay);
		assertEquals(17.5, user.money, 0.001);
		assertEquals("1", coupon.get("status"));
		assertEquals("5", order.get("status"));
		// The record screen closes on the payment and tells its caller so.
		assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
	}

	/**
	 * Paying by Alipay ends in the failure toast. The order keeps status "3" and the wallet is not
	 * touched.
	 */
	@Test
	public void alipayAnswersUnpaid() {
		User user = signedIn("13900000003");
		user.money = 20;
		Map<String, Object> order = parked(user, "粤B33333");
		PayActivity pay = payScreen(order);
		pay.findViewById(R.id.pay_ll_alipay).performClick();
		pay.findViewById(R.id.pay_tv).performClick();
		waitUntil(() -> "支付失败".equals(latestToast()));
		assertEquals("3", order.get("status"));
		assertEquals(20, user.money, 0.001);
	}

	/**
	 * Each of the two orders costs 7.50 less 5, so the balance goes 25 - 2 * 2.50 = 20, and the
	 * dialog counts the remaining uses down from 2 to 1. When paid together with another car's
	 * order, the 5 comes off the A-grade order only: 7.50 + 2.50 = 10, leaving 20 - 10 = 10.
	 */
	@Test
	public void anAGradeCarsDiscountIsShownAndAppliedOnceToItsOwnOrders() {
		User user = signedIn("13900000009");
		user.money = 25;
		// the seed's A-grade company car: 5 yuan off, 3 times a month
		for (String left : new String[] {"2", "1"}) {
			Map<String, Object> order = parked(user, "粤BA0001");
			PayActivity pay = payScreen(order);
			pay.findViewById(R.id.pay_tv).performClick();
			assertEquals("A级纳税人企业车辆，本次优惠减免5.0元，本月剩余" + left + "次优惠",
					((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
			latestDialog().findViewById(R.id.btn_pos).performClick();
			start(PaySuccessActivity.class, started(pay, PaySuccessActivity.class));
		}
		assertEquals(20, user.money, 0.001);
		// paid with another car's order, the discount comes off the A-grade car's own
		Map<String, Object> other = parked(user, "粤B12346");
		Map<String, Object> aGrade = parked(user, "粤BA0001");
		PayActivity pay = payScreen(other, aGrade);
		pay.findViewById(R.id.pay_tv).performClick();
		latestDialog().findViewById(R.id.btn_pos).performClick();
		start(PaySuccessActivity.class, started(pay, PaySuccessActivity.class));
		assertEquals(10, user.money, 0.001);
		assertEquals("7.50", other.get("real_pay"));
		assertEquals("2.50", aGrade.get("real_pay"));
	}

	/**
	 * Two of the three orders carry the searched plate, and the result list counts 4 entries with
	 * them. Paying everything selected costs 2 * 7.50 = 15, leaving 50 - 15 = 35.
	 */
	@Test
	public void searchByPlateFindsUnpaidOrdersAndPaysThem() {
		User user = signedIn("13900000004");
		user.money = 50;
		parked(user, "粤B44444");
		parked(user, "粤B44444");
		parked(user, "粤B55555");
		SearchOrderActivity search = start(SearchOrderActivity.class, null);
		((GridPasswordView) search.findViewById(R.id.gpvPlateNumber)).appendPassword("粤B44444");
		search.findViewById(R.id.ass_tv).performClick();
		Intent toResult = started(search, SearchOrderResultActivity.class);
		SearchOrderResultActivity result = start(SearchOrderResultActivity.class, toResult);
		ListView list = result.findViewById(R.id.xlist);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

		result.findViewById(R.id.mIvSelectAll).performClick();
		result.findViewById(R.id.mTvPay).performClick();
		latestDialog().findViewById(R.id.btn_pos).performClick();
		Intent toPay = started(result, PayActivity.class);
		PayActivity pay = payAndSucceed(start(PayActivity.class, toPay));
		assertEquals(35, user.money, 0.001);
		// A successful payment closes the search result.
		shadowOf(result).receiveResult(toPay, shadowOf(pay).getResultCode(), null);
		assertTrue(result.isFinishing());
	}

	/**
	 * The list counts 3 entries for the one order, whose row is at index 1 and shows ￥7.50.
	 * Tapping its status opens the record details with that order's id.
	 */
	@Test
	public void payCostListShowsUnpaidOrders() {
		User user = signedIn("13900000005");
		Map<String, Object> order = parked(user, "粤B66666");
		PayCostOrderActivity<?> payCost = start(PayCostOrderActivity.class, null);
		ListView list = payCost.findViewById(R.id.lpListView);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("￥7.50", ((TextView) row.findViewById(R.id.item_park_record_tv_cost)).getText().toString());
		row.findViewById(R.id.item_park_record_tv_status).performClick();
		assertEquals(order.get("id"), started(payCost, ParkRecordDetailsActivity.class).getStringExtra("id"));
	}

	/**
	 * The roadside list holds one order at index 1 among three entries; after outdoor_orders is
	 * tapped, the off-street list does the same. The off-street order was made at park "3" for the
	 * same plate a minute earlier, and its details show that plate.
	 */
	@Test
	public void recordListShowsRoadsideAndOffStreetOrders() {
		User user = signedIn("13900000008");
		Map<String, Object> order = parked(user, "粤B99999");
		OrderApi.newOrder(server.store(), user, "3", "100301", "粤B99999", System.currentTimeMillis() - 60000L);
		ParkRecordListActivity<?> records = start(ParkRecordListActivity.class, null);
		ListView list = records.findViewById(R.id.lpListView);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 1, 0);
		assertEquals(order.get("id"), started(records, ParkRecordDetailsActivity.class).getStringExtra("id"));

		records.findViewById(R.id.outdoor_orders).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 3
				&& ((Map<?, ?>) list.getAdapter().getItem(1)).get("road_name").equals("市民中心地下停车场"));
		list.performItemClick(null, 1, 0);
		OutdoorParkingOrderDetailsActivity outdoor = start(OutdoorParkingOrderDetailsActivity.class,
				started(records, OutdoorParkingOrderDetailsActivity.class));
		assertTrue(text(outdoor, R.id.mTvOutOrderDetails).contains("车牌号：粤B99999"));
	}

	/**
	 * Checks that a row view passed back as convertView shows the status of the order it is now
	 * bound to, not the one it showed before. This is checked on the record list, the pay-cost
	 * list and the Park tab's underway list.
	 */
	@Test
	public void aRecycledRowShowsItsOwnOrdersStatus() {
		User user = signedIn("13900000011");
		parked(user, "粤B10101").put("status", "7");
		Map<String, Object> failed = parked(user, "粤B10102");
		failed.put("status", "4");
		// Giving the failed order an end time equal to its start makes the pay-cost row's time
		// span predictable: the start, the dash, then the same time again.
		failed.put("end_time", failed.get("start_time"));
		parked(user, "粤B10103");
		// the list scrolls and hands the ongoing order's row to the failed and the cancelled ones
		ParkRecordListActivity<?> records = start(ParkRecordListActivity.class, null);
		ListView list = records.findViewById(R.id.lpListView);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		View row = list.getAdapter().getView(1, null, list);
		TextView status = row.findViewById(R.id.item_park_record_tv_status);
		assertEquals(records.getString(R.string.ongoing), status.getText().toString());
		// The same row is passed back in, so the status TextView fetched above is the one being
		// rebound.
		list.getAdapter().getView(2, row, list);
		assertEquals("代扣失败", status.getText().toString());
		list.getAdapter().getView(3, row, list);
		assertEquals("已取消", status.getText().toString());

		PayCostOrderActivity<?> payCost = start(PayCostOrderActivity.class, null);
		ListView orders = payCost.findViewById(R.id.lpListView);
		waitUntil(() -> orders.getAdapter().getCount() == 4);
		View order = orders.getAdapter().getView(1, null, orders);
		TextView pay = order.findViewById(R.id.item_park_record_tv_status);
		assertEquals(payCost.getString(R.string.pay_cost), pay.getText().toString());
		orders.getAdapter().getView(2, order, orders);
		assertEquals(payCost.getString(R.string.payment_of), pay.getText().toString());
		assertEquals(failed.get("start_time") + " — " + failed.get("end_time"),
				((TextView) order.findViewById(R.id.item_park_record_tv_create_time)).getText().toString());

		// the Park tab's list of its underway orders: the failed one and the ongoing one
		HomeActivity home = start(HomeActivity.class, null);
		((ViewGroup) home.findViewById(R.id.lpTabHostView)).getChildAt(2).performClick();
		waitUntil(() -> home.findViewById(R.id.mIvOrderStutas_moreOrder) != null);
		ListView underway = null;
		// The Park tab's list is taken from whichever attached fragment is a ParkFragment; if
		// there are several, the last match wins.
		for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
			underway = tab instanceof ParkFragment ? (ListView) tab.getView().findViewById(R.id.lpListView) : underway;
		}
		View first = underway.getAdapter().getView(2, null, underway);
		TextView state = first.findViewById(R.id.item_park_record_tv_status);
		assertEquals(home.getString(R.string.ongoing), state.getText().toString());
		underway.getAdapter().getView(1, first, underway);
		assertEquals(home.getString(R.string.payment_of1), state.getText().toString());
	}

	/**
	 * The first start waits for a page URL under the server's jielink/page path with action=pay.
	 * The base URL then comes from the epark.base_url system property. The finally restores it, so
	 * later tests reach the server even if an assert fails.
	 */
	@Test
	public void webPayLoadsServerUrl() {
		signedIn("13900000006");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPayActivity.class)
				.putExtra("action", WebPayActivity.ACTION_PAY).putExtra("plate_number", "粤B77777").putExtra("car_type", "0");
		WebPayActivity web = start(WebPayActivity.class, intent);
		waitUntil(() -> web.getUrl().startsWith(server.baseUrl() + "jielink/page?action=pay"));
		// a request that fails (nothing answers) closes its loading dialog too
		System.setProperty("epark.base_url", "http://127.0.0.1:1/");
		try {
			start(WebPayActivity.class, intent);
			assertTrue(latestDialog() instanceof CustomProgressDialog);
			assertFalse(latestDialog().isShowing());
		} finally {
			System.setProperty("epark.base_url", server.baseUrl());
		}
	}

	/**
	 * A balance of 1 is below the 7.50 cost, so the pay is refused with the text for result code
	 * 74 and the order keeps status "3". After a top-up to 20 and a payment, paying the same order
	 * again is refused with the text for code 84. The balance stays 20 - 7.50 = 12.5.
	 */
	@Test
	public void walletRefusesShortBalanceAndPaidOrder() {
		User user = signedIn("13900000007");
		user.money = 1;
		Map<String, Object> order = parked(user, "粤B88888");
		PayActivity pay = payScreen(order);
		pay.findViewById(R.id.pay_tv).performClick();
		waitUntil(() -> DResultCodes.getText(74).equals(latestToast()));
		assertEquals("3", order.get("status"));

		user.money = 20;
		payAndSucceed(pay);
		PayActivity again = payScreen(order);
		again.findViewById(R.id.pay_tv).performClick();
		waitUntil(() -> DResultCodes.getText(84).equals(latestToast()));
		assertEquals(12.5, user.money, 0.001);
	}
}

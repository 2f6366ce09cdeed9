/*
 * Drives the payment screen for one or more parking orders. setDataToView reads the order data
 * from the launching intent and asks the server for discount info. The user then picks an optional
 * coupon and one of three pay methods, and the pay button posts a request that creates a payment
 * order. onSuccessResponse dispatches on the request tag: a nonzero returned amount leads to a
 * wallet-payment request or hands off to the Alipay or WeChat SDK, while an amount of "0" goes
 * straight to the success screen. msPayTradeNo, pay_order_id and mfMoney are filled from that
 * response, and the wallet, Alipay and WeChat steps return early while msPayTradeNo is empty.
 */
package com.quavotia.epark.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.alipay.Alipay;
import com.quavotia.epark.alipay.PayResult;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.quavotia.epark.wxapi.WechatPay;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
@SuppressLint("HandlerLeak")
public class PayActivity extends BaseActivity {
	/**选择优惠券*/
	private final static int REQUEST_SELECT_COUPON = 1120;
	/**支付返回代码*/
	public final static int RESULT_PAY_COST_NEXT = 1131;
	
	/**显示停车费用*/
	private TextView moTvPayCost,moTvContent,moTvCouponCost,moTvPay;
	/**存放支付方法*/
	private LinearLayout[] moLlPayWay;
	/**存放选择支付方法图标*/
	private ImageView[] moIvCheckNum;
	private LinearLayout moLlSelectCoupon;
	/**选中的支付方式：0钱包 1支付宝 2微信*/
	private int miTag = 0;
	/**停车费用*/
	private float mfMoney = -1;
	/**订单金额*/
	private float mfCost = -1;
	/**优惠券金额*/
	private float mfPrice = 0;
	/**订单ID*/
	private String msId;
	/**停车场名称*/
	private String msRoadName;
	/**优惠券ID*/
	private String msCouponId;
	/**订单编号*/
	private String msTradeNo,msPayTradeNo;
	/**支付方式、订单数量*/
	private int  pay_type = 0,order_count = 0;
	/**优惠次数、本月剩余优惠次数*/
	int dis_count = 0,remain_count = 0;
	/**优惠减免金额*/
	double dis_money = 0;
	/**被选中的订单数组对应的ID、是否按车牌查询的标识、支付订单ID*/
	private String order_array, search_result = "0", pay_order_id;
	/**支付金额*/
	private float order_money = -1;
	
	/**支付宝支付*/
	private final static int SDK_PAY_FLAG = 1;
	
	/**
	 * Receives the result message from Alipay.pay and WechatPay.pay, which are both handed this
	 * handler. Only what == SDK_PAY_FLAG is acted on; any other message is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// The cast is unchecked, so a message with SDK_PAY_FLAG must carry a
				// String-to-String map or a ClassCastException is thrown here.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();
				
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					/**支付成功*/
					HashMap<String, Object> map = new HashMap<String, Object>();
					// In the by-plate flow (pay_type 1) msId is never set, so the selected order
					// id list stands in as the order id.
					map.put("order_id", msId == null ? order_array : msId);
					map.put("trade_no", msTradeNo);
					map.put("park_name", msRoadName);
					map.put("number", PayActivity.this.getIntent().getStringExtra("number"));
					// mfMoney holds the amount returned by the payment-order response, not the
					// coupon-adjusted figure shown on the button.
					map.put("pay_cost", String.valueOf(mfMoney));
					LPActivityUtil.startActivity(PayActivity.this, PaySuccessActivity.class, map);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中");
						
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						showToast("支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	public int getContentView() {
		return R.layout.act_pay;
	}

	@Override
	public void initTitle() {
		setTitleText(R.string.pay);
	}

	/**
	 * Both back routes, the title-bar back here and the system back below, report
	 * RESULT_PAY_COST_NEXT to the caller instead of the default cancel result.
	 */
	@Override
	protected boolean onPageBack() {
		setResult(RESULT_PAY_COST_NEXT);
		return super.onPageBack();
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_PAY_COST_NEXT);
		super.onBackPressed();
	}

	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}

	@Override
	public void initView() {
		moTvPayCost = (TextView) get(R.id.pay_tv_cost);
		moTvContent = (TextView) get(R.id.pay_tv_content);
		moLlSelectCoupon = (LinearLayout) get(R.id.pay_ll_select_coupons);
		moTvCouponCost = (TextView) get(R.id.pay_tv_coupon);
		// Array order must match miTag (0 wallet, 1 Alipay, 2 WeChat), and moIvCheckNum must use
		// the same order, because selectPayWay pairs them by index.
		moLlPayWay = new LinearLayout[] {
				(LinearLayout)get(R.id.pay_ll_wallet),
				(LinearLayout)get(R.id.pay_ll_alipay),
				(LinearLayout)get(R.id.pay_ll_wechat),
				};
		moIvCheckNum = new ImageView[] {(ImageView)get(R.id.pay_iv_wallet),
				(ImageView)get(R.id.pay_iv_alipay),
				(ImageView)get(R.id.pay_iv_wechat),
				};
		moTvPay = (TextView) get(R.id.pay_tv);
	}

	/**
	 * The pay_type extra is required, since Integer.valueOf throws on null or non-numeric text.
	 * For pay_type 0 the amount and order fields are filled only when trade_no is non-empty;
	 * otherwise order_money stays -1 and the cost labels keep their layout text.
	 */
	@Override
	public void setDataToView() {
		/**接收支付方式*/
		pay_type = Integer.valueOf(getIntent().getStringExtra("pay_type"));
		// Any non-null extra, whatever its value, yields "1", which later selects the by-plate
		// endpoints and callback paths.
		search_result = getIntent().getStringExtra("search_result") == null ? "0":"1";
		if (pay_type == 0) {
			/**根据订单进行支付*/
			msId = getIntent().getStringExtra("id");
			msTradeNo = getIntent().getStringExtra("trade_no");
			if (!LPTextUtil.isEmpty(msTradeNo)) {
				// discount_pay must be present and parse as a float, or this throws.
				mfMoney = Float.parseFloat(getIntent().getStringExtra("discount_pay"));
				order_array = msId;
				order_money = mfMoney;
				order_count = 1;
				msRoadName = getIntent().getStringExtra("park_name");
			}
		} else if (pay_type == 1) {
			/**根据车牌进行停车支付*/
			order_array = getIntent().getStringExtra("order_array");
			// order_money and order_count must both be present: toString on a missing extra throws
			// a NullPointerException.
			order_money = Float.valueOf(getIntent().getStringExtra("order_money").toString());
			order_count = Integer.valueOf(getIntent().getStringExtra("order_count").toString());
		}
		/**查询优惠信息*/
		discountCheck(order_array);
		/**获取停车费用并显示*/
		moTvContent.setText("" + order_count + "笔停车费");
		// -1 marks "amount not set"; copying it into mfCost lets the coupon recalculation know
		// whether a base amount exists.
		if (order_money != -1) {
			mfCost = order_money;
			moTvPayCost.setText("￥" + order_money);
			moTvPay.setText("确认支付 "+ order_money +"元");
		}
	}
	
	/**
	 * On a success rt_code the three discount fields are stored; on any other code or bad JSON
	 * they stay 0, and dis_money 0 makes the pay button skip the confirmation dialog. Every other
	 * tag goes to the base class.
	 */
	@Override
	public void onResponse(Object aTag, Object aResponse) {
		if (aTag.equals("discount_check")) {/**请求折扣接口*/
			try {
				JSONObject object = new JSONObject(String.valueOf(aResponse));
				if (LPJsonUtil.getInt(object, "rt_code") == DResultCodes.SUCCESS) {
					dis_count = LPJsonUtil.getInt(object, "dis_count");
					remain_count = LPJsonUtil.getInt(object, "remain_count");
					dis_money = LPJsonUtil.getDouble(object, "dis_money");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			super.onResponse(aTag, aResponse);
		}
	}

	@Override
	public void setListener() {
		super.setListener();
		moLlSelectCoupon.setOnClickListener(this);
		for (LinearLayout item : moLlPayWay) {
			item.setOnClickListener(this);
		}
		moTvPay.setOnClickListener(this);
	}

	@Override
	public void onLPonClick(View v) {
		super.onLPonClick(v);
		switch (v.getId()) {
		// Passes the current coupon id (null if none is chosen) to the coupon screen. Its answer
		// arrives in onActivityResult.
		case R.id.pay_ll_select_coupons: {
			/**选择现金抵用券*/
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("coupon_id", msCouponId);
			LPActivityUtil.startActivityForResult(this, SelectCouponActivity.class, map, REQUEST_SELECT_COUPON);
		}
			break;
		case R.id.pay_ll_wallet: {
			miTag = 0;
			selectPayWay();
		}
			break;
		case R.id.pay_ll_alipay: {
			miTag = 1;
			selectPayWay();
		}
			break;
		case R.id.pay_ll_wechat: {
			miTag = 2;
			selectPayWay();
		}
			break;
		case R.id.pay_tv: {
			// When the discount check reported a reduction, the user must confirm it in a dialog
			// before pay() runs; cancelling does nothing and leaves the screen as it was.
			if (dis_money != 0) {
				TimeAlertDialog alert = new TimeAlertDialog(PayActivity.this).builder();
				alert.setTitle("提示");
				alert.setMsg("A级纳税人企业车辆，本次优惠减免" + dis_money + "元，本月剩余" + remain_count + "次优惠");
				alert.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pay();
					}
				});
				alert.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				alert.show();
			} else {
				pay();
			}
		}
		break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the check mark only at the index equal to miTag. For example, miTag 1 shows icon 1 and
	 * hides icons 0 and 2.
	 */
	private void selectPayWay(){
		for(int i = 0; i < moLlPayWay.length; i ++) {
			if (miTag == i) {
				moIvCheckNum[i].setVisibility(View.VISIBLE);
			} else {
				moIvCheckNum[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
	/**
	 * Every tag leads to sendRequest. The channel is chosen from miTag inside sendRequest, and
	 * miTag is read again when the response arrives, so changing the selection in between changes
	 * the method used.
	 */
	private void pay(){
		switch (miTag) {
		case 0:/**钱包支付*/
			sendRequest();
			break;
		case 1:/**支付宝支付*/
			sendRequest();
			break;
		case 2:/**微信支付*/
			sendRequest();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the coupon screen's RESULT_SELECT_COUPON is handled. A null coupon_info map clears
		// the coupon; a non-null map must hold both "id" and "price", or toString throws.
		if (requestCode == REQUEST_SELECT_COUPON && resultCode == SelectCouponActivity.RESULT_SELECT_COUPON) {
			/**选择现金抵用券返回处理*/
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("coupon_info");
			// Resetting first means returning without a coupon drops any earlier selection instead
			// of keeping it.
			mfPrice = 0;
			msCouponId = null;
			if (map != null) {
				msCouponId = map.get("id").toString();
				mfPrice = Float.parseFloat(map.get("price").toString());
			}
			if (mfPrice != 0) {
				moTvCouponCost.setText("-"+mfPrice);
			} else {
				moTvCouponCost.setText(null);
			}
			// This changes only the button label; the server applies the coupon through
			// cash_coupon_id. Example: cost 10.0 and coupon 3.3 give the float difference
			// 6.6999998…, which BigDecimal rounds half-up to 6.7 and shows as 6.7元. A coupon at or
			// above the cost shows 0元.
			if (mfCost != -1) {
				if (mfCost <= mfPrice) {
					moTvPay.setText("确认支付 0元");
				} else {
					BigDecimal bg = new BigDecimal(mfCost - mfPrice);
					double payMoney = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					moTvPay.setText("确认支付 "+ payMoney +"元");
				}
			}
		}
	}
	
	/**折扣验证*/
	private void discountCheck(String ids) {
		// The response comes back through onResponse under the tag "discount_check".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_array", ids);
		map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		NetUtils.sendPostReQuest(map, DUrl.PARKING_ORDER_DISCOUNT_CHECK, "discount_check", this, false);
	}
	
	/**钱包支付*/
	private void walletPaid() {
		// Single-order wallet payment, reached from the "is_paid" response. It needs the
		// msPayTradeNo that the response has just stored.
		if (LPTextUtil.isEmpty(msPayTradeNo)) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		if (!LPTextUtil.isEmpty(msCouponId)) {
			/**优惠券ID*/
			map.put("cash_coupon_id", msCouponId);
		}
		/**订单编号*/
		map.put("trade_no", msPayTradeNo);
		map.put("pay_order_id", pay_order_id);
		/**TOKEN*/
		map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		NetUtils.sendPostReQuest(map, DUrl.REQUEST_WALLET_PAID, "wallet_paid", this, true);
	}
	
	/**多订单钱包支付*/
	private void mul_walletPaid(String money) {
		if (LPTextUtil.isEmpty(msPayTradeNo)) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		if (!LPTextUtil.isEmpty(msCouponId)) {
			/**优惠券ID*/
			map.put("cash_coupon_id", msCouponId);
		}
		/**订单编号、金额*/
		map.put("trade_no", msPayTradeNo);
		map.put("pay_order_id", pay_order_id);
		map.put("money", money);
		/**TOKEN*/
		map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		if (search_result != null && search_result.equals("1")) {
			NetUtils.sendPostReQuest(map, DUrl.SEARCH_RESULT_PARKING_ORDERS_MUL_WALLET_PAID, "search_result_mul_wallet_paid", this, true);
		} else {
			NetUtils.sendPostReQuest(map, DUrl.PARKING_ORDERS_MUL_WALLET_PAID, "mul_wallet_paid", this, true);
		}
	}
	
	/**请求生成支付订单*/
	private void sendRequest(){
		// Maps miTag to the server's pay_channel codes. Wallet (0) becomes "2", Alipay (1) keeps
		// the default "0", and WeChat (2) becomes "1".
		HashMap<String, String> map = new HashMap<String, String>();
		if (!LPTextUtil.isEmpty(msCouponId)) {
			/**优惠券ID*/
			map.put("cash_coupon_id", msCouponId);
		}
		String pay_channel = "0";
		map.put("order_count",String.valueOf(order_count));
		map.put("order_array", order_array);
		map.put("order_money", String.valueOf(order_money));
		/**0支付宝 1微信支付 2钱包支付*/
		if(miTag == 0){
			pay_channel = "2";
		}else if(miTag == 1){
		}else if(miTag == 2){
			pay_channel = "1";
		}
		map.put("pay_channel", pay_channel);
		// The map is logged before the session token is added, so the log line holds no token.
		Log.i("params", map.toString());
		/**TOKEN*/
		map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		// The tag chosen here decides which branch of onSuccessResponse handles the reply, and so
		// which callback paths Alipay and WeChat get.
		if ( search_result != null && search_result.equals("1")) {
			NetUtils.sendPostReQuest(map, DUrl.SEARCH_RESULT_PARKING_ORDERS_MUL_IS_PAID, "search_result_mul_is_paid", this, true);
		} else {
			NetUtils.sendPostReQuest(map, DUrl.PARKING_ORDERS_MUL_IS_PAID, "mul_is_paid", this, true);
		}
	}
	
	/**支付宝支付*/
	private void alipay(String url){
		if (LPTextUtil.isEmpty(msPayTradeNo)) {
			return;
		}
		// By now mfMoney holds the server's amount. order_id joins msPayTradeNo, "_yt_" and the
		// stored user_id, plus "_yt_" and the coupon id when one is chosen. For example, trade T1,
		// user 7 and coupon 5 give "T1_yt_7_yt_5".
		String name="停车支付-" + mfMoney +"元";
		String order_info="停车支付-" + mfMoney +"元";
		String order_id=msPayTradeNo + "_yt_" + LPPrefsUtil.getInstance().getString("user_id") + (!LPTextUtil.isEmpty(msCouponId)?"_yt_" + msCouponId:"");
		Alipay.pay(this, mHandler, order_id, name, order_info,String.valueOf(mfMoney),url);
	}
	
	/**微信支付*/
	private void wechatPay(String url){
		if (LPTextUtil.isEmpty(msPayTradeNo)) {
			return;
		}
		String name="停车支付-" + mfMoney +"元";
		WechatPay wechatpay = new WechatPay();
		String msPayOrderId=msPayTradeNo;
		// The description carries the session token, followed by "_yt_" and the coupon id when a
		// coupon is chosen.
		String description=LPPrefsUtil.getInstance().getString("session_token") + (!LPTextUtil.isEmpty(msCouponId)?"_yt_" + msCouponId:"");
		// Stores in preferences the same details that the Alipay success path passes to
		// PaySuccessActivity, flagged with wechat_pay_type "1", before starting the payment.
		LPPrefsUtil.getInstance().putString("wechat_pay_type", "1");
		LPPrefsUtil.getInstance().putString("order_id", msId == null ? order_array : msId);
		LPPrefsUtil.getInstance().putString("trade_no", msTradeNo);
		LPPrefsUtil.getInstance().putString("park_name", msRoadName);
		LPPrefsUtil.getInstance().putString("number", getIntent().getStringExtra("number"));
		LPPrefsUtil.getInstance().putString("pay_cost", String.valueOf(mfMoney));
		wechatpay.pay(this, mHandler, msPayOrderId, name, String.valueOf(mfMoney), description, url);
	}
	
	/**
	 * Closes the loading dialog and returns RESULT_OK to the caller.
	 */
	@Override
	public void onPaySuccess() {
		cancelLoadingDialog();
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Posts a single-order payment-order request with msTradeNo; the reply is handled under the
	 * "is_paid" tag.
	 */
	private void isPaid() {
		HashMap<String, String> map = new HashMap<String, String>();
		/**TOKEN*/
		map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		/**订单编号*/
		map.put("trade_no", msTradeNo);
		if (!LPTextUtil.isEmpty(msCouponId)) {
			/**优惠券ID*/
			map.put("cash_coupon_id", msCouponId);
		}
		NetUtils.sendPostReQuest(map, DUrl.PARKING_ORDERS_IS_PAID, "is_paid", this, true);
	}
	
	/**
	 * Each block below checks its own tag, so at most one runs per reply. The wallet-result tags
	 * open the success screen; "wallet_paid" passes msId as is, while the others fall back to
	 * order_array.
	 */
	@Override
	public void onSuccessResponse(Object aTag, Object aResponse) {
		if (aTag.toString().equals("wallet_paid")) {
			/**钱包支付成功*/
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("trade_no", msTradeNo);
			map.put("park_name", msRoadName);
			map.put("number", getIntent().getStringExtra("number"));
			map.put("pay_cost", String.valueOf(mfMoney));
			map.put("order_id", msId);
			LPActivityUtil.startActivity(this, PaySuccessActivity.class, map);
		}
		if (aTag.toString().equals("mul_wallet_paid")) {
			/**钱包支付成功*/
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("trade_no", msTradeNo);
			map.put("park_name", msRoadName);
			map.put("number", getIntent().getStringExtra("number"));
			map.put("pay_cost", String.valueOf(mfMoney));
			map.put("order_id", msId == null ? order_array : msId);
			LPActivityUtil.startActivity(this, PaySuccessActivity.class, map);
		}
		if (aTag.toString().equals("mul_is_paid")) {
			/**订单支付生成编号*/
			try {
				JSONObject object = new JSONObject(String.valueOf(aResponse));
				String money = LPJsonUtil.getString(object, "money");
				msPayTradeNo = LPJsonUtil.getString(object, "pay_trade_no");
				pay_order_id = LPJsonUtil.getString(object, "pay_order_id");
				// Only the exact string "0" skips payment. In that case pay_cost on the success
				// screen is that string rather than mfMoney.
				if (!money.equals("0")) {
					mfMoney = Float.parseFloat(money);
					cancelLoadingDialog();
					switch (miTag) {
					case 0:/**余额支付*/
						mul_walletPaid(money);
						break;
					case 1:/**支付宝支付*/
						alipay("parking_orders/mul_alipay_callback");
						break;
					case 2:/**微信支付*/
						wechatPay("parking_orders/mul_wechat_callback");
						break;
					default:
						break;
					}
				} else {
					/**无需支付，直接成功*/
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("trade_no", msTradeNo);
					map.put("park_name", msRoadName);
					map.put("number", getIntent().getStringExtra("number"));
					map.put("pay_cost", money);
					map.put("order_id", msId == null ? order_array : msId);
					LPActivityUtil.startActivity(this, PaySuccessActivity.class, map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (aTag.toString().equals("is_paid")) {
			/**订单支付生成编号*/
			try {
				JSONObject object = new JSONObject(String.valueOf(aResponse));
				String money = LPJsonUtil.getString(object, "money");
				msPayTradeNo = LPJsonUtil.getString(object, "pay_trade_no");
				// This branch reads no pay_order_id and uses the single-order walletPaid. Alipay
				// and WeChat get the same callback paths as "mul_is_paid".
				if (!money.equals("0")) {
					mfMoney = Float.parseFloat(money);
					cancelLoadingDialog();
					switch (miTag) {
					case 0:/**余额支付*/
						walletPaid();
						break;
					case 1:/**支付宝支付*/
						alipay("parking_orders/mul_alipay_callback");
						break;
					case 2:/**微信支付*/
						wechatPay("parking_orders/mul_wechat_callback");
						break;
					default:
						break;
					}
				} else {
					/**无需支付，直接成功*/
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("trade_no", msTradeNo);
					map.put("park_name", msRoadName);
					map.put("number", getIntent().getStringExtra("number"));
					map.put("pay_cost", money);
					map.put("order_id", msId == null ? order_array : msId);
					LPActivityUtil.startActivity(this, PaySuccessActivity.class, map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (aTag.toString().equals("search_result_mul_wallet_paid")) {
			/**钱包支付成功*/
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("trade_no", msTradeNo);
			map.put("park_name", msRoadName);
			map.put("number", getIntent().getStringExtra("number"));
			map.put("pay_cost", String.valueOf(mfMoney));
			map.put("order_id", msId == null ? order_array : msId);
			LPActivityUtil.startActivity(this, PaySuccessActivity.class, map);
		}
		if (aTag.toString().equals("search_result_mul_is_paid")) {
			/**订单支付生成编号*/
			try {
				JSONObject object = new JSONObject(String.valueOf(aResponse));
				String money = LPJsonUtil.getString(object, "money");
				msPayTradeNo = LPJsonUtil.getString(object, "pay_trade_no");
				pay_order_id = LPJsonUtil.getString(object, "pay_order_id");
				if (!money.equals("0")) {
					mfMoney = Float.parseFloat(money);
					cancelLoadingDialog();
					switch (miTag) {
					case 0:/**余额支付*/
						mul_walletPaid(money);
						break;
					case 1:/**支付宝支付*/
						// By-plate payments use their own Alipay and WeChat callback paths.
						alipay("parking_orders/mul_alipay_by_plate_no_callback");
						break;
					case 2:/**微信支付*/
						wechatPay("parking_orders/mul_wechat_by_plate_no_callback");
						break;
					default:
						break;
					}
				} else {
					/**无需支付，直接成功*/
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("trade_no", msTradeNo);
					map.put("park_name", msRoadName);
					map.put("number", getIntent().getStringExtra("number"));
					map.put("pay_cost", money);
					map.put("order_id", msId == null ? order_array : msId);
					LPActivityUtil.startActivity(this, PaySuccessActivity.class, map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Shows the user's parking orders that are under way and lets them start paying for one or several
 * of them, with a slot-entry flow for confirming a new parking. Requests are posted through
 * NetUtils with a string tag, and onResponse and onSuccessResponse branch on that tag. The
 * underway-order reply picks an empty, single or multi-order layout by list size, while
 * slot-check, confirm-park and go-paid replies drive dialogs or open other activities.
 * miParkStatus remembers which layout is shown so repeated refreshes only swap data, and dataList
 * is the one list shared with the multi-order listeners. An AMap location fix is kept in
 * mlocation, and the bound-car list in mlList decides whether the outdoor tab asks the user to
 * bind a plate or offers a plate picker.
 */
package com.quavotia.epark.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.quavotia.epark.R;
import com.quavotia.epark.activity.MyCarActivity;
import com.quavotia.epark.activity.ParkDetailsActivity;
import com.quavotia.epark.activity.ParkRecordDetailsActivity;
import com.quavotia.epark.activity.PayActivity;
import com.quavotia.epark.activity.PayCostOrderActivity;
import com.quavotia.epark.activity.PaySuccessActivity;
import com.quavotia.epark.activity.SearchOrderActivity;
import com.quavotia.epark.activity.TopUpActivity;
import com.quavotia.epark.activity.WebPayActivity;
import com.quavotia.epark.adapter.MoreOrderAdapter;
import com.quavotia.epark.adapter.ParkSpaceAdapter;
import com.quavotia.epark.base.BaseFragment;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.ParkCustomDialog;
import com.quavotia.epark.widget.ParkSuccessDialog;
import com.quavotia.epark.widget.RoundTextView;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.quavotia.epark.widget.password.GridPasswordView_;
import com.ralnoza.net.NetUtils;
import com.ralnoza.support.refresh.XListView;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPToastUtil;
import com.ralnoza.utils.LPViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkFragment<T> extends BaseFragment implements AMapLocationListener, LocationSource {
    /**
     * Request code passed when opening PayActivity from the multi-order confirm and
     * ParkRecordDetailsActivity from a list row; onActivityResult here checks only the result
     * code, not this value.
     */
    public static final int REQUEST_MORE_ORDER = 1190;

    private LinearLayout moLlContent; //内容容器
	private ImageView moIvRefresh; // 刷新
	private TextView moTvLocation; // 位置
    private TextView indoor_orders;
    private TextView outdoor_orders;
	private Gallery moGallery; // 车位轮播
	private TextView moTvChargeStartTime;
	private TextView moTvChargePeriod;
	private TextView moTvChargeEndTime;
	private GridPasswordView_ moGpvParkSpace; //车位号输入
	private ImageView moIvLeft;
	private ImageView moIvRight;
	private TextView moTvTitle;
	private TextView moTvTitleNext;
    private TextView park_tv_charge;
    private ImageView iv_sureBtn;
    //单车位
    private TextView moTvSingleLocation;
    private ImageView moTvSingleNext;
    private LinearLayout mollSingle_ll_carNo;
    private TextView moTvSingle_tv_car_no;
    private TextView moTvSingleParkNum;
    private TextView moTvSingleParkDate;
    private TextView moTvSingleParkTimeLength;
    private TextView moTvSingleParkOrderCost;
    private TextView moTvSingleParkPayMoney;
    private RelativeLayout moTvSingleRl;
    private RoundTextView moRtSinglePayCost;
    private TextView moTvSingleParkDiscountPay;

    //多车位
    private ImageView moTvMoreNext;
    private TextView mTvConfirm_moreOrder;
    private ImageView mIvOrderStutas_moreOrder;
    private XListView lpListView;
    private MoreOrderAdapter moMoreOrderAdapter;

    private TextView moNodata;
    private LinearLayout body;
	private ParkSuccessDialog moParkSuccessDialog;
	/**
	 * Built once in setDataToView with onDialogBtnClick and reused for the confirm, error and
	 * recharge prompts; each use calls show and then setDialogAttr to set its type and text.
	 */
	private ParkCustomDialog moParkCustomDialog;
	private ParkSpaceAdapter<T> moAdapter;
	/**
	 * Available slots from the last park-info or slot-check payload. Each map must hold
	 * "slot_number", which the gallery, the input matching and the confirm flow read with
	 * toString.
	 */
	private ArrayList<HashMap<String, Object>> mlAbleSlot = new ArrayList<>();

	private AMapLocation mlocation;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	/**
	 * Passed as the last flag of the get_park_info request; it starts false and only
	 * onRefreshClick sets it to true.
	 */
	private boolean isRefreshLocation = false;

    /**
     * Checked before any layout is inflated, so a reply that falls in the same case as the shown
     * layout reuses the existing views. setDataToView shows an empty layout but leaves this at -1,
     * so the first reply with no orders still inflates once and sets it to 0.
     */
    private int miParkStatus = -1; // -1:未加载，0:无订单, 1:单个订单, 2:多个订单


	@Override
	protected boolean onPageNext() {
		return super.onPageNext();
	}

	@Override
	public void setDataToView() {
		regFrags(this);
		// Started first so that a fix may already be stored when the order views read mlocation
		// for the address.
		startLocation();
        // The adapter and the custom dialog are created here, before any reply can reach
        // loadingView or the check_slot and confirm_park branches that use them.
        moAdapter = new ParkSpaceAdapter<T>(mActivity);
		moParkCustomDialog = new ParkCustomDialog(mActivity, new onDialogBtnClick());
		// Placeholder: a single-order layout given a null list shows the no-data text until
		// get_underway_order answers.
		View view = View.inflate(mActivity, R.layout.single_order, null);
        initSingleOrderView(view, null);
        moLlContent.removeAllViews();
		moLlContent.addView(view);
		getUnderwayOrder();
	}

	/**
	 * Creates the client once, in high-accuracy mode with a 2000 ms interval and this fragment as
	 * listener; every later call only restarts it. onLocationChanged stops the client after its
	 * first successful fix, so each call stores at most one location.
	 */
	private void startLocation() {
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getContext());
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setInterval(2000);
			mlocationClient.setLocationOption(mLocationOption);
		}
		mlocationClient.startLocation();
	}

	/**
	 * Runs when this page is selected: restarts location and refreshes both the order list and the
	 * bound cars.
	 */
	@Override
	public void onSelect() {
		startLocation();
		getUnderwayOrder();
        getMyAllCar();
	}

	@Override
	public void initView() {
		// Only the content container is bound here; every other view is bound when a layout is
		// inflated into it.
		moLlContent = (LinearLayout) get(R.id.fg_park_ll_content);
	}

	@Override
	public void onSuccessResponse(Object tag, Object result) {
		// The reply is JSON whose "list" holds the orders, and its size picks the layout. Example:
		// two replies of one order each inflate the single layout once and afterwards only reload
		// its texts.
		if (tag.toString().equals("get_underway_order")) {
			try {
				ArrayList<HashMap<String, Object>> plResult = LPJsonUtil.changeGsonToListMap(
						(new JSONObject(String.valueOf(result))).getString("list"));
				// Zero orders: if the empty layout is already shown nothing changes; otherwise a
				// fresh single-order layout is inflated with a null list so it shows the no-data
				// text.
				if (plResult.size() == 0) {
                    if (miParkStatus == 0) {
                        return;
                    }
                    miParkStatus = 0;
					View view = View.inflate(mActivity, R.layout.single_order, null);
                    initSingleOrderView(view, null);
                    moLlContent.removeAllViews();
					moLlContent.addView(view);
				} else if (plResult.size() == 1) {
                    // One order: the shown single layout is refilled in place, or on first arrival
                    // a new one is inflated and filled through initSingleOrderView.
                    if (miParkStatus == 1) {
                        loadSingleData(plResult);
                        return;
                    }
                    miParkStatus = 1;
					View view = View.inflate(mActivity, R.layout.single_order, null);
					initSingleOrderView(view, plResult);
                    moLlContent.removeAllViews();
                    moLlContent.addView(view);
				} else if (plResult.size() > 1) {
					// Several orders: each order starts unselected, stored as the string "false"
					// because the list listeners read isSelect through toString and parse it; a
					// refresh therefore drops any selection the user made.
					for (HashMap<String, Object>  order:plResult) {
						order.put("isSelect",String.valueOf(false));
					}
					dataList.clear();
					dataList.addAll(plResult);
                    // When the multi-order layout is already shown, only the data is swapped and
                    // the select-all icon is reset. dataList is the same object the list
                    // listeners captured as plList, so it is refilled in place and never replaced.
                    if (miParkStatus == 2) {
                        mIvOrderStutas_moreOrder.setSelected(false);
                        moMoreOrderAdapter.setData(dataList);
                        return;
                    }
                    miParkStatus = 2;
					View view = View.inflate(mActivity, R.layout.more_order, null);
					initMoreOrderView(view,dataList);
                    moLlContent.removeAllViews();
                    moLlContent.addView(view);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (tag.toString().equals("get_park_info")) {
			try {
				JSONObject plResult = new JSONObject(String.valueOf(result));
				// Example: with three slots the gallery selects index 1, the second slot; with one
				// slot or none it selects index 0. loadingView parses able_slot again into this
				// same field.
				mlAbleSlot = LPJsonUtil.changeGsonToListMap(LPJsonUtil.getString(plResult, "able_slot"));
				loadingView(plResult);
				if (mlAbleSlot.size() > 1) {
					moGallery.setSelection(1);
				} else {
					moGallery.setSelection(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (tag.toString().equals("check_slot")) {
			try {
				// Receives the "data" payload unwrapped by onResponse after a success code. The
				// slot list is refreshed, the confirm dialog opens with the entered slot number,
				// and the gallery moves to the first slot whose number equals the input; with no
				// match it stays where it was.
				JSONObject plResult = new JSONObject(String.valueOf(result));
				loadingView(plResult);
				moParkCustomDialog.show();
				moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BIN_TYPE_PARK_CONFIRM, moGpvParkSpace.getPassWord());
				for (int i = 0; i < mlAbleSlot.size(); i++) {
					if (mlAbleSlot.get(i).get("slot_number").toString().equals(moGpvParkSpace.getPassWord())) {
						moGallery.setSelection(i);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (tag.toString().equals("confirm_park")) {
			try {
				JSONObject plResult = new JSONObject(String.valueOf(result));
				// A new success dialog is built for each confirmation, showing park name, number
				// and park time; both of its buttons refetch orders.
				moParkSuccessDialog = new ParkSuccessDialog(mActivity, new onParkSuccessListener());
				moParkSuccessDialog.show();
				moParkSuccessDialog.setDialogInfo(LPJsonUtil.getString(plResult, "park_name"),
						LPJsonUtil.getString(plResult, "number"),
						LPJsonUtil.getString(plResult, "park_time"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (tag.toString().equals("go_paid")) {
			// A missing pay_channel becomes an empty string and falls through to the status check;
			// channel "10" only shows a notice and opens nothing.
			HashMap<String, Object> plResult = LPJsonUtil.changeGsonToMap(String.valueOf(result));
			String payChannel = "";
			if (null != plResult.get("pay_channel")) {
				payChannel = plResult.get("pay_channel").toString();
			}else{
				payChannel = "";
			}
			if("10".equals(payChannel)){
				TimeAlertDialog timeAlertDialog = new TimeAlertDialog(mActivity).builder();
				timeAlertDialog.setCancelable(false).setTitle("提示")
						.setMsg("结束订单请求已发送至收费员，请等待收费员确认")
						.setNegativeButton("确定",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
				timeAlertDialog.show();
			}else {
				// status must be present and an integer string, or toString or parseInt throws.
				// Paid or withheld orders open PaySuccessActivity with amount_pay copied to
				// pay_cost, an is_auto_pay marker and id copied to order_id; any other status
				// opens ParkDetailsActivity with the reply as it came.
				if (Integer.parseInt(plResult.get("status").toString())==DConstants.PAID||Integer.parseInt(plResult.get("status").toString())==DConstants.WITHHOLD){
					plResult.put("pay_cost", plResult.get("amount_pay").toString());
					plResult.put("is_auto_pay", "is_auto_pay");
					plResult.put("order_id", plResult.get("id"));
					LPActivityUtil.startActivity(mActivity, PaySuccessActivity.class, plResult);

				}else{
					LPActivityUtil.startActivity(mActivity, ParkDetailsActivity.class, plResult);
				}
			}


		}
        if (tag.equals("get_my_all_car")) {
            try {
                JSONObject json = new JSONObject(String.valueOf(result));
                // Replaces the bound-car cache read by both outdoor-tab handlers and showPlate; a
                // parse failure keeps the previous list.
                mlList =   LPJsonUtil.changeGsonToListMap(json.getString("list"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Handles only check_slot, get_weather and confirm_park here; every other tag goes to the base
	 * class. For the two slot requests a non-success rt_code is handled in place, and a success
	 * passes the "data" string on to onSuccessResponse under the same tag.
	 */
	@Override
	public void onResponse(Object tag, Object response) {
		if (tag.toString().equals("check_slot")) {
			try {
				JSONObject json = new JSONObject(String.valueOf(response));
				int code = LPJsonUtil.getInt(json, "rt_code");
				if (DResultCodes.SUCCESS != code) {
					// Not logged in is announced with a "not_login" broadcast and the input is
					// kept. The server-message and fallback cases clear the entered slot and show
					// an error dialog, and only the fallback also hides the order body and the
					// no-data text.
					if (code == DResultCodes.NOT_LOGGED) {
						mActivity.sendBroadcast(new Intent("not_login"));
					} else if (code == DResultCodes.RESPONSE_MSG) {
						moGpvParkSpace.clearPassword();
						moParkCustomDialog.show();
						moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BTN_TYPE_ERROR, LPJsonUtil.getString(json, "rt_msg"));
					} else {
						moGpvParkSpace.clearPassword();
						moParkCustomDialog.show();
						moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BTN_TYPE_ERROR, DResultCodes.getText(code));
                        body.setVisibility(View.GONE);
                        moNodata.setVisibility(View.GONE);
					}
				} else {
					String data = LPJsonUtil.getString(json, "data");
					onSuccessResponse(String.valueOf(tag),data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed slot-check reply shows the system error toast; the other branches
				// only print the stack trace.
				showToast(R.string.system_error);
			}
		}else if(tag.equals("get_weather")){
			try {
				JSONObject json = new JSONObject(String.valueOf(response));
				LPJsonUtil.getString(json, "status");
				// Reads results[0].weather_data[0]; a missing array or element throws
				// JSONException and leaves the title unchanged.
				JSONArray array = json.getJSONArray("results");
				JSONObject jsonObject = array.getJSONObject(0);
				JSONArray weatherDataArray = jsonObject.getJSONArray("weather_data");
				JSONObject futureObs = weatherDataArray.getJSONObject(0);
				String temperature = LPJsonUtil.getString(futureObs, "date");
				// Keeps the text after the first full-width colon up to, but not including, the
				// last character: "a：bc" gives "b". Without a colon, indexOf gives -1, so the
				// whole string minus its last character is kept.
				String message = temperature.substring( temperature.indexOf("：") + 1, temperature.length()-1 );
				String weather = LPJsonUtil.getString(futureObs, "weather");
				moTvTitle.setText(message +" " +weather);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else if (tag.equals("confirm_park")){
			try {
				JSONObject json = new JSONObject(String.valueOf(response));
				int code = LPJsonUtil.getInt(json, "rt_code");
				if (DResultCodes.SUCCESS != code) {
					// An unpaid-order code shows the recharge-type dialog, whose left button opens
					// PayCostOrderActivity in onDialogBtnClick. The server-message case also
					// clears the entered slot, while the fallback keeps it.
					if (code==DResultCodes.UNPAID_USER_EXIST){
						moParkCustomDialog.show();
						moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BIN_TYPE_RECHARGE, DResultCodes.getText(code));
					}else if (code == DResultCodes.RESPONSE_MSG) {
						moGpvParkSpace.clearPassword();
						moParkCustomDialog.show();
						moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BTN_TYPE_ERROR, LPJsonUtil.getString(json, "rt_msg"));
					} else {
						moParkCustomDialog.show();
						moParkCustomDialog.setDialogAttr(DConstants.DIALOG_BTN_TYPE_ERROR, DResultCodes.getText(code));
					}
				} else {
					String data = LPJsonUtil.getString(json, "data");
					onSuccessResponse(String.valueOf(tag),data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			super.onResponse(tag, response);
		}
	}

    /**
     * Binds the slot-entry controls and wires their listeners; moGallery.setAdapter needs the
     * moAdapter created in setDataToView. When a fix exists it shows the address and posts
     * get_park_info with the fix's longitude, latitude and the session token.
     */
    private void initNotParkView(View notParkView) {
        iv_sureBtn = (ImageView) notParkView.findViewById(R.id.iv_sureBtn);
        moTvTitle = (TextView) notParkView.findViewById(R.id.title_context);
        moTvTitleNext = (TextView) notParkView.findViewById(R.id.title_next);
        moTvTitleNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(moTvTitleNext);
            }
        });
        park_tv_charge = (TextView) notParkView.findViewById(R.id.park_tv_charge);
        moTvLocation = (TextView) notParkView.findViewById(R.id.park_tv_location);
        moIvRefresh = (ImageView) notParkView.findViewById(R.id.park_iv_location_refresh);
        moGallery = (Gallery) notParkView.findViewById(R.id.park_gallery);
        moTvChargeStartTime = (TextView) notParkView.findViewById(R.id.park_tv_charge_start_time);
        moTvChargePeriod = (TextView) notParkView.findViewById(R.id.park_tv_charge_period);
        moTvChargeEndTime = (TextView) notParkView.findViewById(R.id.park_tv_charge_end_time);
        moGpvParkSpace = (GridPasswordView_) notParkView.findViewById(R.id.lpPassword);
        moIvLeft = (ImageView) notParkView.findViewById(R.id.moIvLeft);
        moIvRight = (ImageView) notParkView.findViewById(R.id.moIvRight);

        moGallery.setAdapter(moAdapter);
        moGpvParkSpace.setBackgroundResource(R.drawable.park_lot);
        moGpvParkSpace.togglePasswordVisibility();
        moGpvParkSpace.setOnPasswordChangedListener(new onPasswordChangeListener());
        moIvRefresh.setOnClickListener(new onRefreshClick());
        moGallery.setOnItemSelectedListener(new onGalleryClick());
        moGallery.setOnItemClickListener(new onGalleryItemClick());
        moIvLeft.setOnClickListener(new onLeftClick());
        moIvRight.setOnClickListener(new onRightClick());
        iv_sureBtn.setOnClickListener(new onConfirmClick());


        if (mlocation != null) {
            // Both an empty address and the literal text "null" are skipped, leaving the label as
            // it was.
            if (!LPTextUtil.isEmpty(mlocation.getAddress()) && !mlocation.getAddress().equals("null")) {
                moTvLocation.setText(mlocation.getAddress());
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("lng", String.valueOf(mlocation.getLongitude()));
            params.put("lat", String.valueOf(mlocation.getLatitude()));
            params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            NetUtils.sendPostReQuest(params,
                    DUrl.REQUEST_GET_PARK_INFO,
                    "get_park_info",
                    this,
                    isRefreshLocation);

            getWeather(String.valueOf(mlocation.getLatitude()), String.valueOf(mlocation.getLongitude()));
        }
    }

    /**
     * Rebinds every single-layout field to the newly inflated view, so later calls such as
     * loadSingleData write into the layout on screen. A null list shows the no-data text;
     * otherwise the body is shown and filled from the first order.
     */
    private void initSingleOrderView(View singleView, ArrayList<HashMap<String,Object>> llList) {
        body = (LinearLayout) singleView.findViewById(R.id.body);
        moNodata = (TextView) singleView.findViewById(R.id.noData);
        moTvSingleNext = (ImageView) singleView.findViewById(R.id.single_title_next);
        moTvSingleNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LPActivityUtil.startActivity(getContext(), SearchOrderActivity.class, null);
            }
        });

        mollSingle_ll_carNo = (LinearLayout) singleView.findViewById(R.id.single_ll_carNo);
        moTvSingle_tv_car_no = (TextView) singleView.findViewById(R.id.single_tv_car_no);
        moTvSingleLocation = (TextView) singleView.findViewById(R.id.single_tv_location);
        moTvSingleParkNum = (TextView) singleView.findViewById(R.id.single_tv_mum);
        moTvSingleParkDate = (TextView) singleView.findViewById(R.id.single_tv_park_date);
        moTvSingleParkTimeLength = (TextView) singleView.findViewById(R.id.single_tv_park_time_length);
        moTvSingleParkOrderCost = (TextView) singleView.findViewById(R.id.single_tv_order_cost);
        moTvSingleParkPayMoney = (TextView) singleView.findViewById(R.id.single_tv_pay_money);
        moTvSingleRl = (RelativeLayout) singleView.findViewById(R.id.single_lpRl);
        moRtSinglePayCost = (RoundTextView) singleView.findViewById(R.id.single_lpRoundTv);
        moRtSinglePayCost.setText(getResources().getString(R.string.park_pay_cost));
        moTvSingleParkDiscountPay = (TextView) singleView.findViewById(R.id.single_tv_discount_pay);
        indoor_orders = (TextView) singleView.findViewById(R.id.indoor_orders);
        outdoor_orders = (TextView) singleView.findViewById(R.id.outdoor_orders);
        // The indoor tab starts highlighted, and tapping it only restores that highlight.
        indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
        outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
        indoor_orders.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
                outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
            }
        });
        outdoor_orders.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outdoor highlights itself, then either asks to bind a car when mlList is empty
                // or opens the plate picker. Each way out of the bind prompt, whether confirm,
                // cancel or dismissing it, restores the indoor highlight; confirm also opens
                // MyCarActivity.
                indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left_default));
                outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right));
                if (mlList.size() == 0) {
                    TimeAlertDialog timeAlertDialog = new TimeAlertDialog(getContext()).builder();
                    timeAlertDialog.setTitle("提示");
                    timeAlertDialog.setMsg("无绑定车牌，是否前往绑定");
                    timeAlertDialog.setPositiveButton("确定",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LPActivityUtil.startActivity(getContext(), MyCarActivity.class, null);
                                    indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
                                    outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));

                                }
                            });
                    timeAlertDialog.setNegativeButton("取消",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
                                    outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));

                                }
                            });
                    timeAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
                            outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
                        }
                    });
                    timeAlertDialog.show();
                } else {
                    showPlate();
                }
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The pay button's width is set to its height as returned by
        // LPViewUtil.getViewMeasuredHeight, and its top margin is the container height minus half
        // the button height, so its centre sits on the container's bottom edge. Example: a 200 px
        // container and an 80 px button give a top margin of 160.
        lp.width = LPViewUtil.getViewMeasuredHeight(moRtSinglePayCost);
        lp.setMargins(0,
                LPViewUtil.getViewMeasuredHeight(moTvSingleRl) - LPViewUtil.getViewMeasuredHeight(moRtSinglePayCost)/2,
                (int) getResources().getDimension(R.dimen.magin),
                0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moRtSinglePayCost.setLayoutParams(lp);

        if (mlocation != null) {
            if (!LPTextUtil.isEmpty(mlocation.getAddress()) && !mlocation.getAddress().equals("null")) {
                moTvSingleLocation.setText(mlocation.getAddress());
            }
        }

        if (llList != null) {
            body.setVisibility(View.VISIBLE);
            moNodata.setVisibility(View.GONE);
            loadSingleData(llList);
        } else {
            body.setVisibility(View.GONE);
            moNodata.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Bound cars from get_my_all_car, each read for plate_number and car_type. It starts empty, so
     * until the first reply arrives the outdoor tab offers to bind a car.
     */
    private ArrayList<Map<String, Object>> mlList = new ArrayList<>();

    /**
     * Asks for page 1 only, sized by DConstants.MAX_LIMIT_NUM; cars past that limit do not reach
     * mlList.
     */
    private void getMyAllCar() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        params.put("limit", String.valueOf(DConstants.MAX_LIMIT_NUM));
        params.put("page", String.valueOf(1));
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_MY_ALL_CAR, "get_my_all_car", this, true);
    }

    /**
     * Plate of the row last tapped in showPlate.
     */
    private String  plate_no="";
    /**
     * Builds a bottom dialog with one row per bound car, a one-pixel divider above each row and
     * one after the last, so three cars give three rows and four dividers. Tapping a row opens
     * WebPayActivity with that plate, the car's type and WebPayActivity.ACTION_PAY, then dismisses
     * the dialog.
     */
    private void showPlate() {
        final TimeAlertDialog plateDialog = new TimeAlertDialog(getContext()).builder();
        final LinearLayout plateView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_linear, null);
        for (int i = 0; i < mlList.size(); i++) {
            final TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getContext().getResources().getColor(R.color.red));
            textView.setLineSpacing(5, 5);
            textView.setHeight(75);
            textView.setText(String.valueOf(mlList.get(i).get("plate_number")));
            // Copied into a final local for each row so that every click listener keeps its own
            // car's type.
            final String car_type = String.valueOf(mlList.get(i).get("car_type"));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plate_no = textView.getText().toString();
                    HashMap<String, Object> nextBundle = new HashMap<>();
                    nextBundle.put("plate_number", plate_no);
                    nextBundle.put("car_type", car_type);
                    nextBundle.put("action" ,WebPayActivity.ACTION_PAY);
                    LPActivityUtil.startActivity(getContext(), WebPayActivity.class, nextBundle);
                    plateDialog.dismiss();
                }
            });
            View divider = new View(getContext());
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.text_black));
            divider.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
            plateView.addView(divider);
            plateView.addView(textView);
        }
        View divider = new View(getContext());
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.text_black));
        divider.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
        plateView.addView(divider);
        plateDialog.setTitle(getContext().getString(R.string.chose_in_park_plate));
        plateDialog.setView(plateView);
        // The button labelled 取消 and cancelling the dialog both restore the indoor highlight,
        // while picking a plate leaves outdoor highlighted until onResume resets it.
        plateDialog.setPositiveButton("取消",
                new OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
                        outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
                    }
                });
        plateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
                outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
            }
        });
        plateDialog.setDialogGravity(Gravity.BOTTOM);
        plateDialog.show();

    }
    /**
     * Only the first order of the list is shown. An absent discount_pay empties the pay texts.
     * The car number row is hidden when car_no is absent or empty.
     */
    private void loadSingleData(ArrayList<HashMap<String, Object>> llList) {
        // llList must hold at least one order, and number, start_time, park_time and money must be
        // present, since toString on a missing key throws.
        HashMap<String, Object> hmInfo = llList.get(0);
        moTvSingleParkNum.setText(hmInfo.get("number").toString());
        moTvSingleParkDate.setText(hmInfo.get("start_time").toString());
        moTvSingleParkTimeLength.setText(hmInfo.get("park_time").toString());
        moTvSingleParkOrderCost.setText(hmInfo.get("money").toString() + "元");
        if (null != hmInfo.get("discount_pay")) {
            moTvSingleParkPayMoney.setText("￥"+hmInfo.get("discount_pay").toString() + "元");
            moTvSingleParkDiscountPay.setText(hmInfo.get("discount_pay").toString() + "元");
        } else {
            moTvSingleParkPayMoney.setText("");
            moTvSingleParkDiscountPay.setText("");
        }
        if (hmInfo.get("car_no") != null && !"".equals(hmInfo.get("car_no").toString())){
            mollSingle_ll_carNo.setVisibility(View.VISIBLE);
            moTvSingle_tv_car_no.setText(hmInfo.get("car_no").toString());
        }else{
            mollSingle_ll_carNo.setVisibility(View.GONE);
        }
        // A new listener is set on every load, so the pay button pays the first order of the list
        // last shown.
        moRtSinglePayCost.setOnClickListener(new onSinglePayCost(llList));
    }

    /**
     * Binds the multi-order layout. Every listener below reads and toggles the "isSelect" strings
     * of plList directly, and the adapter is given that same list; the tabs behave as in the
     * single layout.
     */
    private void initMoreOrderView(View moreView,final ArrayList<HashMap<String, Object>> plList) {
        moTvMoreNext = (ImageView) moreView.findViewById(R.id.more_title_next);
        moTvMoreNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LPActivityUtil.startActivity(getContext(), SearchOrderActivity.class, null);
            }
        });
        mTvConfirm_moreOrder = (TextView) moreView.findViewById(R.id.mTvConfirm_moreOrder);
        mIvOrderStutas_moreOrder = (ImageView) moreView.findViewById(R.id.mIvOrderStutas_moreOrder);
        lpListView = (XListView) moreView.findViewById(R.id.lpListView);
        moMoreOrderAdapter = new MoreOrderAdapter(mActivity, new onPayCostListeners());
        lpListView.setAdapter(moMoreOrderAdapter);
        indoor_orders = (TextView) moreView.findViewById(R.id.indoor_orders);
        outdoor_orders = (TextView) moreView.findViewById(R.id.outdoor_orders);
        indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
        outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
        indoor_orders.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
                outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
            }
        });
        outdoor_orders.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left_default));
                outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right));
                if (mlList.size() == 0) {
                    final TimeAlertDialog timeAlertDialog = new TimeAlertDialog(getContext()).builder();
                    timeAlertDialog.setTitle("提示");
                    timeAlertDialog.setMsg("无绑定车牌，是否前往绑定");
                    timeAlertDialog.setPositiveButton("确定",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LPActivityUtil.startActivity(getContext(), MyCarActivity.class, null);
                                    indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
                                    outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
                                }
                            });
                    timeAlertDialog.setNegativeButton("取消",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
                                    outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
                                }
                            });
                    timeAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
                            outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
                        }
                    });
                    timeAlertDialog.show();
                } else {
                    showPlate();
                }
            }
        });


        mTvConfirm_moreOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts selected orders and sums their money through BigDecimal, turning the
                // running float into a string each time. Example: orders of 3.5 and 2.25 give
                // "0.0" + 3.5 = 3.5, then "3.5" + 2.25 = 5.75, so the message reads 2 orders and
                // 5.75.
                int iCount = 0;
                float fCost = 0;
                for (HashMap<String, Object> hmInfo : plList) {
                    if (Boolean.parseBoolean(hmInfo.get("isSelect").toString())) {
                        iCount++;
                        BigDecimal total = new BigDecimal(String.valueOf(fCost));
                        fCost = total.add(new BigDecimal(hmInfo.get("money").toString())).floatValue();
                    }
                }

                // With nothing selected, a toast asks for a selection and no dialog opens.
                if (iCount == 0) {
                    LPToastUtil.show("请选择订单");
                    return;
                }

                TimeAlertDialog timeAlertDialog = new TimeAlertDialog(mActivity).builder();
                String sMessage = "一共选择了" + iCount + "个订单，共" + fCost + "元";
                timeAlertDialog.setTitle("确认缴费订单").setMsg(sMessage)
                        .setPositiveButton("确定",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Recounts from the same list at confirm time and joins
                                        // ids by prefixing each with a comma and dropping the
                                        // first character: ids 11 and 12 give ",11,12" and then
                                        // "11,12".
                                        HashMap<String, Object> nextBundle = new HashMap<>();
                                        int iCount = 0;
                                        float fMoney = 0;
                                        StringBuilder sbOrderIds = new StringBuilder();
                                        for (HashMap<String, Object> hmInfo : plList) {
                                            if (Boolean.parseBoolean(String.valueOf(hmInfo.get("isSelect")))) {
                                                iCount++;
                                                sbOrderIds.append(",").append(hmInfo.get("id").toString());
                                                BigDecimal total = new BigDecimal(String.valueOf(fMoney));
                                                fMoney = total.add(new BigDecimal(hmInfo.get("money")
                                                        .toString()))
                                                        .floatValue();
                                            }
                                        }
                                        String sOrderId = "";
                                        if (sbOrderIds.length() > 0) {
                                            sOrderId = sbOrderIds.toString().substring(1);
                                        }

                                        // pay_type "1" and the count, joined ids and total go to
                                        // PayActivity, started with this fragment and
                                        // REQUEST_MORE_ORDER; a RESULT_OK reaching
                                        // onActivityResult refetches the orders.
                                        nextBundle.put("pay_type", String.valueOf(1));
                                        nextBundle.put("order_count", String.valueOf(iCount));
                                        nextBundle.put("order_array", sOrderId);
                                        nextBundle.put("order_money", String.valueOf(fMoney));
                                        LPActivityUtil.startActivityForResult(ParkFragment.this, PayActivity.class, nextBundle, REQUEST_MORE_ORDER);
                                    }
                                })
                        .setNegativeButton("取消",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                timeAlertDialog.setCancelable(false);
                timeAlertDialog.show();
            }
        });

        // Flips the select-all icon and writes its new state to every order, so one tap selects
        // all of them and the next clears all of them.
        mIvOrderStutas_moreOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvOrderStutas_moreOrder.isSelected();
                mIvOrderStutas_moreOrder.setSelected(!mIvOrderStutas_moreOrder.isSelected());
                boolean selected = mIvOrderStutas_moreOrder.isSelected();
                for (HashMap<String, Object> data:plList) {
                    data.put("isSelect",String.valueOf(selected));
                }
                moMoreOrderAdapter.notifyDataSetChanged();
            }
        });

        lpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row positions are one ahead of plList: position 1 toggles index 0. Afterwards
                // the icon shows selected only if every order is selected; with three orders all
                // selected, clearing one turns it off.
                plList.get(position - 1).put("isSelect",
                        String.valueOf( !Boolean.valueOf(plList.get(position -1).get("isSelect").toString())));

                boolean allSelected = true;
                for (HashMap<String, Object> data:plList) {
                    if (Boolean.valueOf(data.get("isSelect").toString()) == false) {
                        allSelected = false;
                        break;
                    }
                }
                mIvOrderStutas_moreOrder.setSelected(allSelected);
                moMoreOrderAdapter.notifyDataSetChanged();
            }
        });

        moMoreOrderAdapter.setData(plList);
        // Pull refresh and load-more are disabled; new data arrives through get_underway_order
        // replies.
        lpListView.setPullRefreshEnable(false);
        lpListView.setPullLoadEnable(false);
    }



    /**
     * The order list behind the multi-order layout; it is final and refilled in place by each
     * reply with several orders.
     */
    final ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    /**
     * Fills the slot-entry texts from a park-info payload: work start and end times, the hour
     * count, and the price per 30 minutes from first_half_hour with 0 as the default. The slot
     * list is handed to moAdapter through an unchecked cast to ArrayList<T>.
     */
    private void loadingView(JSONObject parkInfo) {
        mlAbleSlot = LPJsonUtil.changeGsonToListMap(LPJsonUtil.getString(parkInfo, "able_slot"));
        moTvChargeStartTime.setText(LPJsonUtil.getString(parkInfo, "start_work_time"));
        moTvChargeEndTime.setText(LPJsonUtil.getString(parkInfo, "end_work_time"));
        moTvChargePeriod.setText("(" + LPJsonUtil.getString(parkInfo, "hour") + "小时)");
        park_tv_charge.setText("每30分钟"+ LPJsonUtil.getDouble(parkInfo, "first_half_hour", 0) +"元");
        moAdapter.setData((ArrayList<T>) mlAbleSlot);
    }

	/**
	 * Posts only the session token; the reply drives the layout choice in onSuccessResponse. It
	 * passes false as the last flag, whereas the requests started by user taps pass true.
	 */
	public void getUnderwayOrder() {
		HashMap<String, String> params = new HashMap<>();
		params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		NetUtils.sendPostReQuest(params,
				DUrl.REQUEST_GET_UNDERWAY_ORDER,
				"get_underway_order",
				this,
				false);
	}


	/**
	 * Drop-down under the given view holding the top-up and pay-cost entries. Its width is two
	 * fifths of the device width with integer division: 1080 gives 1080 / 5 = 216, times 2 = 432.
	 */
	private void showPopupWindow(TextView parent) {
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_park_home, null);
		TextView topUp = (TextView) contentView.findViewById(R.id.pop_park_topup);
		TextView payCost = (TextView) contentView.findViewById(R.id.pop_park_pay_cost);
		int iWidth = LPAppUtil.getDeviceWidth(mActivity);
		final PopupWindow sloPop = new PopupWindow(
                contentView,
                2 * (iWidth / 5),
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                true);
		// A background drawable is set along with outside touch so that taps outside dismiss the
		// window; each entry opens its activity and then dismisses it.
		sloPop.setOutsideTouchable(true);
		sloPop.setBackgroundDrawable(new BitmapDrawable());
		sloPop.showAsDropDown(parent, 0, 0);
		topUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                LPActivityUtil.startActivity(mActivity, TopUpActivity.class, null);
				sloPop.dismiss();
			}
		});

		payCost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                LPActivityUtil.startActivity(mActivity, PayCostOrderActivity.class, null);
				sloPop.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code with RESULT_OK refetches the orders.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			getUnderwayOrder();
		}
	}

	@Override
	public void onRefreshData() {
		getUnderwayOrder();
        getMyAllCar();
	}

	@Override
	public void onResume() {
        // The tab views exist only after a single or multi layout has been bound. Resetting them
        // here clears the outdoor highlight left after a plate was picked, and the car list is
        // refetched so a newly bound car is seen.
        if (indoor_orders != null && outdoor_orders != null) {
            indoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_left));
            outdoor_orders.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
        }
        getMyAllCar();
        super.onResume();
	}

	@Override
	public void onDestroy() {
		// Dialogs are dismissed and dropped; the success dialog exists only after a confirmed
		// parking.
		if (moParkCustomDialog != null) {
			moParkCustomDialog.dismiss();
			moParkCustomDialog = null;
		}

		if (moParkSuccessDialog != null) {
			moParkSuccessDialog.dismiss();
			moParkSuccessDialog = null;
		}
		// A client still waiting for its first fix is stopped with the fragment.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public int getContentView() {
		return R.layout.fg_park;
	}

	@Override
	public int getTitleBarType() {
		return FLAG_NONE;
	}

	@Override
	public void initTitle() {

	}

	///////////////////inner class//////////////////

    private class onDialogBtnClick implements ParkCustomDialog.OnClickBtnListeners {
        /**
         * For the recharge-type dialog the left button opens PayCostOrderActivity; for any other
         * type it clears the entered slot so a new number can be typed. The right button only
         * closes the dialog.
         */
        @Override
        public void onLeftBtnClick(int iTag) {
            moParkCustomDialog.dismiss();
            if (iTag == DConstants.DIALOG_BIN_TYPE_RECHARGE) {
                LPActivityUtil.startActivity(mActivity, PayCostOrderActivity.class, null);
            } else {
                moGpvParkSpace.clearPassword();
            }
        }

        @Override
        public void onRightBtnClick(int iTag, String msg) {
            moParkCustomDialog.dismiss();
        }
    }

	private class onGalleryClick implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Keeps the adapter's selected item in step with the gallery, including selections
			// made by the arrows and by the input matching.
			moAdapter.setSelectItem(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	private class onParkSuccessListener implements ParkSuccessDialog.OnParkSuccessDialogListeners {

		/**
		 * Both buttons refetch orders before closing, so the newly created order replaces the
		 * current layout.
		 */
		@Override
		public void onShareClick() {
			getUnderwayOrder();
			moParkSuccessDialog.dismiss();
		}

		@Override
		public void onConfirmClick() {
			getUnderwayOrder();
			moParkSuccessDialog.dismiss();
		}
	}

	private class onPasswordChangeListener implements GridPasswordView_.OnPasswordChangedListener {
		@Override
		public void onTextChanged(String slotNumber) {

		}

		@Override
		public void onInputFinish(String slotNumber) {
			// Ignores empty input and moves the gallery to the first slot with the same number, if
			// any. It then sends just the slot number as check_slot, whose reply opens either the
			// confirm dialog or an error.
			if (LPTextUtil.isEmpty(slotNumber)) return;
			for (int i = 0; i < mlAbleSlot.size(); i++) {
				if (mlAbleSlot.get(i).get("slot_number").toString().equals(slotNumber)) {
					moGallery.setSelection(i);
					break;
				}
			}

			HashMap<String, String> params = new HashMap<>();
			params.put("slot_number", slotNumber);
			NetUtils.sendPostReQuest(params,
					DUrl.REQUEST_CHECK_SLOT,
					"check_slot",
					ParkFragment.this,
					true);
		}
	}

	private class onGalleryItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Copies the tapped slot's number into the input unless it is empty or the text
			// "null"; the adapter item must be a Map holding slot_number.
			String slotNumber = ((Map)moAdapter.getItem(position)).get("slot_number").toString();
			if (!TextUtils.isEmpty(slotNumber)) {
				if (!slotNumber.equals("null")) {
					moGpvParkSpace.setPassword(slotNumber);
				}
			}
		}
	}

	private class onLeftClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The selected item id is used as the position, so moAdapter's ids must match
			// positions. The left arrow stops at index 0.
			if(moGallery != null && moGallery.getCount() > 0) {
				if (moGallery.getSelectedItemId() >= 1) {
					moGallery.setSelection((int) (moGallery.getSelectedItemId() - 1));
				}
			}
		}
	}

	private class onRightClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The right arrow stops at count minus 1: with three slots and index 2 selected, it
			// does nothing.
			if(moGallery != null && moGallery.getCount() > 0) {
				if (moGallery.getSelectedItemId() < moGallery.getCount() - 1) {
					moGallery.setSelection((int) (moGallery.getSelectedItemId() + 1));
				}
			}
		}
	}

	private class onRefreshClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Without a stored fix the tap does nothing. Otherwise it marks the icon selected,
			// clears the slot input, sets isRefreshLocation and restarts location.
			if (mlocation != null) {
				moIvRefresh.setSelected(true);
				moGpvParkSpace.clearPassword();
				isRefreshLocation = true;
				startLocation();
			}
		}
	}

	private class onPayCostListeners implements MoreOrderAdapter.OnPayCostItemClick {
		@Override
		public void onPayCostClick(HashMap<String, Object> hmInfo) {
			// A null row is ignored; the park_frag marker is put into the row's map before that
			// map is passed to ParkRecordDetailsActivity.
			if (hmInfo == null) return;
			hmInfo.put("park_frag", "park_frag");
			LPActivityUtil.startActivityForResult(mActivity,ParkRecordDetailsActivity.class, hmInfo, REQUEST_MORE_ORDER);
		}
	}

	private class onConfirmClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Empty input sends nothing; otherwise the slot number and session token go out as
			// confirm_park, whose reply is checked in onResponse.
			String slotNumber = moGpvParkSpace.getPassWord();
			if (LPTextUtil.isEmpty(slotNumber)) return;
			HashMap<String, String> params = new HashMap<>();
			params.put("slot_number", slotNumber);
			params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
			NetUtils.sendPostReQuest(params,
					DUrl.REQUEST_CONFIRM_PARK,
					"confirm_park",
					ParkFragment.this,
					true);
		}
	}

	private class onSinglePayCost implements View.OnClickListener {
	    /**
	     * The order list captured when loadSingleData last ran; only its first order's id is sent.
	     */
	    ArrayList<HashMap<String, Object>> llList;

        public onSinglePayCost(ArrayList<HashMap<String, Object>> llList) {
            this.llList = llList;
        }

        @Override
        public void onClick(View v) {
            // go_paid carries the first order's id as park_order_id; the reply chooses between the
            // notice, PaySuccessActivity and ParkDetailsActivity.
            if (llList == null) return;
            String id = llList.get(0).get("id").toString();
            HashMap<String, String> params = new HashMap<>();
            params.put("park_order_id", id);
            params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            NetUtils.sendPostReQuest(params,
                    DUrl.REQUEST_GO_PAID,
                    "go_paid",
                    ParkFragment.this,
                    true);
        }
    }

    private void getWeather(String lat, String lng){
	}

    @Override
    protected boolean onPageBack() {
        return true;
    }

    /**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only fixes with error code 0 are kept, and failures leave the client running at its 2000
		// ms interval. The getter calls below discard their results; a kept fix replaces mlocation
		// and stops the client.
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				//可在其中解析amapLocation获取相应内容。
				aMapLocation.getLocationType();//获取当前定位结果来源
				aMapLocation.getLatitude();//获取纬度
				aMapLocation.getLongitude();//获取经度
				aMapLocation.getAccuracy();//获取精度信息

				mlocation = aMapLocation;
				mlocationClient.stopLocation();//停止定位
			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {

	}

	@Override
	public void deactivate() {

	}
}

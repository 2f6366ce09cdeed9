/*
 * A map screen that shows the user's position, nearby parking lots as colored markers, and a
 * details panel for the chosen lot, with route, navigation, sign-in, pending-payment and
 * find-my-car actions. onCreateView sets up the map and starts a location fix; onLocationChanged
 * draws the location marker and stores moLatLng. Every time the camera stops, the lots around the
 * map centre are requested, and addOverlays turns the reply into markers that carry the lot data.
 * Tapping a marker requests details, which fill the panel and set msLat, msLng and miDes;
 * onLPonClick then passes these to the route and navigation screens. Replies from the server come
 * back through onSuccessResponse and are told apart by their tag strings.
 */
package com.quavotia.epark.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.quavotia.epark.R;
import com.quavotia.epark.activity.IWantToParkActivity;
import com.quavotia.epark.activity.LoginActivity;
import com.quavotia.epark.activity.MyIntegralActivity_;
import com.quavotia.epark.activity.ParkRecordDetailsActivity;
import com.quavotia.epark.activity.SearchDestinationActivity;
import com.quavotia.epark.activity.ShowRouteActivity;
import com.quavotia.epark.activity.WhereIsCarActivity;
import com.quavotia.epark.activity.WhereIsCarListActivity;
import com.quavotia.epark.base.BaseFragment;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.utils.MapUtils;
import com.quavotia.epark.utils.Utils;
import com.quavotia.epark.widget.ParkCustomDialog;
import com.quavotia.epark.widget.SignDialog;
import com.quavotia.epark.widget.WaitingPayMentDialog;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is used only as the type argument of the pending-payment dialog. The fragment is also the
 * map's LocationSource, so the map calls activate once its location layer is enabled.
 */
public class NearFragment<T> extends BaseFragment implements
		AMap.OnMyLocationChangeListener, LocationSource,
		AMapLocationListener, AMap.OnMapTouchListener, AMap.OnCameraChangeListener {

	private MapView mapView;
	private AMap aMap;
	/**
	 * Latest successful fix in map coordinates. It stays null until the first fix, and the route
	 * and navigation buttons refuse to run while it is null.
	 */
	private LatLng moLatLng;
	/**
	 * Lot coordinates as the details reply gives them. Every place that shows or measures them
	 * first passes them through baidu2AMap.
	 */
	private Double msLat;
	private Double msLng;
	/**
	 * 天气模块
	 */
	private TextView moTvCity;
	private TextView moTvDate;
	private TextView moTvWeather;
	private LinearLayout moLlWeather;
	private ImageView moIvWeather;

	private ImageView moIvLocation;
	private ImageView moIvPark;
	private ImageView moIvOrder;
	private ImageView moIvSign;
	private TextView moSign;
	/**
	 * 是否签到标志
	 */
	private boolean mbIsSign = false;

	private RelativeLayout fg_near_search_ll;

	private static final int REQUEST_PAY_COST = 1120;
	private static final int REQUEST_SEARCH_DEST = 1140;

	/**
	 * A single listener instance is registered in setUpMap; it opens the details panel for lot
	 * markers.
	 */
	private OnMarkerClickListener onMarkerClickListener = new OnMarkerClickListener();

	private LinearLayout fg_near_ll_parkdetails;
	private TextView fg_near_parkname;
	private TextView fg_near_distance;
	private TextView fg_near_chargesorts;
	private TextView fg_near_sumslots;
	private TextView fg_near_slotsleft;
	private TextView fg_near_slotsorts;
	private TextView fg_near_price;


	private RelativeLayout fg_near_rl_nav;
	private RelativeLayout fg_near_rl_guid;

	private RelativeLayout rela_navi_choose;

	/**
	 * Straight-line distance in whole metres to the last lot whose details arrived while a fix
	 * existed; it is 0 before that. It is passed to the route screen as "des".
	 */
	private int miDes = 0;

	private RelativeLayout fg_rela_root;

	private LinearLayout infor_title;

	private boolean flag = false;

	// 默认
	private LatLng defaultLatLng = new LatLng(36.041635, 103.8879);

	private int bitmapHeight;

	@Override
	protected boolean onPageBack() {
		if (LPTextUtil.isEmpty(LPPrefsUtil.getInstance().getString(
				"session_token"))) {
			return true;
		}
		if (!mbIsSign) {
			HashMap<String, String> param = new HashMap<>();
			param.put("session_token", LPPrefsUtil.getInstance()
					.getString("session_token"));
			// The reply arrives in onSuccessResponse under "user_sign", which sets the flag and
			// shows the reward dialog.
			NetUtils.sendPostReQuest(param, DUrl.REQUEST_USER_SIGN, "user_sign", this, true);
		} else {
			showToast(R.string.toast_signed);
		}
		return true;
	}

	@Override
	protected boolean onPageNext() {
		LPActivityUtil.startActivityForResult(mActivity, SearchDestinationActivity.class, null, REQUEST_SEARCH_DEST);

		return super.onPageNext();
	}

	@Override
	public void initTitle() {
		setTitleText(R.string.lp_home_tab_near);
		setNextImagResource(R.drawable.near_search);
	}

	@Override
	public void initView() {
		moLlWeather = (LinearLayout) get(R.id.fg_near_ll_weather);
		moTvCity = (TextView) get(R.id.fg_near_tv_city);
		moTvDate = (TextView) get(R.id.fg_near_tv_date);
		moTvWeather = (TextView) get(R.id.fg_near_tv_weather);
		moIvWeather = (ImageView) get(R.id.fg_near_iv_weather);
		moIvLocation = (ImageView) get(R.id.fg_near_iv_location);
		moIvPark = (ImageView) get(R.id.fg_near_iv_park);
		moIvOrder = (ImageView) get(R.id.fg_near_iv_order);
		// The sign-in image is the title bar's back view, which is why onPageBack performs
		// sign-in.
		moIvSign = (ImageView) get(R.id.lpActBack);
		fg_rela_root = (RelativeLayout) get(R.id.fg_near);
		moSign = (TextView) get(R.id.fg_near_iv_sign);
		fg_near_search_ll = (RelativeLayout) get(R.id.fg_near_search_ll);

		fg_near_ll_parkdetails = (LinearLayout) get(R.id.fg_near_ll_parkdetails);

		infor_title = (LinearLayout) get(R.id.infor_title);

		fg_near_parkname = (TextView) get(R.id.fg_near_parkname);
		fg_near_distance = (TextView) get(R.id.fg_near_distance);
		fg_near_chargesorts = (TextView) get(R.id.fg_near_paytype);
		fg_near_sumslots = (TextView) get(R.id.fg_near_sumslots);
		fg_near_slotsleft = (TextView) get(R.id.fg_near_slotsleft);
		fg_near_slotsorts = (TextView) get(R.id.fg_near_slotsorts);
		fg_near_price = (TextView) get(R.id.fg_near_price);


		fg_near_rl_nav = (RelativeLayout) get(R.id.fg_near_rl_nav);
		fg_near_rl_guid = (RelativeLayout) get(R.id.fg_near_rl_guid);

		rela_navi_choose = (RelativeLayout) get(R.id.navi_choose);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The map view is looked up only after the layout has been inflated by super. MapView
		// requires onCreate with the saved state before setUpMap calls getMap.
		View oView = super.onCreateView(inflater, container, savedInstanceState);
		mapView = (MapView) get(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		setUpMap();
		//默认定位
		startlocation();
		return oView;
	}

	private void setUpMap() {
		// The null guard makes the setup run only once, even if the view is recreated while the
		// fragment field survives.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setMinZoomLevel(5.0f);
			aMap.setMaxZoomLevel(20.0f);
			// The custom location style is applied before the location layer is switched on, so
			// the default style is not drawn first.
			setupLocationStyle();
			aMap.setLocationSource(this);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			// Enabling the layer with this fragment as LocationSource makes the map call activate.
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
				@Override
				public void onMapLoaded() {
					// 设置缩放级别
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							defaultLatLng, 16));
				}
			});
			aMap.setOnMapTouchListener(this);// 拖动地图事件
			aMap.setOnCameraChangeListener(this);// 拖动地图，镜头发生改变事件
			aMap.setOnMarkerClickListener(onMarkerClickListener);// 点击停车场时弹出停车场详细停车场信息
			aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					// 点击地图，隐藏停车场详情框
					fg_near_ll_parkdetails.setVisibility(View.GONE);
					rela_navi_choose.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * 设置自定义定位蓝点
	 */
	private void setupLocationStyle() {
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();// 自定义系统定位蓝点
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.gps_point));
		myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
		myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
		aMap.setMyLocationStyle(myLocationStyle);
	}

	/**
	 * Colors for the accuracy circle: an alpha of 180 of 255 for the outline and 10 of 255 for the
	 * fill, so the fill is almost transparent.
	 */
	private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
	private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

	@Override
	public void setDataToView() {
		regFrags(this);
		initSign_();
		moCustomDialog = new ParkCustomDialog(mActivity, new onDialogBtnClick());
		moSignDialog = new SignDialog(mActivity, new onDialogClick());
		// 设置停车场详情框隐藏
		fg_near_ll_parkdetails.setVisibility(View.GONE);

		// 设置导航地图选择框隐藏
		rela_navi_choose.setVisibility(View.GONE);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		checkPermission();
	}

	private static final int REQUEST_CODE_PERMISSION = 100;

	/**
	 * Runs only on API 23 and above. If coarse location is denied and the stored flag says the
	 * user was already asked, the method returns without asking again. The flag is written right
	 * after a request, whatever the user answers. Example: on first launch neither permission is
	 * granted, so both are requested and the flag is set; on the next launch coarse is still
	 * denied, so the method returns early. If only fine is missing, it is requested on every call,
	 * because the flag is checked only in the coarse branch.
	 */
	private void checkPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> needRequestPermissionList = new ArrayList<>();
			if (mActivity
					.checkSelfPermission(
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				if (!LPPrefsUtil.getInstance().getBoolean("IS_PERMISSION_LOCATION_GRANTED", false)) {
					needRequestPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
				} else {
					return;
				}
			}
			if (mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				needRequestPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (needRequestPermissionList.size() > 0) {
				requestPermissions(needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), REQUEST_CODE_PERMISSION);
				LPPrefsUtil.getInstance().putBoolean("IS_PERMISSION_LOCATION_GRANTED", true);
			}
		}
	}

	@Override
	public void onSelect() { // 初始化签到标识
		initSign_();

		onRefreshData();// 每次显示停车场界面时刷新停车场信息
	}

	/**
	 * http处理操作
	 */
	@Override
	public void onSuccessResponse(Object tag, Object response) {
		// Each tag is checked in turn with its own if statement. A JSONException is printed, and
		// any views the failing branch had not yet reached are left as they were.
		try {
			if (tag.toString().equals("get_user_sign_info")) {
				// 初始化签到标识
				JSONObject jsonObject = new JSONObject(String.valueOf(response));
				mbIsSign = LPJsonUtil.getBoolean(jsonObject, "sign");
				setBackImageResource_(mbIsSign);
			}

			if (tag.toString().equals("user_sign")) {
				// 如果当前未签到，处理签到操作
				if (!mbIsSign) {
					JSONObject jsonObject = new JSONObject(
							String.valueOf(response));
					// 设置标注，已签到
					mbIsSign = true;
					moIvSign.setSelected(true);
					// 修改背影图片无法选择模式
					setBackImageResource_(mbIsSign);
					// 弹出签到完成提示
					moSignDialog.show();
					moSignDialog.setContext(LPJsonUtil.getString(jsonObject,
							"coin"));
				}
			}
			if (tag.toString().equals("get_near_park")) {
				// 获取停车场信息
				JSONObject jsonObject = new JSONObject(String.valueOf(response));
				ArrayList<HashMap<String, Object>> lists = LPJsonUtil
						.changeGsonToListMap(jsonObject.getString("list"));
				// Markers are added on top of those already on the map; they are removed only by
				// aMap.clear in the location-button case.
				addOverlays(lists);// 添加停车场
			}

			if (tag.toString().equals("get_pay_cost_order")) {
				// 查询待支付订单
				JSONObject jsonObject = new JSONObject(String.valueOf(response));
				ArrayList<HashMap<String, Object>> lists = LPJsonUtil
						.changeGsonToListMap(jsonObject.getString("list"));
				// An empty list shows a popup centred over the order icon. Otherwise the dialog is
				// created on the first non-empty list and reused afterwards.
				if (lists.size() == 0) {
					showOrderNoData(moIvOrder);
				} else {
					if (moPayMentDialog == null) {
						moPayMentDialog = new WaitingPayMentDialog<>(mActivity,
								new onDialogPaymentDialgClick());
					}
					moPayMentDialog.show();
					moPayMentDialog.setDiaLogData(lists);
				}
			}

			if (tag.toString().equals("where_is_car")) {
				// 查询我的爱车位置
				JSONObject jsonObject = new JSONObject(String.valueOf(response));
				ArrayList<HashMap<String, Object>> lists = LPJsonUtil
						.changeGsonToListMap(jsonObject.getString("list"));
				// Zero cars shows a toast. One car opens the single-car screen with that entry.
				// Several cars pass the raw reply to the list screen, which parses it itself.
				if (lists.size() == 0) {
					showToast(R.string.toast_not_park);
				} else if (lists.size() == 1) {
					LPActivityUtil.startActivity(mActivity,
							WhereIsCarActivity.class, lists.get(0));
				} else if (lists.size() > 1) {
					HashMap<String, Object> params = new HashMap<>();
					params.put("successResponse", response);
					LPActivityUtil.startActivity(mActivity,
							WhereIsCarListActivity.class, params);
				}
			}

			if (tag.toString().equals("get_refresh_pay_cost_order")) {
				// 查询待支付订单
				JSONObject jsonObject = new JSONObject(String.valueOf(response));
				ArrayList<HashMap<String, Object>> lists = LPJsonUtil
						.changeGsonToListMap(jsonObject.getString("list"));
				// An empty list closes the open dialog. A non-empty list replaces its rows.
				if (lists.size() == 0) {
					if (moPayMentDialog != null && moPayMentDialog.isShowing()) {
						moPayMentDialog.dismiss();
					}
				} else {
					moPayMentDialog.setDiaLogData(lists);
				}
			}

			if (tag.toString().equals("get_park_details")) {
				// 查询停车场详情
				JSONObject jsonObject = new JSONObject(String.valueOf(response));
				fg_near_parkname.setText("  "
						+ LPJsonUtil.getString(jsonObject, "name"));
				
				// The park's point is kept for its route and navigation, with or without a fix.
				msLat = LPJsonUtil.getDouble(jsonObject, "lat");
				msLng = LPJsonUtil.getDouble(jsonObject, "lng");
				if (moLatLng != null) {
					// Lot coordinates are converted before measuring, because moLatLng is already
					// in map coordinates. Example: 1234.7 m is cast to 1234, then divided to give
					// 1.234 km for the formatter. Without a fix the distance text keeps whatever
					// the previous lot showed.
					miDes = (int) AMapUtils.calculateLineDistance(moLatLng,
							baidu2AMap(mActivity, msLat, msLng));
					double distanceKm = miDes / 1000.0;
					fg_near_distance.setText(
							"约" + Utils.doubleChangeString(distanceKm) + "km");
				}

				// 空余车位
				fg_near_slotsleft.setText(""
						+ LPJsonUtil.getInt(jsonObject, "free_num"));

				// 车位总数
				fg_near_sumslots.setText(""
						+ LPJsonUtil.getInt(jsonObject, "slot_num"));
				// "1" is a roadside lot with a price per 30 minutes, using first_half_hour and 0.0
				// when that value is missing. Any other value is treated as an indoor lot with no
				// fixed price and no app payment.
				if (LPJsonUtil.getString(jsonObject, "park_type").equals("1")) {
					fg_near_price.setText("每30分钟"
							+ LPJsonUtil.getDouble(jsonObject,
							"first_half_hour", 0.0) + "元");
					fg_near_slotsorts.setText("路边停车场");
					fg_near_chargesorts.setText("支持app支付");
				} else {
					fg_near_slotsorts.setText("室内停车场");
					fg_near_price.setText("按实际情况收费");
					fg_near_chargesorts.setText("暂未开通支付");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object tag, Object response) {
		// Handles only the weather reply; every other tag goes to the base class.
		if (tag.equals("get_weather")) {
			try {
				JSONObject jsonObject = new JSONObject(String.valueOf(response));
				String status = LPJsonUtil.getString(jsonObject, "status");
				// Any status other than "success" hides the whole weather block.
				if (!status.equals("success")) {
					moLlWeather.setVisibility(View.GONE);
					return;
				}
				// Only the first result and its first weather_data entry are used. An empty array
				// throws a JSONException, which is caught below.
				JSONObject resultObject = jsonObject.getJSONArray("results").getJSONObject(0);
				moTvCity.setText(LPJsonUtil
						.getString(resultObject, "currentCity"));
				JSONObject weatherObject = resultObject.getJSONArray("weather_data")
						.getJSONObject(0);
				String data = LPJsonUtil.getString(weatherObject, "date");
				// The first two characters of the day's date field become the label after the
				// top-level date. The text between the full-width colon and the final character
				// becomes the weather text. If there is no colon, indexOf gives -1, so the slice
				// starts at 0.
				String wd = data.substring(0, 2);
				String date = LPJsonUtil.getString(jsonObject, "date");
				moTvDate.setText(date + " " + wd);
				data = data.substring(data.indexOf("：") + 1, data.length() - 1);
				moTvWeather.setText(data);
				// 设置天气图标-begin
				SimpleDateFormat df = new SimpleDateFormat("HH");// 24小时制的小时
				String time = df.format(new Date());
				// Hours are compared as 24-hour integers: 19:00 and later get the night icon,
				// while 18:59 still gets the day icon.
				if (Integer.parseInt(time) > 18) {
					String url = LPJsonUtil.getString(weatherObject, "nightPictureUrl");
					ImageLoader.getInstance().displayImage(url, moIvWeather);
				} else {
					String url = LPJsonUtil.getString(weatherObject, "dayPictureUrl");
					ImageLoader.getInstance().displayImage(url, moIvWeather);
				}
				// 设置天气图标-end
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 其他
			super.onResponse(tag, response);
		}
	}

	/**
	 * 各种监听事件----------begin
	 */
	@Override
	public void setListener() {
		// Every click listener is this fragment, so all taps arrive in onLPonClick and are told
		// apart by view id.
		super.setListener();
		moIvLocation.setOnClickListener(this);
		moIvPark.setOnClickListener(this);
		moIvOrder.setOnClickListener(this);
		moSign.setOnClickListener(this);
		fg_near_search_ll.setOnClickListener(this);
		get(R.id.fg_near_park).setOnClickListener(this);
		fg_near_rl_guid.setOnClickListener(this);
		fg_near_rl_nav.setOnClickListener(this);
		get(R.id.gaode_map).setOnClickListener(this);
		get(R.id.baidu_map).setOnClickListener(this);
		get(R.id.tencent_map).setOnClickListener(this);
	}

	@Override
	public void onLPonClick(View iView) {
		super.onLPonClick(iView);
		// The map is filled before the switch with the fix, the raw lot coordinates and the
		// distance. The details panel is closed on every click, whichever view was tapped.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("from", moLatLng);
		map.put("lat", msLat);
		map.put("lng", msLng);
		map.put("des", miDes);
		fg_near_ll_parkdetails.setVisibility(View.GONE);
		switch (iView.getId()) {
		case R.id.fg_near_park:
			// The park, car, order and sign cases all send a logged-out user to the login screen
			// instead of making a request.
			if (LPTextUtil.isEmpty(LPPrefsUtil.getInstance().getString(
					"session_token"))) {
				LPActivityUtil.startActivity(mActivity, LoginActivity.class,
						null);
				break;
			}
			LPActivityUtil.startActivity(mActivity,
					IWantToParkActivity.class, null);
			break;
		case R.id.fg_near_rl_guid:
			// A route and navigation start from the user's position, so they wait for a fix.
			if (moLatLng == null) {
				showToast("定位中，请稍等");
				break;
			}
			// The raw lot point is replaced with its converted form, so the route screen receives
			// "from" and "lat"/"lng" in the same coordinate system.
			LatLng guidLatLng = baidu2AMap(mActivity, msLat, msLng);
			map.put("lat", guidLatLng.latitude);
			map.put("lng", guidLatLng.longitude);
			LPActivityUtil.startActivity(mActivity,
					ShowRouteActivity.class, map);
			break;
		case R.id.fg_near_rl_nav:
			if (moLatLng == null) {
				showToast("定位中，请稍等");
				break;
			}
			// This only opens the chooser; the app itself is launched from the baidu_map,
			// gaode_map and tencent_map cases.
			rela_navi_choose.setVisibility(View.VISIBLE);
			rela_navi_choose.setAnimation(AnimationUtils.loadAnimation(
					mActivity, R.anim.fade_in));
			break;
		case R.id.fg_near_iv_location:
			// 定位方法
			aMap.clear();
			locationMarker=null;
			if (null != mlocationClient) {
				// An existing client is restarted. A new one is given a 2000 ms interval, but
				// onLocationChanged stops it after the first successful fix.
				mlocationClient.startLocation();
			} else {
				mlocationClient = new AMapLocationClient(getContext());
				// 初始化定位参数
				mLocationOption = new AMapLocationClientOption();
				// 设置定位监听

				mlocationClient.setLocationListener(this);
				// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
				mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				// 设置定位间隔,单位毫秒
				mLocationOption.setInterval(2000);
				// 给定位客户端对象设置定位参数
				mlocationClient.setLocationOption(mLocationOption);
				// 启动定位
				mlocationClient.startLocation();

			}
			break;
		case R.id.fg_near_iv_park:
			// 查询我的爱车位置
			if (LPTextUtil.isEmpty(LPPrefsUtil.getInstance().getString(
					"session_token"))) {
				LPActivityUtil.startActivity(mActivity, LoginActivity.class,
						null);
				return;
			}
			HashMap<String, String> postParams1 = new HashMap<>();
			postParams1.put("session_token", LPPrefsUtil.getInstance()
					.getString("session_token"));
			NetUtils.sendPostReQuest(postParams1, DUrl.REQUEST_WHERE_IS_CAR, "where_is_car",
					this, true);
			break;
		case R.id.fg_near_iv_order:
			// 查询待支付订单
			if (LPTextUtil.isEmpty(LPPrefsUtil.getInstance().getString(
					"session_token"))) {
				LPActivityUtil.startActivity(mActivity, LoginActivity.class,
						null);
				return;
			}
			HashMap<String, String> param = new HashMap<>();
			param.put("session_token", LPPrefsUtil.getInstance().getString(
					"session_token"));
			param.put("limit", String.valueOf(DConstants.PAGESIZE));
			param.put("page", String.valueOf(1));
			// The same parameters as refureshPaymentList, but sent to a different URL and tag so
			// the reply opens the dialog rather than refreshing it.
			param.put("status", String.valueOf(2));
			NetUtils.sendPostReQuest(param, DUrl.PAY_ORDERS,
					"get_pay_cost_order", this, true);
			break;
		case R.id.fg_near_iv_sign:
			// 签到
			if (LPTextUtil.isEmpty(LPPrefsUtil.getInstance().getString(
					"session_token"))) {
				LPActivityUtil.startActivity(mActivity, LoginActivity.class,
						null);
				return;
			}
			// The server is asked only when not yet signed in; otherwise a toast says the user has
			// already signed in.
			if (!mbIsSign) {
				HashMap<String, String> postParams = new HashMap<>();
				postParams.put("session_token", LPPrefsUtil.getInstance()
						.getString("session_token"));
				NetUtils.sendPostReQuest(postParams, DUrl.REQUEST_USER_SIGN,
						"user_sign", this, true);
			} else {
				showToast(R.string.toast_signed);
			}
			break;
		case R.id.fg_near_search_ll:
			LPActivityUtil.startActivityForResult(mActivity,
					SearchDestinationActivity.class, null,
					REQUEST_SEARCH_DEST);
			break;
		// Baidu receives the park's stored coordinates as they are; Gaode and Tencent take them
		// converted first.
		case R.id.baidu_map:
			if (MapUtils.isBaiduMapInstalled()) {
				MapUtils.openBaiDuNavi(getContext(), moLatLng.latitude,
						moLatLng.longitude, "我的位置", msLat,
						msLng, "");
				rela_navi_choose.setVisibility(View.GONE);
			} else {
				Toast.makeText(getContext(), "尚未安装百度地图",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.gaode_map:

			// Converted once here and used only if the app is installed; the chooser stays open
			// when the app is missing.
			LatLng latLng = baidu2AMap(getContext(), msLat, msLng);
			Double gaodelat = latLng.latitude;// 得到纬度
			Double gaodelng = latLng.longitude;// 得到经度
			if (MapUtils.isGdMapInstalled()) {
				MapUtils.openGaoDeNavi(getContext(), moLatLng.latitude,
						moLatLng.longitude, "我的位置", gaodelat,
						gaodelng, "");
				rela_navi_choose.setVisibility(View.GONE);
			} else {
				Toast.makeText(getContext(), "尚未安装高德地图",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tencent_map:
			if (MapUtils.isTencentMapInstalled()) {
				LatLng tencentLatLng = baidu2AMap(getContext(), msLat, msLng);
				MapUtils.openTencentMap(getContext(), moLatLng.latitude,
						moLatLng.longitude, "我的位置", tencentLatLng.latitude,
						tencentLatLng.longitude, "");
				rela_navi_choose.setVisibility(View.GONE);
			} else {
				Toast.makeText(getContext(), "尚未安装腾讯地图",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// 请求签到标识
	private void initSign() {
		String session_token = LPPrefsUtil.getInstance().getString(
				"session_token");
		if (!LPTextUtil.isEmpty(session_token)) {
			// 修改背影图片可选择模式
			setBackImagResource(R.drawable.selector_sign_in);
			// 已登录
			HashMap<String, String> param = new HashMap<>();
			param.put("session_token", session_token);
			// 初始化签到标识
			NetUtils.sendPostReQuest(param, DUrl.REQUEST_GET_USER_SIGN_INFO,
					"get_user_sign_info", this, false);
		} else {
			// 修改背影图片无法选择模式
			setBackImagResource(-1);
		}
	}

	// 请求签到标识
	private void initSign_() {
		String session_token = LPPrefsUtil.getInstance().getString(
				"session_token");
		if (!LPTextUtil.isEmpty(session_token)) {
			// 修改背影图片可选择模式
			setBackImagResource(R.drawable.selector_sign_in);
			// 已登录
			HashMap<String, String> param = new HashMap<>();
			param.put("session_token", session_token);
			// 初始化签到标识
			NetUtils.sendPostReQuest(param, DUrl.REQUEST_GET_USER_SIGN_INFO,
					"get_user_sign_info", this, false);
		} else {
			// 修改背影图片无法选择模式
			setBackImageResource_(false);
		}
	}

	/**
	 * 根据是否已签到设置签到按钮背景
	 *
	 * @param backImageId 是否已签到
	 */
	private void setBackImageResource_(Boolean backImageId) {
		// false gives the sign-in background and true the already-signed one.
		if (!backImageId) {
			get(R.id.fg_near_iv_sign).setBackgroundResource(R.drawable.fg_near_sign);
		} else {
			get(R.id.fg_near_iv_sign).setBackgroundResource(R.drawable.fg_near_sign_yet);
		}
	}

	private ParkCustomDialog moCustomDialog;

	private SignDialog moSignDialog;

	/**
	 * Created on the first non-empty pending-order reply and kept afterwards; onRefreshData
	 * refreshes it only while it is showing.
	 */
	private WaitingPayMentDialog<T> moPayMentDialog;

	/**
	 * Follow mode: true after onResume, false after onPause or any touch on the map. In
	 * onLocationChanged it chooses between panning the camera and only moving the marker.
	 */
	boolean useMoveToLocationWithMapMode = true;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_PERMISSION) {
			// The camera moves to the fallback point after the dialog, whether the permissions
			// were granted or not.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 11));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY_COST && resultCode == ParkRecordDetailsActivity.RESULT_PAY_COST) {
			// A payment finished from the pending list refreshes that list, and the dialog closes
			// if nothing is left.
			refureshPaymentList();
		}
		if (requestCode == REQUEST_SEARCH_DEST && resultCode == SearchDestinationActivity.RESULT_SEARCH_DEST) {
			HashMap<String, Object> keywordInfo = (HashMap<String, Object>) data
					.getSerializableExtra("keyworld_info");
			if (keywordInfo != null) {
				// Destination coordinates are used as given, without baidu2AMap. changeLatLng pans
				// the camera and keeps the current zoom.
				LatLng latLng = new LatLng(Double.parseDouble(keywordInfo.get(
						"lat").toString()), Double.parseDouble(keywordInfo.get(
						"lng").toString()));
				// 将camera录像机 定位到已选则的经纬度
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
				// 添加目的地标注
				View markerView = LayoutInflater.from(mActivity).inflate(
						R.layout.pop_overlay, null);
				bitmapHeight = LPViewUtil.getViewMeasuredHeight(markerView);
				TextView tvSumslots = (TextView) markerView
						.findViewById(R.id.pop_overlay_text);
				BitmapDescriptorFactory.fromView(markerView);
				tvSumslots.setBackgroundResource(R.drawable.ic_destination);
				MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory
						.fromBitmap(getBitmapFromView(markerView))).position(latLng).draggable(false);
				Marker marker = aMap.addMarker(markerOptions);
				// The destination marker carries no object and is not clickable, so it never opens
				// the lot panel.
				marker.setClickable(false);
			}
		}
	}

	/**
	 * 刷新在线支付列表
	 */
	private void refureshPaymentList() {
		// Sends a refresh without a loading flag; the reply is handled under
		// get_refresh_pay_cost_order.
		HashMap<String, String> param = new HashMap<>();
		param.put("session_token", LPPrefsUtil.getInstance().getString(
				"session_token"));
		param.put("limit", String.valueOf(DConstants.PAGESIZE));
		param.put("page", String.valueOf(1));
		param.put("status", String.valueOf(2));
		NetUtils.sendPostReQuest(param, DUrl.REQUEST_GET_ALL_PAY_ORDERS,
				"get_refresh_pay_cost_order", this, false);
	}

	/**
	 * 无支付清单时弹出对话框
	 *
	 * @param parent
	 */
	private void showOrderNoData(View parent) {
		final View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.pop_window_order_not_record, null);
		TextView determineTv = (TextView) contentView
				.findViewById(R.id.pop_order_tv_datermine);
		// A focusable popup; with a background drawable set, a touch outside it closes it as well
		// as the confirm button.
		final PopupWindow loPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		loPop.setOutsideTouchable(true);
		loPop.setBackgroundDrawable(new BitmapDrawable());
		loPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// 点击确认按钮
		determineTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loPop.dismiss();
			}
		});
	}

	/**
	 * 各种监听处理----------end
	 */

	/**
	 * 其他方法----------begin
	 */
	/**
	 * 添加车位标注到地图上
	 */
	private void addOverlays(ArrayList<HashMap<String, Object>> listMaps) {
		// Each lot must contain lng, lat, free_slot_count, slot_count, park_type and
		// data_interface; a missing key throws on toString.
		if (listMaps.size() > 0) {
			for (int i = 0; i < listMaps.size(); i++) {
				HashMap<String, Object> park = listMaps.get(i);
				double longitude = Double.parseDouble(park.get(
						"lng").toString());
				double latitude = Double
						.parseDouble(park.get("lat").toString());
				float free_slot_count = Float.parseFloat(park
						.get("free_slot_count").toString());// 空余车位
				float slot_count = Float.parseFloat(park
						.get("slot_count").toString());// 总车位
				// 将图层转为Bitmap
				View markerView = LayoutInflater.from(mActivity).inflate(
						R.layout.pop_overlay, null);
				bitmapHeight = LPViewUtil.getViewMeasuredHeight(markerView);
				TextView tvSumslots = (TextView) markerView
						.findViewById(R.id.pop_overlay_text);
				BitmapDescriptorFactory.fromView(markerView);

				// Server points are converted into map coordinates before each marker is placed.
				LatLng latLng = baidu2AMap(mActivity, latitude, longitude);

				int park_type = Integer.parseInt(park.get(
						"park_type").toString());

				boolean data_interface = Boolean.parseBoolean(park.get("data_interface").toString());
				// 根据车位百分比现实不同颜色的标志-begin
				float rate = free_slot_count / slot_count;
				// Type 0 without a data interface always gets the plain indoor icon whatever the
				// rate. Type 0 with a data interface is coloured by the rate, and every other type
				// uses the roadside icons.
				if(park_type==0&&!data_interface){
					tvSumslots
							.setBackgroundResource(R.drawable.ic_near_room);
				}else if (park_type == 0) { // 室内
					if (rate >= 0.2) {
						tvSumslots
								.setBackgroundResource(R.drawable.ic_near_room);
					} else {
						tvSumslots
								.setBackgroundResource(R.drawable.ic_near_room_red);
					}
				} else { // 路边
					if (rate >= 0.2) {
						tvSumslots
								.setBackgroundResource(R.drawable.ic_near_road_green);
					} else {
						tvSumslots
								.setBackgroundResource(R.drawable.ic_near_road_red);
					}
				}
				// 根据车位百分比现实不同颜色的标志-end
				MarkerOptions markerOptions = new MarkerOptions()
						.icon(
								BitmapDescriptorFactory
										.fromBitmap(getBitmapFromView(markerView))).position(latLng)
						.draggable(false);
				Marker marker = aMap.addMarker(markerOptions);
				// The lot map is attached so the marker click handler can read its "id".
				marker.setObject(park);

			}
		}
	}

	public static Bitmap getBitmapFromView(View view) {
		// Measures with UNSPECIFIED so the inflated view takes its natural size, lays it out at
		// that size, then returns the drawing cache as the marker bitmap.
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

	/**
	 * 获取地图停车场
	 *
	 * @param lngCentral
	 * @param latCentral
	 */
	private void getNearParkLot(String lngCentral, String latCentral) {
		// Empty coordinates make no request. A logged-out user still gets lots, with an empty
		// session token.
		if (LPTextUtil.isEmpty(lngCentral) || LPTextUtil.isEmpty(latCentral)) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		LPPrefsUtil util = LPPrefsUtil.getInstance();
		if (util.getString("session_token") == null
				|| "".equals(util.getString("session_token"))) {
			params.put("session_token", "");
		} else {
			params.put("session_token", util.getString("session_token"));
		}
		params.put("lng", lngCentral);
		params.put("lat", latCentral);
		NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_NEAR_PARK, "get_near_park",
				this, false);
	}

	/**
	 * 根据参数请求服务器
	 *
	 * @param postParms
	 */
	private void sendRequest(HashMap<String, String> postParms) {
		// Used only for lot details; the reply fills the panel in the get_park_details branch.
		NetUtils.sendPostReQuest(postParms, DUrl.REQUEST_GET_PARK_LOT_DETAILS,
				"get_park_details", this, true);
	}

	/**
	 * 其他方法----------end
	 */

	/**
	 * 生命周期方法----------begin
	 */
	@Override
	public void onDestroy() {
		// The map view is destroyed before super, and the location client after it.
		mapView.onDestroy();
		super.onDestroy();
		if (null != mlocationClient) {
			mlocationClient.onDestroy();
		}
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
		useMoveToLocationWithMapMode = true;
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
		// deactivate does nothing here, so the location client is not stopped on pause.
		deactivate();
		useMoveToLocationWithMapMode = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onRefreshData() {
		// 刷新定位
		startlocation();
		if (moPayMentDialog != null && moPayMentDialog.isShowing()) {
			refureshPaymentList();
		}
	}

	/**
	 * 生命周期方法----------end
	 */


	Marker locationMarker;
	Projection projection;
	MyCancelCallback myCancelCallback = new MyCancelCallback();

	@Override
	public void onTouch(MotionEvent motionEvent) {
		// Any touch ends follow mode until the next onResume, so later fixes only move the marker.
		useMoveToLocationWithMapMode = false;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Runs after every camera stop, including programmatic moves, and requests lots around the
		// map-coordinate centre.
		LatLng latLng = getMapCenterPoint();
		getNearParkLot(String.valueOf(latLng.longitude),
				String.valueOf(latLng.latitude));
	}

	/**
	 * 定位回调
	 *
	 * @param amapLocation
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes arrive only after activate has stored mListener. mListener is not given the fix;
		// the position is drawn with locationMarker instead.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				LatLng latLng = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());
				// The first fix after a clear adds the marker and jumps to zoom 15; later fixes
				// pan or only move the marker, depending on follow mode.
				if (locationMarker == null) {
					locationMarker = aMap.addMarker(new MarkerOptions()
							.position(latLng)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.location_marker)).anchor(0.5f, 0.5f));
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							latLng, 15));
				} else {
					if (useMoveToLocationWithMapMode) {
						// 移动
						startMoveLocationAndMap(latLng);
					} else {
						// 旋转地图
						startChangeLocation(latLng);
					}
				}

				// 记录当前用户坐标信息，停车场详情计算距离和导航显示路线使用
				moLatLng = latLng;

				// 只定位一次，需要时再次启动定位
				mlocationClient.stopLocation();

			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	/**
	 * 只是旋转地图
	 *
	 * @param latLng
	 */
	private void startChangeLocation(LatLng latLng) {

		// The camera is left where it is; the marker is moved only when the new point differs.
		if (locationMarker != null) {
			LatLng curlatlng = locationMarker.getPosition();
			if (curlatlng == null || !curlatlng.equals(latLng)) {
				locationMarker.setPosition(latLng);
			}

		}
	}

	/**
	 * 移动并旋转地图
	 *
	 * @param latLng
	 */
	private void startMoveLocationAndMap(LatLng latLng) {
		// The projection is cached only for the null check; the conversion below asks the map for
		// a fresh one.
		if (projection == null) {
			projection = aMap.getProjection();

		}
		if (locationMarker != null && projection != null) {
			LatLng markerLocation = locationMarker.getPosition();
			Point screenPosition = aMap.getProjection().toScreenLocation(
					markerLocation);
			// Pinning the marker to its screen pixel keeps it still on screen during the 1000 ms
			// pan. The callback then returns it to the target's geographic position.
			locationMarker.setPositionByPixels(screenPosition.x,
					screenPosition.y);

		}

		myCancelCallback.setTargetLatlng(latLng);
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), 1000,
				myCancelCallback);
	}

	/**
	 * One shared instance; each pan overwrites the target. On both finish and cancel the marker is
	 * placed at the last target, so an interrupted pan still ends with the marker at the fix.
	 */
	class MyCancelCallback implements AMap.CancelableCallback {

		LatLng targetLatlng;

		public void setTargetLatlng(LatLng targetLatlng) {
			this.targetLatlng = targetLatlng;
		}

		@Override
		public void onFinish() {
			if (locationMarker != null && targetLatlng != null) {
				locationMarker.setPosition(targetLatlng);
			}

		}

		@Override
		public void onCancel() {
			if (locationMarker != null && targetLatlng != null) {
				locationMarker.setPosition(targetLatlng);
			}

		}

	}

	@Override
	public void onMyLocationChange(Location location) {

	}


	/**
	 * 定位源回调
	 */
	private LocationSource.OnLocationChangedListener mListener;

	// 声明mlocationClient对象
	private AMapLocationClient mlocationClient;
	// 声明mLocationOption对象
	private AMapLocationClientOption mLocationOption;

	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		// The map calls this after setMyLocationEnabled(true). Storing the listener is what lets
		// onLocationChanged accept fixes.
		mListener = onLocationChangedListener;
		startlocation();
	}


	/**
	 * 定位源停用回调，此处不做处理
	 */
	@Override
	public void deactivate() {
	}

	private void startlocation(){
		// Built once with high-accuracy mode and no interval of its own; the location button
		// builds a client with a 2000 ms interval if none exists.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getContext());
			// 初始化定位参数
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 给定位客户端对象设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mlocationClient.startLocation();
		}
	}

	@Override
	public int getTitleBarType() {
		return FLAG_NONE;
	}

	@Override
	public int getContentView() {
		return R.layout.fg_near;
	}

	// 获取地图中心点经纬度坐标
	public LatLng getMapCenterPoint() {
		int left = mapView.getLeft();
		int top = mapView.getTop();
		int right = mapView.getRight();
		int bottom = mapView.getBottom();
		// 获得中心点的坐标
		int centerX = (int) (mapView.getX() + (right - left) / 2);
		int centerY = (int) (mapView.getY() + (bottom - top) / 2);

		// The projection turns that pixel into map coordinates, which are sent as-is for the
		// nearby-lot search.
		return aMap.getProjection().fromScreenLocation(
				new Point(centerX, centerY));
	}

	/**
	 * 停车场对话框按钮点击
	 */
	private class onDialogBtnClick implements
			ParkCustomDialog.OnClickBtnListeners {
		@Override
		public void onRightBtnClick(int dialogType, String userName) {
			// Only the right button does anything; it closes the dialog.
			moCustomDialog.dismiss();
		}

		@Override
		public void onLeftBtnClick(int dialogType) {
		}

	}

	/**
	 * 签到操作处理
	 */
	private class onDialogClick implements SignDialog.OnBtnClickListener {

		@Override
		public void onCloseClick() {
			moSignDialog.dismiss();
		}

		@Override
		public void onCheckClick() {
			// Closing first keeps the dialog from staying over the points screen when the user
			// returns.
			moSignDialog.dismiss();
			// 启动积分Activity
			LPActivityUtil.startActivity(mActivity,
					MyIntegralActivity_.class, null);
		}
	}

	private class onDialogPaymentDialgClick implements
			WaitingPayMentDialog.OnWaitingPaymentClickListeners {

		@Override
		public void onPayment(HashMap<String, Object> lisMap) {
			// A result code of RESULT_PAY_COST makes onActivityResult refresh the pending list.
			LPActivityUtil.startActivityForResult(mActivity,
					ParkRecordDetailsActivity.class, lisMap,
					REQUEST_PAY_COST);
		}

	}

	/**
	 * 地图 marker 点击
	 */
	private class OnMarkerClickListener implements AMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(final Marker marker) {
			// 通过自定义的maker取值
			@SuppressWarnings("unchecked")
			HashMap<String, String> markerData = (HashMap<String, String>) marker.getObject();
			// 非停车场标注（如定位标注）没有附带数据
			if (markerData == null) {
				return true;
			}
			fg_near_ll_parkdetails.setVisibility(View.VISIBLE);
			fg_near_ll_parkdetails.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
			infor_title.setVisibility(View.VISIBLE);
			// 获取请求参数
			String park_id = markerData.get("id").toString();
			if (!LPTextUtil.isEmpty(park_id)) {
				HashMap<String, String> postParms = new HashMap<>();
				postParms.put("park_id", park_id);
				sendRequest(postParms);
			}
			return true;
		}
	}

	// 百度坐标系转高德坐标系经纬度
	public static LatLng baidu2AMap(Context context, double latitude,
			double longitude) {
		// A new converter is made per call. If conversion throws, the input point is returned
		// unchanged, so callers always get a LatLng.
		CoordinateConverter converter = new CoordinateConverter(context);
		converter.from(CoordinateConverter.CoordType.BAIDU);
		try {
			converter.coord(new DPoint(latitude, longitude));
			DPoint desLatLng = converter.convert();
			double lat = desLatLng.getLatitude();
			double lng = desLatLng.getLongitude();
			return new LatLng(lat, lng);
		} catch (Exception e) {
			e.printStackTrace();
			return new LatLng(latitude, longitude);
		}
	}
}

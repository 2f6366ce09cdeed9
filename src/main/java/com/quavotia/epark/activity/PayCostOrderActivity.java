/*
 * Lists the user's payable parking orders in a paged list driven by ListActivity. sendRequest
 * posts the page, page size and status 3 under the tag "list", and PayCostOrderAdapter renders the
 * rows. Tapping a row opens ParkRecordDetailsActivity for a result, and either a RESULT_PAY_COST
 * answer or onPaySuccess reloads the list through onRefresh.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.PayCostOrderAdapter;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.MultiStateView;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.HashMap;

/**
 * 当前可支付订单
 */
public class PayCostOrderActivity<T> extends ListActivity<T>{
	/**支付订单*/
	private final static int REQUEST_PAY_COST = 1120;
	
	private ImageView moIvBack;
	
	@Override
	public void sendRequest(boolean isShow) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		map.put("limit", String.valueOf(DConstants.PAGESIZE));
		map.put("page", String.valueOf(page));
		// Status 3 is the only filter this list requests.
		map.put("status", String.valueOf(3));
		NetUtils.sendPostReQuest(map, DUrl.REQUEST_GET_ALL_PAY_ORDERS, "list", this, isShow);
	}

	@SuppressWarnings("unchecked")
	@Override
	public LPBaseAdapter<T> getAdapter() {
		// The cast to the activity's type parameter is unchecked; the adapter's real item type is
		// whatever PayCostOrderAdapter declares.
		return (LPBaseAdapter<T>)new PayCostOrderAdapter(this, new onPayCostItenListeners());
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// This relies on super.init having built lpMultiStateView; it replaces the empty-state
		// text.
		TextView tv = (TextView) lpMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.mTvNoData);
		tv.setText("当前无记录");
	}
	
	@Override
	public void initView() {
		super.initView();
		moIvBack = (ImageView) get(R.id.pay_cost_order_iv_back);
	}

	@Override
	public void setListener() {
		super.setListener();
		moIvBack.setOnClickListener(this);
	}
	
	@Override
	public void onLPonClick(View v) {
		super.onLPonClick(v);
		switch (v.getId()) {
		case R.id.pay_cost_order_iv_back: {
			finish();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null row map is ignored; otherwise the map becomes the detail screen's extras.
	 */
	private class onPayCostItenListeners implements PayCostOrderAdapter.OnPayCostItemClick {

		@Override
		public void onPayCostClick(HashMap<String, Object> map) {
			if (map != null) {
				/**支付订单*/
				LPActivityUtil.startActivityForResult(PayCostOrderActivity.this, ParkRecordDetailsActivity.class, map, REQUEST_PAY_COST);
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other results from the detail screen leave the list unchanged.
		if (requestCode == REQUEST_PAY_COST && resultCode == ParkRecordDetailsActivity.RESULT_PAY_COST) {
			onRefresh();
		}
	}
	
	/**刷新请求*/
	private void refreshRequest(int status) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		/**每页20条*/
		map.put("limit", String.valueOf(DConstants.PAGESIZE));
		/**页码*/
		map.put("page", String.valueOf(page));
		/**订单状态*/
		map.put("status", String.valueOf(status));
		NetUtils.sendPostReQuest(map, DUrl.REQUEST_GET_ALL_PAY_ORDERS, "list", this, true);
	}

	@Override
	public View getHeaderView() {
		return null;
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	@Override
	public boolean hasPage() {
		return true;
	}

	@Override
	public void onPaySuccess() {
		onRefresh();
	}

	@Override
	public int getContentView() {
		return R.layout.act_pay_cost_order;
	}

}

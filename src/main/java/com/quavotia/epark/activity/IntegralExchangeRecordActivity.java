/*
 * Lists the user's points-exchange orders in an expandable list, fetched once with the session
 * token when the view is filled. A non-empty "list" array fills the adapter, and every group is
 * expanded; an empty or null result shows the "no records" text instead.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.IntegralExchangeRecordAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 积分兑换记录
 */
public class IntegralExchangeRecordActivity extends BaseActivity {

	private ExpandableListView moLv;
	private IntegralExchangeRecordAdapter moAdapter;
	private TextView moTvNoData;
	
	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}

	@Override
	public int getContentView() {
		return R.layout.act_integral_exchange_record;
	}

	@Override
	public void initTitle() {
		setTitleText(R.string.integral_exchange_record);
	}

	@Override
	public void initView() {
		moLv = get(R.id.integral_exchange_lv);
		moTvNoData = get(R.id.mTvNoData);
	}

	@Override
	public void setDataToView() {
		moTvNoData.setText("当前无兑换记录");
		moAdapter = new IntegralExchangeRecordAdapter(this);
		moLv.setAdapter(moAdapter);
		
		HashMap<String, String> getInfoParams = new HashMap<String, String>();
		getInfoParams.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		// The reply comes back under the get_integral_orders tag in onSuccessResponse.
		NetUtils.sendPostReQuest(getInfoParams
				, DUrl.REQUEST_GET_INTEGRAL_ORDERS, "get_integral_orders", this, true);
		
	}

	@Override
	public void onSuccessResponse(Object tag, Object response) {
		//获取兑换记录
		if (tag.toString().equals("get_integral_orders")) {
			try {
				JSONObject rtDataObject = new JSONObject(String.valueOf(response));
				// getString throws JSONException when "list" is missing; that exception is caught
				// below and the views stay unchanged.
				String orderString = rtDataObject.getString("list");
				
				ArrayList<Map<String, Object>> list = LPJsonUtil.changeGsonToListMap(orderString);
				if (list != null && list.size() > 0) {
					moAdapter.setData(list);
					// Every group is expanded after setData so each record's children show at
					// once.
					for(int i=0; i<moAdapter.getGroupCount(); i++){ 
						  moLv.expandGroup(i); 
					}
					
					moLv.setVisibility(View.VISIBLE);
					moTvNoData.setVisibility(View.GONE);
				} else {
					moLv.setVisibility(View.GONE);
					moTvNoData.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setListener() {
		super.setListener();
		moLv.setOnGroupClickListener(new onGroupItemClick());
	}
	
	private class onGroupItemClick implements ExpandableListView.OnGroupClickListener{

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes the group click, so the expanded groups can never be
			// collapsed.
			return true;
		}
		
	}

}

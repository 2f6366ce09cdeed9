/*
 * Loads the orders found for one plate, lets the user pick some, and hands the chosen ones to
 * PayActivity. The plate and car type arrive as intent extras in setDataToView. On every onResume,
 * sendRequest posts them with the stored session token, and onSuccessResponse replaces plList and
 * rebinds the adapter. Each order map carries an isSelected flag that row clicks, the select-all
 * icon and pay() all read and write, so the list itself holds the selection state. A RESULT_OK
 * from the payment screen closes this screen.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.SearchResultAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.ralnoza.net.NetUtils;
import com.ralnoza.support.refresh.XListView;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车牌查询结果
 */
public class SearchOrderResultActivity extends BaseActivity {

	private XListView xList;
	private SearchResultAdapter searchResultAdapter;
	private TextView mPayMsg;
	private TextView mTvPay;
	private RelativeLayout mRLBottom;
	private ImageView mIvSelectAll;
	private TextView mTvNoData;
	
	/**
	 * Starts empty and is bound to the adapter before any response arrives; onSuccessResponse
	 * assigns a new list object, so the adapter has to be given it again.
	 */
	private ArrayList<HashMap<String, Object>> plList = new ArrayList<HashMap<String, Object>>();
	private String plate_no;
	private String car_type;
	
	/**
	 * Request code for PayActivity, matched in onActivityResult.
	 */
	public static final int REQUEST_PAY_CODE = 1000;
	
	
	@Override
	public int getContentView() {
		return R.layout.act_search_data;
	}
	
	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}
	
	@Override
	public void initTitle() {
		super.initTitle();
		setTitleText("订单详情");
	}

	@Override
    public void initView() {
		xList = (XListView) get(R.id.xlist);
		mIvSelectAll = (ImageView) get(R.id.mIvSelectAll);
		mTvPay = (TextView) get(R.id.mTvPay);
		mPayMsg = (TextView) get(R.id.mPayMsg);
		mRLBottom = (RelativeLayout) get(R.id.bottom);
		mTvNoData = (TextView) get(R.id.mTvNoData);
	}
	
	@Override
	public void setDataToView() {
		super.setDataToView();
		plate_no = getIntent().getStringExtra("car_no");
		car_type = getIntent().getStringExtra("car_type");
		searchResultAdapter = new SearchResultAdapter(this);
		xList.setAdapter(searchResultAdapter);
		
		searchResultAdapter.setData(plList);
		xList.setPullRefreshEnable(false);
		xList.setPullLoadEnable(false);
	}
	
    @Override
    public void setListener() {
    	super.setListener();
    	mIvSelectAll.setOnClickListener(this);
    	mTvPay.setOnClickListener(this);
    	
    	xList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// 列表带有头部，位置需减一
				plList.get(position - 1).put("isSelected", String.valueOf(!Boolean.valueOf(plList.get(position - 1).get("isSelected").toString())));

				// Recomputes the select-all icon: it is on only when every order is selected, and
				// the scan stops at the first unselected one.
				boolean isSelectedAll = true;
				for (HashMap<String, Object> itemInfo : plList)
				{
					// isSelected may hold a Boolean set by onSuccessResponse or a String written
					// after toggling; going through toString lets Boolean.valueOf read both.
					if (!Boolean.valueOf(itemInfo.get("isSelected").toString()))
					{
						isSelectedAll = false;
						break;
					}
				}
				mIvSelectAll.setSelected(isSelectedAll);
				
				searchResultAdapter.notifyDataSetChanged();
			}
		});
    }
    
    @Override
    public void onLPonClick(View v) {
    	super.onLPonClick(v);
    	switch (v.getId()) {
		case R.id.mIvSelectAll:
			toSelect();
			break;
		case R.id.mTvPay://支付
			pay();
			break;
		}
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloading here refreshes the orders each time the screen returns to the foreground,
    	// including after the payment screen returns without RESULT_OK.
    	sendRequest();
    }
    
    private void toSelect()
	{
		// Flips the icon first, then copies its new state to every order, so select-all toggles
		// the whole list.
		mIvSelectAll.setSelected(!mIvSelectAll.isSelected());
		
		boolean isSelected = mIvSelectAll.isSelected();
		for (HashMap<String, Object> itemInfo : plList)
		{
			itemInfo.put("isSelected", String.valueOf(isSelected));
		}
		
		searchResultAdapter.notifyDataSetChanged();
	}
    
    private void sendRequest()
    {
    	HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		params.put("plate_no", plate_no);
		params.put("car_type", car_type);//1为黄牌
		
		NetUtils.sendPostReQuest(params, DUrl.ORDER_SEARCH_BY_PLATE,
				"search_result", this, true);
    }

    //支付
    private void pay()
	{
    	float money = 0.0f;
    	int selectedNum = 0;
		for (HashMap<String, Object> itemInfo : plList)
		{
			if(Boolean.parseBoolean(itemInfo.get("isSelected").toString()))
			{
				selectedNum++;
				
				// Summing through BigDecimal values built from decimal strings keeps each addition
				// exact before rounding back to float; for example, 0.1 plus 0.2 gives 0.3 instead
				// of a binary rounding error.
				BigDecimal b1 = new BigDecimal(String.valueOf(money));
				BigDecimal b2 = new BigDecimal(itemInfo.get("money").toString());
				money = b1.add(b2).floatValue();
			}
		}
		// With nothing selected, only the toast is shown and no dialog opens.
		if (selectedNum == 0)
		{
			LPToastUtil.show("请选择订单");
			return;
		}
		final TimeAlertDialog tipDialog = new TimeAlertDialog(this).builder();
		String msg = "一共选择了" + selectedNum + "个订单，共" + money + "元";
		tipDialog.setTitle("确认缴费订单").setMsg(msg)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, Object> hmap = new HashMap<String, Object>();
						StringBuilder order_array = new StringBuilder();
						
						// Count, total and ids are recomputed from plList when the user confirms,
						// rather than reusing the outer values.
						int selectedNum = 0;
						float money = 0.0f;
						for (HashMap<String, Object> itemInfo : plList)
						{
							if(Boolean.parseBoolean(itemInfo.get("isSelected").toString()))
							{
								selectedNum++;
								
								order_array.append(",");
								order_array.append(itemInfo.get("id").toString());
								
								BigDecimal b1 = new BigDecimal(String.valueOf(money));
								BigDecimal b2 = new BigDecimal(itemInfo.get("money").toString());
								money = b1.add(b2).floatValue();
							}
						}
						// Every id is written with a leading comma, so the first character is
						// dropped: ids 12 and 15 give ,12,15, which becomes 12,15. The length
						// check skips this step when nothing is selected.
						if (order_array.length() > 0)
						{
							order_array = new StringBuilder(order_array.toString().substring(1));
						}
						
						hmap.put("pay_type", String.valueOf(1));
						hmap.put("order_count", String.valueOf(selectedNum));
						hmap.put("order_array", order_array.toString());
						hmap.put("order_money", String.valueOf(money));
						hmap.put("search_result", "1");
						LPActivityUtil.startActivityForResult(SearchOrderResultActivity.this, PayActivity.class, hmap, REQUEST_PAY_CODE);
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		// The dialog can only be closed through its buttons, not with back or an outside tap.
		tipDialog.setCancelable(false);
		tipDialog.show();
	}
    
    @Override
    public void onSuccessResponse(Object tag, Object response) {
    	super.onSuccessResponse(tag, response);
    	if (tag.equals("search_result"))
		{
			try {
				JSONObject oJsonObj = new JSONObject(String.valueOf(response));
				plList = LPJsonUtil.changeGsonToListMap(oJsonObj.getString("list"));
				
				// An empty list shows the no-data text and hides both the list and the pay bar;
				// otherwise every order starts unselected and select-all is cleared.
				if (plList.size() == 0)
				{
					mTvNoData.setVisibility(View.VISIBLE);
					xList.setVisibility(View.GONE);
					mRLBottom.setVisibility(View.GONE);
				} else
				{
					mTvNoData.setVisibility(View.GONE);
					xList.setVisibility(View.VISIBLE);
					mRLBottom.setVisibility(View.VISIBLE);
					
					for (HashMap<String, Object> itemInfo : plList)
					{
						itemInfo.put("isSelected", false);
					}
					mIvSelectAll.setSelected(false);
					
					searchResultAdapter.setData(plList);
				}
				
			} catch (JSONException e) {
				// If the body is not JSON or has no list field, the exception is only printed and
				// plList keeps its previous contents.
				e.printStackTrace();
			}
		}
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_PAY_CODE)
		{
			// Only a RESULT_OK for REQUEST_PAY_CODE closes the screen; any other result lets
			// onResume reload the orders.
			finish();
		} 
	}
    
}

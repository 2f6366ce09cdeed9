/*
 * Shows the user's usable coupons as a paged list fetched from the server, marks the one whose id
 * came in the "coupon_id" extra, and reports the user's pick back to the caller. sendRequest posts
 * the session token, page size and current page, and onSuccessResponse parses the "list" array. It
 * flags each row with "is_select" and feeds both the adapter and the multi-state view. The adapter
 * reports taps through OnGetPositionListener into lmItem, and both back paths return that item
 * under "coupon_info" with RESULT_SELECT_COUPON.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.SelectCouponAdapter;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.MultiStateView;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.log.LPLogger;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择优惠卷
 *
 */
public class SelectCouponActivity<T> extends ListActivity<T>{
	
	/**
	 * Last item the adapter reported as chosen; it stays null until a tap, so leaving without a
	 * pick returns a null "coupon_info".
	 */
	private HashMap<String, Object> lmItem;// 选中的item
	/**
	 * Id of the coupon the caller already chose, read from the intent in setDataToView; when null
	 * or empty, no row is pre-marked.
	 */
	private String msCouponId;
	public static final int RESULT_SELECT_COUPON = 1121;
	
	
	@Override
	public void initTitle() {
		setTitleText(R.string.select_coupon);
	}
	
	
	@Override
	protected boolean onPageBack() {
		// The title-bar back and the system back build the same result, so either way of leaving
		// hands the current pick to the caller.
		Intent data = new Intent();
		data.putExtra("coupon_info", lmItem);
		setResult(RESULT_SELECT_COUPON, data);
		return super.onPageBack();
	}
	
	
	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("coupon_info", lmItem);
		setResult(RESULT_SELECT_COUPON, data);
		super.onBackPressed();
	}
	
	
	@Override
	public LPBaseAdapter<T> getAdapter() {
		return new SelectCouponAdapter<T>(this, new OnGetPositionListener());
	}

	/**
	 * Keeps the row the adapter reports as selected, so it can be returned when the screen closes.
	 */
	private class OnGetPositionListener implements SelectCouponAdapter.OnGetPosition{

		@Override
		public void onGetPosition(HashMap<String, Object> item) {
			lmItem = item;
		} 
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessResponse(Object tag, Object response) {
		if(tag.equals("list")){
			try{
				if(response != null){
					ArrayList<HashMap<String, Object>> list = 
							(ArrayList<HashMap<String, Object>>) LPJsonUtil.changeGsonToListMap(new JSONObject(String.valueOf(response)).getString("list"));
					// Every row starts unselected, and only a row whose id string equals
					// msCouponId is set to true. For example, with msCouponId "7" and rows with
					// ids 5, 7 and 9, only the middle row gets true. A row with no "id" makes
					// toString throw, and the generic catch below turns that into the system_error
					// toast.
					for(int i=0; i<list.size(); i++){
						list.get(i).put("is_select", false);
						if(!LPTextUtil.isEmpty(msCouponId) && list.get(i).get("id").toString().equals(msCouponId)){
							list.get(i).put("is_select", true);
						}
					}
					// hasPage() returns true in this class, so the paged branch is the one taken
					// here.
					if(hasPage()){
						// Page 1 replaces the adapter data; later pages append to it.
						if(page == 1){
							if(list != null && list.size() > 0){
								// A full first page (PAGESIZE rows, the "limit" sent in sendRequest)
								// may have more behind it, so pull-to-load stays on.
								if(list.size() >= DConstants.PAGESIZE){
									lpListView.setPullLoadEnable(true);
								}else{
									lpListView.setPullLoadEnable(false);
								}
								baseAdapter.setData((ArrayList<T>) list);
								lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
							}else{
								if(!hasHeader())
									lpMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
								else
									baseAdapter.setData(null);
							}
						}else{
							if(list != null && list.size() > 0){
								// A short later page is taken as the last one, so pull-to-load is
								// turned off while its rows are still appended. An empty page also
								// turns it off and shows the no-more-data toast.
								if(list.size() < DConstants.PAGESIZE){
									LPLogger.i("ralnoza", "加载更多false");
									lpListView.setPullLoadEnable(false);
								}
								baseAdapter.insertData((ArrayList<T>) list);
							}else{
								lpListView.setPullLoadEnable(false);
								showToast(R.string.no_more_data);
							}
						}
					}else{
						if(list != null && list.size() > 0){
							lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
							baseAdapter.setData((ArrayList<T>) list);
						}else{
							if(!hasHeader())
								lpMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
							else
								lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
						}
					}
				}else{
					showToast(R.string.system_error);
				}
			}catch (JSONException e) {
				e.printStackTrace();
				showToast(R.string.system_error);
			}catch (Exception e) {
				e.printStackTrace();
				showToast(R.string.system_error);
			}
			// Runs after every "list" response, whether parsing succeeded or a caught exception
			// led to the toast.
			onLoad();
		}
	}
	
	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The shared empty-state view gets this screen's own no-coupon text.
		TextView mTvNoData = (TextView) lpMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.mTvNoData);
		mTvNoData.setText("当前无可用优惠劵");
	}


	@Override
	public void setDataToView() {
		super.setDataToView();
		msCouponId = getIntent().getStringExtra("coupon_id");
	}


	@Override
	public void sendRequest(boolean isShow) {
		// page is the base class's current page counter, and limit matches the PAGESIZE checks in
		// onSuccessResponse.
		HashMap<String, String> param = new HashMap<>();
		param.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		param.put("limit", String.valueOf(DConstants.PAGESIZE));
		param.put("page", String.valueOf(page));
		NetUtils.sendPostReQuest(param, DUrl.REQUEST_GET_ENABLE_COUPONS, "list",this, isShow);
	}

	
	@Override
	public int getContentView() {
		return R.layout.act_my_list;
	}

	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}

	@Override
	public boolean hasPage() {
		return true;
	}


	@Override
	public boolean hasHeader() {
		return false;
	}

	@Override
	public View getHeaderView() {
		return null;
	}
	
}

/*
 * Lists the user's complaints from the server; tapping a row opens ComplaintDetailsActivity with
 * that row's map, and the title bar's add icon opens ComplaintsActivity. onResume calls
 * sendRequest on every return, so the list is fetched again after adding a complaint.
 * onSuccessResponse replaces mData with the parsed response and toggles the empty view. The item
 * click indexes mData directly, so mData and the adapter's data must hold the same rows.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.ComplaintAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintListActivity extends BaseActivity{

	private ListView mLvComplaint;
	private View mTvEmpty;
	private ComplaintAdapter complaintAdapter;
	/**
	 * Starts empty, so the adapter has a list to show before the first response arrives.
	 */
	private ArrayList<HashMap<String,Object>> mData = new ArrayList<>();

	@Override
	public void initTitle() {
		super.initTitle();
		setTitleText(getResources().getString(R.string.complaints));
		this.setNextImagResource(R.drawable.icon_add);
	}

	@Override
	protected boolean onPageNext() {
			LPActivityUtil.startActivity(ComplaintListActivity.this, ComplaintsActivity.class,null);
		return super.onPageNext();
	}

	@Override
	public int getContentView() {
		return R.layout.act_complaint_list;
	}

	@Override
	public int getTitleBarType() {
		return FLAG_ALL_IMG;
	}

	@Override
	public void initView() {
		mLvComplaint = (ListView) get(R.id.mLvComplaint);
		mTvEmpty = get(R.id.mTvEmpty);

	}

	@Override
	public void setDataToView() {
		super.setDataToView();
		complaintAdapter = new ComplaintAdapter(ComplaintListActivity.this);
		mLvComplaint.setAdapter(complaintAdapter);
		complaintAdapter.setData(mData);
		// The empty view stays hidden until a response reports zero rows.
		mTvEmpty.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		super.setListener();
		mLvComplaint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's map goes to the detail screen, which expects its "content",
				// "created_at" and "response_content" keys.
				LPActivityUtil.startActivity(ComplaintListActivity.this, ComplaintDetailsActivity.class, mData.get(position));
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Sends a new request on every resume, including the first one after setDataToView, so the
		// list reflects changes made on other screens.
		sendRequest();
	}

	private void sendRequest() {
		HashMap<String, String> params = new HashMap<>();
		params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		NetUtils.sendPostReQuest(params, DUrl.APP_GET_ALL_COMPLAINT, "list", ComplaintListActivity.this, false);
	}

	@Override
	public void onSuccessResponse(Object tag, Object response) {
		super.onSuccessResponse(tag, response);
		if(tag.equals("list")){
			// The whole response body is parsed as a list of maps, unlike the bill screen, which
			// reads a nested "list" field.
			mData =   LPJsonUtil.changeGsonToListMap(String.valueOf(response));
			// An empty result shows the empty view. The adapter always takes mData, so no stale
			// row stays tappable.
			complaintAdapter.setData(mData);
			if(mData.size()==0){
				mTvEmpty.setVisibility(View.VISIBLE);
			}else {
				mTvEmpty.setVisibility(View.GONE);
				mLvComplaint.computeScroll();
			}
		}
	}
}

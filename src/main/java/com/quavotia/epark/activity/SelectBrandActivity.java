/*
 * Shows the car brands in a grid and returns the tapped one to the caller. setDataToView binds an
 * empty adapter and posts a page-1 request sized by DConstants.MAX_LIMIT_NUM. onSuccessResponse
 * parses the whole response body as a list of maps and fills the adapter. A tap puts that item's
 * map in the result intent under brand_info with RESULT_SELECT_CAR_BRAND and finishes.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.SelectBrandAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择车辆品牌
 */
public class SelectBrandActivity<T> extends BaseActivity {
	/**
	 * 0x443 is 1091; callers match this result code instead of RESULT_OK.
	 */
	public static final int RESULT_SELECT_CAR_BRAND = 0x443;
	private SelectBrandAdapter<T> moAdapter;
	private GridView moGv;

	@Override
	public int getContentView() {
		return R.layout.act_select_brand;
	}

	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}

	@Override
	public void initTitle() {
		setTitleText(R.string.brand);
	}

	@Override
	public void initView() {
		moGv = (GridView) get(R.id.select_brand_gv);
	}

	@Override
	public void setDataToView() {
		super.setDataToView();
		moAdapter = new SelectBrandAdapter<>(this);
		moGv.setAdapter(moAdapter);
		//获取品牌列表数据
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(DConstants.MAX_LIMIT_NUM));
		params.put("page", String.valueOf(1));
		NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_ALL_CAR_BRAND,
				"get_all_car_brand", this, true);
	}

	@Override
	public void onSuccessResponse(Object tag, Object response) {
		// Only the tag sent in setDataToView is handled, and the full response string is treated
		// as the JSON array of brands.
		if (tag.toString().equals("get_all_car_brand")) {//品牌列表
			ArrayList<T> alList = LPJsonUtil
					.changeGsonToListMap(String.valueOf(response));
			moAdapter.setData(alList);
		}
	}

	@Override
	public void setListener() {
		super.setListener();
		moGv.setOnItemClickListener(new onBrandItemClick());
	}

	private class onBrandItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, Object> hmap = (HashMap<String, Object>) moAdapter
					.getItem(position);
			// A null item leaves the screen open with no result set.
			if (hmap != null) {
				Intent data = new Intent();
				data.putExtra("brand_info", hmap);
				setResult(RESULT_SELECT_CAR_BRAND, data);
				finish();
			}
		}
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}
}

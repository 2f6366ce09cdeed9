/*
 * Lists the car models of one brand in a grid and returns the tapped model. The caller passes
 * brand_name, shown above the grid when non-empty, and car_brand_id, which drives a page-1 request
 * limited by DConstants.MAX_LIMIT_NUM. The response body is parsed into a list of maps for the
 * adapter. A tap sends that item's map back under model_info with RESULT_SELECT_CAR_MODEL before
 * finishing.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.SelectModelAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择车系
 */
public class SelectCarModelActivity<T> extends BaseActivity {
	/**
	 * Custom result code that callers check instead of RESULT_OK.
	 */
	public static final int RESULT_SELECT_CAR_MODEL = 1101;
	private TextView moTvBrand;
	private SelectModelAdapter<T> moAdapter;
	private GridView moGv;

	@Override
	public int getContentView() {
		return R.layout.act_select_model;
	}

	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}

	@Override
	public void initTitle() {
		setTitleText(R.string.vehicle_model1);
	}

	@Override
	public void initView() {
		moTvBrand = (TextView) get(R.id.select_model_tv);
		moGv = (GridView) get(R.id.select_model_gv);
	}

	@Override
	public void setDataToView() {
		super.setDataToView();
		String brandName = getIntent().getStringExtra("brand_name");
		String car_brand_id = getIntent().getStringExtra("car_brand_id");
		if (!LPTextUtil.isEmpty(brandName)) {
			moTvBrand.setText(brandName);
		}
		moAdapter = new SelectModelAdapter<>(this);
		moGv.setAdapter(moAdapter);
		// 请求车型列表接口
		if (!LPTextUtil.isEmpty(car_brand_id)) {
			// With no car_brand_id, no request is sent, so the grid stays empty and no model can
			// be picked.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("car_brand_id", car_brand_id);
			params.put("limit", String.valueOf(DConstants.MAX_LIMIT_NUM));
			params.put("page", String.valueOf(1));
			NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_ALL_CAR_MODEL,
					"get_all_model", this, true);
		}
	}

	@Override
	public void onSuccessResponse(Object tag, Object response) {
		// Other tags are ignored; the full response string must be the JSON array of models.
		if (tag.toString().equals("get_all_model")) {//车型列表
			ArrayList<T> alList = LPJsonUtil
					.changeGsonToListMap(String.valueOf(response));
			moAdapter.setData(alList);
		}
	}

	@Override
	public void setListener() {
		super.setListener();
		moGv.setOnItemClickListener(new onSelctModelClick());
	}

	private class onSelctModelClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hmap = (HashMap<String, Object>) moAdapter
					.getItem(position);
			// Null items are ignored, which keeps the screen open without setting a result.
			if (hmap != null) {
				Intent data = new Intent();
				data.putExtra("model_info", hmap);
				setResult(RESULT_SELECT_CAR_MODEL, data);
				finish();
			}
		}
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}
}

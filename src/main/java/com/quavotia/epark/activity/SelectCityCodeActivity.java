/*
 * Shows the plate letters from the city_letter string array in a grid and returns the caller's
 * province joined with the tapped letter. The letters are copied into mlList, which also backs the
 * adapter, so grid positions index mlList directly.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.SelectCityCodeAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.ralnoza.utils.LPTextUtil;

import java.util.ArrayList;

/**
 * 选择所属地区
 */
public class SelectCityCodeActivity<T> extends BaseActivity {
	/**
	 * Result code that callers match before reading the code extra.
	 */
	public static final int RESULT_REGION_CODE = 1081;

	ArrayList<String> mlList = new ArrayList<String>();

	private SelectCityCodeAdapter<T> moAdapter;
	private GridView moGv;

	private String msProvince;

	@Override
	public int getContentView() {
		return R.layout.act_select_city_code;
	}

	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}

	@Override
	public void initTitle() {
		setTitleText(R.string.select_city_code);
	}

	@Override
	public void initView() {
		moGv = (GridView) get(R.id.select_city_code_gv);
	}

	@Override
	public void setDataToView() {
		super.setDataToView();

		msProvince = getIntent().getStringExtra("province");

		String[] cityLetter = getResources().getStringArray(R.array.city_letter);
		for (int i = 0; i < cityLetter.length; i++) {
			mlList.add(cityLetter[i]);
		}

		moAdapter = new SelectCityCodeAdapter<>(this);
		moGv.setAdapter(moAdapter);
		// The unchecked cast lets the same list of strings serve as the adapter's data.
		moAdapter.setData((ArrayList<T>) mlList);
	}

	@Override
	public void setListener() {
		super.setListener();
		moGv.setOnItemClickListener(new onRegionItemClick());
	}
	
	private class onRegionItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Without a province extra, taps do nothing; otherwise a province p and the letter B
			// at the tapped position return p followed by B under code.
			if (!LPTextUtil.isEmpty(msProvince)) {
				Intent data = new Intent();
				data.putExtra("code", msProvince + mlList.get(position));
				setResult(RESULT_REGION_CODE, data);
				finish();
			}
		}
	}
}

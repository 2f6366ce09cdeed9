/*
 * Shows the provinces from the provinces string array in a grid. A tap opens
 * SelectCityCodeActivity for that province and waits for its result. When the city screen returns
 * RESULT_REGION_CODE, its data is passed back to this screen's caller under RESULT_PROVINCE_CODE,
 * and this screen closes.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.SelectProvincesAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.ralnoza.utils.LPActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择省、直辖市页面
 *
 */
public class SelectProvincesActivity extends BaseActivity {
	
	private GridView moGv;
	/**
	 * Backs the adapter, so the grid position of a tap indexes straight into it.
	 */
	private ArrayList<String> mlProvinces = new ArrayList<String>();
	private SelectProvincesAdapter<String> moAdapter;
	/**
	 * Request code for the city screen, checked in onActivityResult so that other results are
	 * ignored.
	 */
	private static final int REQUEST_REGION_CODE = 1080;
	public static final int RESULT_PROVINCE_CODE = 1071;
	
	
	@Override
	public void initTitle() {
		setTitleText(R.string.select_provinces);
	}

	
	@Override
	public void initView() {
		moGv = (GridView) get(R.id.select_provinces_gv);
	}

	
	@Override
	public void setDataToView() {
		super.setDataToView();
		// The adapter is attached first and then filled with the array in resource order.
		moAdapter = new SelectProvincesAdapter<String>(this);
		moGv.setAdapter(moAdapter);
		String[] provinces = this.getResources().getStringArray(R.array.provinces);
		for(int i=0; i<provinces.length; i++){
			mlProvinces.add(provinces[i]);
		}
		moAdapter.setData(mlProvinces);
	}

	
	@Override
	public void setListener() {
		super.setListener();
		moGv.setOnItemClickListener(new onProvincesItemClick());
	}
	
	
	private class onProvincesItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String msProvince = mlProvinces.get(position);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("province", msProvince);
			// The tapped province name goes to the city screen as the "province" extra.
			LPActivityUtil.startActivityForResult(SelectProvincesActivity.this, SelectCityCodeActivity.class, map, REQUEST_REGION_CODE);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_REGION_CODE is the code the city screen must return on a pick. Its data is then passed on under
		// RESULT_PROVINCE_CODE and this screen closes. Any other result keeps this page open.
		if(requestCode == REQUEST_REGION_CODE && resultCode == SelectCityCodeActivity.RESULT_REGION_CODE){
			setResult(RESULT_PROVINCE_CODE, data);
			finish();
		}
	}

	
	@Override
	public int getContentView() {
		return R.layout.act_select_provinces;
	}

	
	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}
}

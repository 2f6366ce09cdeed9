/*
 * Shows a two-option gender picker and saves each change to the server. The starting choice comes
 * from the "gender" extra. changeSex redraws the check marks and, except during that first draw,
 * posts the new value. A successful reply sets RESULT_MODITY_GENDER with the saved gender, and the
 * screen stays open.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.HashMap;

/**
 * 设置性别
 *
 */
public class SelectSexActivity extends BaseActivity {
	
	private LinearLayout[] moLlSex;
	private ImageView[] moIvSex;
	private int miSexTag = 1;// 性别，1 = 男 2 = 女
	/**
	 * True only while setDataToView draws the incoming value, so that first draw sends no request.
	 */
	private boolean mbIsFirst = true;
	public static final int RESULT_MODITY_GENDER = 1051;
	
	
	@Override
	public void initTitle() {
		super.initTitle();
		setTitleText(R.string.sex);
	}

	
	@Override
	public void initView() {
		moLlSex = new LinearLayout[]{
				(LinearLayout) get(R.id.select_sex_ll_man), 
				(LinearLayout) get(R.id.select_sex_ll_woman)
			};
		moIvSex = new ImageView[]{
				(ImageView) get(R.id.select_sex_iv_man), 
				(ImageView) get(R.id.select_sex_iv_woman)
			};
	}

	
	@Override
	public void setDataToView() {
		super.setDataToView();
		// Defaults to 1 when the caller passes no "gender".
		miSexTag = getIntent().getIntExtra("gender", 1);
		changeSex();
		mbIsFirst = false;
	}

	
	@Override
	public void setListener() {
		super.setListener();
		for(LinearLayout item : moLlSex){
			item.setOnClickListener(this);
		}
	}

	
	@Override
	public void onLPonClick(View view) {
		super.onLPonClick(view);
		switch (view.getId()) {
		case R.id.select_sex_ll_man:
			miSexTag = 1;
			break;
		case R.id.select_sex_ll_woman:
			miSexTag = 2;
			break;
		default:
			break;
		}
		changeSex();
	}
	
	
	private void changeSex(){
		for(int i=0; i<moIvSex.length; i++){
			// Tag 1 or 2 maps to index 0 or 1; for example, tag 2 checks the second icon and
			// clears the first.
			if(miSexTag - 1 == i){
				moIvSex[i].setImageResource(R.drawable.msg_check_select);
			}else{
				moIvSex[i].setImageResource(R.drawable.msg_check_nomal);
			}
		}
		// Every tap posts a request, even when the option already selected is tapped again.
		if(!mbIsFirst){
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
			param.put("gender", String.valueOf(miSexTag));
			NetUtils.sendPostReQuest(param, DUrl.REQUEST_MODIFY_GENDER, "modify_gender", this, true);
		}
	}
	
	
	@Override
	public void onSuccessResponse(Object tag, Object response) {
		// The result is set only after the server accepts the change, so a failed save returns
		// nothing new to the caller.
		if(tag.toString().equals("modify_gender")){
			Intent data = new Intent();
			data.putExtra("gender", miSexTag);
			setResult(RESULT_MODITY_GENDER, data);
		}
	}

	
	@Override
	public int getContentView() {
		return R.layout.act_select_sex;
	}

	
	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}
}

/*
 * Shows one saved invoice entry, passed as a HashMap under the "data" extra, and lets the user
 * delete it. setDataToView chooses the company or personal fields by invoice_type and keeps the
 * type and name in fields. The title bar's next action opens a confirmation dialog, and confirming
 * runs delete(), which posts those stored values with the session token. A success response with
 * the delete tag shows a toast and closes the screen, so setDataToView must run before any delete.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

public class ReceiptDetailsActivity extends BaseActivity{

	private TextView mTv_type;
	private TextView mTv_name;
	private TextView mTv_taxNo;
	private TextView mTv_addr;
	private TextView mTv_bname;
	private TextView mTv_account;
	private TextView mTv_mail;
	/**
	 * Set only for company entries (invoice_type "0"); pName is set otherwise, and delete() sends
	 * whichever matches the type.
	 */
	private String cName;
	private String pName;
	private String invoice_type;
	private LinearLayout context_danwei;
	
	@Override
	public void initTitle() {
		super.initTitle();
		setTitleText("发票详情");
	}
	
	@Override
	protected boolean onPageNext() {
		// The positive button starts the delete request; the negative listener does nothing
		// itself.
		TimeAlertDialog builder = new TimeAlertDialog(ReceiptDetailsActivity.this).builder();
		builder.setTitle(getResources().getString(R.string.warm_prompt_title));
		builder.setMsg(getResources().getString(R.string.del_receipt));

		builder.setPositiveButton(getResources().getString(R.string.dialog_parking_ex_determine), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(); 
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		builder.setCancelable(false);
        builder.show();
        
		// Returns right after showing the dialog; the deletion happens later, when the user
		// confirms.
		return super.onPageNext();
	}
	
	@Override
	public void initView() {
		mTv_type=get(R.id.mTv_type);
		mTv_name=get(R.id.mTv_name);
		mTv_taxNo=get(R.id.mTv_taxNo);
		mTv_addr=get(R.id.mTv_addr);
		mTv_bname=get(R.id.mTv_bname);
		mTv_account=get(R.id.mTv_account);
		mTv_mail=get(R.id.mTv_mail);
		context_danwei=get(R.id.context_danwei);
	}
	@Override
	public void setDataToView() {
		super.setDataToView();
		setNextText(R.string.del);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> data = (HashMap<String, Object>) extras.get("data");
		// Only "0" means a company; any other value is shown as a personal entry and hides the
		// company block.
		invoice_type = data.get("invoice_type").toString();
		String email= data.get("invoice_email").toString();
		if(invoice_type.equals("0")){
			mTv_type.setText("单位");
			cName=data.get("company_name").toString();
			mTv_name.setText(cName);
			context_danwei.setVisibility(View.VISIBLE);
			mTv_taxNo.setText(data.get("taxpayer_identify_num").toString());
			mTv_addr.setText(data.get("company_register_addr").toString());
			mTv_bname.setText(data.get("openning_bank").toString());
			mTv_account.setText(data.get("account_num").toString());
		}else{
			mTv_type.setText("个人");
			pName=data.get("user_name").toString();
			mTv_name.setText(pName);
			context_danwei.setVisibility(View.GONE);
		}
		// An empty email is shown as the placeholder "空" rather than a blank field.
		if(!LPTextUtil.isEmpty(email)){
			mTv_mail.setText(email);
		}else{
			mTv_mail.setText("空");
		}
	}
	
	
	private void delete(){
		HashMap<String, String> params = new HashMap<>();
		params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		params.put("invoice_type", invoice_type);
		if(invoice_type.equals("0")){
			params.put("company_name", cName);
		}else{
			params.put("user_name", pName);
		}
		// The tag routes the reply in onSuccessResponse, and the final flag requests a progress
		// display.
		NetUtils.sendPostReQuest(params, DUrl.NNFP_DELETE, "Xnfp_delete", this, true);
	}
	
	@Override
	public void onSuccessResponse(Object tag, Object result) {
		super.onSuccessResponse(tag, result);
		if(tag.equals("Xnfp_delete")){
			showToast("删除成功");
			finish();
		}
	}
	@Override
	public int getContentView() {
		return R.layout.act_receipt;
	}
	
	@Override
	public int getTitleBarType() {
		return FLAG_ALL_TXT;
	}
}

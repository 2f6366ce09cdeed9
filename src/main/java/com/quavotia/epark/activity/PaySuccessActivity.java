/*
 * Shows the confirmation screen after a payment. setDataToView reads the order id, lot name, slot
 * number, cost and an auto-pay flag from the launching intent and fills the views that initView
 * bound, so initView must run first. It then tells the application object about the payment and
 * asks it to refresh. The share view opens ApplyReceiptActivity for this order under
 * PAY_SUCCESS_APPLY_RECEIPT. The confirm view, or an OK result for that request, finishes this
 * screen.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.base.BaseActivity;
import com.ralnoza.utils.LPActivityUtil;

import java.util.HashMap;

public class PaySuccessActivity extends BaseActivity{

	/**
	 * Request code for the receipt application; onActivityResult closes this screen only when an
	 * OK result carries this code.
	 */
	public static final int PAY_SUCCESS_APPLY_RECEIPT = 0x802;
	
	private TextView moTvParkLot;
	private TextView moTvParkSlot;
	private TextView moTvCost;
	private TextView moTvShare;
	private TextView moTvConfirm;
	/**
	 * Order id from the "order_id" extra, kept so the share action can forward it to the receipt
	 * screen.
	 */
	private String msId;
	private TextView moTvAutoPayHint;

	@Override
	public void initTitle() {
		setTitleText(R.string.pay);
	}

	@Override
	public void initView() {
		moTvParkLot = get(R.id.pay_success_park_lot);
		moTvParkSlot = get(R.id.pay_success_park_slot);
		moTvCost = get(R.id.pay_success_pay_money);
		moTvShare = get(R.id.pay_success_share);
		moTvConfirm = get(R.id.pay_success_confirm);
		moTvAutoPayHint = get(R.id.moTvAutoPayHint);
	}

	@Override
	public void setDataToView() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// "order_id" is read from the extras bundle without a presence check, while the display
		// extras below are each applied only when present.
		msId = extras.getString("order_id");
		if(intent.hasExtra("park_name"))
		moTvParkLot.setText(intent.getStringExtra("park_name"));
		if(intent.hasExtra("number"))
		moTvParkSlot.setText(intent.getStringExtra("number"));
		if(intent.hasExtra("pay_cost"))
		moTvCost.setText(intent.getStringExtra("pay_cost") + "元");
		
		// Only the presence of the "is_auto_pay" key matters, not its value.
		if(intent.hasExtra("is_auto_pay"))
			moTvAutoPayHint.setVisibility(View.VISIBLE);
		else
			moTvAutoPayHint.setVisibility(View.GONE);
		
		((EApplication) getApplicationContext()).onPaySuccess(); 
		((EApplication) getApplicationContext()).onRefreshFrag();
	}
	
	@Override
	public void setListener() {
		super.setListener();
		moTvShare.setOnClickListener(this);
		moTvConfirm.setOnClickListener(this);
	}

	@Override
	public void onLPonClick(View v) {
		super.onLPonClick(v);
		switch (v.getId()) {
		case R.id.pay_success_share:
			HashMap<String,Object> params = new HashMap<>();
			params.put("order_id", msId);
			LPActivityUtil.startActivityForResult(this, ApplyReceiptActivity.class, params,PAY_SUCCESS_APPLY_RECEIPT);
			break;
		case R.id.pay_success_confirm:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results leave this screen open.
		if(resultCode == RESULT_OK && requestCode == PAY_SUCCESS_APPLY_RECEIPT){
			finish();
		}
	}

	@Override
	public int getContentView() {
		return R.layout.act_pay_success;
	}

	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}
}

/*
 * Lists the user's orders that can be invoiced and lets the user select some to apply for a single
 * invoice. onResume fetches the list each time, and onSuccessResponse reverses it, marks every row
 * "isSelect" = "false" and gives it to the adapter. The select-all icon, per-row taps reported by
 * the adapter and the confirm button all read or write those string flags in mData. Confirm sums
 * the selected paid amounts, blocks totals of 1000 or more, and after a dialog opens
 * ApplyReceiptActivity with the comma-joined ids. An OK result from that screen is passed back
 * through setResult.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.ReceiptOrdersAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * T is used only to cast the fetched row list when handing it to the adapter.
 */
public class ReeiptListActivity<T> extends BaseActivity implements ReceiptOrdersAdapter.OnImageViewClick {

	private ImageView back; // 返回按钮
	private ListView mLvReceptlist; // 发票列表
	private ReceiptOrdersAdapter<T> myAdapter; // listView的适配器
	private ImageView mIvOrderStutas; // 选择的对号
	private TextView mTvConfirm; // 提交订单号
	/**
	 * Each row keeps its selection as the text "true" or "false" under "isSelect"; Boolean.valueOf
	 * treats a missing flag as false.
	 */
	private List<HashMap<String, String>> mData = new ArrayList<>();
	private TextView indoor_receipt; // 线下开发票
	private TextView outdoor_receipt; // 线上开发票
	private TextView receiptList_nodata; // 没有数据时显示的
	/**
	 * Request code for ApplyReceiptActivity, matched in onActivityResult.
	 */
	private final int REQUESTCODE = 20001;
	
	@Override
	public void initTitle() {
		super.initTitle();
		setNextText(R.string.outdoor_receipt);
	}
	@Override
	protected boolean onPageNext() {		
		return super.onPageNext();
	}
	
	
	@Override
	public void initView() {
		mLvReceptlist = get(R.id.mLvReceptlist);
		mIvOrderStutas = get(R.id.mIvOrderStutas);
		mTvConfirm = get(R.id.mTvConfirm);
		back = get(R.id.back);
		indoor_receipt = get(R.id.indoor_receipt);
		outdoor_receipt = get(R.id.outdoor_receipt);
		receiptList_nodata = get(R.id.receiptList_nodata);
	}

	@Override
	public void setDataToView() {
		super.setDataToView();
		setTitleText("开发票");
		myAdapter = new ReceiptOrdersAdapter<T>(this);
		myAdapter.setListener(this);
		mLvReceptlist.setAdapter(myAdapter);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The select-all icon starts unchecked.
		mIvOrderStutas.setSelected(false);
	}
	
	@Override
	public void setListener() {
		super.setListener();
		mIvOrderStutas.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		back.setOnClickListener(this);
		indoor_receipt.setOnClickListener(this);
		outdoor_receipt.setOnClickListener(this);
		
	}

	@Override
	public void onLPonClick(View v) {
		super.onLPonClick(v);
		switch (v.getId()) {
		case R.id.back:// 返回按钮
			finish();
			break;
		case R.id.indoor_receipt:// 线下开发票
			// The offline tab only swaps highlights and sends no request.
			indoor_receipt.setBackground(getResources().getDrawable(R.drawable.tap_left));
			outdoor_receipt.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
			break;
		case R.id.outdoor_receipt:// 线上开发票
			indoor_receipt.setBackground(getResources().getDrawable(R.drawable.tap_left_default));
			// The online tab swaps highlights and opens WebPayActivity in invoice mode.
			outdoor_receipt.setBackground(getResources().getDrawable(R.drawable.tap_right));
			HashMap<String,Object> invoiceParams = new HashMap<>();
			invoiceParams.put("action", WebPayActivity.ACTION_INVOICE);
			LPActivityUtil.startActivity(ReeiptListActivity.this, WebPayActivity.class, invoiceParams);
			break;
		case R.id.mIvOrderStutas:// 点击切换全选的图片
			// The icon state is flipped first, then copied to every row, so all rows follow the
			// icon.
			mIvOrderStutas.setSelected(!mIvOrderStutas.isSelected());
			boolean selected = mIvOrderStutas.isSelected();
			for (HashMap<String, String> item : mData) {
				item.put("isSelect", String.valueOf(selected));
			}
			myAdapter.notifyDataSetChanged();
			break;
		case R.id.mTvConfirm:// 申请开发票
			BigDecimal total = BigDecimal.ZERO;
			List<String> orderIds = new ArrayList<>();
			for (HashMap<String, String> item : mData) {
				if (Boolean.valueOf(item.get("isSelect"))) {
					orderIds.add(item.get("id"));
					// The paid amounts of the selected rows are summed exactly as decimals. For
					// example, 300.5 + 699.5 = 1000, which is blocked.
					BigDecimal cost = new BigDecimal(item.get("paid_money"));
					total = total.add(cost);
				}
			}

			// The total must stay strictly below 1000: 999.99 passes, while exactly 1000 is
			// rejected before any dialog opens.
			if (total.compareTo(new BigDecimal(1000)) >= 0) {
				LPToastUtil.show("发票最大金额不超过1000,请重新选择订单");
				return;
			}

			if (orderIds.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (String id : orderIds) {
					sb.append(id);
					sb.append(",");
				}
				// Removes the trailing comma, so ids 12 and 15 become "12,15"; this runs only when
				// at least one id was added.
				sb.delete(sb.length() - 1, sb.length());
				// doubleValue drops trailing zeros, so a total of 12.50 is shown as 12.5.
				String msg = "您一共选择了" + orderIds.size() + "个订单，共" + total.doubleValue() + "元";
				final String orderIdList = sb.toString();
				new TimeAlertDialog(this)
				.builder().setTitle("确认发票金额").setMsg(msg)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, Object> params = new HashMap<>();
						params.put("order_id", orderIdList);
						LPActivityUtil.startActivityForResult(ReeiptListActivity.this, ApplyReceiptActivity.class,
								params, REQUESTCODE);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			} else {
				LPToastUtil.show("请选择需要开据的发票");
			}
			break;
		}
	}

	/**
	 * Fetches every order that can be invoiced for the stored session token, and the tag routes
	 * the reply to onSuccessResponse.
	 */
	private void sendRequest(boolean showProgress) {
		HashMap<String, String> params = new HashMap<>();
		params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		NetUtils.sendPostReQuest(params, DUrl.GET_ALL_RECEIPT_ORDERS, "get_all_receipt_orders",
				this, showProgress);
	}

	@Override
	public void onSuccessResponse(Object tag, Object result) {
		super.onSuccessResponse(tag, result);
		if (tag.equals("get_all_receipt_orders")) {
			// Each reload resets the tab highlight to the offline tab.
			indoor_receipt.setBackground(getResources().getDrawable(R.drawable.tap_left));
			outdoor_receipt.setBackground(getResources().getDrawable(R.drawable.tap_right_default));
			ArrayList<HashMap<String, String>> list = LPJsonUtil.changeGsonToListMap(String.valueOf(result));
			if (list.size() > 0) {
				// Rows are shown in the reverse of the server order.
				Collections.reverse(list);
				receiptList_nodata.setVisibility(View.GONE);
				// After a reload every row starts unselected, so select-all is cleared as well.
				mIvOrderStutas.setSelected(false);
				for (HashMap<String, String> item : list) {
					item.put("isSelect", String.valueOf(false));
				}
			} else {
				receiptList_nodata.setVisibility(View.VISIBLE);
			}
			// mData is replaced by the new list, so the flags edited by taps and confirm refer to
			// the rows now given to the adapter.
			mData = list;
			myAdapter.setData((ArrayList<T>)list);
		}
	}

	// ListView中子控件点击的响应事件
	@Override
	public void onImageSelect(int postion) {
		// Flips the tapped row's flag, then sets the select-all icon only if every row is now
		// "true".
		HashMap<String, String> hashMap = mData.get(postion);
		boolean selected = Boolean.valueOf(mData.get(postion).get("isSelect"));
		hashMap.put("isSelect", String.valueOf(!selected));
		boolean allSelect = true;
		for (HashMap<String, String> item : mData) {
			if (!Boolean.valueOf(item.get("isSelect"))) {
				allSelect = false;
				break;
			}
		}
		mIvOrderStutas.setSelected(allSelect);
		myAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from an application shows a fresh list with all
		// selections cleared.
		sendRequest(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == REQUESTCODE){
			// Forwards OK to this screen's caller without finishing, so the user stays on the
			// list.
			setResult(RESULT_OK);
		}
	}

	@Override
	public int getContentView() {
		return R.layout.act_receiptlist;
	}

	@Override
	public int getTitleBarType() {
		// There is no framework title bar; the layout's own back view is handled in onLPonClick.
		return FLAG_NONE;
	}
}

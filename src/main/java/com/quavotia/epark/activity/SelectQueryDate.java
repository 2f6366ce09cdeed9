/*
 * Lets the user choose a start and end date for a query and returns them to the caller. Both dates
 * start as today in yyyy-MM-dd form. Tapping either row opens a DateDialog whose pick is written
 * back in the same zero-padded form. The title bar's next action checks the pair with
 * Utils.compareDate and, if it passes, returns "start_date" and "end_date" with RESULT_QUERY and
 * closes.
 */
package com.quavotia.epark.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.Utils;
import com.quavotia.epark.widget.DateDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectQueryDate extends BaseActivity {

	/**
	 * Start and end rows, in that order; both use this activity as their click listener and are
	 * told apart by id.
	 */
	private LinearLayout[] moLlDate;
	private TextView moTvStartDate, moTvEndDate;
	public static final int RESULT_QUERY = 1151;



	@Override
	public void initTitle() {
		setTitleText(R.string.select_query_date);
	}

	@Override
	protected boolean onPageNext() {
		String msFirstDate = moTvStartDate.getText().toString().trim();
		String msLastDate = moTvEndDate.getText().toString().trim();
		// When compareDate returns true, the toast says the start is after the end, and false is
		// returned without setting a result or finishing.
		if(Utils.compareDate(msFirstDate, msLastDate)){
			showToast("开始日期不能大于结束日期");
			return false;
		}
		Intent data = new Intent();
		data.putExtra("start_date", msFirstDate);
		data.putExtra("end_date", msLastDate);
		setResult(RESULT_QUERY, data);
		// finish is called before super.onPageNext, so the result is already set when the screen
		// closes.
		finish();
		return super.onPageNext();
	}

	@Override
	public void initView() {
		// Labels the title bar's next action, whose press reaches onPageNext.
		setNextText(R.string.query);
		moLlDate = new LinearLayout[]{
				(LinearLayout) get(R.id.select_date_ll_start), 
				(LinearLayout) get(R.id.select_date_ll_end)
			};
		moTvStartDate = (TextView) get(R.id.select_date_tv_start);
		moTvEndDate = (TextView) get(R.id.select_date_tv_end);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void setDataToView() {
		// Uses the same pattern the dialogs produce, so the two texts compared on next share one
		// format.
		String msDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		moTvStartDate.setText(msDate);
		moTvEndDate.setText(msDate);
	}

	@Override
	public void setListener() {
		super.setListener();
		for(LinearLayout item : moLlDate){
			item.setOnClickListener(this);
		}
	}

	@Override
	public void onLPonClick(View view) {
		super.onLPonClick(view);
		switch (view.getId()) {
		case R.id.select_date_ll_start:
			selectStartDate();
			break;
		case R.id.select_date_ll_end:
			selectEndDate();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择开始日期
	 */
	private void selectStartDate(){
		DateDialog mDateDialog = new DateDialog(this);
		mDateDialog.show();
		mDateDialog.setDateListener(new DateDialog.OnDateListener() {
			@Override
			public void onClick(String msYear, String msMonth, String msDay) {
				// A month or day under 10 gets a leading zero, so a month of "3" becomes "03",
				// while "11" is left as is.
				int month = Integer.parseInt(msMonth);
				int day = Integer.parseInt(msDay);
				moTvStartDate.setText(msYear + "-" + (month<10?"0"+msMonth:msMonth) + "-" + (day<10?"0"+msDay:msDay));
			}
		});
	}

	/**
	 * 选择结束日期
	 */
	private void selectEndDate(){
		DateDialog mDateDialog = new DateDialog(this);
		mDateDialog.show();
		mDateDialog.setDateListener(new DateDialog.OnDateListener() {
			@Override
			public void onClick(String msYear, String msMonth, String msDay) {
				int month = Integer.parseInt(msMonth);
				int day = Integer.parseInt(msDay);
				moTvEndDate.setText(msYear + "-" + (month<10?"0"+msMonth:msMonth) + "-" + (day<10?"0"+msDay:msDay));
			}
		});
	}

	@Override
	public int getContentView() {
		return R.layout.act_select_query_deta;
	}

	@Override
	public int getTitleBarType() {
		return FLAG_ALL_TXT;
	}
}

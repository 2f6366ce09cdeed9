/*
 * Shows one complaint, read from the launching Intent's extras "content", "created_at" and
 * "response_content", with no title bar; its own back icon and back text both close the screen.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;

public class ComplaintDetailsActivity extends BaseActivity{

	private ImageView mIvBack;
	private TextView mTvBack;
	private TextView mTvDate;
	private TextView mTvContent;
	private TextView mTvAnswer;

	@Override
	public void initTitle() {
		super.initTitle();
			setTitleText(getResources().getString(R.string.details));
	}

	@Override
	public int getContentView() {
		return R.layout.act_complaint_details;
	}

	@Override
	public int getTitleBarType() {
		return FLAG_NONE;
	}

	@Override
	public void initView() {
		mIvBack = (ImageView) get(R.id.mIvBack);
		mTvBack = (TextView) get(R.id.mTvBack);
		mTvDate = (TextView) get(R.id.mTvDate);
		mTvContent = (TextView) get(R.id.mTvContent);
		mTvAnswer = (TextView) get(R.id.mTvAnswer);
	}

	@Override
	public void setDataToView() {
		super.setDataToView();
		// All three extras must be present, since toString() is called on each; only the content
		// is trimmed.
		mTvContent.setText(getIntent().getExtras().get("content").toString().trim());
		mTvDate.setText(getIntent().getExtras().get("created_at").toString());
		mTvAnswer.setText(getIntent().getExtras().get("response_content").toString());
	}

	@Override
	public void setListener() {
		super.setListener();
		mIvBack.setOnClickListener(this);
		mTvBack.setOnClickListener(this);
	}

	@Override
	public void onLPonClick(View v) {
		super.onLPonClick(v);
		int id = v.getId();
		// Both back views finish the activity, so neither needs its own listener.
		if(id == R.id.mIvBack || id==R.id.mTvBack){
			finish();
		}
	}
}

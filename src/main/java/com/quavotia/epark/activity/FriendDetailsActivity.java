/*
 * Fills the friend details screen entirely from intent extras, with no request: portrait,
 * nickname, phone, a gender icon and the car model.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.ralnoza.utils.LPTextUtil;

/**
 * 好友详情: the user found by AddFriendActivity, from the extras of the tapped search row
 * (cell_phone, nickname, photo, gender "1" man / "2" woman, car_modal, which is "null" without a
 * car).
 */
public class FriendDetailsActivity extends BaseActivity {

	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}

	@Override
	public void initTitle() {
		setTitleText(R.string.friend_details);
	}

	@Override
	public int getContentView() {
		return R.layout.act_friend_details;
	}

	@Override
	public void initView() {
	}

	@Override
	public void setDataToView() {
		super.setDataToView();
		ImageView portrait = (ImageView) get(R.id.friend_details_iv_portrait);
		String photo = getIntent().getStringExtra("photo");
		// With no photo the portrait keeps whatever image the layout gives it.
		if (!LPTextUtil.isEmpty(photo)) {
			ImageLoader.getInstance().displayImage(photo, portrait);
		}
		((TextView) get(R.id.friend_details_tv_nickname)).setText(getIntent().getStringExtra("nickname"));
		((TextView) get(R.id.friend_details_tv_phone)).setText(getIntent().getStringExtra("cell_phone"));
		String gender = getIntent().getStringExtra("gender");
		ImageView sex = (ImageView) get(R.id.friend_details_iv_sex);
		// Any gender other than "1" or "2", including a missing one, hides the icon instead of
		// showing either.
		if ("1".equals(gender)) {
			sex.setImageResource(R.drawable.img_man);
		} else if ("2".equals(gender)) {
			sex.setImageResource(R.drawable.img_woman);
		} else {
			sex.setVisibility(View.GONE);
		}
		String car = getIntent().getStringExtra("car_modal");
		TextView model = (TextView) get(R.id.friend_details_tv_model);
		// The literal text "null" counts as no car, the same as an empty value, so the
		// friend_no_car string is shown rather than the word null.
		if (LPTextUtil.isEmpty(car) || car.equals("null")) {
			model.setText(R.string.friend_no_car);
		} else {
			model.setText(car);
		}
	}
}

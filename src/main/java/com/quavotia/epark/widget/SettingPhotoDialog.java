package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.quavotia.epark.R;

/**
 * 选择照片: take a photo or pick one from the album. Each choice runs its listener and then
 * dismisses the dialog; "取消" only dismisses it.
 */
public class SettingPhotoDialog extends Dialog implements View.OnClickListener {

	public interface OnSettingPhotoListeners {
		void OnPhotoByCamaraListener();

		void OnPhotoByAlbumListener();
	}

	private OnSettingPhotoListeners mListeners;

	public SettingPhotoDialog(Context context, OnSettingPhotoListeners listeners) {
		super(context, R.style.CustomDialog);
		mListeners = listeners;
		setContentView(R.layout.dialog_setting_photo);
		getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.setting_photo_tv_camera).setOnClickListener(this);
		findViewById(R.id.setting_photo_tv_album).setOnClickListener(this);
		findViewById(R.id.setting_photo_tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.setting_photo_tv_camera) {
			mListeners.OnPhotoByCamaraListener();
		} else if (v.getId() == R.id.setting_photo_tv_album) {
			mListeners.OnPhotoByAlbumListener();
		}
	}
}

/*
 * Lets the user capture or pick a photo of a document and upload it for review along with a
 * vehicle's plate number, type and model id. onCreate reads those three values from the launching
 * Intent's extras and wires the back, image and submit views. Tapping the image opens
 * SettingPhotoDialog, whose camera and album callbacks call getPhoto; takeSuccess stores the
 * compressed result in images and previews it. certify() sends nothing until images holds a
 * compressed path, then posts a multipart request tagged "certify". The Callback methods show and
 * dismiss a progress dialog around the request, and on success a dialog's button returns RESULT_OK
 * and closes the screen.
 */
package com.quavotia.epark.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavotia.epark.R;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.CustomProgressDialog;
import com.quavotia.epark.widget.SettingPhotoDialog;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.ralnoza.log.LPLogger;
import com.ralnoza.net.NetUtils;
import com.ralnoza.net.OkHttpUtils;
import com.ralnoza.net.callback.Callback;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.json.JSONException;
import org.json.JSONObject;

public class CertifyActivity extends TakePhotoActivity implements Callback, SettingPhotoDialog.OnSettingPhotoListeners {
	private ImageView lpBack;
	private ImageView mIvUpLoad;
	private TextView mTvCertify;
	/**
	 * Starts empty and is replaced whole by each takeSuccess; certify reads only the first entry.
	 */
	ArrayList<TImage> images = new ArrayList<>();
	private String plate_number;
	private String car_type;
	private String car_model_id;
	public CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certify);
		lpBack = (ImageView) findViewById(R.id.lpBack);
		mIvUpLoad = (ImageView) findViewById(R.id.mIvUpLoad);
		mTvCertify = (TextView) findViewById(R.id.mTvCertify);
		int deviceHeight = LPAppUtil.getDeviceHeight(CertifyActivity.this);
		// Caps the preview's height at half the device height, whatever the photo's size.
		mIvUpLoad.setMaxHeight(deviceHeight / 2);
		// String.valueOf turns a missing extra into the text "null" rather than null, and that
		// text is what certify would send.
		plate_number = String.valueOf(getIntent().getExtras().get("plate_number"));
		car_type = String.valueOf(getIntent().getExtras().get("car_type"));
		car_model_id = String.valueOf(getIntent().getExtras().get("car_model_id"));
		lpBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mIvUpLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingPhotoDialog settingPhotoDialog = new SettingPhotoDialog(CertifyActivity.this,
						CertifyActivity.this);
				settingPhotoDialog.show();
			}
		});
		mTvCertify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				certify();
			}
		});
	}

	/*加载对话框，取消时取消对应请求*/
	public void showLoadingDialog(final Object tag) {
		dialog = CustomProgressDialog.getInstance(this, setLoadingMsg(tag));
		// Since the dialog is not cancelable, the back key does not dismiss it, and the cancel
		// listener runs only if cancel() is called explicitly.
		dialog.setCancelable(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelTask(tag);
			}
		});
		dialog.setOwnerActivity(this);
		// The dialog is shown only while its owner activity is not finishing; otherwise it is
		// created but never displayed.
		Activity ownerActivity = dialog.getOwnerActivity();
		if (ownerActivity != null && !ownerActivity.isFinishing()) {
			dialog.show();
		}
	}

	public void cancelLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void cancelTask(Object tag) {
		// Cancels every request with this tag; onError then finds call.isCanceled() true and logs
		// nothing.
		OkHttpUtils.getInstance().cancelTag(tag);
	}

	/*takePhoto拍照相关方法*/
	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		images = result.getImages();
		// Only the first image is previewed, loaded from its compressed path.
		Glide.with(this).load(new File(images.get(0).getCompressPath())).into(mIvUpLoad);
	}

	public void getPhoto(int type, TakePhoto mTakePhoto) {
		// Each capture gets a new file under temp on external storage, named by the current
		// milliseconds; the parent directory is created on first use. The album path never uses
		// this URI.
		File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Uri imageUri = Uri.fromFile(file);
		configCompress(mTakePhoto);
		configTakePhotoOption(mTakePhoto);
		// Type 0 captures with the camera and 1 opens the album; any other value applies the
		// compression and gallery options but starts nothing.
		if (type == 0) {//拍照
			mTakePhoto.onPickFromCapture(imageUri);
		} else if (type == 1) {//从相册中选择
			mTakePhoto.onPickFromGallery();
		}
	}

	/**
	 * 使用TakePhoto自带相册
	 */
	private void configTakePhotoOption(TakePhoto takePhoto) {
		TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
		builder.setWithOwnGallery(true);
		takePhoto.setTakePhotoOptions(builder.create());
	}

	//压缩
	private void configCompress(TakePhoto takePhoto) {
		// The size limit is 1024 × 100 = 102400; width and height are both 800, so the ternary
		// passes 800 as the longest side.
		int maxSize = 1024 * 100;
		int width = 800;
		int height = 800;
		CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width >= height ? width : height).enableReserveRaw(true).create();
		takePhoto.onEnableCompress(config, false);
	}

	//裁剪
	private CropOptions getCropOptions() {
		CropOptions.Builder builder = new CropOptions.Builder();
		int height = 800;
		int width = 800;
		builder.setOutputX(width).setOutputY(height);
		builder.setWithOwnCrop(true);
		return builder.create();
	}

	//提交审核
	private void certify() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
		params.put("car_model_id", car_model_id);
		params.put("plate_number", plate_number);
		params.put("car_type", car_type);
		HashMap<String, String> fileParams = new HashMap<String, String>();
		// Checks, in order, for an empty list, a null path and an empty path, so images.get(0) is
		// read only when an entry exists.
		if (images.size() == 0 || images.get(0).getCompressPath() == null || "".equals(images.get(0).getCompressPath())) {
			LPToastUtil.show("请先上传证件");
		} else {
			params.put("is_old", "0");
			fileParams.put("audit_photo", images.get(0).getCompressPath());
			NetUtils.sendFileReQuest(params, fileParams, DUrl.UPLOAD_CERTIFY,
					"certify", this, true);
		}
	}

	/*Callback中的方法*/
	@Override
	public void onBefore(Request request, boolean isRefreshing) {
		// The loading dialog appears only for requests sent with the refresh flag true; certify()
		// sends with true as its last argument.
		if (isRefreshing) {
			showLoadingDialog(request.tag());
		}
	}

	@Override
	public void onAfter() {
		cancelLoadingDialog();
	}

	@Override
	public Object parseNetworkResponse(Response response) throws Exception {
		// The body is returned as a String, and onResponse turns it into a JSONObject through
		// String.valueOf.
		return response.body().string();
	}

	@Override
	public void onError(Call call, Exception e) {
		if (!call.isCanceled()) {
			LPLogger.e(CertifyActivity.class.getName(), e);
		}
	}

	@Override
	public void onResponse(Object tag, Object response) {
		try {
			JSONObject response_json = new JSONObject(String.valueOf(response));
			int code = LPJsonUtil.getInt(response_json, "rt_code");
			// rt_code selects the reaction: SUCCESS shows the confirmation only for the "certify"
			// tag, RESPONSE_MSG toasts the server's rt_msg, and any other code toasts
			// DResultCodes.getText(code).
			switch (code) {
				case DResultCodes.SUCCESS:
					if (tag.equals("certify")) {
						TimeAlertDialog dialog = new TimeAlertDialog(this).builder();
						dialog.setTitle("温馨提示");
						dialog.setMsg("上传成功，工作人员会在三个工作日内答复，请耐心等待。");
						dialog.setPositiveButton("我知道了", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The confirmation dialog is not cancelable, so after a successful
								// upload the screen closes only through this button, which hands
								// RESULT_OK to the caller.
								CertifyActivity.this.setResult(RESULT_OK);
								CertifyActivity.this.finish();
							}
						});
						dialog.setCancelable(false);
						dialog.show();
					}
					break;
				case DResultCodes.RESPONSE_MSG: {
					LPToastUtil.show(LPJsonUtil.getString(response_json, "rt_msg"));
				}
				break;
				default: {
					LPToastUtil.show(DResultCodes.getText(code));
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LPToastUtil.show(R.string.system_error);
		}
	}

	public String setLoadingMsg(Object tag) {
		// Returns the same processing message for every tag.
		return "处理中...";
	}

	@Override
	public void OnPhotoByCamaraListener() {
		getPhoto(0, getTakePhoto());
	}

	@Override
	public void OnPhotoByAlbumListener() {
		getPhoto(1, getTakePhoto());
	}

	/**
	 * Upload progress is ignored; the progress dialog is the only sign of activity.
	 */
	@Override
	public void inProgress(float progress) {
	}
}

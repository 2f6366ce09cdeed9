/*
 * Shows the signed-in user's profile tab: portrait, nickname, phone and a set of navigation rows
 * that open the wallet, receipts, bills, coupons, car plates, messages and other screens. Each
 * network call sends the stored session token, and its reply is routed back by a string tag into
 * onSuccessResponse, which updates the views and fields such as the balance and the bound-car
 * list. Changing the portrait is a chain of startActivityForResult steps: camera or album, then
 * EXIF rotation for camera shots, then the system crop activity writing to msPortraitPath, then a
 * file upload whose reply replaces the image. An update check on first load may offer a download
 * dialog, and declining it stores a later date that gates the next prompt.
 */
package com.quavotia.epark.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quavotia.epark.R;
import com.quavotia.epark.activity.BillDetailsActivity;
import com.quavotia.epark.activity.ComplaintListActivity;
import com.quavotia.epark.activity.HelpActivity;
import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.activity.MyCarActivity;
import com.quavotia.epark.activity.MyCouponsListActivity;
import com.quavotia.epark.activity.MyIntegralActivity_;
import com.quavotia.epark.activity.MyMessageListActivity;
import com.quavotia.epark.activity.MyReceiptActivity;
import com.quavotia.epark.activity.MyWalletActivity;
import com.quavotia.epark.activity.ParkRecordListActivity;
import com.quavotia.epark.activity.ReeiptListActivity;
import com.quavotia.epark.activity.SettingActivity;
import com.quavotia.epark.activity.TopUpActivity;
import com.quavotia.epark.activity.WebPayActivity;
import com.quavotia.epark.base.BaseFragment;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.utils.Utils;
import com.quavotia.epark.widget.RoundImageView;
import com.quavotia.epark.widget.SettingPhotoDialog;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.ralnoza.net.NetUtils;
import com.ralnoza.update.UpdateUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPTimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    private ImageView moIvSetting;

    private RoundImageView moIvPortrait;

    private TextView moTvName;
    /**
     * Thirteen navigation rows built in initView; setListener makes this fragment the click
     * handler of each, and onLPonClick dispatches on the view id.
     */
    private RelativeLayout[] moRlNavigation;

    private TextView cellphone;

    /**
     * Request code for the message list; a return with MyMessageListActivity.RESULT_READ_MESSAGE
     * triggers a profile reload.
     */
    private static final int REQUEST_READ_MESSAGE = 1170;
    /**
     * Request codes for the portrait chain: an album pick (1000) goes straight to crop, a camera
     * shot (1001) goes through rotation and then crop, and a crop (1002) ends in the upload.
     */
    private static final int REQUEST_CODE_PHOTO = 1000;
    private static final int REQUEST_CODE_CAMERA = 1001;
    private static final int REQUEST_CODE_CROP = 1002;
    /**
     * Content or file URI the camera writes into; set by getImageFromCamera, passed to the crop by
     * mHandler, and cleared after an upload reply.
     */
    private Uri moPortraitUri;
    /**
     * File name appended to DConstants.downLoad for the camera capture; that one path is rotated,
     * cropped and deleted after upload.
     */
    private String msfacePath = "epark_portrait.jpg";
    /**
     * Destination of the cropped image, set in startPhotoZoom to a timestamped name; upLoadPhoto
     * sends only when it is non-empty, and a reply carrying a photo URL resets it to null.
     */
    private String msPortraitPath;
    /**
     * Bound cars from get_my_all_car; it starts empty, so until the first reply arrives the
     * month-card row behaves as if no plate is bound.
     */
    private ArrayList<Map<String,Object>> mlList = new ArrayList<>();

    /**
     * Balance string from the last get_user_info reply, forwarded to the wallet screen; null until
     * that reply arrives.
     */
    private String money;

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleText(R.string.mine);
    }

    @Override
    public void initView() {
        moIvSetting = (ImageView) get(R.id.mine_iv_setting);
        moIvPortrait = (RoundImageView) get(R.id.mine_iv_head);
        moTvName = (TextView) get(R.id.mine_tv_name1);
        cellphone = (TextView)get(R.id.mine_tv_phone);
        moRlNavigation = new RelativeLayout[]{
                (RelativeLayout) get(R.id.mine_account), (RelativeLayout) get(R.id.mine_receipt),
                (RelativeLayout) get(R.id.mine_myrecepit), (RelativeLayout) get(R.id.mine_recharge),
                (RelativeLayout) get(R.id.mine_bills), (RelativeLayout) get(R.id.mine_integral),
                (RelativeLayout) get(R.id.mine_coupons), (RelativeLayout) get(R.id.mine_parkrecord),
                (RelativeLayout) get(R.id.mine_plate), (RelativeLayout) get(R.id.mine_suggestion),
                (RelativeLayout) get(R.id.mine_help), (RelativeLayout) get(R.id.mine_month_card),
                (RelativeLayout) get(R.id.mine_message)
        };


    }

    @Override
    public void setDataToView() {
        regFrags(this);
        // Profile and update check run when data is first bound; the car list is fetched in
        // onResume instead.
        requestGetUserInfo();
        upDateVersion();
    }

    @Override
    public void onSelect() {
        // Reloads the profile each time this tab is selected.
        requestGetUserInfo();
    }

    @Override
    public int getContentView() {
        return R.layout.fg_mine;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT;
    }

    @Override
    public void onRefreshData() {
        requestGetUserInfo();
    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {

        // Replies are told apart only by the tag string given to NetUtils; each branch parses its
        // own JSON, and a parse failure is printed and the rest of that branch is skipped.
        if (tag.toString().equals("get_user_info")) {

            try {
                JSONObject jso = new JSONObject(String.valueOf(response));
                //头像
                String photo = LPJsonUtil.getString(jso,"photo");
                // An empty photo field falls back to the bundled default head; a non-empty URL is
                // shown and also cached in prefs under user_portrait.
                if (!LPTextUtil.isEmpty(photo)) {
                    //图片显示
                    ImageLoader.getInstance().displayImage(photo, moIvPortrait);
                    LPPrefsUtil.getInstance().putString("user_portrait", photo);

                }else {
                    moIvPortrait.setImageResource(R.drawable.personal_head);

                }
                //nickname
                moTvName.setText(LPJsonUtil.getString(jso, "nickname"));
                cellphone.setText(LPJsonUtil.getString(jso,"cell_phone"));

               // Kept for the wallet row, which passes it on under the money key.
               money = LPJsonUtil.getString(jso,"money");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Reply to the portrait upload: a returned URL is shown, cached and msPortraitPath is
        // cleared.
        if (tag.toString().equals("modify_user_photo")) {
            try {
                JSONObject jso = new JSONObject(String.valueOf(response));

                String photo = LPJsonUtil.getString(jso, "photo");
                if (!LPTextUtil.isEmpty(photo)) {
                    ImageLoader.getInstance().displayImage(photo, moIvPortrait);
                    LPPrefsUtil.getInstance().putString("user_portrait", photo);
                    msPortraitPath = null;

                }
                // moPortraitUri is set only on the camera path, so this deletes the raw capture
                // file and forgets its URI.
                if (moPortraitUri != null) {
                    File imgFile = new File(DConstants.downLoad + msfacePath);
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    moPortraitUri = null;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // Replaces the whole car list; list is read with getString, which throws on a missing key,
        // so such a reply keeps the previous list.
        if (tag.equals("get_my_all_car")) {
            try {
                JSONObject jso = new JSONObject(String.valueOf(response));
                mlList = LPJsonUtil.changeGsonToListMap(jso.getString("list"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (tag.toString().equals("update_version")) {
            try {
                JSONObject jso = new JSONObject(String.valueOf(response));
                boolean isUpdate = LPJsonUtil.getBoolean(jso, "is_update");
                LPJsonUtil.getInt(jso, "veriosn_code");
                // The dialog is shown only when is_update is false and LPTimeUtil.compareTime,
                // given today and the stored lazy_date in yyyy/MM/dd form, returns true; with no
                // stored date, today is compared with itself.
                if (!isUpdate && LPTimeUtil.compareTime(LPTimeUtil.getCurrentTime(),
                        LPPrefsUtil.getInstance().getString("lazy_date", LPTimeUtil.getCurrentTime()), "yyyy/MM/dd")) {
                    showUpDateVersionDialog(LPJsonUtil.getString(jso, "version_name"),
                            LPJsonUtil.getString(jso, "des"),LPJsonUtil.getString(jso,"file_path"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 升级版本的对话框
     *
     * @param versionName
     * @param des
     * @param  path
     */
    private void showUpDateVersionDialog(String versionName,String des, final String path) {
        // Cancelling stores next week's date as lazy_date, which the update_version branch
        // compares with today before showing this dialog again; confirming hands file_path to
        // UpdateUtils to download under the app name.
        TimeAlertDialog dialog = new TimeAlertDialog(mActivity).builder()
                .setTitle("提示").setMsg("最新版本:" + versionName + "\n" + "更新内容:" + des)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LPPrefsUtil.getInstance().putString("lazy_date",LPTimeUtil.getNextWeekTime());
                    }
                });
        dialog.setPositiveButton("升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateUtils.getInstance(mActivity).download(path, getResources().getString(R.string.app_name));

            }
        });
        dialog.show();
    }

    @Override
    public void setListener() {
        moIvSetting.setOnClickListener(this);
        moIvPortrait.setOnClickListener(this);
        get(R.id.mine_iv_head).setOnClickListener(this);
        for (RelativeLayout rl : moRlNavigation
        ) {
            rl.setOnClickListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile refresh after reading messages is checked before the RESULT_OK test, since
        // the message screen returns its own result code.
        if (requestCode == REQUEST_READ_MESSAGE && resultCode == MyMessageListActivity.RESULT_READ_MESSAGE) {
            requestGetUserInfo();

        }

        // Only successful results continue the portrait chain; cancelling the camera, album or
        // crop ends it with no upload.
        if (resultCode == Activity.RESULT_OK) {
            Log.e("onActivityResult", "onActivityResult RESULT_OK");

            switch (requestCode) {
                case REQUEST_CODE_PHOTO:
                    if (data != null) {
                        Uri uri = data.getData();
                        // Album picks are not rotated; the picked URI goes straight to the crop
                        // screen.
                        startPhotoZoom(uri);
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // The camera wrote to the fixed capture path; rotateImageIdNeed fixes
                    // orientation in place and then, through mHandler, opens the crop on
                    // moPortraitUri.
                    rotateImageIdNeed(DConstants.downLoad + msfacePath);
                    break;
                case REQUEST_CODE_CROP:
                    // By now the crop activity has written its output to msPortraitPath.
                    upLoadPhoto();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        switch (v.getId()) {
            case R.id.mine_iv_setting:
                LPActivityUtil.startActivity(mActivity, SettingActivity.class, null);
                break;
            case R.id.mine_iv_head:
                // From Android M onward the camera permission is checked at runtime; below M the
                // photo source dialog opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkPermission = mActivity.checkSelfPermission(Manifest.permission.CAMERA);
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        // The system prompt is requested only on the first denied tap; the prefs
                        // flag is set right after asking, so later taps with the permission still
                        // denied show the settings hint dialog instead.
                        if (!LPPrefsUtil.getInstance().getBoolean("is_permission_camera_granted", false)) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 2016);
                            LPPrefsUtil.getInstance().putBoolean("is_permission_camera_granted", true);
                        } else {
                            createDialog();
                        }
                    } else {
                        new SettingPhotoDialog(mActivity, new onPhotoListener()).show();
                    }
                } else {
                    new SettingPhotoDialog(mActivity, new onPhotoListener()).show();
                }
                break;
            case R.id.mine_account:
                // Passes the balance from the last profile reply; it is null if no reply has
                // arrived yet.
                HashMap<String,Object> map = new HashMap<>();
                map.put("money",money);
                LPActivityUtil.startActivity(mActivity,MyWalletActivity.class,map);
                break;
            case R.id.mine_receipt:
                LPActivityUtil.startActivity(getActivity(),MyReceiptActivity.class,null);
                break;
            case R.id.mine_myrecepit:
                LPActivityUtil.startActivity(mActivity,ReeiptListActivity.class,null);
                break;
            case R.id.mine_recharge:
                LPActivityUtil.startActivity(mActivity,TopUpActivity.class,null);
                break;
            case R.id.mine_bills:
                LPActivityUtil.startActivity(mActivity,BillDetailsActivity.class,null);
                break;
            case R.id.mine_integral:
                LPActivityUtil.startActivity(mActivity, MyIntegralActivity_.class,null);
                break;
            case R.id.mine_coupons:
                LPActivityUtil.startActivity(mActivity,MyCouponsListActivity.class,null);
                break;
            case R.id.mine_parkrecord:
                LPActivityUtil.startActivity(mActivity, ParkRecordListActivity.class,null);
                break;
            case R.id.mine_plate:
                LPActivityUtil.startActivity(getActivity(),MyCarActivity.class,null);
                break;
            case R.id.mine_suggestion:
                LPActivityUtil.startActivity(mActivity,ComplaintListActivity.class,null);
                break;
            case R.id.mine_help:
                LPActivityUtil.startActivity(mActivity,HelpActivity.class,null);
                break;
            case R.id.mine_message:
                // Started for result so onActivityResult can reload the profile when messages were
                // read.
                startActivityForResult(new Intent(mActivity, MyMessageListActivity.class), REQUEST_READ_MESSAGE);
                break;
            //月卡需要在绑定车牌以后才能进行购买跳转页面
            case R.id.mine_month_card:

                // An empty car list, including before get_my_all_car has replied, offers to open
                // the plate screen instead of the month-card purchase.
                if (mlList.size() == 0){

                    TimeAlertDialog dialog = new TimeAlertDialog(getContext()).builder();
                    dialog.setTitle("提示");
                    dialog.setMsg("无绑定车牌，是否前往绑定");

                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LPActivityUtil.startActivity(getContext(),MyCarActivity.class,null);

                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
                    dialog.show();

                }else {

                    // With at least one bound plate, WebPayActivity opens with the month-card
                    // action.
                    HashMap<String,Object> hashMap = new HashMap<>();
                    hashMap.put("action",WebPayActivity.ACTON_MONTH_CARD);
                    LPActivityUtil.startActivity(getContext(),WebPayActivity.class,hashMap);
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2016 matches the code used in onLPonClick; an empty grant array, as when the request is
        // interrupted, is treated as denied.
        if (requestCode == 2016) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                createDialog();
            } else {
                new SettingPhotoDialog(mActivity, new onPhotoListener()).show();
            }
        }
    }

    private void createDialog() {
        // Both buttons only close the dialog; the message asks the user to set the camera
        // permission in the system.
        TimeAlertDialog dialog = new TimeAlertDialog(mActivity).builder()
                .setTitle("提示").setMsg("请在系统内设置相关相机权限")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    private void upLoadPhoto() {
        // Nothing is sent unless a crop destination was set; the file goes as the photo part
        // alongside the session token, and the reply comes back under modify_user_photo.
        if (!LPTextUtil.isEmpty(msPortraitPath)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            HashMap<String, String> photo = new HashMap<>();
            photo.put("photo",msPortraitPath);
            NetUtils.sendFileReQuest(params, photo, DUrl.REQUEST_MODIFY_USER_PHOTO, "modify_user_photo", this, true);
        }
    }

    private void logout() {
        showDialog();
    }

    private void showDialog() {
        TimeAlertDialog dialog = new TimeAlertDialog(mActivity).builder()
                .setTitle("提示").setMsg("确认要退出吗？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming wipes every stored pref, the session token included, opens
                // HomeActivity and then sets is_first to true again, so that flag is the one value
                // left after the wipe.
                LPPrefsUtil.getInstance().removeAll();
                LPActivityUtil.startActivity(mActivity, HomeActivity.class, null);
                LPPrefsUtil.getInstance().putBoolean("is_first",true);
            }
        });
        dialog.show();
    }

    private void getImageFromCamera() {
        Intent i = new Intent();
        // The write grant lets the camera app write through the FileProvider URI used on Android N
        // and above.
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in the field because the camera result intent is not read; the crop step reuses
        // this URI.
        moPortraitUri = getOutputUri();
        i.putExtra(MediaStore.EXTRA_OUTPUT, moPortraitUri);
        startActivityForResult(i, REQUEST_CODE_CAMERA);
    }

    private Uri getOutputUri() {
        Uri uri = null;
        File tempFile = null;
        try {
            // Makes the external storage root if it is absent and returns null if that fails; the
            // capture file itself sits under DConstants.downLoad.
            File out = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!out.exists()) {
                if (!out.mkdirs()) {
                    return null;
                }
            }
            tempFile = new File(DConstants.downLoad+msfacePath);
            tempFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From Android N a file URI cannot be handed to another app, so the file is shared through
        // the FileProvider whose authority is the package name plus .provider.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName() + ".provider", tempFile);
            Log.i("cameraPath", String.valueOf(uri));
        } else {
            uri = Uri.fromFile(tempFile);
        }
        return uri;
    }

    private void getImageFromAlbum() {
        //打开相册
        Intent i = new Intent();
        // Picks any image type; the chosen URI comes back in data.getData().
        i.setType("image/*");
        i.setAction(Intent.ACTION_PICK);
        startActivityForResult(i, REQUEST_CODE_PHOTO);
    }

    public void saveFaceImage(Intent data) {
        // Reads a bitmap returned inline under the data extra and writes it as a quality-100 JPEG
        // to the capture path, or to a path built from the cache directory and the file name when
        // DConstants.downLoad is null; in that cache case an existing file is sent to crop first.
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Bitmap bitmap = bundle.getParcelable("data");
            File imgFile = null;
            if (DConstants.downLoad == null) {
                imgFile = new File(mActivity.getCacheDir() + msfacePath);
                if (imgFile.exists()) {
                    startPhotoZoom(Uri.fromFile(imgFile));
                }
            } else {
                imgFile = new File(DConstants.downLoad + msfacePath);
                if (imgFile.exists()) {
                    imgFile.delete();
                }
            }

            try {
                FileOutputStream out = new FileOutputStream(imgFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getMyAllCar(){
        // Asks for page 1 with DConstants.MAX_LIMIT_NUM rows; the month-card check only needs to
        // know whether mlList is empty.
        HashMap<String, String> stringMap = new HashMap<>();

        stringMap.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        stringMap.put("limit",String.valueOf(DConstants.MAX_LIMIT_NUM));
        stringMap.put("page",String.valueOf(1));
        NetUtils.sendPostReQuest(stringMap, DUrl.REQUEST_GET_MY_ALL_CAR, "get_my_all_car", this, false);
    }

    private void requestGetUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        // The get_user_info tag routes the reply to the first branch of onSuccessResponse.
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_USER_INFO, "get_user_info", this, false);
    }

    /**
     * Bridges the photo source dialog to the camera or album intent.
     */
    private class onPhotoListener implements SettingPhotoDialog.OnSettingPhotoListeners {

        @Override
        public void OnPhotoByCamaraListener() {
            getImageFromCamera();
        }

        @Override
        public void OnPhotoByAlbumListener() {
            getImageFromAlbum();
        }
    }


    private void rotateImageIdNeed(String ImagePath) {
        try {
            // Reads the EXIF orientation; only the 90, 180 and 270 rotations are handled, and any
            // other value, mirrored ones included, leaves the file untouched.
            ExifInterface exifInterface = new ExifInterface(ImagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
            if (rotationAngle != 0) {
                // A first bounds-only decode picks a sample size that brings the longer side near
                // 360 px. Example: 4000x3000 gives 4000/360+1 = 12, which the decoder may round
                // down to a power of two; a square image or one under 360 px keeps 1, as neither
                // branch applies.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(ImagePath, opts);
                int width = opts.outWidth; //获取图片的原始宽度
                int height = opts.outHeight; //获取图片原始的高度
                int inSampleSize = 1;
                int expectHeight = 360; //期望缩放到的尺寸
                int expectWidth = 360;
                if (width > height && width > expectWidth) {
                    inSampleSize = width / expectWidth + 1;
                }
                if (height > width && height > expectHeight) {
                    inSampleSize = height / expectHeight + 1;
                }
                if (inSampleSize > 0) {
                    opts.inSampleSize = inSampleSize;
                } else {
                    opts.inSampleSize = 1; //inSampleSize=1代表对原图进行不进行缩放
                }
                opts.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(ImagePath, opts);

                // Rotates the sampled bitmap by the EXIF angle and overwrites the original file at
                // quality 100; saveBitmap2File recycles the rotated bitmap afterwards.
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationAngle);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                saveBitmap2File(rotatedBitmap, ImagePath, 100);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also without its orientation the photo is cropped, as it is.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(500);
        }
    }

    /**
     * Bound to the looper of the thread that built the fragment; message 500 opens the crop on the
     * camera URI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 500) {
                startPhotoZoom(moPortraitUri);
            }
        }
    };

    /**
     * Deletes any existing file, writes the bitmap as a JPEG at the given quality and returns true
     * only when the write finished; the bitmap is recycled after any attempt, so callers must not
     * use it afterwards, while a null or already recycled bitmap returns false without touching
     * the file.
     */
    public static boolean saveBitmap2File(Bitmap bitmap, String filePath, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        boolean isSuc = false;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();

            isSuc = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return isSuc;
    }

    private void startPhotoZoom(Uri uri) {
        // 调用系统裁剪图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 是否可剪裁
        intent.putExtra("crop", "true");
        // 裁剪框宽高比例 1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 设置裁剪图片的宽高
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        // 是否需要返回
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // A fresh name per crop, DConstants.downLoad followed by the millisecond time and .jpg, is
        // kept in msPortraitPath for upLoadPhoto to read once the crop returns.
        msPortraitPath = DConstants.downLoad + System.currentTimeMillis()+".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(msPortraitPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 返回格式


        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private void upDateVersion(){
        HashMap<String ,String > map = new HashMap<>();
        map.put("session_token",LPPrefsUtil.getInstance().getString("session_token"));
        // Sends the installed version code with version_type 0; the reply is handled under
        // update_version.
        map.put("version_code", String.valueOf(Utils.getAppVersionCode()));
        map.put("version_type",String.valueOf(0));
        NetUtils.sendPostReQuest(map,DUrl.REUQEST_UPDATE_VERSION,"update_version",this,true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile and car list are both refreshed on every resume, so a plate added in
        // MyCarActivity reaches mlList once the reply arrives.
        requestGetUserInfo();
        getMyAllCar();
    }
}

/*
 * Registers a new user from a mobile number, an SMS code, two password entries and an optional
 * car. getCode checks the number and requests a code. onSuccessResponse, keyed by the request tag,
 * then starts a 60-second countdown that locks the get-code button. register checks the fields and
 * posts the hashed password. The registration reply is saved into preferences and handed back to
 * the caller with the money value, and the screen closes. The plate and car model stay null until
 * AddCarActivity returns them through onActivityResult, and only then are they sent.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.security.MD5;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPRegUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//注册
public class RegisterActivity extends BaseActivity {

    /**
     * Result code the caller receives on successful registration; the returned intent carries the
     * "money" extra.
     */
    public static final int RESULT_USER_REGISTER_CODE = 1011;//注册
    /**
     * Request code used to open AddCarActivity and matched again in onActivityResult.
     */
    private static final int REQUEST_REGISTER_SUCCESS = 1;

    private TextView moTvAgreement, moTvRegister, moTvLogin, moTvGetCode,
            moTvPlate, moTvAddPlate;//注册协议
    private EditText moEtPwd1, moEtPwd2, moEtMobile, moEtCode;
    private ImageView moIvEye1, moIvEye2;
    /**
     * Kept in a field so onDestroy can cancel a countdown that is still running.
     */
    private MyCount mMyCount;

    /**
     * Balance string taken from the registration reply and passed back to the caller.
     */
    private String msMoney;

    /**
     * Set only from AddCarActivity's result; a non-null plate_number decides whether both values
     * are sent with the registration.
     */
    private String car_model_id,plate_number;//车辆id

    @Override
    public void initTitle() {
        setTitleText(R.string.register);
    }

    @Override
    public void initView() {
        // setListener attaches listeners to these fields, so they must be assigned before it runs.
        moEtMobile = (EditText) get(R.id.register_et_phone);
        moEtPwd1 = (EditText) get(R.id.register_et_pwd);
        moEtPwd2 = (EditText) get(R.id.register_et_pwd2);
        moIvEye1 = (ImageView) get(R.id.register_iv_eye);
        moIvEye2 = (ImageView) get(R.id.register_iv_eye2);
        moEtCode = (EditText) get(R.id.register_et_input_code);
        moTvGetCode = (TextView) get(R.id.register_tv_get_code);
        moTvAgreement = (TextView) get(R.id.register_tv_agreement);
        moTvRegister = (TextView) get(R.id.register_tv);
        moTvLogin = (TextView) get(R.id.register_tv_login);
        moTvPlate = (TextView) get(R.id.register_tv_plate_number);
        moTvAddPlate = (TextView) get(R.id.register_tv_add_plate_number);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
    }

    @Override
    public void setListener() {
        super.setListener();
        moIvEye1.setOnClickListener(this);
        moIvEye2.setOnClickListener(this);
        moTvAgreement.setOnClickListener(this);
        moTvGetCode.setOnClickListener(this);
        moTvRegister.setOnClickListener(this);
        moTvLogin.setOnClickListener(this);
        moTvAddPlate.setOnClickListener(this);
    }

    /**
     * Dispatches by view id; an id with no case gets only the base class handling.
     */
    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        switch (v.getId()) {
            case R.id.register_iv_eye:
                isShowPwd(moEtPwd1, moIvEye1);
                break;

            case R.id.register_iv_eye2:
                isShowPwd(moEtPwd2, moIvEye2);
                break;

            case R.id.register_tv://注册
                register();
                break;

            case R.id.register_tv_add_plate_number://添加车牌
                // The launch is marked with a "register" extra, and the chosen car comes back
                // under REQUEST_REGISTER_SUCCESS.
                HashMap<String,Object> params = new HashMap<>();
                params.put("register","register");
                LPActivityUtil.startActivityForResult(this, AddCarActivity.class,params,REQUEST_REGISTER_SUCCESS);
                break;

            case R.id.register_tv_agreement://协议
                LPActivityUtil.startActivity(this, ServiceAgreementActivity.class, null);
                break;

            case R.id.register_tv_get_code:
                getCode();
                break;

            case R.id.register_tv_login://登录
                // Login is reached by closing this screen rather than by starting a new one.
                RegisterActivity.this.finish();
                break;

        }
    }

    /**
     * The eye icon's selected state is the flag: unselected means the text is hidden, so it is
     * made visible and the icon becomes selected, and the reverse on the next tap.
     */
    private void isShowPwd(EditText editText, ImageView moIvEye) {
        if (!moIvEye.isSelected()) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Puts the cursor back at the end of the text after the input type changes.
        editText.setSelection(editText.getText().length());
        moIvEye.setSelected(!moIvEye.isSelected());
    }

    private void getCode() {

        // Trimmed, so leading or trailing spaces do not count toward the 11 characters.
        String mobile = moEtMobile.getText().toString().trim();

        if (mobile.length() == 0) {
            showToast(R.string.toast_input_mobile);
            return;
        }

        // Length is checked before the pattern; for example a 10-digit number stops here with the
        // error toast.
        if (mobile.length() != 11) {
            showToast(R.string.toast_mobliet_error);
            return;
        }

        if (!LPRegUtil.isMobileVallid(mobile)) {
            showToast(R.string.toast_mobliet_error);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("cell_phone", mobile);
        // The tag "register_send_code" is what onSuccessResponse matches to start the countdown.
        NetUtils.sendPostReQuest(map, DUrl.REQUEST_SEND_REGISTER_CODE, "register_send_code", this, true);
    }

    //计时器
    class MyCount extends CountDownTimer {

        /**
         * Created in onSuccessResponse with 60000 ms in total and a 1000 ms step.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again and its label and blue
            // background are restored.
            moTvGetCode.setEnabled(true);
            moTvGetCode.setText(R.string.get_code);
            moTvGetCode.setBackgroundResource(R.drawable.shape_blue_btn);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            moTvGetCode.setEnabled(false);
            // Integer division drops the fraction; for example 59400 ms remaining shows 59.
            moTvGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            moTvGetCode.setBackgroundResource(R.drawable.shape_grey_btn);
        }

    }

    //网络成功回调
    @Override
    public void onSuccessResponse(Object tag, Object response) {

        //发送验证码
        if (tag.toString().equals("register_send_code")) {

            // The countdown starts only after the server accepts the send, so a failed send leaves
            // the button usable.
            mMyCount = new MyCount(60000, 1000);
            mMyCount.start();

            showToast(R.string.toast_send_success);

            cancelLoadingDialog();
        }

        //注册
        if (tag.toString().equals("users_register")) {

            try {
                // A malformed body lands in the catch, where only the stack trace is printed and
                // the screen stays open.
                JSONObject jsonObject = new JSONObject(String.valueOf(response));

                msMoney = LPJsonUtil.getString(jsonObject, "money");

                LPPrefsUtil.getInstance().putString("session_token", LPJsonUtil.getString(jsonObject, "session_token"));
                // The number is stored as typed, untrimmed, unlike the trimmed value used when
                // requesting the code.
                LPPrefsUtil.getInstance().putString("mobile", moEtMobile.getText().toString());
                LPPrefsUtil.getInstance().putString("nick_name", LPJsonUtil.getString(jsonObject, "nickname"));
                LPPrefsUtil.getInstance().putString("user_id", LPJsonUtil.getString(jsonObject, "user_id"));
                LPJsonUtil.getString(jsonObject,"photo");

                cancelLoadingDialog();

                Intent intent = new Intent();
                intent.putExtra("money", msMoney);
                // The caller gets RESULT_USER_REGISTER_CODE with the money extra, and then this
                // screen closes.
                setResult(RESULT_USER_REGISTER_CODE, intent);

                RegisterActivity.this.finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a name from "YT" plus the number, cut to 8 characters; for example 13800000000 gives
     * YT138000. A number shorter than six characters makes substring throw.
     */
    private void loginHX() {
        String mobile = moEtMobile.getText().toString();

        String userName = "YT" + mobile;
        userName = userName.substring(0, 8);
    }

    /**
     * Checks the code, the mobile number, the password lengths and the match, in that order. Only
     * the first failure's toast is shown, and the request is posted only when every check passes.
     */
    private void register() {

        String code = moEtCode.getText().toString();
        String mobile = moEtMobile.getText().toString();
        String pwd1 = moEtPwd1.getText().toString();
        String pwd2 = moEtPwd2.getText().toString();

        if (code.length() == 0) {
            showToast(R.string.toast_input_code);
            return;
        }

        // The code must be exactly six characters; nothing checks that they are digits.
        if (code.length() != 6) {
            showToast(R.string.toast_code_error);
            return;
        }

        if (mobile.length() == 0) {
            showToast(R.string.toast_input_mobile);
            return;
        }

        // Each entry must be 6 to 16 characters long; for example a 5-character first entry stops
        // here, before the match check.
        if (pwd1.length() < 6 || pwd1.length() > 16 | pwd2.length() < 6 || pwd2.length() > 16) {
            showToast(R.string.toast_pwd_error);
            return;
        }

        if (!pwd1.equals(pwd2)) {
            showToast(R.string.toast_pwd_dont_agree);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("cell_phone", mobile);//手机号
        map.put("verify_code", code);//验证码
        // Only the MD5 hash goes into the request; the plain password is not put in the map.
        map.put("password", MD5.md5(pwd1));
        // The plate and the model are sent together, and only after a car was added.
        if (plate_number != null) {
            map.put("plate_number", plate_number);
            map.put("car_model_id", car_model_id);
        }
        // The tag "users_register" routes the reply to the registration branch of
        // onSuccessResponse.
        NetUtils.sendPostReQuest(map, DUrl.REQUEST_USER_REGISTER, "users_register", this, true);
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public int getContentView() {
        return R.layout.act_register;
    }

    @Override
    public void onAfter() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button after the screen is gone.
        if (mMyCount != null) {
            mMyCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add-car request with its success result updates the car fields; any other
        // result keeps the earlier values.
        if(requestCode == REQUEST_REGISTER_SUCCESS){
            if(resultCode == AddCarActivity.RESULT_REGISTER_ADD_CAR){
                car_model_id = data.getStringExtra("car_model_id");
                plate_number = data.getStringExtra("plate_number");
                moTvPlate.setText(plate_number);
            }
        }
    }
}

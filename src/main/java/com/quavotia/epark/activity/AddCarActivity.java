/*
 * Lets the user type a licence plate on a custom on-screen keyboard, mark it as a yellow-plate
 * vehicle, and attach it to the account. In the normal flow the plate is posted to the server, and
 * success closes the screen with RESULT_ADD_CAR. A vehicle-certification code instead offers a
 * dialog that opens CertifyActivity, and this screen closes once that returns RESULT_OK. When
 * launched with a "register" extra, no request is sent and the plate is handed back to the caller
 * with RESULT_REGISTER_ADD_CAR. The mbIsRegister flag, set in setDataToView, and plate_number, set
 * in assCar, are shared between these paths.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.quavotia.epark.widget.XKeyboardView;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarActivity extends BaseActivity {

  public static final int RESULT_ADD_CAR = 1061;
  public static final int RESULT_REGISTER_ADD_CAR = 1062;  //注册流程跳转至添加车辆

  private boolean mbIsRegister = false; //该标志位用来区分用户是从注册流程跳转还是从普通添加车辆页面跳转
  private String plate_number; //车牌号

  private TextView moTvAss;
  private LinearLayout mTvIsYellowCar; //是否是黄牌车

  GridPasswordView gpvPlateNumber;
  XKeyboardView viewKeyboard;

  /**
   * 车辆信息认证Code
   */
  private final int REQUEST_CERTIFY_CODE = 1000;

  @Override
  protected boolean onPageBack() {
    return false;
  }

  @Override
  protected boolean onPageNext() {
    return super.onPageNext();
  }

  @Override
  public int getTitleBarType() {
    return FLAG_ALL_TXT;
  }

  @Override
  public void initTitle() {
    setTitleText(R.string.associated_vehicle_info);
  }

  @Override
  public int getContentView() {
    return R.layout.act_ass_vehicle_info;
  }

  @Override
  public void initView() {
    moTvAss = (TextView) get(R.id.ass_tv);
    gpvPlateNumber = (GridPasswordView) get(R.id.gpvPlateNumber);
    mTvIsYellowCar = (LinearLayout) get(R.id.mTvIsYellowCar);
    viewKeyboard = (XKeyboardView) findViewById(R.id.view_keyboard);

    // Must run after viewKeyboard and gpvPlateNumber are looked up, since it attaches listeners to
    // both.
    testPlateNumberInput();  //车牌号输入
  }

  /**
   * 车牌号输入
   */
  private void testPlateNumberInput() {
    //设置点击键盘的监听
    viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
      @Override
      public void onInsertKeyEvent(String text) {
        //插入字符
        gpvPlateNumber.appendPassword(text);
      }

      @Override
      public void onDeleteKeyEvent() {
        //删除字符
        gpvPlateNumber.deletePassword();
      }
    });

    //设置密码或车牌号可见
    gpvPlateNumber.togglePasswordVisibility();

    //车牌号输入时监听
    gpvPlateNumber.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
      @Override
      public void onTextChanged(String text) {
      }

      @Override
      public void onInputFinish(String psw) {
      }

      @Override
      public boolean beforeInput(int position) {
        // Picks the keyboard for the cell about to be filled: cell 0 gets the provice layout, cell
        // 1 english, cells 2 to 5 qwerty_without_chinese, and cells 6 and 7 depend on the prefix.
        // For example, a plate starting "粤Z" that reaches cell 6 gets the full qwerty layout,
        // while any other plate gets qwerty_without_chinese.
        if (position == 0) {  //第一个车牌字符
          // A new Keyboard is built from XML on every call rather than reused.
          viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.provice));
          viewKeyboard.setVisibility(View.VISIBLE);
          return true;

        } else if (position >= 1 && position < 2) {

          viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.english));
          viewKeyboard.setVisibility(View.VISIBLE);
          return true;

        } else if (position >= 2 && position < 6) {

          viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.qwerty_without_chinese));
          viewKeyboard.setVisibility(View.VISIBLE);
          return true;

        } else if (position >= 6 && position <= 7) {

          if (gpvPlateNumber.getPassWord().startsWith("粤Z")) {  //粤港澳车牌

            viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.qwerty));

          } else {

            viewKeyboard.setKeyboard(new Keyboard(AddCarActivity.this, R.xml.qwerty_without_chinese));
          }

          viewKeyboard.setVisibility(View.VISIBLE);
          return true;

        } else {

          // Any position past 7 hides the keyboard and returns false, unlike every other branch.
          viewKeyboard.setVisibility(View.GONE);
          return false;
        }
      }
    });
  }

  @Override
  public void setDataToView() {
    super.setDataToView();

    // Only the presence of the "register" extra is checked, not its value, and in that case the
    // title bar's next button is also hidden.
    if (getIntent().hasExtra("register")) { //说明是注册后的添加车辆

      mbIsRegister = true;

      get(R.id.lpActNext).setVisibility(View.GONE);
    }
  }

  @Override
  public void setListener() {
    super.setListener();
    moTvAss.setOnClickListener(this);
    mTvIsYellowCar.setOnClickListener(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Both checks are needed: only a successful return from CertifyActivity, started in
    // gotoCertify, closes this screen, so any other result leaves the user here to edit the plate.
    if (resultCode == RESULT_OK && requestCode == REQUEST_CERTIFY_CODE) { //车辆信息认证
      finish();
    }
  }

  @Override
  public void onLPonClick(View v) {
    super.onLPonClick(v);

    switch (v.getId()) {
      case R.id.mTvIsYellowCar:  //黄牌车
        // The selected state is the only place the yellow-plate choice is kept; assCar and
        // gotoCertify read it back as car_type "1" or "0".
        mTvIsYellowCar.setSelected(!mTvIsYellowCar.isSelected());
        break;

      case R.id.ass_tv: //关联车辆
        assCar();
        break;
    }
  }

  /**
   * 去关联车辆
   */
  private void assCar() {
    plate_number = gpvPlateNumber.getPassWord();

    // Plates shorter than seven characters are rejected before any request or result is sent,
    // while seven- and eight-character plates pass.
    if (plate_number.length() < 7) {
      showToast(R.string.toast_plate_number_error);
      return;
    }

    // The registration path returns only plate_number and a fixed car_model_id of "5"; car_type is
    // not included.
    if (mbIsRegister) {
      Intent intent = new Intent();
      intent.putExtra("car_model_id", "5");
      intent.putExtra("plate_number", plate_number);
      setResult(RESULT_REGISTER_ADD_CAR, intent);
      finish();

    } else {
      // The tag "add_car" sent with this request is what onResponse and onSuccessResponse compare
      // against.
      HashMap<String, String> param = new HashMap<>();
      param.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
      param.put("car_model_id", "5");
      param.put("plate_number", plate_number);
      //是否是黄牌车
      if (mTvIsYellowCar.isSelected()) {
        param.put("car_type", "1");
      } else {
        param.put("car_type", "0");
      }
      //联网添加车辆操作
      NetUtils.sendPostReQuest(param, DUrl.REQUEST_ADD_CAR, "add_car", this, true);
    }
  }

  /**
   * 车辆信息认证
   */
  private void gotoCertify() {
    // Uses the plate_number stored by the last assCar call, so it depends on that call having run
    // first.
    HashMap<String, Object> oMap = new HashMap<>();
    oMap.put("plate_number", plate_number);
    oMap.put("car_type", mTvIsYellowCar.isSelected() ? "1" : "0");
    oMap.put("car_model_id", "5");
    LPActivityUtil.startActivityForResult(this, CertifyActivity.class, oMap, REQUEST_CERTIFY_CODE);
  }

  @Override
  public void onResponse(Object oTag, Object oResponse) {
    try {
      // The body is parsed as JSON and rt_code picks the branch; a body that cannot be parsed ends
      // in the catch, which closes the loading dialog and shows a generic system error.
      JSONObject oJson = new JSONObject(String.valueOf(oResponse));
      int nCode = LPJsonUtil.getInt(oJson, "rt_code");
      String szMsg;
      switch (nCode) {
        case DResultCodes.SUCCESS:
          szMsg = LPJsonUtil.getString(oJson, "data");
          onSuccessResponse(String.valueOf(oTag), szMsg);
          // Returns without reaching cancelLoadingDialog below, and the success handler finishes
          // the activity instead.
          return;

        case DResultCodes.RESPONSE_MSG:
          szMsg = LPJsonUtil.getString(oJson, "rt_msg");
          showToast(szMsg);
          break;

        default:
          // Only a response to the "add_car" request shows the certification dialog, which is
          // built non-cancelable so the user must choose one of its two buttons.
          if (nCode == DResultCodes.CAR_IS_EXITS || nCode == DResultCodes.RESPONSE_MSG) { //需要车辆认证

            if (oTag.toString().equals("add_car")) {

              TimeAlertDialog dialog = new TimeAlertDialog(this).builder();
              dialog.setMsg("添加车辆需进行车辆信息认证，请准备好认证所需的车架号和发动机号等信息。");
              dialog.setTitle("温馨提示");
              dialog.setCancelable(false);

              dialog.setPositiveButton(getResources().getString(R.string.dialog_parking_ex_determine),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                      gotoCertify();
                    }
                  });
              dialog.setNegativeButton(getResources().getString(R.string.cancle),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      //nothing
                    }
                  });

              dialog.show();
            }

          } else {
            // Any other code is turned into text by DResultCodes.getText; a not-logged-in code
            // also broadcasts "not_login" before the toast.
            if (nCode == DResultCodes.NOT_LOGGED) { //未登录
              sendBroadcast(new Intent("not_login"));
            }
            szMsg = DResultCodes.getText(nCode);
            showToast(szMsg);
          }
          break;
      }
      // Every non-success code handled above, including the dialog case, closes the loading dialog
      // here.
      cancelLoadingDialog();
    } catch (JSONException e) {
      e.printStackTrace();
      cancelLoadingDialog();
      showToast(R.string.system_error);
    }
  }

  @Override
  public void onSuccessResponse(Object oTag, Object oData) {
    if (oTag.toString().equals("add_car")) {  //添加车辆操作
      // No Intent is attached, so the caller learns only the result code.
      setResult(RESULT_ADD_CAR);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // Hides the custom keyboard first; in the registration flow the screen is finished here before
    // the default back handling also runs.
    setVisibilityGone();

    if (mbIsRegister) {
      finish();
    }
    super.onBackPressed();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // A back key press hides the keyboard before the normal key handling runs.
      setVisibilityGone();
    }
    return super.onKeyDown(keyCode, event);
  }


  /**
   * 设置键盘隐藏
   */
  private void setVisibilityGone() {
    // The null check covers calls made before initView has found the view.
    if (viewKeyboard != null && viewKeyboard.isShown()) {
      viewKeyboard.setVisibility(View.GONE);
    }
  }

}

/*
 * Settings screen. On load it posts the session token to fetch the user's nickname, gender and
 * auto-pay flag; each row or link tap then either opens another screen or sends its own request.
 * All replies come back through onSuccessResponse and are told apart by the tag given to NetUtils:
 * get_setting_info, set_is_auto_pay or update_version. The nickname row opens SetNicknameActivity
 * for a result, and onActivityResult copies the returned name into the row when both request and
 * result codes match. Logout asks for confirmation, clears the stored preferences and starts
 * HomeActivity.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.utils.DataCleanManager;
import com.quavotia.epark.utils.Utils;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.ralnoza.net.NetUtils;
import com.ralnoza.update.UpdateUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPAppManager;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 设置界面
 */
public class SettingActivity extends BaseActivity {
    /**
     * Six clickable rows built in initView. setListener registers this activity on each of them,
     * and onLPonClick tells them apart by view id.
     */
    private LinearLayout[] moLl;
    private ImageView moIvAutoDeduction;
    private TextView moTvNickName;
    private TextView moTvVersionNum;
    /**
     * Starts at 1 and is overwritten by the gender field of the get_setting_info reply.
     */
    private int miGender = 1;
    /**
     * Request code paired with SetNicknameActivity.RESULT_MODITY_NICKNAME in onActivityResult.
     */
    private static final int REQUEST_MODITY_NICKNAME = 1040;
    private TextView service_roles;
    private TextView service_privacy;

    @Override
    public void initTitle() {
        setTitleText(R.string.setting);
    }

    @Override
    public void initView() {

        moLl = new LinearLayout[] {
                get(R.id.setting_ll_nickname),
                get(R.id.setting_ll_safe),
                get(R.id.setting_ll_clear_cache),
                get(R.id.setting_ll_version_update),
                get(R.id.setting_ll_logout),
                get(R.id.setting_ll_logoff)
        };
        moIvAutoDeduction = get(R.id.setting_iv_auto_deduction);
        moTvNickName = get(R.id.setting_tv_nickname);
        moTvVersionNum = get(R.id.setting_tv_version_num);
        service_roles = get(R.id.service_roles);
        service_privacy =get(R.id.service_privacy);
        // setFlags replaces the paint's whole flag set with the underline flag, so anti-aliasing
        // has to be switched on again afterwards for each link.
        service_roles.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        service_roles.getPaint().setAntiAlias(true);
        service_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        service_privacy.getPaint().setAntiAlias(true);
    }

    @Override
    public void setDataToView() {
        String appVersion = Utils.getAppVersion();
        if (!LPTextUtil.isEmpty(appVersion)) {
            // If no version string is available, the version label stays as laid out.
            moTvVersionNum.setText("v" + appVersion);
        }

        HashMap<String, String> requestValues = new HashMap<>();
        String token = LPPrefsUtil.getInstance().getString("session_token");
        requestValues.put("session_token", token);
        NetUtils.sendPostReQuest(requestValues, DUrl.REQUEST_GET_SETTING_INFO, "get_setting_info", this,
                true);
    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {
        if (tag.toString().equals("get_setting_info")) {
            try {
                // The reply is parsed as a JSON object from its string form. A parse failure is
                // only logged and leaves the views unchanged.
                JSONObject jo = new JSONObject(String.valueOf(response));
                miGender = LPJsonUtil.getInt(jo, "gender");
                boolean auto_pay = LPJsonUtil.getBoolean(jo, "auto_pay");
                moTvNickName.setText(LPJsonUtil.getString(jo, "nickname"));
                moIvAutoDeduction.setSelected(auto_pay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag.toString().equals("set_is_auto_pay")) {
            // The reply carries no new state, so the switch is flipped locally. The flip matches
            // the value sent, because onAutoDeductionClick requested the negation of this same
            // selected state.
            moIvAutoDeduction.setSelected(!moIvAutoDeduction.isSelected());
        }
        if (tag.toString().equals("update_version")) {
            try {
                JSONObject jo = new JSONObject(String.valueOf(response));
                Boolean is_update = LPJsonUtil.getBoolean(jo, "is_update");
                // A true is_update shows the up-to-date toast. Any other value opens the upgrade
                // dialog with the version name, description and download path from the reply.
                if (is_update) {
                    LPToastUtil.show("当前已是最新版本");
                }else {
                    String version_name = LPJsonUtil.getString(jo, "version_name");
                    String des = LPJsonUtil.getString(jo, "des");
                    String file_path = LPJsonUtil.getString(jo, "file_path");
                    showUpDateVersionDialog( version_name,des,file_path);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        for (LinearLayout ll : moLl) {
            ll.setOnClickListener(this);
        }
        moIvAutoDeduction.setOnClickListener(this);
        service_privacy.setOnClickListener(this);
        service_roles.setOnClickListener(this);
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        switch (v.getId()) {
            case R.id.setting_iv_auto_deduction:
                onAutoDeductionClick();
                break;
            case R.id.setting_ll_clear_cache:
                try {
                    // The size is read before clearing so the toast reports how much was removed.
                    // A failure in either step is only logged, and then no toast appears.
                    String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
                    DataCleanManager.clearAllCache(this);
                    showToast("清除"+totalCacheSize+"缓存");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.setting_ll_logoff:
                onLogoff();
                break;
            case R.id.setting_ll_logout:
                onLogout();
                break;
            case R.id.setting_ll_nickname:
                HashMap<String, Object> map = new HashMap<>();
                // Passes the name currently shown, which SetNicknameActivity uses as its hint.
                map.put("nickname", moTvNickName.getText().toString());
                LPActivityUtil.startActivityForResult(this, SetNicknameActivity.class, map,
                        REQUEST_MODITY_NICKNAME);
                break;
            case R.id.setting_ll_safe:
                LPActivityUtil.startActivity(this, EditPasswordActivity.class, null);
                break;

            case R.id.service_roles:
                LPActivityUtil.startActivity(this, ServiceAgreementActivity.class, null);
                break;
            case R.id.service_privacy:
                LPActivityUtil.startActivity(this, PrivacyActivity.class, null);
                break;
            case R.id.setting_ll_version_update:
                upDateVersion();
                break;
            default:
                break;
        }
    }

    private void onLogout() {
        showDialog();

    }

    private void onLogoff() {
        LPActivityUtil.startActivity(this, LogoffActivity.class, null);
    }

    private void showDialog() {
        TimeAlertDialog timeAlertDialog = new TimeAlertDialog(this).builder()
                .setTitle("提示")
                .setMsg("确认要退出吗？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        timeAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are cleared before is_first is written, so the clear does not undo
                // that flag. The session token that other requests read is cleared along with the
                // rest.
                LPPrefsUtil.getInstance().removeAll();
                LPActivityUtil.startActivity(SettingActivity.this, HomeActivity.class, null);
                LPPrefsUtil.getInstance().putBoolean("is_first", true);
                LPAppManager.getAppManager().finishAllActivity();
            }
        });
        timeAlertDialog.show();

    }


    private void onAutoDeductionClick() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        // Asks for the opposite of what the switch shows now. The switch itself changes only when
        // the set_is_auto_pay reply succeeds. For example, a selected switch sends "false".
        hashMap.put("is_auto", String.valueOf(!moIvAutoDeduction.isSelected()));

        NetUtils.sendPostReQuest(hashMap, DUrl.REQUEST_SET_IS_AUTO_PAY, "set_is_auto_pay", this,
                true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MODITY_NICKNAME
                && resultCode == SetNicknameActivity.RESULT_MODITY_NICKNAME) {
            // data is read only after both codes match, and SetNicknameActivity always attaches an
            // intent when it returns that result code.
            moTvNickName.setText(data.getStringExtra("nickname"));
            EApplication.getInstance().onRefreshFrag();
        }
    }

    private void upDateVersion() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        // The installed version code is sent as a decimal string, together with the session token
        // and the version type.
        hashMap.put("version_code", String.valueOf(Utils.getAppVersionCode()));
        hashMap.put("version_type", String.valueOf(0));//0 安卓
        NetUtils.sendPostReQuest(hashMap, DUrl.REUQEST_UPDATE_VERSION, "update_version", this, true);
    }

    @Override
    protected boolean onPageBack() {
        return false;
    }

    private void showUpDateVersionDialog(String version_name, String des, String file_path) {
        TimeAlertDialog mAlertDialog = new TimeAlertDialog(this).builder()
                .setTitle("提示")
                .setMsg("最新版本:" + version_name + "\n" + "更新内容:" + des)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        mAlertDialog.setPositiveButton("升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // file_path is captured from the update_version reply, so the download starts only
                // when the user taps the upgrade button. The cancel listener is empty.
                UpdateUtils.getInstance(SettingActivity.this).download(file_path, getString(R.string.app_name));

            }
        });
        mAlertDialog.show();


    }

    @Override
    public int getContentView() {
        return R.layout.act_setting;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}

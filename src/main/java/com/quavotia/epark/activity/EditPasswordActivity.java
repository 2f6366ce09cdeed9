/*
 * Changes the login password. It reads the old password, the new password and the repeated new
 * password, checks their lengths and that the two new entries match, and then posts MD5 hashes of
 * the old and new passwords with the session token. A reply tagged "edit_login_pwd" shows a
 * success toast and closes the screen.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.security.MD5;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.HashMap;

/**
 * 修改密码
 *
 */
public class EditPasswordActivity extends BaseActivity {
    private EditText moEtOldPwd;
    private EditText moEtNewPwd;
    private EditText moEtAgainPwd;
    private TextView moTvComplete;
    @Override
    public void initTitle() {
        setTitleText(R.string.edit_pwd_title);
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public int getContentView() {
        return R.layout.act_edit_password;
    }

    @Override
    public void initView() {
        moEtOldPwd = (EditText) get(R.id.edit_password_et_old);
        moEtNewPwd = (EditText) get(R.id.edit_password_et_new);
        moEtAgainPwd = (EditText) get(R.id.edit_password_et_again);
        moTvComplete = (TextView) get(R.id.edit_password_tv_complete);
    }

    @Override
    public void setListener() {
        super.setListener();
        moTvComplete.setOnClickListener(this);
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        switch (v.getId()){
            case R.id.edit_password_tv_complete:
                editPwd();
                break;
        }
    }

    private void editPwd() {
        String oldPwd = moEtOldPwd.getText().toString();
        String newPwd = moEtNewPwd.getText().toString();
        String againPwd = moEtAgainPwd.getText().toString();
        // Each of the three fields must be 6 to 16 characters long, counting both ends. The
        // lengths are checked before the match, so a 5-character old password is rejected even
        // when the new entries agree.
        if (oldPwd.length()<6
                ||oldPwd.length()>16||newPwd.length()<6
                 ||newPwd.length()>16||againPwd.length()<6
                  ||againPwd.length()>16){
                showToast(R.string.toast_pwd_error);
                return;
        }else {
            // The repeated password must equal the new one exactly, case included; a mismatch
            // stops the request.
            if (!newPwd.equals(againPwd)){
                showToast(R.string.toast_pwd_dont_agree);
                return;
            }
            HashMap<String,String> map = new HashMap<>();
            map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            // Only the MD5 hashes leave the device, and the repeated password is not sent because
            // it equals the new one by now.
            map.put("old_password", MD5.md5(oldPwd));
            map.put("new_password", MD5.md5(newPwd));
            NetUtils.sendPostReQuest(map, DUrl.REQUEST_EDIT_LOGIN_PWD,"edit_login_pwd",this,true);
        }
    }

    @Override
    public void onSuccessResponse(Object resultId, Object resultObj) {
        // Only the "edit_login_pwd" tag used in editPwd is handled; any other resultId leaves the
        // screen open.
        if (resultId.toString().equals("edit_login_pwd")){
            showToast(R.string.edit_pwd_success);
            finish();
        }
    }
}

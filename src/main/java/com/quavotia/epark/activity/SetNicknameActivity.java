/*
 * Lets the user edit their nickname. The current name arrives as an intent extra and is shown as
 * the field's hint, and typing is capped by UTF-8 byte length. A confirm tap posts the trimmed
 * text with the stored session token. When the modify_nickname request succeeds, the same trimmed
 * text goes back to the caller under the nickname extra with result code 1041, and the screen
 * closes.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class SetNicknameActivity extends BaseActivity {

    /**
     * Result code the caller checks, together with its own request code, before it reads the new
     * nickname from the returned intent.
     */
    public static final int RESULT_MODITY_NICKNAME = 1041;

    private EditText moEt;
    private TextView moTvConfirmChange;

    @Override
    public void initTitle() {
        setTitleText(R.string.nickname);
    }

    @Override
    public void initView() {
        moEt = get(R.id.set_nickname_et);
        moTvConfirmChange = get(R.id.set_nickname_tv_confirm_change);
    }

    @Override
    public void setDataToView() {
        Intent intent = getIntent();
        String sName = intent.getStringExtra("nickname");
        if (!LPTextUtil.isEmpty(sName)) {
            // The name is shown as a hint, not as text, so the field starts empty and confirming
            // without typing is rejected by setNickName.
            moEt.setHint(sName);
        }
    }

    @Override
    protected boolean onPageBack() {
        return false;
    }

    @Override
    public void setListener() {
        super.setListener();
        moTvConfirmChange.setOnClickListener(this);
        moEt.addTextChangedListener(new onTextChangedListener());
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        if (v.getId() == R.id.set_nickname_tv_confirm_change) {
            setNickName();
        }
    }

    private void setNickName() {
        String name = moEt.getText().toString().trim();
        // Empty or whitespace-only input, and the literal text "null", are refused with a toast
        // and no request is sent.
        if (TextUtils.isEmpty(name) || name.equals("null")) {
            showToast(R.string.set_nickname_hint);
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        hashMap.put("nickname", name);
        NetUtils.sendPostReQuest(hashMap, DUrl.REQUEST_MODIFY_NICKNAME, "modify_nickname", this,
                true);
    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {
        if (tag.toString().equals("modify_nickname")) {
            Intent intent = new Intent();
            // The name is read from the field again when the reply arrives, and trimmed the same
            // way as in setNickName.
            intent.putExtra("nickname", moEt.getText().toString().trim());
            setResult(RESULT_MODITY_NICKNAME, intent);
            showToast(R.string.edit_pwd_success);
            finish();

        }
    }

    // Limits the nickname to 30 bytes in UTF-8
    private class onTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            try {
                // Measures the whole text in UTF-8 bytes, not characters. An ASCII letter counts 1
                // byte and a CJK character 3, so ten CJK characters (30 bytes) fit and an eleventh
                // (33 bytes) is over the limit.
                int coder = s.toString().getBytes("UTF-8").length;
                if (coder > 30) {
                    Editable editable = (Editable) s;
                    // Removes the last character of the range just inserted, from start + count -
                    // 1 up to start + count, so a one-character insert is undone completely.
                    editable.delete(start + count - 1, start + count);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public int getContentView() {
        return R.layout.act_set_nickname;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}

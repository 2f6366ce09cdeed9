/*
 * Lets the user pick a complaint category from a drop-down popup, type the complaint text and post
 * both to the server, then shows a toast and closes once the server reply comes back. Tapping the
 * type icon opens the popup, and each popup row sends message 0, 1 or 2 to moHandler, which
 * records the category and shows its label. Tapping confirm runs commint, which checks that a
 * category and some text exist before posting with the "add_accuse" tag that onSuccessResponse
 * looks for. A text watcher keeps the entered text at or under 1000 UTF-8 bytes.
 */
package com.quavotia.epark.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPViewUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 投诉建议
 *
 */
public class ComplaintsActivity extends BaseActivity {
    private TextView moTvCommit;
    private TextView moTvType;
    private ImageView moIvType;
    private EditText moEt;
    /**
     * Stays -1 until a popup row is chosen; commint refuses to send while it is -1, and the chosen
     * number is sent as accuse_type.
     */
    private int miType =-1;//0缴费 1停车 2其他
    /**
     * Message what values match the popup rows: each sets miType to the same number and shows that
     * category's label, and any other value changes nothing.
     */
    private Handler moHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    miType =0;
                    moTvType.setText(R.string.pay_cost);
                    break;
                case 1:
                    miType = 1;
                    moTvType.setText(R.string.complain_type_one);
                    break;
                case 2:
                    miType =2;
                    moTvType.setText(R.string.other);
                    break;
            }
        }
    };

    @Override
    public void initTitle() {
        setTitleText(R.string.complaints_title);
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public int getContentView() {
        return R.layout.act_complains;
    }

    @Override
    public void initView() {
        moTvType = (TextView) get(R.id.complaints_tv_type);
        moIvType = (ImageView) get(R.id.complaints_iv_type);
        moEt = (EditText) get(R.id.complaints_et);
        moTvCommit = (TextView) get(R.id.complaints_tv_confirm_change);
    }

    @Override
    public void setListener() {
        moIvType.setOnClickListener(this);
        moTvCommit.setOnClickListener(this);
        moEt.addTextChangedListener(new onTextChangedListener());//监听编辑框字数
    }

    @Override
    public void onLPonClick(View v) {
        switch (v.getId()){
            case R.id.complaints_iv_type:
                selectComplaintsType(v);
                break;
            case R.id.complaints_tv_confirm_change:
                commint();
                break;
        }
    }

    /**
     * Checks the category first and then the content; a failed check shows its toast and returns
     * before any request is built.
     */
    private void commint() {
        if (miType ==-1){
            showToast(R.string.toast_complaints_type_error);
            return;
        }
        String content = moEt.getText().toString();
        if (LPTextUtil.isEmpty(content)){
            showToast(R.string.toast_complaints_content_error);
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        // The session token is read under the key session_token and sent with the complaint.
        map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        map.put("content", content);
        map.put("accuse_type", String.valueOf(miType));
        // The tag "add_accuse" is the resultId that onSuccessResponse compares against.
        NetUtils.sendPostReQuest(map, DUrl.REQUEST_ADD_ACCUSE,"add_accuse",this,true);
    }

    @Override
    public void onSuccessResponse(Object resultId, Object resultObj) {
        // Only a reply tagged "add_accuse" is handled; any other resultId is ignored and the
        // screen stays open.
        if (resultId.toString().equals("add_accuse")){
            showToast(R.string.toast_complaints_success);
            finish();
        }
    }

    private void selectComplaintsType(View v) {
        // The icon switches to its pulled state while the popup is up; the dismiss listener below
        // puts the drop-down icon back, whether a row was tapped or the popup was closed another
        // way.
        moIvType.setImageResource(R.drawable.img_on_pull);
        showPopupWindow(v);
    }

    private void showPopupWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_complaints_type,null);
        TextView moTvOne = (TextView) view.findViewById(R.id.pop_tv_pay_cost);
        TextView moTvTwo = (TextView) view.findViewById(R.id.pop_tv_park);
        TextView moTvOther = (TextView) view.findViewById(R.id.pop_tv_other);
        // The popup is half the device width. The x offset lines up its right edge with the icon's
        // right edge: on a 1080 px wide device the width is 540, and with a 60 px icon the offset
        // is -540 + 60 = -480.
        int width = LPAppUtil.getDeviceWidth(ComplaintsActivity.this)/2;
        PopupWindow window = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // The popup takes focus (last constructor argument true), takes outside touches and gets a
        // background drawable, so touching outside it can close it.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(moIvType,-width+ LPViewUtil.getViewMeasuredWidth(moIvType),0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moIvType.setImageResource(R.drawable.img_drop_down);
            }
        });
        moTvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's choice goes through moHandler, and then the popup is dismissed, which
                // also restores the icon.
                moHandler.sendEmptyMessage(0);
                window.dismiss();
            }
        });
        moTvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moHandler.sendEmptyMessage(1);
                window.dismiss();
            }
        });
        moTvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moHandler.sendEmptyMessage(2);
                window.dismiss();
            }
        });
    }

    @Override
    protected boolean onPageBack() {
        return false;
    }

    /**
     * Keeps the complaint text at 1000 UTF-8 bytes or fewer; Chinese characters take three bytes
     * each, so fewer characters fit than the byte count suggests.
     */
    private class onTextChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                byte[] bytes = s.toString().getBytes("UTF-8");
                // When the encoded text goes over 1000 bytes, the last character of the
                // just-inserted span (index start+count-1) is removed. Typing one character at
                // position 10 gives start 10 and count 1, so index 10 is deleted. The cast assumes
                // the EditText passes an Editable.
                if (bytes.length >1000){
                    ((Editable) s).delete(start+count-1,start+count);
                }

            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this catch is not expected to run.
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}

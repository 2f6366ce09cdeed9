/*
 * Shows a system message whose time and text arrive as the "created_at" and "content" intent
 * extras; nothing is fetched from the network.
 */
package com.quavotia.epark.activity;

import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.ralnoza.utils.LPTextUtil;

/**
 * @类描述： 系统消息详情
 */
public class SystemMsgDetailsActivity extends BaseActivity{

    private TextView moTvMsgTime;
    private TextView moTvContent;

    @Override
    public void initTitle() {
        setTitleText(R.string.msg_details);
    }

    @Override
    public void initView() {
        moTvMsgTime = (TextView) get(R.id.system_msg_tv_msg_time);
        moTvContent = (TextView) get(R.id.system_msg_tv_content);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();

        String sMsgTime = getIntent().getStringExtra("created_at");
        String sContent = getIntent().getStringExtra("content");

        // Each extra is applied only when it is non-empty, so a missing value leaves that view
        // with its layout text instead of blanking it.
        if (!LPTextUtil.isEmpty(sMsgTime)) {
            moTvMsgTime.setText(sMsgTime);
        }
        if (!LPTextUtil.isEmpty(sContent)) {
            moTvContent.setText(sContent);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.act_system_msg_details;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}

/*
 * Creates a saved invoice header, either personal or for a company (单位). Two tabs set isPersonal
 * through onLPonClick, and setSelection restyles the tabs and shows the matching field group; init
 * applies the default personal layout once the views are found. add() reads all fields, checks
 * only those of the current mode, and posts them to NNFP_ADD tagged "nnfp_add". onResponse stops
 * on the duplicate-header code before the base class sees it, and onSuccessResponse confirms and
 * closes the screen.
 */
package com.quavotia.epark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPRegUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReceiptActivity extends BaseActivity {
    /**
     * The company fields are read only in company mode; the mail field is used in both modes and
     * may be left empty.
     */
    private EditText add_receipt_personal_name, add_receipt_danwei_name,
            add_receipt_danwei_tax, add_receipt_danwei_addr,
            add_receipt_danwei_bankname, add_receipt_danwei_bankaccount,
            add_receipt_mail_name;
    private TextView mTv_addBtn;
    private LinearLayout ctx_danwei_receipt, ctx_personal_receipt;
    private TextView mTv_personal;
    private TextView mTv_danwei;
    /**
     * Chooses which validation branch add() takes. Switching tabs only hides the other group, so
     * its typed text stays and is ignored.
     */
    private boolean isPersonal = true;

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleText("添加发票抬头");
    }

    @Override
    public void initView() {
        // These fields must be assigned before setListener and init run, since both dereference
        // them.
        mTv_personal = get(R.id.mTv_add_receipt_personal);
        mTv_danwei = get(R.id.mTv_add_receipt_danwei);
        add_receipt_personal_name = get(R.id.add_receipt_personal_name);
        add_receipt_danwei_name = get(R.id.add_receipt_danwei_name);
        add_receipt_danwei_tax = get(R.id.add_receipt_danwei_tax);
        add_receipt_danwei_addr = get(R.id.add_receipt_danwei_addr);
        add_receipt_danwei_bankname = get(R.id.add_receipt_danwei_bankname);
        add_receipt_danwei_bankaccount = get(R.id.add_receipt_danwei_bankaccount);
        add_receipt_mail_name = get(R.id.add_receipt_mail_name);
        mTv_addBtn = get(R.id.mTv_addBtn);
        ctx_personal_receipt = get(R.id.context_add_personal_receipt);
        ctx_danwei_receipt = get(R.id.context_add_danwei_receipt);

    }

    @Override
    public void setListener() {
        super.setListener();
        mTv_personal.setOnClickListener(this);
        mTv_danwei.setOnClickListener(this);
        mTv_addBtn.setOnClickListener(this);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Brings the tab styling and visible group in line with the default isPersonal = true.
        setSelection(isPersonal);
    }

    /**
     * 设置个人和单位选择
     */
    private void setSelection(boolean personal) {
        // The selected tab always gets the right-button drawable and white text, and the other tab
        // gets the left-button drawable and text_black, whichever side each tab is on.
        if (personal) {
            mTv_personal
                    .setBackgroundResource(R.drawable.shape_dialog_parking_ex_right_btn);
            mTv_personal.setTextColor(getResources().getColor(R.color.white));
            mTv_danwei.setTextColor(getResources().getColor(
                    R.color.text_black));
            mTv_danwei
                    .setBackgroundResource(R.drawable.shape_dialog_parking_ex_left_btn);
            // Only one field group is visible at a time, and it matches the mode that add()
            // validates.
            ctx_danwei_receipt.setVisibility(View.GONE);
            ctx_personal_receipt.setVisibility(View.VISIBLE);
        } else {
            mTv_danwei
                    .setBackgroundResource(R.drawable.shape_dialog_parking_ex_right_btn);
            mTv_personal
                    .setBackgroundResource(R.drawable.shape_dialog_parking_ex_left_btn);
            mTv_personal.setTextColor(getResources().getColor(
                    R.color.text_black));
            mTv_danwei.setTextColor(getResources().getColor(R.color.white));
            ctx_personal_receipt.setVisibility(View.GONE);
            ctx_danwei_receipt.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        // Each tab click updates isPersonal before restyling, so a later add() checks the mode
        // that is on screen.
        switch (v.getId()) {
            case R.id.mTv_add_receipt_personal:
                isPersonal = true;
                setSelection(true);
                break;
            case R.id.mTv_add_receipt_danwei:
                isPersonal = false;
                setSelection(false);
                break;
            case R.id.mTv_addBtn:
                add();
                break;
        }
    }

    /**
     * 添加发票抬头
     */
    private void add() {
        // Every field is read and trimmed, including hidden ones; only the current mode's values
        // reach the request.
        String personalName = add_receipt_personal_name.getText().toString().trim();
        String companyName = add_receipt_danwei_name.getText().toString().trim();
        String tax = add_receipt_danwei_tax.getText().toString().trim();
        String addr = add_receipt_danwei_addr.getText().toString().trim();
        String bankname = add_receipt_danwei_bankname.getText().toString().trim();
        String bankaccount = add_receipt_danwei_bankaccount.getText().toString().trim();
        String mail = add_receipt_mail_name.getText().toString().trim();
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        if (isPersonal) {
            // Checks run in order, and the first failure shows its toast and returns without
            // sending anything.
            if (LPTextUtil.isEmpty(personalName)) {
                showToast("个人名称不能为空！");
                return;
            } else if (!LPTextUtil.isEmpty(mail) && !LPRegUtil.isEmail(mail)) {
                showToast("邮箱格式不对！");
                return;
            } else {
                // invoice_type "1" marks a personal header and "0" a company one;
                // ApplyReceiptActivity reads the same key and treats 0 as company.
                map.put("invoice_type", "1");
                map.put("user_name", personalName);
                //邮箱
                map.put("invoice_email", mail);
            }
        } else {
            // Company mode requires name, tax number, address, bank name and account, checked in
            // that order, before the optional email.
            if (LPTextUtil.isEmpty(companyName)) {
                showToast("企业名称不能为空！");
                return;
            } else if (LPTextUtil.isEmpty(tax)) {
                showToast("请填写税号！");
                return;
            } else if (LPTextUtil.isEmpty(addr)) {
                showToast("请填写地址！");
                return;
            } else if (LPTextUtil.isEmpty(bankname)) {
                showToast("请填写银行名称！");
                return;
            } else if (LPTextUtil.isEmpty(bankaccount)) {
                showToast("请填写银行帐号！");
                return;
            } else if (!LPTextUtil.isEmpty(mail) && !LPRegUtil.isEmail(mail)) {
                showToast("邮箱格式不对！");
                return;
            } else {
                // The company branch sends company_name and the bank fields instead of user_name.
                map.put("invoice_type", "0");
                map.put("company_name", companyName);
                map.put("taxpayer_identify_num", tax);
                map.put("company_register_addr", addr);
                map.put("openning_bank", bankname);
                map.put("account_num", bankaccount);
                //邮箱
                map.put("invoice_email", mail);
            }
        }
        // The "nnfp_add" tag links this request to the checks in onResponse and onSuccessResponse.
        NetUtils.sendPostReQuest(map, DUrl.NNFP_ADD, "nnfp_add", this, true);
    }

    @Override
    public void onResponse(Object tag, Object object) {
        // Handles rt_code 152 here, without the base class's own toast. Every other code goes to
        // the base class; success shows a toast and closes the screen in onSuccessResponse.
        if (tag.equals("nnfp_add")) {
            try {
                JSONObject json = new JSONObject(String.valueOf(object));
                // If the body does not parse, the JSONException is logged and the response still
                // falls through to the base class.
                if (LPJsonUtil.getInt(json, "rt_code") == DResultCodes.RECEIPT_EXITS) {
                    showToast("发票抬头已存在");
                    // Returning here skips super.onResponse, so the base class shows no toast of
                    // its own for this code.
                    return;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        super.onResponse(tag, object);
    }

    @Override
    public void onSuccessResponse(Object tag, Object object) {
        // The base handler runs first; only then does an add confirm and close the screen.
        super.onSuccessResponse(tag, object);
        if (tag.equals("nnfp_add")) {
            showToast("添加成功");
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.act_add_receipt;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

}

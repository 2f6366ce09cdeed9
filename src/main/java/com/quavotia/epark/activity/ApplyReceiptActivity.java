/*
 * Requests an invoice for one order, tagged "Xnfp_apply". setDataToView takes order_id from the
 * launching intent and fetches the user's saved invoice headers under the tag "nnfp_get". That
 * response fills mData with the raw header maps and msData with display labels at the same
 * indexes. chose shows those labels in a bottom ReceiptDialog, which calls getCurrentText with the
 * picked index as a string; that copies the header into the form and switches mode. apply
 * validates the current mode plus the optional email and posts the request; on success it sets
 * RESULT_OK and finishes.
 */
package com.quavotia.epark.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.ReceiptDialog;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPRegUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ReceiptDialog.CurrentText so the dialog can return the picked header's position to
 * getCurrentText.
 */
public class ApplyReceiptActivity extends BaseActivity implements ReceiptDialog.CurrentText {
    private TextView personal_selection, mTv_addBtn;
    private TextView danwei_selection, mTv_chose, mTv_chose2;
    private boolean isSelected = true;// 默认是个人
    private LinearLayout context_personal_receipt, context_danwei_receipt;
    private EditText personal_name, name, tax, addr, bankname, bankaccount;
    private EditText mail;
    /**
     * Read in setDataToView and sent with every apply request; a missing "order_id" extra leaves
     * it null.
     */
    private String order_id;
    private ReceiptDialog dialog;
    /**
     * Raw saved headers; the position the dialog returns is used as an index into this list.
     */
    private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
    /**
     * Display labels built from mData in the same order, so label i describes mData entry i.
     */
    private ArrayList<String> msData = new ArrayList<>();

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleText("申请发票");
    }

    @Override
    public void initView() {
        personal_selection = get(R.id.mTv_apply_receipt_personal);
        danwei_selection = get(R.id.mTv_apply_receipt_danwei);
        context_personal_receipt = get(R.id.context_personal_receipt);
        context_danwei_receipt = get(R.id.context_danwei_receipt);
        mTv_addBtn = get(R.id.mTv_addBtn);
        personal_name = get(R.id.apply_receipt_personal_name);
        name = get(R.id.apply_receipt_danwei_name);
        tax = get(R.id.apply_receipt_danwei_tax);
        addr = get(R.id.apply_receipt_danwei_addr);
        bankname = get(R.id.apply_receipt_danwei_bankname);
        bankaccount = get(R.id.apply_receipt_danwei_bankaccount);
        mail = get(R.id.apply_receipt_mail);
        mTv_chose = get(R.id.mTv_chose);
        mTv_chose2 = get(R.id.mTv_chose2);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setSelection(isSelected);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        order_id = getIntent().getExtras().getString("order_id");
        // Headers are fetched when the screen opens; until the response arrives msData is empty
        // and chose only shows a toast.
        sendRequest();
    }

    private void sendRequest() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));

        // Only the session token is sent, so the list covers all of the user's saved headers.
        NetUtils.sendPostReQuest(map, DUrl.NNFP_GET, "nnfp_get", this, false);
    }

    @Override
    public void setListener() {
        super.setListener();
        personal_selection.setOnClickListener(this);
        danwei_selection.setOnClickListener(this);
        mTv_addBtn.setOnClickListener(this);
        mTv_chose.setOnClickListener(this);
        mTv_chose2.setOnClickListener(this);
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        switch (v.getId()) {
            case R.id.mTv_apply_receipt_personal:
                isSelected = true;
                setSelection(true);
                break;
            case R.id.mTv_apply_receipt_danwei:
                isSelected = false;
                setSelection(false);
                break;
            case R.id.mTv_addBtn:
                apply();
                break;
            // Both chooser buttons open the same header dialog.
            case R.id.mTv_chose:
            case R.id.mTv_chose2:
                chose();
                break;
        }
    }

    /**
     * 设置个人和单位选择
     */
    private void setSelection(boolean personal) {
        // Unlike the add screen, only the tab backgrounds change here; text colors stay as laid
        // out.
        if (personal) {
            personal_selection
                    .setBackgroundResource(R.drawable.shape_dialog_parking_ex_right_btn);
            danwei_selection
                    .setBackgroundResource(R.drawable.shape_dialog_parking_ex_left_btn);
            context_danwei_receipt.setVisibility(View.GONE);
            context_personal_receipt.setVisibility(View.VISIBLE);
        } else {
            danwei_selection
                    .setBackgroundResource(R.drawable.shape_dialog_parking_ex_right_btn);
            personal_selection
                    .setBackgroundResource(R.drawable.shape_dialog_parking_ex_left_btn);
            context_personal_receipt.setVisibility(View.GONE);
            context_danwei_receipt.setVisibility(View.VISIBLE);

        }
    }

    private void chose() {
        // With no saved headers, a toast replaces the dialog.
        if (msData.size() == 0) {
            showToast("您没有发票抬头");
            return;
        }
        // The dialog is built on the first tap with msData and then reused; it is anchored to the
        // bottom and can be cancelled.
        if (dialog == null) {
            dialog = new ReceiptDialog(this, msData, this);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    /**
     * 申请发票
     */
    private void apply() {
        // Hidden fields are read too; only the current mode's values are put into the request.
        String personalName = personal_name.getText().toString().trim();
        String companyName = name.getText().toString().trim();
        String tax1 = tax.getText().toString().trim();
        String addr1 = addr.getText().toString().trim();
        String bankname1 = bankname.getText().toString().trim();
        String bankaccount1 = bankaccount.getText().toString().trim();
        String mail1 = mail.getText().toString().trim();
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        if (isSelected) {
            if (LPTextUtil.isEmpty(personalName)) {
                showToast("个人名称不能为空！");
                return;
            } else {
                // is_personal "1" marks personal and "0" company, and receipt_name carries either
                // the person's or the company's name.
                map.put("is_personal", "1");
                map.put("order_id", order_id);
                map.put("receipt_name", personalName);
            }
        } else {
            // Company fields are checked in order (name, tax number, address, bank name, account),
            // and the first empty one stops the request.
            if (LPTextUtil.isEmpty(companyName)) {
                showToast("企业名称不能为空！");
                return;
            } else if (LPTextUtil.isEmpty(tax1)) {
                showToast("请填写税号！");
                return;
            } else if (LPTextUtil.isEmpty(addr1)) {
                showToast("请填写地址！");
                return;
            } else if (LPTextUtil.isEmpty(bankname1)) {
                showToast("请填写银行名称！");
                return;
            } else if (LPTextUtil.isEmpty(bankaccount1)) {
                showToast("请填写银行帐号！");
                return;
            } else {
                map.put("is_personal", "0");
                map.put("order_id", order_id);
                map.put("receipt_name", companyName);
                map.put("receipt_taxNo", tax1);
                map.put("receipt_addr", addr1);
                map.put("bankName", bankname1);
                map.put("bankAcount", bankaccount1);
            }
        }
        // The email check runs after the mode checks and applies to both modes; an empty email
        // passes and is still sent as an empty string.
        if (!LPTextUtil.isEmpty(mail1) && !LPRegUtil.isEmail(mail1)) {
            showToast("邮箱格式不对！");
            return;
        } else {
            map.put("invoice_email", mail1);
            // The "Xnfp_apply" tag is what onSuccessResponse checks to confirm and close.
            NetUtils.sendPostReQuest(map, DUrl.NNFP_APPLY, "Xnfp_apply", this, true);
        }
    }

    @Override
    public void onSuccessResponse(Object tag, Object object) {
        // The base handler runs before either tag branch.
        super.onSuccessResponse(tag, object);
        if (tag.equals("Xnfp_apply")) {
            // Success needs a body that is neither empty nor the text "null"; otherwise a failure
            // toast shows and the screen stays open.
            if (!"".equals(object) && !"null".equals(object)) {
                showToast("发票开具成功，请注意短信查收！");
                setResult(RESULT_OK);
                finish();
            } else {
                showToast("发票开具失败！");
            }
        }
        // A null body is skipped, so mData and msData keep their current contents.
        if (tag.equals("nnfp_get")) {
            if (object != null) {
                // mData is replaced by the parsed list, while labels are appended to msData below.
                List<Map<String, String>> ms = LPJsonUtil
                        .changeGsonToListMap(String.valueOf(object));
                mData = ms;
                for (Map<String, String> map : ms) {
                    // Each map needs a numeric invoice_type string, or Integer.valueOf throws, and
                    // also the matching name key. Example: {"invoice_type":"0","company_name":"X"}
                    // becomes "X（单位）"; any other number reads user_name and adds "（个人）".
                    String invoice_type = map.get("invoice_type").toString();
                    StringBuilder result = new StringBuilder();
                    if (Integer.valueOf(invoice_type) == 0) {
                        result.append(map.get("company_name").toString());
                        result.append("（单位）");
                    } else {
                        result.append(map.get("user_name").toString());
                        result.append("（个人）");
                    }
                    msData.add(result.toString());
                }
            }
        }
    }

    @Override
    public void getCurrentText(String position) {
        // The position arrives as a string and is parsed to an index, so "2" selects the third
        // saved header.
        Map<String, String> map = mData.get(Integer.valueOf(position));
        // Type 0 fills the company fields and switches to company mode; the personal name field
        // keeps whatever it held.
        if (Integer.valueOf(map.get("invoice_type").toString()) == 0) {// 单位
            isSelected = false;
            name.setText(map.get("company_name").toString());
            tax.setText(map.get("taxpayer_identify_num").toString());
            addr.setText(map.get("company_register_addr").toString());
            bankname.setText(map.get("openning_bank").toString());
            bankaccount.setText(map.get("account_num").toString());
            // invoice_email is passed without toString, unlike the other fields here.
            mail.setText(map.get("invoice_email"));// 邮箱
        } else {// 个人
            isSelected = true;
            personal_name.setText(map.get("user_name").toString());
            mail.setText(map.get("invoice_email"));// 邮箱
        }
        // Called after copying so the visible group and the mode apply() validates match the
        // chosen header.
        setSelection(isSelected);
    }

    @Override
    public int getContentView() {
        return R.layout.act_apply_receipt;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

}

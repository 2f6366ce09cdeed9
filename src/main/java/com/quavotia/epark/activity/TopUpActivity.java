/*
 * Lets the user pick or type a top-up amount and choose a payment channel, creates a recharge
 * order on the server, then starts the chosen payment. An amount comes from the quick buttons,
 * from a drop-down popup whose clicks go through moHandler, or from typing, and a TextWatcher
 * keeps typed amounts at most 1000. Pressing next posts the amount and the channel tag. The reply
 * handler reads the order number and hands mHandler to the Alipay or WeChat pay call. A success
 * message on mHandler stores a flag in preferences, sets the activity result and shows a dialog
 * that closes the screen.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.alipay.Alipay;
import com.quavotia.epark.alipay.PayResult;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.quavotia.epark.wxapi.WechatPay;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPToastUtil;
import com.ralnoza.utils.LPViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述： 展示充值档位和充值方式
 */
public class TopUpActivity extends BaseActivity {

    //支付宝参数
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message code that mHandler answers with a toast asking the user to install WeChat.
     */
    private static final int NOT_INSTALLED_WX = -2;  //未安装微信
    /**
     * Result code set on this activity after a successful payment, together with a "fee" extra
     * holding miSelectPayCost.
     */
    public static final int RESULT_TOP_UP = 1031;
    private TextView moTvCost;
    private ImageView moIvCost;
    /**
     * Indexed by miPayMethodTag, so the order alipay, wechat, yinlian must match moIvCheck and the
     * tag values.
     */
    private LinearLayout[] moLlPayMethod;
    private ImageView[] moIvCheck;
    private TextView moTvNext;

    /**
     * Also sent to the server as pay_channel, and used to choose the payment call when the order
     * reply arrives.
     */
    private int miPayMethodTag = 0; //0、1、2分别对应支付宝、微信、银联充值
    /**
     * Set only when an amount is picked from the popup; it is the value put in the "fee" extra on
     * success.
     */
    private float miSelectPayCost = 0; //选中的充值金额

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity.
     * It is passed to both payment calls. Its outer switch handles the install-WeChat code, and
     * the inner switch handles SDK_PAY_FLAG results.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message moMsg) {

            switch (moMsg.what) {
                case NOT_INSTALLED_WX: {
                    showToast("请安装微信后再进行支付");
                    break;
                }
                default: {

                    switch (moMsg.what) {

                        case SDK_PAY_FLAG: {

                            @SuppressWarnings("unchecked")
                            PayResult payResult = new PayResult((Map<String, String>) moMsg.obj);
                            String resultInfo = payResult.getResult();  //结果信息
                            String resultStatus = payResult.getResultStatus();  //结果信息(状态码)
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                Intent intent=new Intent();
                                // The float amount from the popup goes back to the caller together
                                // with RESULT_TOP_UP.
                                intent.putExtra("fee",miSelectPayCost);
                                // Marks the recharge as succeeded in preferences; leaving by back
                                // resets this key to an empty string.
                                LPPrefsUtil.getInstance().putString("recharge_infomation", "success");
                                setResult(RESULT_TOP_UP,intent);
                                // Calls onRefreshFrag on the application instance before the
                                // success dialog opens.
                                EApplication.getInstance().onRefreshFrag();

                                paySuccessed();
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                                showToast("支付结果确认中");
                            } else {
                                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                                payfailed();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
            }
        }
    };
    /**
     * Receives popup picks as empty messages whose code is the amount itself. For example, tapping
     * 100 sends 100, which sets miSelectPayCost to 100, shows the cost_100 string and writes "100"
     * into the input box. Unknown codes are ignored.
     */
    private Handler moHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    miSelectPayCost = 50;
                    moTvCost.setText(R.string.cost_50);
                    setMoney(50);
                    break;
                case 100:
                    miSelectPayCost = 100;
                    moTvCost.setText(R.string.cost_100);
                    setMoney(100);
                    break;
                case 150:
                    miSelectPayCost = 150;
                    moTvCost.setText(R.string.cost_150);
                    setMoney(150);
                    break;
                default:
                    break;
            }
        }
    };
    private EditText mETinput;
    private TextView mTv50;
    private TextView mTv100;

    @Override
    public void initTitle() {
        setTitleText(R.string.top_up);
    }

    @Override
    protected boolean onPageBack() {
        // Clears the success flag when the page is left through the title bar back action, as
        // onKeyDown does for the back key.
        LPPrefsUtil.getInstance().putString("recharge_infomation", "");
        return super.onPageBack();
    }

    @Override
    public void initView() {

        moTvCost = (TextView) get(R.id.top_up_tv_cost);
        moIvCost = (ImageView) get(R.id.top_up_iv_cost);
        moLlPayMethod = new LinearLayout[]{
                (LinearLayout) get(R.id.top_up_ll_alipay),
                (LinearLayout) get(R.id.top_up_ll_wechat),
                (LinearLayout) get(R.id.top_up_ll_yinlian)
        };

        moIvCheck = new ImageView[]{
                (ImageView) get(R.id.top_up_iv_alipay),
                (ImageView) get(R.id.top_up_iv_wechat),
                (ImageView) get(R.id.top_up_iv_yinlian)
        };

        moTvNext = (TextView) get(R.id.top_up_tv_next);

        mTv50 = (TextView) get(R.id.mTv50);
        mTv100 = (TextView) get(R.id.mTv100);

        mETinput = (EditText) get(R.id.mETinput);
        // Shrinks only the hint to 16 dp; text typed later keeps the EditText's own size.
        setEditTextHintSize(mETinput,getResources().getString(R.string.custom_amount),16);
    }

    /**
     * 设置输入框hint文字及其大小
     * @param editText
     * @param hint
     * @param size
     */
    public static void setEditTextHintSize(EditText editText, String hint, int size){
        SpannableString ss = new SpannableString(hint);
        // Passing true makes the size count in dip, so 16 is scaled by screen density.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size,true);
        // The span runs from 0 to the hint's length, so every character of the hint gets the size.
        ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    @Override
    public void setListener() {
        super.setListener();
        moIvCost.setOnClickListener(this);

        for (LinearLayout moLl : moLlPayMethod) {
            moLl.setOnClickListener(this);
        }
        moTvNext.setOnClickListener(this);

        mTv50.setOnClickListener(this);
        mTv100.setOnClickListener(this);

        mETinput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only writes the edit positions to standard output when the text is three
                // characters long; it changes nothing.
                if (s.length() == 3) {
                    System.out.println("start:"+start+",count:"+count+",after:"+after);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                String sLong = s.toString();
                char[] cStr = sLong.toCharArray();
                /**
                 * 单个最大值不能大于1000
                 * 第一个字符不能单独输入为0
                 */
                if (s.length() == 2) {
                    // A two-character entry that starts with '0' loses that zero, so typing 0 then
                    // 5 leaves "5". Deleting here runs this watcher again with the shorter text.
                    if('0'==cStr[0]){
                        s.delete(0,1);
                    }
                }
                if (s.length() == 4) {
                    // A fourth character that lifts the value over 1000 is removed and a toast is
                    // shown. Typing 1500 leaves 150, while 1000 itself is kept.
                    if (Float.valueOf(sLong) > 1000) {
                        s.delete(3,4);
                        LPToastUtil.show("最大充值金额为1000元,您已超出");
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
    }

    @Override
    public void onLPonClick(View moV) {
        super.onLPonClick(moV);
        switch (moV.getId()) {
            case R.id.top_up_iv_cost://选择充值金额
                selectPayCost();
                break;
            case R.id.top_up_ll_alipay:
                // The tag must be set before changePayMethod, which reads it to decide which check
                // mark to show.
                miPayMethodTag = 0;
                changePayMethod();
                break;
            case R.id.top_up_ll_wechat:
                miPayMethodTag = 1;
                changePayMethod();
                break;
            case R.id.top_up_ll_yinlian:
                miPayMethodTag = 2;
                changePayMethod();
                break;
            case R.id.top_up_tv_next://下一步
                createOrder();
                break;
            case R.id.mTv50://50元
                setMoney(50);
                break;
            case R.id.mTv100://100元
                setMoney(100);
                break;
            default:
                break;
        }
    }

    /**
     * 将充值金额填入输入框
     * @param amount
     */
    private void setMoney(int amount) {
        // Writes the amount into the input and puts the cursor after it, e.g. 100 gives "100" with
        // the cursor at 3. Setting the text also runs the TextWatcher.
        String sText = amount+"";
        mETinput.setText(sText);
        mETinput.setSelection(sText.length());
    }

    /**
     * 选择充值金额
     */
    private void selectPayCost() {
        // Swaps the arrow image while the popup is open; the popup's dismiss listener puts the
        // drop-down image back.
        moIvCost.setImageResource(R.drawable.img_on_pull);
        showPopupWindow();
    }

    /**
     * 根据当前的tag切换选中项的样式
     */
    private void changePayMethod() {

        // Only the check mark at index miPayMethodTag is visible. INVISIBLE, unlike GONE, keeps
        // each row's layout space.
        for (int i = 0; i < moLlPayMethod.length; i++) {
            if (i == miPayMethodTag) {
                moIvCheck[i].setVisibility(View.VISIBLE);
            } else {
                moIvCheck[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {

        String money = mETinput.getText().toString();
        // The typed text is sent as it is, with no parsing; only an empty box is stopped, with a
        // toast.
        if (money == null || "".equals(money)) {
            showToast(R.string.toast_select_top_up_cost);
        }else {

            HashMap<String,String> moParams = new HashMap<>();
            moParams.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            moParams.put("money", money);
            // The channel is sent as "0", "1" or "2", taken from miPayMethodTag.
            moParams.put("pay_channel",String.valueOf(miPayMethodTag));
            NetUtils.sendPostReQuest(moParams, DUrl.REQUEST_CREATE_RECHARGE_ORDER,
                    "create_recharge_order", TopUpActivity.this, true);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the success flag and finishes the activity directly, without calling the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            LPPrefsUtil.getInstance().putString("recharge_infomation", "");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccessResponse(Object moTag, Object moResult) {
        switch (moTag.toString()) {

            case "create_recharge_order":
                try {
                    JSONObject  moJO = new JSONObject(String.valueOf(moResult));
                    String orderno = LPJsonUtil.getString(moJO, "order_no");

                    // The amount is read again from the input box when the reply arrives, and that
                    // text is used in the payment subject and as the amount.
                    String money = mETinput.getText().toString();
                    if (money == null || "".equals(money)) {
                        showToast(R.string.toast_select_top_up_cost);
                        return;
                    }

                    String tData = LPJsonUtil.getString(moJO, "recharge_context");
                    if (miPayMethodTag == 0) {//支付宝支付
                        String subjectTitle="兰停序充值"+"-"+money+"元";
                        String body="兰停序充值"+"-"+money+"元";
                        // The Alipay call is skipped when the reply has no order number.
                        if (!LPTextUtil.isEmpty(orderno)) {
                            Alipay.pay(TopUpActivity.this, mHandler, orderno, subjectTitle, body, money, "recharge_orders/alipay_callback");
                        }
                    }
                    if (miPayMethodTag == 1) {//微信支付
                        String subjectTitle="兰停序充值"+"-"+money+"元";
                        WechatPay wechatPay = new WechatPay();
                        // WeChat pay uses the same handler, order number, subject and amount as
                        // the Alipay call, with its own callback path.
                        wechatPay.pay(TopUpActivity.this, mHandler, orderno, subjectTitle, money, null, "recharge_orders/wechat_callback");
                    }

                } catch (JSONException moE) {
                    moE.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void payfailed() {

        // Failure only shows a dialog whose button listener does nothing, so the screen stays
        // open.
        new TimeAlertDialog(this).builder().setTitle("提示").setMsg("充值失败").setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private void paySuccessed() {
        // The success dialog's button finishes the activity, which returns the result set earlier
        // to the caller.
        new TimeAlertDialog(this).builder().setTitle("提示").setMsg("充值成功").setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    private void showPopupWindow() {

        //设置contentView
        View pContentV = LayoutInflater.from(this).inflate(R.layout.pop_window_top_up, null);
        TextView pop_moTvPayCost50 = (TextView) pContentV.findViewById(R.id.pop_tv_pay_cost_50);
        TextView pop_moTvPayCost100 = (TextView) pContentV.findViewById(R.id.pop_tv_pay_cost_100);
        TextView pop_moTvPayCost150 = (TextView) pContentV.findViewById(R.id.pop_tv_pay_cost_150);

        int iScreenWidth = LPAppUtil.getDeviceWidth(TopUpActivity.this); //屏幕宽度

        //创建PopupWindow对象
        final PopupWindow pPopupW = new PopupWindow(pContentV, iScreenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pPopupW.setOutsideTouchable(true);
        pPopupW.setBackgroundDrawable(new BitmapDrawable());
        // The x offset lines up the popup's right edge with the icon's right edge. For a 1080 px
        // screen and a 60 px icon, the popup is 540 wide and shifted by -480, so it ends at the
        // icon's right side.
        pPopupW.showAsDropDown(moIvCost, -iScreenWidth / 2 + LPViewUtil.getViewMeasuredWidth(moIvCost), 0);

        //设置事件监听
        pPopupW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moIvCost.setImageResource(R.drawable.img_drop_down);
            }
        });

        pop_moTvPayCost50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each pick is sent through moHandler with the amount as the message code, and
                // then the popup is closed.
                moHandler.sendEmptyMessage(50);
                pPopupW.dismiss();
            }
        });
        pop_moTvPayCost100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moHandler.sendEmptyMessage(100);
                pPopupW.dismiss();
            }
        });
        pop_moTvPayCost150.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moHandler.sendEmptyMessage(150);
                pPopupW.dismiss();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.act_top_up;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}

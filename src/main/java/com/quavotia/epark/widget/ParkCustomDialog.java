/*
 * Shows a rounded prompt dialog whose background, image, title and up to two buttons are chosen by
 * an integer type from DConstants. The layout is inflated and the views are looked up only in
 * onCreate, so setDialogAttr and setSinIntegralNum work only after the dialog has been created or
 * shown; before that the view fields are null. setDialogAttr stores the type. Both button clicks
 * hand that type back to the OnClickBtnListeners given at construction, and the right button also
 * passes the name set by setUserName. Clicks never dismiss the dialog themselves.
 */
package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.quavotia.epark.utils.DConstants;

public class ParkCustomDialog extends Dialog
{
    /**
     * Used only to read strings and colours inside setDialogAttr.
     */
    private Context moContext;
    private TextView moTvTitle;// 圆角框标题
    /**
     * Receives both button clicks; when null, the buttons do nothing.
     */
    private OnClickBtnListeners onClickBtnListener;
    private ImageView moIvImg;
    private TextView moTvLeftBtn;// 圆角框左边按钮
    private TextView moTvRightBtn;// 圆角框右边按钮
    /**
     * Points row, made visible only for the sign-in type.
     */
    private RelativeLayout moRlSign;
    private TextView moTvIntegralNum;
    /**
     * Type from the last setDialogAttr call, echoed to the listener on every click; it is 0 until
     * the first call.
     */
    private int miParkDialogType;
    private RelativeLayout moRlBg;// 根布局
    /**
     * Passed unchanged to onRightBtnClick; stays null unless setUserName is called.
     */
    private String moUserName;// 好友用户名
    private ImageView moIvClose;// 关闭按钮
    
    public ParkCustomDialog(Context context, OnClickBtnListeners onClickListener)
    {
        super(context, R.style.CustomDialog);
        moContext = context;
        onClickBtnListener = onClickListener;
    }
    
    /**
     * @param miParkPop_Type
     *            传入dialog的类型;
     * @param title
     *            传入提示文字
     */
    public void setDialogAttr(int miParkPop_Type, String title)
    {
        // Kept so the click handlers can tell the listener which variant was tapped.
        miParkDialogType = miParkPop_Type;// 保存dialog类型
        // An empty label means a hidden button, so a type that assigns no label on a side shows no
        // button there.
        String sLeftBtn = "";
        String sRightBtn = "";
        // Defaults kept by cases that do not override them; only the default branch turns them
        // into the -1 skip marker.
        int int_bg = R.drawable.dialog_del_friend_bg;
        int img_id = R.drawable.exception_hint_img_;
        
        // Button and title colours and backgrounds set below stay on those views for later calls,
        // because no case sets them back to other values.
        switch (miParkPop_Type)
        {
            // Recharge keeps the caller's title and shows both buttons.
            case DConstants.DIALOG_BIN_TYPE_RECHARGE:
                int_bg = R.drawable.exception_hint_bg_;
                sLeftBtn = moContext.getResources().getString(R.string.dialog_park_recharge);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                moTvRightBtn.setTextColor(ContextCompat.getColor(moContext, R.color.blue));
                moTvRightBtn.setBackgroundResource(R.drawable.shape_btn_white);
                break;
            // Ignores the passed title and uses a fixed resource text instead.
            case DConstants.DIALOG_BTN_TYPE_PARK_EX:
                int_bg = R.drawable.exception_hint_bg_;
                title = moContext.getResources().getString(R.string.dialog_title_parking_ex);
                sLeftBtn = moContext.getResources().getString(R.string.dialog_parking_ex_enter_again);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                moTvLeftBtn.setTextColor(ContextCompat.getColor(moContext, R.color.white));
                moTvLeftBtn.setBackgroundResource(R.drawable.dialog_bg_blue_line_white);
                moTvRightBtn.setTextColor(ContextCompat.getColor(moContext, R.color.blue));
                moTvRightBtn.setBackgroundResource(R.drawable.shape_btn_white);
                break;
            // Keeps the caller's title and shows only the right button.
            case DConstants.DIALOG_BTN_TYPE_ERROR:
                int_bg = R.drawable.exception_hint_bg_;
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                moTvRightBtn.setTextColor(ContextCompat.getColor(moContext, R.color.blue));
                moTvRightBtn.setBackgroundResource(R.drawable.shape_btn_white);
                break;
            // The title colour set here stays on the view if another type is later shown in the
            // same dialog.
            case DConstants.DIALOG_BTN_TYPE_CHANGE_CONPON_SUCCESS:
                img_id = R.drawable.change_coupon_success;
                title = moContext.getResources().getString(R.string.toast_change_integral_success);
                moTvTitle.setTextColor(ContextCompat.getColor(moContext, R.color.black_deep));
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            case DConstants.DIALOG_BTN_TYPE_DELETE_FRIEND:
                img_id = R.drawable.dialog_del;
                title = moContext.getResources().getString(R.string.dialog_del_friend);
                sLeftBtn = moContext.getResources().getString(R.string.cancle);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            // Only this type reveals the points row, which is handled after the switch.
            case DConstants.DIALOG_BTN_TYPE_SIGN_IN:
                img_id = R.drawable.dialog_sign_in_hint;
                title = moContext.getResources().getString(R.string.dialog_sign_in_hint);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            // Prepends a fixed line to the caller's text: a title of A-12 becomes the confirm
            // text, a newline, then A-12. A null title yields the word null on the second line,
            // because string concatenation turns null into that text.
            case DConstants.DIALOG_BIN_TYPE_PARK_CONFIRM:
                int_bg = R.drawable.exception_hint_bg_;
                img_id = R.drawable.dialog_del_friend_bg_;
                title = moContext.getResources().getString(R.string.dialog_parking_slot_confirm) + "\n" + title;
                sLeftBtn = moContext.getResources().getString(R.string.dialog_parking_ex_enter_again);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                moTvLeftBtn.setTextColor(ContextCompat.getColor(moContext, R.color.white));
                moTvLeftBtn.setBackgroundResource(R.drawable.dialog_bg_blue_line_white);
                moTvRightBtn.setTextColor(ContextCompat.getColor(moContext, R.color.blue));
                moTvRightBtn.setBackgroundResource(R.drawable.shape_btn_white);
                break;
            // Keeps the caller's title and only swaps the image.
            case DConstants.DIALOG_BIN_TYPE_PARK_EX_DETAIL:
                img_id = R.drawable.exception_hint_img;
                sLeftBtn = moContext.getResources().getString(R.string.dialog_parking_ex_enter_again);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            // Unknown types blank the title and both labels and mark background and image with -1.
            // The dialog then keeps its previous title, background and image, and both buttons are
            // hidden.
            default:
                title = "";
                sRightBtn = "";
                int_bg = -1;
                img_id = -1;
                break;
        }
        
        if (miParkPop_Type == DConstants.DIALOG_BTN_TYPE_SIGN_IN)
        {// 签到
            moRlSign.setVisibility(View.VISIBLE);
        } else
        {
            moRlSign.setVisibility(View.GONE);
        }
        
        // -1 comes only from the default branch and leaves the current background in place.
        if (int_bg != -1)
        {
            moRlBg.setBackgroundResource(int_bg);
        }
        
        if (img_id != -1)
        {
            moIvImg.setImageResource(img_id);
        }
        
        // A null, empty or literal "null" title does not clear the view; the previous text stays.
        if (!TextUtils.isEmpty(title) && !title.equals("null"))
        {
            moTvTitle.setText(title);
        }
        
        // The literal string "null" counts as no label, so that button is hidden.
        if (TextUtils.isEmpty(sLeftBtn) || sLeftBtn.equals("null"))
        {
            moTvLeftBtn.setVisibility(View.GONE);
        } else
        {
            moTvLeftBtn.setText(sLeftBtn);
            moTvLeftBtn.setVisibility(View.VISIBLE);
        }
        
        if (TextUtils.isEmpty(sRightBtn) || sRightBtn.equals("null"))
        {
            moTvRightBtn.setVisibility(View.GONE);
        } else
        {
            moTvRightBtn.setVisibility(View.VISIBLE);
            moTvRightBtn.setText(sRightBtn);
        }
    }
    
    /**
     * @param moUserName 保存用户名。
     */
    public void setUserName(String moUserName)
    {
        this.moUserName = moUserName;
    }
    
    /**
     * @param sIntegralNum
     *            展示积分数。
     */
    public void setSinIntegralNum(String sIntegralNum)
    {
        // Prefixes a plus sign, so "20" shows as "+20". The row is visible only after a sign-in
        // setDialogAttr, and the view must already exist from onCreate.
        moTvIntegralNum.setText("+" + sIntegralNum);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views must be looked up before listeners are attached to them, so this order matters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_parking_exception);
        initMembers();
        initWidgets();
        setEventListeners();
    }
    
    private void initMembers()
    {
        moRlBg = (RelativeLayout) findViewById(R.id.dialog_rl_bg);
        moIvImg = (ImageView) findViewById(R.id.dialog_parking_ex_iv_img);
        moTvTitle = (TextView) findViewById(R.id.dialog_parking_ex_tv_title);
        moTvLeftBtn = (TextView) findViewById(R.id.dialog_parking_ex_tv_left_button);
        moTvRightBtn = (TextView) findViewById(R.id.dialog_parking_ex_tv_right_button);
        moRlSign = (RelativeLayout) findViewById(R.id.dialog_parking_ex_rl_money);
        moTvIntegralNum = (TextView) findViewById(R.id.dialog_parking_ex_tv_money);
        moIvClose = (ImageView) findViewById(R.id.dialog_parking_close);
        
    }
    
    private void setEventListeners()
    {
        // Attached once; the handlers read the type and user name when clicked, so later
        // setDialogAttr or setUserName calls take effect without reattaching.
        moTvLeftBtn.setOnClickListener(new onLeftBtnClick());
        moTvRightBtn.setOnClickListener(new onRightBtnClick());
    }
    
    private void initWidgets()
    {
    }
    
    /**
     * dialogType is whatever setDialogAttr last stored, and userName may be null.
     */
    public interface OnClickBtnListeners
    {
        void onLeftBtnClick(int dialogType);
        
        void onRightBtnClick(int dialogType, String userName);
    }
    
    private class onLeftBtnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // A null listener makes the button inert; the dialog stays open either way.
            if (onClickBtnListener != null)
            {
                onClickBtnListener.onLeftBtnClick(miParkDialogType);
            }
        }
    }
    
    private class onRightBtnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (onClickBtnListener != null)
            {
                onClickBtnListener.onRightBtnClick(miParkDialogType, moUserName);
            }
        }
    }
}

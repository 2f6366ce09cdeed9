/*
 * Shows a rounded prompt dialog whose background, image, title and up to two buttons are chosen by
 * an integer type: DConstants values plus a literal 7. The views come from
 * dialog_parking_exception_ and are looked up in onCreate, so setDialogAttr and setSinIntegralNum
 * need the dialog to be created or shown first. setDialogAttr records the type, and button clicks
 * pass it back to the listener given at construction, the right button adding the name from
 * setUserName. Only button labels and visibility change here, never their colours, and clicks do
 * not close the dialog.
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

import com.quavotia.epark.R;
import com.quavotia.epark.utils.DConstants;

public class ParkCustomDialog_ extends Dialog
{
    private Context moContext;
    private TextView moTvTitle;// 圆角框标题
    /**
     * Receives both button clicks; when null, the buttons do nothing.
     */
    private OnClickBtnListeners onClickBtnListener;
    private ImageView moIvImg;
    private TextView moTvLeftBtn;// 圆角框左边按钮
    private TextView moTvRightBtn;// 圆角框右边按钮
    private RelativeLayout moRlSign;
    private TextView moTvIntegralNum;
    /**
     * Echoed to the listener on each click; it is 0 until setDialogAttr is first called.
     */
    private int miParkDialogType;
    private RelativeLayout moRlBg;// 根布局
    /**
     * Passed unchanged to onRightBtnClick and stays null unless setUserName is called.
     */
    private String moUserName;// 好友用户名
    
    public ParkCustomDialog_(Context context, OnClickBtnListeners onClickListener)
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
        miParkDialogType = miParkPop_Type;// 保存dialog类型
        // An empty label hides that button, so types that never assign one show no button on that
        // side.
        String sLeftBtn = "";
        String sRightBtn = "";
        // Defaults kept by cases that do not override them; the default branch switches both to
        // the -1 skip marker.
        int int_bg = R.drawable.exception_hint_bg;
        int img_id = R.drawable.exception_hint_img;
        
        switch (miParkPop_Type)
        {
            // Type 7 swaps the background and blanks the title so the previous text stays. It
            // shows only a right button, whose label is written in code rather than read from
            // resources.
            case 7:
                int_bg = R.drawable.dialog_sign_success;
                sRightBtn = "赚积分";
                title = "";
                break;
            // Replaces the caller's title with a fixed resource string.
            case DConstants.DIALOG_BTN_TYPE_PARK_EX:
                int_bg = R.drawable.exception_hint_bg;
                title = moContext.getResources().getString(R.string.dialog_title_parking_ex);
                sLeftBtn = moContext.getResources().getString(R.string.dialog_parking_ex_enter_again);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            // Keeps the caller's title, the default image and background, and shows only the right
            // button.
            case DConstants.DIALOG_BTN_TYPE_ERROR:
                int_bg = R.drawable.exception_hint_bg;
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            // Replaces the image, background and title; only the right button shows.
            case DConstants.DIALOG_BTN_TYPE_CHANGE_CONPON_SUCCESS:
                img_id = R.drawable.change_coupon_success;
                int_bg = R.drawable.dialog_del_friend_bg;
                title = moContext.getResources().getString(R.string.toast_change_integral_success);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            case DConstants.DIALOG_BTN_TYPE_DELETE_FRIEND:
                img_id = R.drawable.dialog_del;
                int_bg = R.drawable.dialog_del_friend_bg;
                title = moContext.getResources().getString(R.string.dialog_del_friend);
                sLeftBtn = moContext.getResources().getString(R.string.cancle);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            case DConstants.DIALOG_BTN_TYPE_SIGN_IN:
                img_id = R.drawable.dialog_sign_in_hint;
                int_bg = R.drawable.dialog_del_friend_bg;
                title = moContext.getResources().getString(R.string.dialog_sign_in_hint);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            // The caller's title is dropped entirely in favour of the confirm text.
            case DConstants.DIALOG_BIN_TYPE_PARK_CONFIRM:
                int_bg = R.drawable.dialog_del_friend_bg;
                title = moContext.getResources().getString(R.string.dialog_parking_slot_confirm);
                sLeftBtn = moContext.getResources().getString(R.string.dialog_parking_ex_enter_again);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            // Keeps the caller's title and the default image.
            case DConstants.DIALOG_BIN_TYPE_PARK_EX_DETAIL:
                int_bg = R.drawable.dialog_del_friend_bg;
                sLeftBtn = moContext.getResources().getString(R.string.dialog_parking_ex_enter_again);
                sRightBtn = moContext.getResources().getString(R.string.dialog_parking_ex_determine);
                break;
            // Unknown types leave the previous title, background and image showing and hide both
            // buttons.
            default:
                title = "";
                sRightBtn = "";
                int_bg = -1;
                img_id = -1;
                break;
        }
        
        // Only the sign-in type shows the points row; every other type hides it again.
        if (miParkPop_Type == DConstants.DIALOG_BTN_TYPE_SIGN_IN)
        {// 签到
            moRlSign.setVisibility(View.VISIBLE);
        } else
        {
            moRlSign.setVisibility(View.GONE);
        }
        
        // -1 comes only from the default branch and leaves the current background untouched.
        if (int_bg != -1)
        {
            moRlBg.setBackgroundResource(int_bg);
        }
        
        if (img_id != -1)
        {
            moIvImg.setImageResource(img_id);
        }
        
        // A null, empty or literal "null" title leaves the previous text instead of clearing it.
        if (!TextUtils.isEmpty(title) && !title.equals("null"))
        {
            moTvTitle.setText(title);
        }
        
        // The literal string "null" counts as no label and hides the button.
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
            moTvRightBtn.setText(sRightBtn);
            moTvRightBtn.setVisibility(View.VISIBLE);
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
        // Shows the value with a plus sign, so "20" becomes "+20". This needs onCreate to have run
        // first.
        moTvIntegralNum.setText("+" + sIntegralNum);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before initMembers looks up views, which must happen before
        // listeners are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_parking_exception_);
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
    }
    
    private void setEventListeners()
    {
        // The handlers read the type and user name at click time, so later setter calls need no
        // reattaching.
        moTvLeftBtn.setOnClickListener(new onLeftBtnClick());
        moTvRightBtn.setOnClickListener(new onRightBtnClick());
    }
    
    private void initWidgets()
    {
        
    }
    
    /**
     * dialogType is the last value stored by setDialogAttr, and userName may be null.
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
            // A null listener makes the button inert; the dialog is not dismissed here.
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

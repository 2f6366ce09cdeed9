/*
 * Collects a licence plate on a custom on-screen keyboard together with a yellow-plate toggle,
 * then opens the result screen. Key presses from XKeyboardView are appended to or deleted from the
 * GridPasswordView. Before each character, the grid's beforeInput callback swaps the keyboard
 * layout according to position. Tapping the query text reads the grid, rejects anything under
 * seven characters, and passes car_no and car_type (1 when the toggle is selected, 0 otherwise) to
 * SearchOrderResultActivity. Back handling hides the keyboard first.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.widget.XKeyboardView;
import com.ralnoza.utils.LPActivityUtil;

import java.util.HashMap;

/**
 * 车牌查询页面
 * 
 */
public class SearchOrderActivity extends BaseActivity {

	private TextView moTvAss;
	
	/**
	 * Plate text read from the grid when the query is tapped.
	 */
	private String plate_number;
	
	/** 是否为黄牌车 */
	private LinearLayout mTvIsYellowCar;
	
	@Override
	public int getContentView() {
		return R.layout.act_search_order;
	}
	
	@Override
	public int getTitleBarType() {
		return FLAG_TXT_BACK;
	}
	
	@Override
	public void initTitle() {
		super.initTitle();
		setTitleText("车牌查询");
	}

	@Override
    public void initView() {
		moTvAss = (TextView) get(R.id.ass_tv);
		gpvPlateNumber = (GridPasswordView) get(R.id.gpvPlateNumber);
		
		mTvIsYellowCar = (LinearLayout) get(R.id.mTvIsYellowCar);
		
		viewKeyboard = (XKeyboardView) findViewById(R.id.view_keyboard);
		// Must run after both views above are looked up, because it attaches listeners to them.
		testPlateNumberInput();
    }
	
	@Override
	public void setDataToView() {
		super.setDataToView();
	}
	
	GridPasswordView gpvPlateNumber;
	XKeyboardView viewKeyboard;
	/**
	 * 车牌号录入
	 */
	private void testPlateNumberInput()
	{
		// Bridges keyboard events to the grid: inserted key text is appended, and a delete key
		// calls deletePassword.
		viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
			@Override
			public void onInsertKeyEvent(String text) {
				gpvPlateNumber.appendPassword(text);
			}

			@Override
			public void onDeleteKeyEvent() {
				gpvPlateNumber.deletePassword();
			}
		});
		gpvPlateNumber.togglePasswordVisibility();
		gpvPlateNumber.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener()
		{
			@Override
			public void onTextChanged(String psw)
			{

			}

			@Override
			public boolean beforeInput(int currentInputIndex)
			{
				// The index is the position about to be filled: 0 takes the province layout, 1 the
				// english layout, 2 to 5 qwerty_without_chinese, and 6 to 7 depend on the plate
				// prefix, while 8 or more hides the keyboard and returns false.
				if (currentInputIndex == 0)
				{//第一位，只查看选择省份
					viewKeyboard.setKeyboard(new Keyboard(SearchOrderActivity.this, R.xml.provice));
					viewKeyboard.setVisibility(View.VISIBLE);
					return true;
				} else if (currentInputIndex >= 1 && currentInputIndex < 2)
				{//第二位，只使用英文
					viewKeyboard.setKeyboard(new Keyboard(SearchOrderActivity.this, R.xml.english));
					viewKeyboard.setVisibility(View.VISIBLE);
					return true;
				} else if (currentInputIndex >= 2 && currentInputIndex < 6)
				{//第三到第六位，使用不含汉字的键盘
					viewKeyboard.setKeyboard(new Keyboard(SearchOrderActivity.this, R.xml.qwerty_without_chinese));
					viewKeyboard.setVisibility(View.VISIBLE);
					return true;
				} else if (currentInputIndex >= 6 && currentInputIndex <= 7)
				{//根据车牌开头确定后面的键盘类型
					// Only plates starting with 粤Z get the qwerty layout for the last two
					// positions; for example, a grid holding 粤Z1234 at index 7 shows qwerty, while
					// any other prefix keeps qwerty_without_chinese.
					if (gpvPlateNumber.getPassWord().startsWith("粤Z"))
					{
						viewKeyboard.setKeyboard(new Keyboard(SearchOrderActivity.this, R.xml.qwerty));
					} else
					{
						viewKeyboard.setKeyboard(new Keyboard(SearchOrderActivity.this, R.xml.qwerty_without_chinese));
					}
					viewKeyboard.setVisibility(View.VISIBLE);
					return true;
				} else
				{//防止输入超过设置的最大长度
					viewKeyboard.setVisibility(View.GONE);
					return false;
				}
			}

			@Override
			public void onInputFinish(String psw)
			{

			}
		});
	}

    @Override
    public void setListener() {
    	super.setListener();
    	moTvAss.setOnClickListener(this);
    	mTvIsYellowCar.setOnClickListener(this);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    
    @Override
    public void onLPonClick(View v) {
    	super.onLPonClick(v);
    	switch (v.getId()) {
		case R.id.ass_tv:
			
			plate_number = gpvPlateNumber.getPassWord();
			
			// Seven or eight characters pass, since the keyboard is hidden from index 8 on; an
			// empty or partial plate only shows the toast.
			if (plate_number.length() < 7){
				showToast(R.string.toast_plate_number_error);
				return ;
			}
			
			HashMap<String, Object> hmap = new HashMap<String, Object>();
			hmap.put("car_no", plate_number);
			// The toggle's selected state is the only record of the yellow-plate choice; it flips
			// in the mTvIsYellowCar case below.
			if (mTvIsYellowCar.isSelected())
			{
				hmap.put("car_type", "1");
			} else
			{
				hmap.put("car_type", "0");
			}
			
			// Request code 1 is not checked on return; onActivityResult here only forwards to the
			// base class.
			LPActivityUtil.startActivityForResult(this, SearchOrderResultActivity.class, hmap, 1);
			
			break;

		case R.id.mTvIsYellowCar:
			mTvIsYellowCar.setSelected(!mTvIsYellowCar.isSelected());
			break;
		}
	}

	@Override
	public void onBackPressed(){
		// Hides the keyboard before the normal back behaviour runs.
		setVisibilityGone();
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setVisibilityGone();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setVisibilityGone()
	{
		// The null check covers calls that arrive before initView has assigned the keyboard.
		if (viewKeyboard != null && viewKeyboard.isShown())
		{
			viewKeyboard.setVisibility(View.GONE);
		}
	}
	
}

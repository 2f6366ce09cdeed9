package com.quavotia.epark.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * 车牌号键盘: the on-screen keyboard of the plate fields. A key with output text (a province, a
 * letter or a digit) is handed on as an insert, the delete key (code Keyboard.KEYCODE_DELETE) as a
 * delete. The caller sets the key layout with setKeyboard.
 */
public class XKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

	private IOnKeyboardListener mOnKeyboardListener;

	public XKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnKeyboardActionListener(this);
		setPreviewEnabled(false);
	}

	public void setIOnKeyboardListener(IOnKeyboardListener listener) {
		mOnKeyboardListener = listener;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		if (mOnKeyboardListener == null) {
			return;
		}
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			mOnKeyboardListener.onDeleteKeyEvent();
		} else {
			mOnKeyboardListener.onInsertKeyEvent(String.valueOf((char) primaryCode));
		}
	}

	@Override
	public void onText(CharSequence text) {
		if (mOnKeyboardListener != null) {
			mOnKeyboardListener.onInsertKeyEvent(text.toString());
		}
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}

	public interface IOnKeyboardListener {
		void onInsertKeyEvent(String text);

		void onDeleteKeyEvent();
	}
}

/*
 * Lets the grid password view take typed input from the system soft keyboard. A click asks the
 * input method to show, and the view reports itself as a text editor. The connection it creates
 * sends committed text to appendPassword and backspaces to deletePassword.
 * setOnPasswordChangedListener adapts the two-method listener to the library's own listener.
 */
package com.quavotia.epark.widget.password;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.jungly.gridpasswordview.GridPasswordView;

/**
 * The parking screens' slot number input: the grid password view typed through the system
 * keyboard, with a listener that has no beforeInput (every cell takes input).
 */
public class GridPasswordView_ extends GridPasswordView {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    public GridPasswordView_(Context context) {
        super(context);
    }

    public GridPasswordView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPasswordChangedListener(final OnPasswordChangedListener listener) {
        super.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                listener.onTextChanged(psw);
            }

            @Override
            public void onInputFinish(String psw) {
                listener.onInputFinish(psw);
            }

            @Override
            public boolean beforeInput(int position) {
                return true;
            }
        });
    }

    @Override
    public boolean performClick() {
        // The superclass handles the click first; the keyboard request after it does not change
        // the returned result.
        boolean handled = super.performClick();
        InputMethodManager keyboard =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(this, 0);
        return handled;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // The input method only accepts views that report themselves as text editors, so without
        // this showSoftInput would bring up no keyboard.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks for a general text keyboard.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        // false means no full editor, so typed text reaches the grid only through the two
        // overrides below.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // Whatever is committed, one character or several, goes to appendPassword in one
                // call; true reports success to the input method.
                appendPassword(text.toString());
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // One deletePassword per character before the cursor, e.g. beforeLength 2 clears
                // two cells; afterLength is not used.
                for (int i = 0; i < beforeLength; i++) {
                    deletePassword();
                }
                return true;
            }
        };
    }
}

// Stand-in for the jungly grid password view (a library no registry serves), in the form the plate
// screens use it: a row of cells, one boxed TextView each, filled one character at a time by
// appendPassword (from the app's own keyboard) or by typed keys, emptied from the end by
// deletePassword. Each time the cursor moves to a cell (and when the view is tapped) the
// listener's beforeInput(cell) says whether that cell takes input; the plate screens also pick
// their keyboard there. The number of cells is android:maxLength in the layout, 8 by default (the
// longest plate). Characters show as dots until togglePasswordVisibility.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);

        /** Asked when the cursor reaches this cell: false means the cell takes no input. */
        boolean beforeInput(int position);
    }

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_LENGTH = 8;
    private static final String HIDDEN_CHARACTER = "●";

    private final TextView[] cells;
    private final StringBuilder password = new StringBuilder();
    private boolean passwordVisible;
    private boolean inputAllowed = true;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        int length = attrs == null ? DEFAULT_LENGTH
                : attrs.getAttributeIntValue(ANDROID_NAMESPACE, "maxLength", DEFAULT_LENGTH);
        cells = new TextView[length];
        int dp = Math.max(1, (int) getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            GradientDrawable box = new GradientDrawable();
            box.setColor(0xFFF5F5F5);
            box.setStroke(dp, 0xFF9E9E9E);
            cells[i].setBackground(box);
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(dp * 2, 0, dp * 2, 0);
            addView(cells[i], params);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestFocus();
                askBeforeInput();
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return password.toString();
    }

    /** Adds the characters in the next cells, as far as the cells take them. */
    public void appendPassword(String text) {
        boolean changed = false;
        for (int i = 0; i < text.length() && inputAllowed && password.length() < cells.length; i++) {
            password.append(text.charAt(i));
            changed = true;
            askBeforeInput();
        }
        if (changed) {
            passwordChanged();
        }
    }

    public void deletePassword() {
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            askBeforeInput();
            passwordChanged();
        }
    }

    public void clearPassword() {
        password.setLength(0);
        askBeforeInput();
        passwordChanged();
    }

    /** Fills the cells with the text (as much as fits) in one go. */
    public void setPassword(String text) {
        password.setLength(0);
        password.append(text, 0, Math.min(text.length(), cells.length));
        askBeforeInput();
        passwordChanged();
    }

    public void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        showPassword();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deletePassword();
            return true;
        }
        int character = event.getUnicodeChar();
        if (character != 0 && !Character.isISOControl(character)) {
            appendPassword(String.valueOf((char) character));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void askBeforeInput() {
        inputAllowed = listener == null || listener.beforeInput(password.length());
    }

    private void passwordChanged() {
        showPassword();
        if (listener != null) {
            String text = password.toString();
            listener.onTextChanged(text);
            if (text.length() == cells.length) {
                listener.onInputFinish(text);
            }
        }
    }

    private void showPassword() {
        for (int i = 0; i < cells.length; i++) {
            String character = i < password.length() ? String.valueOf(password.charAt(i)) : "";
            cells[i].setText(passwordVisible || character.isEmpty() ? character : HIDDEN_CHARACTER);
        }
    }
}

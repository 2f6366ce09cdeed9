/*
 * Simulates one Delete key press on an EditText by handing a key-down event directly to its
 * onKeyDown.
 */
package com.ralnoza.system;

import android.view.KeyEvent;
import android.widget.EditText;

public class LPSimulateEvents {

    public static void editTextDel(EditText editText) {
        editText
                .onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

}

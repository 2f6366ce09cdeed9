/*
 * Lets the user pick one entry from a list of strings on a three-row wheel and returns the chosen
 * position as a string. The list is taken at construction and bound to the wheel in onCreate,
 * starting at index 0. Wheel change events record the current index and enlarge the text of the
 * current entry; scroll-end events repeat the enlargement. The confirm button sends the recorded
 * index to the CurrentText callback and closes the dialog.
 */
package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.widget.wheel.adapters.ReceiptTextAdapter;
import com.quavotia.epark.widget.wheel.views.OnWheelChangedListener;
import com.quavotia.epark.widget.wheel.views.OnWheelScrollListener;
import com.quavotia.epark.widget.wheel.views.WheelView;

import java.util.ArrayList;

public class ReceiptDialog extends Dialog {
    private ReceiptTextAdapter adapter;
    private String msSelectText;
    private Context moContext;
    /**
     * Index sent on confirm; it stays 0 if the wheel never moves, so confirming at once returns
     * "0".
     */
    private int currentItem = 0;
    private WheelView wheelView;
    private ArrayList<String> mData = new ArrayList<>();
    private CurrentText currentText;
    private boolean mbIsSetData = false;
    private TextView btn_sure;

    /**
     * 当前显示文字大小行
     */
    private int maxTextSize = 24;
    /**
     * 其他显示文字大小行
     */
    private int minTextSize = 14;

    /**
     * @param data 传入数据
     * @param currentText 获取选中的行数
     */
    public ReceiptDialog(Context context, ArrayList<String> data, CurrentText currentText) {
        super(context, R.style.loading_dialog);
        this.moContext = context;
        // Stores the caller's list reference, replacing the empty list created at declaration.
        this.mData = data;
        this.currentText = currentText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receipt);
        initMembers();
        initWidgets();
        setEventListeners();
    }

    private void initMembers() {
        wheelView = (WheelView) findViewById(R.id.wv_receipt);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
    }

    private void initWidgets() {
        // The adapter gets the list, a starting index of 0 and the same two sizes that
        // setTextviewSize applies.
        adapter = new ReceiptTextAdapter(moContext, mData, 0, maxTextSize, minTextSize);
        wheelView.setVisibleItems(3);
        wheelView.setViewAdapter(adapter);
        // Starts at the first entry, matching the initial currentItem of 0.
        wheelView.setCurrentItem(0);
    }

    private void setEventListeners() {
        wheelView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the current item's text from the adapter, resizes the item views, then
                // records both the text and the index.
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, adapter);
                msSelectText = currentText;
                currentItem = wheel.getCurrentItem();
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // Repeats the sizing once scrolling stops, so the entry the wheel settles on ends up
            // large.
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, adapter);
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the button neither reports nor dismisses.
                if (currentText != null) {
                    // The index is sent as text, e.g. position 2 is sent as "2".
                    currentText.getCurrentText(currentItem + "");
                    dismiss();
                }
            }
        });
    }

    /**
     * Matches by text, not position, so duplicate entries are enlarged together. Each matching
     * view gets maxTextSize (24) and every other view gets minTextSize (14), both in sp, the
     * default unit of setTextSize.
     */
    public void setTextviewSize(String curriteItemText, ReceiptTextAdapter adapter) {
        // Only the item views the adapter currently holds are resized.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    public interface CurrentText {
        void getCurrentText(String index);
    }
}

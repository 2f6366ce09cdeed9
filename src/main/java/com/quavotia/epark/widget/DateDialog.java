/*
 * Shows a year, month and day wheel picker in a dialog and reports the chosen date as three
 * strings. Shared fields tie the wheels together. currentYear and currentMonth drive setYear and
 * setMonth, which write monthCount and dayCount. initMonths and initDays then rebuild the month
 * and day lists from those counts. onCreate fills all wheels from the preset or today's date, then
 * attaches listeners: a year change rebuilds the month and day wheels, and a month change rebuilds
 * the day wheel. The selected texts stay in msSelectYear, msSelectMonth and msSelectDay until the
 * confirm button hands them to the OnDateListener.
 */
package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.widget.wheel.adapters.CalendarTextAdapter;
import com.quavotia.epark.widget.wheel.views.OnWheelChangedListener;
import com.quavotia.epark.widget.wheel.views.OnWheelScrollListener;
import com.quavotia.epark.widget.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class DateDialog extends Dialog {
    private ArrayList<String> mlYears = new ArrayList();
    private ArrayList<String> mlMonths = new ArrayList();
    private ArrayList<String> mlDays = new ArrayList();
    private WheelView moWvYear;
    private WheelView moWvMonth;
    private WheelView moWvDay;
    private TextView moTvSure;
    private TextView moTvCancle;
    private OnDateListener onDateListener;
    private CalendarTextAdapter moYearAdapter;
    private CalendarTextAdapter moMonthAdapter;
    private CalendarTextAdapter moDaydapter;
    private Context moContext;
    private String msSelectYear;
    private String msSelectMonth;
    private String msSelectDay;
    /**
     * Becomes true once setDate runs; while it is false, initWidgets fills the wheels from today's
     * date.
     */
    private Boolean mbIsSetData;
    /**
     * Number of entries the day wheel gets, written by calDays and the listeners; 0 means a single
     * blank entry.
     */
    private int dayCount;
    /**
     * Number of entries the month wheel gets: 12, the current month for the current year, or 0 for
     * a single blank entry.
     */
    private int monthCount;
    private int maxTextSize;
    private int minTextSize;
    /**
     * Set true when the year wheel lands on a numeric year, which makes the year listener also
     * reload the day wheel with January's days.
     */
    private boolean mbIsSelectNow;
    /**
     * Year that setMonth uses when recomputing days; the year wheel listener keeps it in step with
     * the chosen year.
     */
    private int currentYear;
    /**
     * currentMonth and currentDay are read only by initWidgets, to place the month and day wheels
     * at start.
     */
    private int currentMonth;
    private int currentDay;

    /**
     * Only stores defaults, because the wheels are built later in onCreate; setDate must therefore
     * be called before the dialog is first shown if a date should be preselected.
     */
    public DateDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.mbIsSetData = false;
        this.maxTextSize = 24;
        this.minTextSize = 14;
        this.mbIsSelectNow = false;
        this.moContext = context;
    }

    /**
     * initMembers must run first because the next two calls use the views it finds. Listeners come
     * last because they read the adapters that initWidgets creates, and the setCurrentItem calls
     * in initWidgets run before any listener is attached.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_date_picker);
        this.initMembers();
        this.initWidgets();
        this.setEventListeners();
    }

    private void initMembers() {
        this.moWvYear = (WheelView)this.findViewById(R.id.wv_year);
        this.moWvMonth = (WheelView)this.findViewById(R.id.wv_month);
        this.moWvDay = (WheelView)this.findViewById(R.id.wv_day);
        this.moTvSure = (TextView)this.findViewById(R.id.btn_sure);
        this.moTvCancle = (TextView)this.findViewById(R.id.btn_cancel);
    }

    private void initWidgets() {
        // If setDate was not called earlier, today's date becomes the preselected date.
        if(!this.mbIsSetData) {
            this.initData();
        }

        // The year list runs from the current year plus 500 down to 1950, newest first; with
        // current year Y it holds Y + 500 − 1949 entries.
        this.initYears();
        // setYear also sets this.monthCount to the month limit, so it must run before
        // initMonths(this.monthCount).
        this.moYearAdapter = new CalendarTextAdapter(this.moContext, this.mlYears, this.setYear(this.currentYear), this.maxTextSize, this.minTextSize);
        this.moWvYear.setVisibleItems(5);
        this.moWvYear.setViewAdapter(this.moYearAdapter);
        this.moWvYear.setCurrentItem(this.setYear(this.currentYear));
        this.initMonths(this.monthCount);
        // setMonth also sets this.dayCount through calDays, so it must run before initDays(this.dayCount).
        this.moMonthAdapter = new CalendarTextAdapter(this.moContext, this.mlMonths, this.setMonth(this.currentMonth), this.maxTextSize, this.minTextSize);
        this.moWvMonth.setVisibleItems(5);
        this.moWvMonth.setViewAdapter(this.moMonthAdapter);
        this.moWvMonth.setCurrentItem(this.setMonth(this.currentMonth));
        this.initDays(this.dayCount);
        // The day wheel starts on index currentDay - 1, so day 15 sits at index 14; currentDay
        // must be within the dayCount days just listed.
        this.moDaydapter = new CalendarTextAdapter(this.moContext, this.mlDays, this.currentDay - 1, this.maxTextSize, this.minTextSize);
        this.moWvDay.setVisibleItems(5);
        this.moWvDay.setViewAdapter(this.moDaydapter);
        this.moWvDay.setCurrentItem(this.currentDay - 1);
    }

    private void setEventListeners() {
        this.moWvYear.addChangingListener(new onChangeYearListeners());
        this.moWvMonth.addChangingListener(new onChangeMonthListeners());
        this.moWvDay.addChangingListener(new onChangeDayListeners());
        this.moWvYear.addScrollingListener(new addYearScrollListeners());
        this.moWvMonth.addScrollingListener(new addMonthScrollListeners());
        this.moWvDay.addScrollingListener(new addDayScrollListeners());
        this.moTvSure.setOnClickListener(new onSureClick());
        this.moTvCancle.setOnClickListener(new onCancleClick());
    }

    public void setDateListener(DateDialog.OnDateListener onDateListener) {
        this.onDateListener = onDateListener;
    }

    /**
     * Sets every TextView the adapter returns whose text equals curriteItemText to maxTextSize
     * (24), and sets the rest to minTextSize (14).
     */
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        ArrayList itemText = adapter.getTestViews();
        int size = itemText.size();

        for(int i = 0; i < size; ++i) {
            TextView textvew = (TextView)itemText.get(i);
            if(curriteItemText.equals(textvew.getText().toString())) {
                textvew.setTextSize(this.maxTextSize);
            } else {
                textvew.setTextSize(this.minTextSize);
            }
        }

    }

    private void initData() {
        this.setDate(this.getYear(), this.getMonth(), this.getDay());
    }

    private void initYears() {
        for(int year = this.getYear() + 500; year > 1949; --year) {
            this.mlYears.add(year + "");
        }

    }

    public void initMonths(int months) {
        this.mlMonths.clear();
        // A count of 0 yields one empty-string item so the wheel is never empty; a count of 3
        // yields "1", "2", "3".
        if(months == 0) {
            this.mlMonths.add("");
        } else {
            for(int i = 1; i <= months; ++i) {
                this.mlMonths.add(i + "");
            }
        }

    }

    public void initDays(int days) {
        this.mlDays.clear();
        // Same rule as initMonths: 0 gives a single blank day item.
        if(days == 0) {
            this.mlDays.add("");
        } else {
            for(int i = 1; i <= days; ++i) {
                this.mlDays.add(i + "");
            }
        }

    }

    /**
     * Stores the date both as the strings returned on confirm and as the ints initWidgets uses to
     * place the wheels.
     */
    public void setDate(int year, int month, int day) {
        this.msSelectYear = year + "";
        this.msSelectMonth = month + "";
        this.msSelectDay = day + "";
        this.mbIsSetData = true;
        this.currentYear = year;
        this.currentMonth = month;
        this.currentDay = day;
        // dayCount here uses the current month when the year is the current one and December
        // otherwise, not the passed month; initWidgets recomputes it through setMonth before it
        // builds the day wheel.
        this.calDays(year, year == this.getYear()?this.getMonth():12);
    }

    /**
     * Returns the year's index in the descending list: the current year is at 500 and the year
     * before it at 501. A year outside the list returns 551. It also caps this.monthCount at 12, or at
     * the current month for the current year.
     */
    public int setYear(int year) {
        int yearIndex = 0;
        if(year != this.getYear()) {
            this.monthCount = 12;
        } else {
            this.monthCount = this.getMonth();
        }

        // Linear search over the same descending range as initYears; both loops must keep the same
        // bounds, or the index will point at the wrong year.
        for(int i = this.getYear() + 500; i > 1949; --i) {
            if(i == year) {
                return yearIndex;
            }

            ++yearIndex;
        }

        return yearIndex;
    }

    /**
     * Recomputes this.dayCount for currentYear. It returns month - 1, limited to this.monthCount - 1; for
     * example, 3 gives index 2.
     */
    public int setMonth(int month) {
        int monthIndex = 0;
        this.calDays(this.currentYear, month);

        // Starting at 1 and stopping before monthCount caps the result. With monthCount 12, month
        // 12 matches nothing and returns 11. With monthCount 5, month 7 returns 4.
        for(int i = 1; i < this.monthCount; ++i) {
            if(month == i) {
                return monthIndex;
            }

            ++monthIndex;
        }

        return monthIndex;
    }

    public void calDays(int year, int month) {
        // Gregorian rule: a year is a leap year if it is divisible by 4 and not by 100, or if it
        // is divisible by 400, so a year divisible by 100 but not by 400 gets a 28-day February.
        boolean leayyear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;

        for(int i = 1; i <= 12; ++i) {
            // A month outside 1 to 12 matches no case and leaves dayCount unchanged.
            switch(month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    this.dayCount = 31;
                    break;
                case 2:
                    if(leayyear) {
                        this.dayCount = 29;
                    } else {
                        this.dayCount = 28;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    this.dayCount = 30;
            }
        }

        // For the present month the day list stops at today, so future days cannot be picked; a
        // current day of 9 gives 9 entries.
        if(year == this.getYear() && month == this.getMonth()) {
            this.dayCount = this.getDay();
        }

    }

    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, the form the wheels and calDays
        // use.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Receives the three selected texts; any of them can be an empty string when its wheel holds
     * only the blank entry.
     */
    public interface OnDateListener {
        void onClick(String year, String month, String day);
    }

    private class addDayScrollListeners implements OnWheelScrollListener {
        private addDayScrollListeners() {
        }

        public void onScrollingStarted(WheelView wheel) {
        }

        /**
         * Once scrolling ends, the item now selected is enlarged and the others shrunk; the month
         * and year scroll listeners do the same on their own adapters.
         */
        public void onScrollingFinished(WheelView wheel) {
            String curriteItemText = (String)DateDialog.this.moDaydapter.getItemText(wheel.getCurrentItem());
            DateDialog.this.setTextviewSize(curriteItemText, DateDialog.this.moDaydapter);
        }
    }

    private class addMonthScrollListeners implements OnWheelScrollListener {
        private addMonthScrollListeners() {
        }

        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            String curriteItemText = (String)DateDialog.this.moMonthAdapter.getItemText(wheel.getCurrentItem());
            DateDialog.this.setTextviewSize(curriteItemText, DateDialog.this.moMonthAdapter);
        }
    }

    private class addYearScrollListeners implements OnWheelScrollListener {
        private addYearScrollListeners() {
        }

        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            String curriteItemText = (String)DateDialog.this.moYearAdapter.getItemText(wheel.getCurrentItem());
            DateDialog.this.setTextviewSize(curriteItemText, DateDialog.this.moYearAdapter);
        }
    }

    private class onChangeDayListeners implements OnWheelChangedListener {
        private onChangeDayListeners() {
        }

        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            String curriteItemText = (String)DateDialog.this.moDaydapter.getItemText(wheel.getCurrentItem());
            DateDialog.this.setTextviewSize(curriteItemText, DateDialog.this.moDaydapter);
            // Only the text is kept for the confirm callback; no other wheel depends on the day.
            DateDialog.this.msSelectDay = curriteItemText;
        }
    }

    private class onChangeMonthListeners implements OnWheelChangedListener {
        private onChangeMonthListeners() {
        }

        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            String curriteItemText = (String)DateDialog.this.moMonthAdapter.getItemText(wheel.getCurrentItem());
            DateDialog.this.msSelectMonth = curriteItemText;
            DateDialog.this.setTextviewSize(curriteItemText, DateDialog.this.moMonthAdapter);
            // A blank month item means no months are listed, so the day wheel gets one blank entry
            // too.
            if(!curriteItemText.equals("")) {
                DateDialog.this.setMonth(Integer.parseInt(curriteItemText));
            } else {
                DateDialog.this.dayCount = 0;
            }

            DateDialog.this.initDays(DateDialog.this.dayCount);
            // A fresh adapter is built because initDays refilled mlDays, and the wheel jumps back
            // to day 1 (index 0).
            DateDialog.this.moDaydapter = new CalendarTextAdapter(DateDialog.this.moContext, DateDialog.this.mlDays, 0, DateDialog.this.maxTextSize, DateDialog.this.minTextSize);
            DateDialog.this.moWvDay.setVisibleItems(5);
            DateDialog.this.moWvDay.setViewAdapter(DateDialog.this.moDaydapter);
            DateDialog.this.moWvDay.setCurrentItem(0);
        }
    }

    private class onChangeYearListeners implements OnWheelChangedListener {
        private onChangeYearListeners() {
        }

        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            String curriteItemText = (String)DateDialog.this.moYearAdapter.getItemText(wheel.getCurrentItem());
            DateDialog.this.msSelectYear = curriteItemText;
            DateDialog.this.setTextviewSize(curriteItemText, DateDialog.this.moYearAdapter);
            // The "至今" label is the one non-numeric year text this branch handles; it sets the
            // month count to 0 so the lower wheels show one blank entry.
            if(!curriteItemText.equals("至今")) {
                DateDialog.this.currentYear = Integer.parseInt(curriteItemText);
                // setYear is called only for its side effect on monthCount; its index result is
                // discarded.
                DateDialog.this.setYear(DateDialog.this.currentYear);
                DateDialog.this.mbIsSelectNow = true;
            } else {
                DateDialog.this.monthCount = 0;
                DateDialog.this.mbIsSelectNow = false;
            }

            DateDialog.this.initMonths(DateDialog.this.monthCount);
            DateDialog.this.moMonthAdapter = new CalendarTextAdapter(DateDialog.this.moContext, DateDialog.this.mlMonths, 0, DateDialog.this.maxTextSize, DateDialog.this.minTextSize);
            DateDialog.this.moWvMonth.setVisibleItems(5);
            DateDialog.this.moWvMonth.setViewAdapter(DateDialog.this.moMonthAdapter);
            DateDialog.this.moWvMonth.setCurrentItem(0);
            // With no months, the day wheel is cleared as well, so it cannot keep days from an
            // earlier year.
            if(DateDialog.this.monthCount == 0) {
                DateDialog.this.dayCount = 0;
                DateDialog.this.initDays(DateDialog.this.dayCount);
                DateDialog.this.moDaydapter = new CalendarTextAdapter(DateDialog.this.moContext, DateDialog.this.mlDays, 0, DateDialog.this.maxTextSize, DateDialog.this.minTextSize);
                DateDialog.this.moWvDay.setVisibleItems(5);
                DateDialog.this.moWvDay.setViewAdapter(DateDialog.this.moDaydapter);
                DateDialog.this.moWvDay.setCurrentItem(0);
            }

            if(DateDialog.this.mbIsSelectNow) {
                // January's days, because the month wheel was just reset to 1; this January
                // stops at today.
                DateDialog.this.calDays(DateDialog.this.currentYear, 1);
                DateDialog.this.initDays(DateDialog.this.dayCount);
                DateDialog.this.moDaydapter = new CalendarTextAdapter(DateDialog.this.moContext, DateDialog.this.mlDays, 0, DateDialog.this.maxTextSize, DateDialog.this.minTextSize);
                DateDialog.this.moWvDay.setVisibleItems(5);
                DateDialog.this.moWvDay.setViewAdapter(DateDialog.this.moDaydapter);
                DateDialog.this.moWvDay.setCurrentItem(0);
                // The month and day wheels were just given new adapters at index 0, so the stored
                // strings are set to match those first items.
                DateDialog.this.msSelectMonth = "1";
                DateDialog.this.msSelectDay = "1";
            }

        }
    }

    private class onCancleClick implements View.OnClickListener {
        private onCancleClick() {
        }

        public void onClick(View v) {
            DateDialog.this.dismiss();
        }
    }

    private class onSureClick implements View.OnClickListener {
        private onSureClick() {
        }

        public void onClick(View v) {
            // With no listener set, the confirm button does nothing and the dialog stays open.
            if(DateDialog.this.onDateListener != null) {
                DateDialog.this.onDateListener.onClick(DateDialog.this.msSelectYear, DateDialog.this.msSelectMonth, DateDialog.this.msSelectDay);
                DateDialog.this.dismiss();
            }

        }
    }
}

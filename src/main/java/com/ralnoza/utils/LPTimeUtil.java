/*
 * Formats today and the day one week ahead as yyyy/MM/dd text, and compares two date strings under
 * a given pattern.
 */
package com.ralnoza.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具, dates as "yyyy/MM/dd".
 */
public class LPTimeUtil {

    private static final String PATTERN = "yyyy/MM/dd";

    /**
     * 今天
     */
    public static String getCurrentTime() {
        return format(Calendar.getInstance());
    }

    /**
     * 一周后
     */
    public static String getNextWeekTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries into the next month or year, so seven days added late in a month
        // land in the following month.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return format(calendar);
    }

    /**
     * True when time1 is on or after time2; false when either does not fit the pattern.
     */
    public static boolean compareTime(String time1, String time2, String pattern) {
        if (time1 == null || time2 == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // Negating before makes equal dates count as true; a string that does not parse gives
            // false rather than throwing.
            return !format.parse(time1).before(format.parse(time2));
        } catch (ParseException e) {
            return false;
        }
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(calendar.getTime());
    }
}

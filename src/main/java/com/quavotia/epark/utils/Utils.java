/*
 * Static helpers with no state: whole-string regex checks, two-place number formatting, comparison
 * of two day dates, and reading the app's version code and name from the package manager through
 * the RalnozaApp instance.
 */
package com.quavotia.epark.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralnoza.application.RalnozaApp;
import com.ralnoza.log.LPLogger;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 判断字符串是否是数字
     */
    public static boolean isNumeric(String str) {
        // The anchors and matches() require the entire string to be digits: "123" gives true,
        // "12a" and the empty string give false, and null throws.
        Pattern pattern = Pattern.compile("^\\d+$");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    public static boolean isLetter(String letter) {
        // Only ASCII letters count, so accented or CJK letters give false.
        Pattern pattern = Pattern.compile("^[a-zA-Z]+$");
        Matcher match = pattern.matcher(letter);
        return match.matches();
    }

    public static boolean isSymbol(String symbol) {
        // \W is any character other than a letter, digit or underscore, so "#!" gives true and "_"
        // or "a#" give false.
        Pattern pattern = Pattern.compile("^\\W+$");
        Matcher match = pattern.matcher(symbol);
        return match.matches();
    }

    /**
     * double转string
     */

    public static String doubleChangeString(double src) {
        // Rounds half up to two places, then formats with exactly two decimals: 3.456 gives "3.46"
        // and 7 gives "7.00".
        BigDecimal bigDecimal = new BigDecimal(src).setScale(2, BigDecimal.ROUND_HALF_UP);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(bigDecimal.doubleValue());
    }


    /**
     * 比较日期的大小
     */
    public static boolean compareDate(String DATE1, String DATE2) {
        // True only when DATE1 falls on a later day than DATE2; equal days or text that fails to
        // parse give false.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            calendar1.setTime(dt1);
            calendar2.setTime(dt2);
            return calendar1.compareTo(calendar2) > 0 ? true : false;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取app的版本号
     */
    public static int getAppVersionCode() {
        // Falls back to 1 when the package lookup fails; the value is logged either way.
        int versionCode = 1;
        try {
            Context context = RalnozaApp.getInstance();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LPLogger.e("shit", "getAppVersion", e);
        }
        LPLogger.d("shit", "该应用的版本code: " + versionCode);
        return versionCode;
    }

    /**
     * 获取app的版本名
     */
    public static String getAppVersion() {
        // Falls back to "0" when the package lookup fails.
        String versionName = "0";
        try {
            Context context = RalnozaApp.getInstance();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}

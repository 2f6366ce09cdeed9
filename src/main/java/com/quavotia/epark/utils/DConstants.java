/*
 * Holds app-wide numeric and string codes for genders, order states, bill and flow types, coupon
 * states, top-up methods and amounts, notice, complaint and dialog types, together with storage
 * paths. The two static blocks run in order when the class is loaded. The first sets logPath to
 * the external storage root. The second sets logPath again and, only if external storage is
 * mounted, builds download and cache paths under the public Pictures folder and creates those
 * folders.
 */
package com.quavotia.epark.utils;

import android.os.Environment;

import java.io.File;

public class DConstants {

    /**
     * ServiceFragment pages with its own limit of 3 and does not use this value.
     */
    public static final int PAGESIZE = 20;

    /**性别*/
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    //我的订单
    public static final int UNPAID = 2;//未缴费
    /**
     * Order codes overlap between groups, such as UNPAID and MORE_ORDER both being 2, so a value
     * must be read against the field it came from.
     */
    public static final int MORE_ORDER = 2;//多人订单
    public static final int SINGLE_ORDER = 1;//单人订单
    public static final int COMMITTED = 1;//已提交
    public static final int PAID = 5;//已到账
    public static final int UNCOMMITTED = 4;//未提交
    public static final int EXPIRED = 3;//已过期
    public static final int WITHHOLD = 6;//代扣

    //停车账单类型
    public static final int BILL_STATUS_OUT = 0;
    public static final int BILL_STATUS_IN = 2;
    public static final int BILL_STATUS_BACK = 3;

    //流水类型
    public static final int FLOW_TYPE_CHANGE = 1;
    public static final int FLOW_TYPE_SIGN = 0;

    //停车券已过期，已使用，未使用
    public static final int PARK_COUPONS_STATUS_EXPIRED = 2;
    public static final int PARK_COUPONS_STATUS_USED = 1;
    public static final int PARK_COUPONS_STATUS_USABLE = 0;

    public static final int TOP_UP_METHOD_ALIPAY = 0;
    public static final int TOP_UP_METHOD_WECHAT = 1;
    public static final int TOP_UP_METHOD_YINLIAN = 2;

    /**
     * Each amount is equal to the number in its name.
     */
    public static final int TOP_UP_COST_50 = 50;
    public static final int TOP_UP_COST_100 = 100;
    public static final int TOP_UP_COST_150 = 150;

    /**消息类型*/
    public static final int NOTICE_TYPE_SYSTEM = 0;//系统消息
    public static final int NOTICE_TYPE_PARK_ORDER = 1;//停车订单

    /**
     * Plate colour codes are strings, not ints, so they are compared as text.
     */
    public static final String TYPE_COLOR_BLUE = "0";//蓝
    public static final String TYPE_COLOR_YELLOW = "1";//黄

    /**投诉类型*/
    public static final int COMPAINTS_TYPE_PAY_COST = 0;
    public static final int COMPAINTS_TYPE_PARK = 1;
    public static final int COMPAINTS_TYPE_OTHER = 2;

    /**是否停车*/
    public static final int NOT_PARK = 0;

    //dialog类型
    public static final int DIALOG_BTN_TYPE_PARK_EX = 0;
    public static final int DIALOG_BTN_TYPE_ERROR = 1;
    public static final int DIALOG_BTN_TYPE_CHANGE_CONPON_SUCCESS = 2;
    public static final int DIALOG_BTN_TYPE_DELETE_FRIEND = 3;
    public static final int DIALOG_BTN_TYPE_SIGN_IN = 4;
    public static final int DIALOG_BIN_TYPE_PARK_CONFIRM = 5;
    public static final int DIALOG_BIN_TYPE_PARK_EX_DETAIL = 6;
    public static final int DIALOG_BIN_TYPE_RECHARGE = 7;


    public static final int SENSOR_REPORT = 0;

    //存储路径
    public static String logPath = "";

    static {
        //use external storage root
        logPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * These fields are not final and are assigned in the static block below. If storage is not
     * mounted, they keep their initial values.
     */
    public static String downLoad = "";
    public static String cache = "";

    static {
        logPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = null;
        File cacheDir = null;
        // Paths are built and folders created only when the external storage state is
        // MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
            downLoad = path + "/lantingxu/photo/";// 新建的那个文件夹

            cache = path + "/lantingxu/cache/";
            // Folder creation runs inside try so that an exception is printed and does not stop
            // the class from loading. The paths stay set either way.
            try {
                cacheDir = new File(cache);
                File downLoadDir = new File(downLoad);
                // Each folder is created only if it does not exist, and mkdirs also creates any
                // missing parent folders.
                if (!cacheDir.exists()) {// 如果不存在
                    cacheDir.mkdirs();
                }
                if (!downLoadDir.exists()) {// 如果不存在
                    downLoadDir.mkdirs();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static final int IMG_CACHE_LIMIT = 100; //图片缓存文件夹     最大数目
    public static final int MAX_LIMIT_NUM = 10000; //列表加载数据指定数量
}

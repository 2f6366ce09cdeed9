/*
 * Maps the integer response codes given to getText to user-facing Chinese messages. Each code is a
 * public int constant. A static initializer fills one shared SparseArray once, at class load,
 * giving each listed code its own small map keyed by language tag. getText then looks up a code
 * and returns that map's "chs" string. Unlisted codes, including SUCCESS and RESPONSE_MSG, fall
 * back to the system-error message with the numeric code appended, and every listed map has a
 * "chs" value, so the result is never null.
 */
package com.quavotia.epark.utils;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class DResultCodes {
    /**
     * Besides its own entry, this code's message is the prefix of the fallback text that getText
     * builds for unlisted codes. Removing its entry makes that fallback throw a
     * NullPointerException, and dropping only its "chs" value makes the fallback start with
     * "null".
     */
    public static final int SYSTEM_ERROR_CODE = -2;                 //系统异常
    /**
     * For this code getText returns the message that the account is logged in on another device.
     */
    public static final int NOT_LOGGED = 1;                         //未登录
    public static final int NO_PRIVILEGE = 2;                       //无权操作
    /**
     * SUCCESS has no entry in TEXTES, so getText(0) returns the system-error text followed by
     * ":0"; callers that show a success message must supply their own.
     */
    public static final int SUCCESS = 0;                            //成功
    public static final int NVALID_CELL_PHONE = 50;                 //无效的手机号
    public static final int CELL_PHONE_ALREADY_REGISTERED = 51;      //手机号已被注册
    public static final int HAVE_SENT_VERIFY_CODE_AND_NOT_EXPIRED = 52;          //你已经获取到验证码且不过期
    public static final int SEND_VERIFY_CODE_FAILED = 53;              //发送验证码失败
    public static final int NEVER_GOT_VERIFY_CODE = 54;             //从未获取过验证码
    public static final int VERIFY_CODE_EXPIRED = 55;               //验证码失效
    public static final int LOGIN_PWD_EMPTY = 56;                   //登录密码为空
    public static final int VERIFY_CODE_WRONG = 57;                 //验证码错误
    public static final int LOGIN_PWD_WRONG = 58;                   //登录密码错误
    public static final int CELL_PHONE_NOT_REGISTERED = 59;      //手机号没注册
    public static final int CELL_PHONE_WRONG = 60;                  //手机号不对
    public static final int CAR_NOT_EXITS = 61;                  //车辆不存在
    public static final int CAR_MODEL_NOT_EXITS = 62;                 //车辆型号不存在
    public static final int CAR_IS_EXITS = 63;        //车辆已存在
    public static final int COIN_NOT_ENOUGH = 64;                  //积分不够，无法兑换
    public static final int PARKING_ORDER_NOT_EXISTS = 65;                  //停车订单不存在
    public static final int PARK_NOT_EXISTS = 66;                  //停车场不存在
    public static final int LOT_NOT_EXISTS = 67;                  //车位不存在
    public static final int SLOT_USED = 68;                  //车位已被占用
    public static final int SLOT_NO_CHECK_CAR = 69;                  //车位未检测到车
    public static final int USER_OLD_PASSWORD_ERROR = 70;                  //原密码错误
    public static final int USER_SIGNED = 71;                  //用户已经签过到

    public static final int SYS_NOTICE_NOT_EXISTS = 72;                  //消息不存在

    public static final int RECHARGE_ORDER_NOT_EXISTS = 73;                  //充值订单不存在

    public static final int BALANCE_NOT_ENOUGH = 74;                  //余额不足
    /**
     * Values jump from 74 to 79 here and from 85 to 137 below; any code in those gaps, or any
     * other value not registered in the static block, gets the fallback text from getText.
     */
    public static final int OPTIONS_ERROR = 79;                  //操作有误
    public static final int SENSOR_NOT_EXISTS = 80;                  //传感器不存在
    public static final int NO_NEED_PAY = 81;                  //免费停车时间，无需缴费
    public static final int SENSOR_EXCEPTION = 82;                  //车位异常
    public static final int SENSOR_NO_SLOT = 83;                  //该传感器没有对应的车位编号
    public static final int PARKING_ORDER_PAID = 84;                  //停车订单已支付
    public static final int MODIFY_PWD_SAME = 85;                  //新旧密码相同
    public static final int UNPAID_USER_EXIST = 137;                  //请先补缴欠费订单
    public static final int PARK_APPLY = 147;                  //停车场免费停车时间，无需申请
    public static final int RECEIPT_EXITS = 152;                  //发票抬头已存在
    public static final int DELETE_CAR_ERROR = 154;                  //每月只能解绑一次

    /**
     * RESPONSE_MSG has no text entry, so getText(999) yields the system-error message with ":999"
     * appended.
     */
    public static final int RESPONSE_MSG = 999;

    /**
     * Keyed by response code, and each value maps a language tag to a message. SparseArray stores
     * the int keys without boxing and handles the negative SYSTEM_ERROR_CODE key like any other.
     * It is written only in the static block and read only in getText.
     */
    private static final SparseArray<Map<String, String>> TEXTES = new SparseArray<>();

    static {
        Map<String, String> text;

        // A fresh HashMap is created before every registration because TEXTES stores the map
        // reference itself; reusing one map would make every code share whichever text was put
        // last.
        text = new HashMap<>();
        text.put("en", "system error,please try again later");
        text.put("chs", "系统异常, 请稍后再试!");
        TEXTES.put(SYSTEM_ERROR_CODE, text);
        text = new HashMap<>();
        text.put("chs", "你的账号在其他设备上登录");
        TEXTES.put(NOT_LOGGED, text);
        text = new HashMap<>();
        text.put("chs", "无权操作");
        TEXTES.put(NO_PRIVILEGE, text);
        text = new HashMap<>();
        text.put("chs", "手机格式不正确");
        TEXTES.put(NVALID_CELL_PHONE, text);
        text = new HashMap<>();
        text.put("chs", "手机已注册");
        TEXTES.put(CELL_PHONE_ALREADY_REGISTERED, text);
        text = new HashMap<>();
        text.put("chs", "已发送验证码且未过期,请稍候再试");
        TEXTES.put(HAVE_SENT_VERIFY_CODE_AND_NOT_EXPIRED, text);
        text = new HashMap<>();
        text.put("chs", "您未获取过验证码");
        TEXTES.put(NEVER_GOT_VERIFY_CODE, text);
        text = new HashMap<>();
        text.put("chs", "验证码已过期");
        TEXTES.put(VERIFY_CODE_EXPIRED, text);
        text = new HashMap<>();
        text.put("chs", "登录密码为空");
        TEXTES.put(LOGIN_PWD_EMPTY, text);
        text = new HashMap<>();
        text.put("chs", "验证码不正确");
        TEXTES.put(VERIFY_CODE_WRONG, text);
        text = new HashMap<>();
        text.put("chs", "登录密码不正确");
        TEXTES.put(LOGIN_PWD_WRONG, text);
        text = new HashMap<>();
        text.put("chs", "手机号未注册");
        TEXTES.put(CELL_PHONE_NOT_REGISTERED, text);
        text = new HashMap<>();
        text.put("chs", "手机号不正确");
        TEXTES.put(CELL_PHONE_WRONG, text);
        text = new HashMap<>();
        text.put("chs", "车辆不存在");
        TEXTES.put(CAR_NOT_EXITS, text);
        text = new HashMap<>();
        text.put("chs", "车辆型号不存在");
        TEXTES.put(CAR_MODEL_NOT_EXITS, text);
        text = new HashMap<>();
        text.put("chs", "车辆已存在");
        TEXTES.put(CAR_IS_EXITS, text);
        text = new HashMap<>();
        text.put("chs", "积分不够，无法兑换");
        TEXTES.put(COIN_NOT_ENOUGH, text);
        text = new HashMap<>();
        text.put("chs", "停车订单不存在");
        TEXTES.put(PARKING_ORDER_NOT_EXISTS, text);
        text = new HashMap<>();
        text.put("chs", "停车场不存在");
        TEXTES.put(PARK_NOT_EXISTS, text);
        text = new HashMap<>();
        text.put("chs", "亲,车位不存在!");
        TEXTES.put(LOT_NOT_EXISTS, text);
        text = new HashMap<>();
        text.put("chs", "车位已被占用!");
        TEXTES.put(SLOT_USED, text);
        text = new HashMap<>();
        text.put("chs", "车位未检测到车辆!");
        TEXTES.put(SLOT_NO_CHECK_CAR, text);
        text = new HashMap<>();
        text.put("chs", "原密码错误");
        TEXTES.put(USER_OLD_PASSWORD_ERROR, text);
        text = new HashMap<>();
        text.put("chs", "用户已经签过到");
        TEXTES.put(USER_SIGNED, text);
        text = new HashMap<>();
        text.put("chs", "消息不存在");
        TEXTES.put(SYS_NOTICE_NOT_EXISTS, text);
        text = new HashMap<>();
        text.put("chs", "充值订单不存在");
        TEXTES.put(RECHARGE_ORDER_NOT_EXISTS, text);
        text = new HashMap<>();
        text.put("chs", "余额不足");
        TEXTES.put(BALANCE_NOT_ENOUGH, text);
        text = new HashMap<>();
        text.put("chs", "操作有误");
        TEXTES.put(OPTIONS_ERROR, text);
        text = new HashMap<>();
        text.put("chs", "传感器不存在");
        TEXTES.put(SENSOR_NOT_EXISTS, text);
        text = new HashMap<>();
        text.put("chs", "免费停车时间，无需缴费");
        TEXTES.put(NO_NEED_PAY, text);
        text = new HashMap<>();
        text.put("chs", "车位异常");
        TEXTES.put(SENSOR_EXCEPTION, text);
        text = new HashMap<>();
        text.put("chs", "该传感器没有对应的车位编号");
        TEXTES.put(SENSOR_NO_SLOT, text);
        text = new HashMap<>();
        text.put("chs", "停车订单已支付");
        TEXTES.put(PARKING_ORDER_PAID, text);
        text = new HashMap<>();
        text.put("chs", "新旧密码相同");
        TEXTES.put(MODIFY_PWD_SAME, text);
        text = new HashMap<>();
        text.put("chs", "请先补缴欠费订单");
        TEXTES.put(UNPAID_USER_EXIST, text);
        text = new HashMap<>();
        text.put("chs", "停车场免费停车时间，无需申请");
        TEXTES.put(PARK_APPLY, text);
        text = new HashMap<>();
        text.put("chs", "发票抬头已存在");
        TEXTES.put(RECEIPT_EXITS, text);
        text = new HashMap<>();
        text.put("chs", "本月只能解绑一次");
        TEXTES.put(DELETE_CAR_ERROR, text);

        // Registered last and out of numeric order; the order of puts does not matter because
        // SparseArray keeps its keys sorted for binary search.
        text = new HashMap<>();
        text.put("chs", "发送验证码失败");
        TEXTES.put(SEND_VERIFY_CODE_FAILED, text);
    }

    /**
     * Example: getText(58) finds the LOGIN_PWD_WRONG map and returns its "chs" text, while
     * getText(75) finds no entry and returns the system-error text followed by ":75".
     */
    public static String getText(int responseCode) {
        // SparseArray.get returns null for an absent key rather than throwing, and that null is
        // what selects the fallback branch.
        Map<String, String> texts = TEXTES.get(responseCode);
        if (texts != null) {
            return texts.get("chs");
        } else {
            // Relies on the SYSTEM_ERROR_CODE entry being present. The unknown code follows a
            // colon, so the value stays visible in the message shown.
            return TEXTES.get(SYSTEM_ERROR_CODE).get("chs") + ":" + responseCode;
        }
    }
}

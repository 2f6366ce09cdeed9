/*
 * Holds the server request endpoints as string constants, each built by appending a relative path
 * to BASE_URL. BASE_URL ends in a slash and no path starts with one, so each join has exactly one
 * separator: BASE_URL + "users/login" ends in "/users/login". Every field is a compile-time
 * constant expression, so the compiler inlines the joined strings into the classes that use them.
 * Changing BASE_URL or a path therefore needs those classes recompiled, not just this one.
 */
package com.quavotia.epark.utils;

public class DUrl {

    /**
     * Must keep its trailing slash. Every path below is appended with no separator, so dropping it
     * would merge the host with the first path segment.
     */
    public static final String BASE_URL = "https://api.parking.example/";

    /**
     * Each path has the form segment/action in lowercase with underscores. Related fields share
     * the first segment; users, for example, appears in LOG_OFF, REQUEST_USERS_LOGIN and the
     * profile-editing fields.
     */
    public static final String APP_GET_ALL_COMPLAINT = BASE_URL + "accuses/get_app_user_accuses";
    public static final String APP_GET_ALL_QUESTION = BASE_URL + "users/app_get_all_question";
    public static final String QUESTION_ANSWER = BASE_URL + "users/app_get_question_answer";
    public static final String LOG_OFF = BASE_URL + "users/logoff";
    //        用户登陆
    public static final String REQUEST_USERS_LOGIN = BASE_URL + "users/login";
    //        验证码登陆
    public static final String REQUEST_CODE_FOR_LOGIN = BASE_URL + "verify_codes/send_for_verify_code_login";

    //        停车热点
    public static final String REQUEST_GET_NEAR_PARK = BASE_URL + "parks/get_near_parks";

    //    我的车辆使用
    public static final String REQUEST_GET_MY_ALL_CAR = BASE_URL + "cars/get_all_cars";
    //        删除我的车辆
    public static final String REQUEST_DELETE_MY_CAR = BASE_URL + "cars/delete_car";

    //        获取所有车品牌
    public static final String REQUEST_GET_ALL_CAR_BRAND = BASE_URL + "car_brands/get_all_brands";
    //        获取车辆类型
    public static final String REQUEST_GET_ALL_CAR_MODEL = BASE_URL + "car_models/get_all_models";

    //        注册完善个人信息使用
    //        用户注册
    public static final String REQUEST_USER_REGISTER = BASE_URL + "users/register";
    /**
     * Listed under the registration comment next to REQUEST_USER_REGISTER, but its path sits under
     * cars/, like REQUEST_GET_MY_ALL_CAR and REQUEST_DELETE_MY_CAR.
     */
    public static final String REQUEST_ADD_CAR = BASE_URL + "cars/add_car";
    //        忘记密码第一步,检测验证码是否合法
    public static final String REQUEST_FORGET_PWD_CHECK_CODE = BASE_URL + "verify_codes/forget_login_pwd_check";
    //     忘记密码第二步,设置密码
    public static final String REQUEST_FORGET_PWD_SET_PWD = BASE_URL + "users/reset_login_pwd";
    //        忘记密码第一步,发送验证码
    public static final String REQUEST_FORGET_PWD_SEND_CODE = BASE_URL + "verify_codes/send_for_forget_login_pwd";

    //        获取用户的详细信息
    public static final String REQUEST_GET_USER_INFO = BASE_URL + "users/get_user_info";
    //        修改用户昵称
    public static final String REQUEST_MODIFY_NICKNAME = BASE_URL + "users/modify_nickname";
    //        修改用户头像Url
    public static final String REQUEST_MODIFY_USER_PHOTO = BASE_URL + "users/modify_user_photo";
    //        停车定位
    public static final String REQUEST_WHERE_IS_CAR = BASE_URL + "parks/get_park_location";
    /**
     * ORDER_SEARCH_BY_PLATE below extends this same get_all_underway_order path with a
     * _by_plate_no suffix.
     */
    public static final String REQUEST_GET_UNDERWAY_ORDER = BASE_URL + "parking_orders/get_all_underway_order";
    //        发送注册验证码
    public static final String REQUEST_SEND_REGISTER_CODE = BASE_URL + "verify_codes/send_for_register";

    //        设置登录密码
    public static final String REQUEST_EDIT_LOGIN_PWD = BASE_URL + "users/modify_login_pwd";

    //        修改性别
    public static final String REQUEST_MODIFY_GENDER = BASE_URL + "users/modify_gender";

    //        获得设置的详细设置信息
    public static final String REQUEST_GET_SETTING_INFO = BASE_URL + "settings/get_setting";
    //        设置免密支付
    public static final String REQUEST_SET_IS_AUTO_PAY = BASE_URL + "settings/set_auto_pay";

    // 充值支付
    public static final String REQUEST_CREATE_RECHARGE_ORDER = BASE_URL + "recharge_orders/create_recharge_order";


    //        查找朋友
    public static final String REQUEST_SEARCH_FRIEND = BASE_URL + "users/search_by";


    //        获取用户的停车记录
    public static final String REQUEST_GET_PARK_RECORD = BASE_URL + "parking_orders/get_park_orders";

    //        获取钱包的账单详解
    public static final String REQUEST_GET_BILL_DETAILS = BASE_URL + "money_flows/get_list";
    //        获取停车订单号的详情
    public static final String REQUEST_GET_SPENDING_DETAILS = BASE_URL + "money_flows/money_park_order_details";
    //        获取充值订单号的详情
    public static final String REQUEST_GET_TOP_UP_DETAILS = BASE_URL + "money_flows/money_recharge_order_details";

    //        用户钱包支付
    public static final String REQUEST_WALLET_PAID = BASE_URL + "parking_orders/park_wallet_paid";
    // 多用户钱包支付
    public static final String PARKING_ORDERS_MUL_WALLET_PAID = BASE_URL + "parking_orders/mul_park_wallet_paid";
    //        获取停车订单的详情
    public static final String REQUEST_GET_PARK_RECORD_DETAILS = BASE_URL + "parking_orders/get_park_order_details";

    //        检查车位
    public static final String REQUEST_CHECK_SLOT = BASE_URL + "slots/check_slot";

    /**
     * Shares the parks/ prefix with REQUEST_GET_NEAR_PARK and REQUEST_WHERE_IS_CAR.
     * REQUEST_GET_PARK_INFO below sits under slots/ instead, like REQUEST_CHECK_SLOT and
     * REQUEST_CONFIRM_PARK.
     */
    public static final String REQUEST_GET_PARK_LOT_DETAILS = BASE_URL + "parks/get_park_detail";

    public static final String REQUEST_CONFIRM_PARK = BASE_URL + "slots/confirm_park";

    /**
     * Under coin_flows/, alongside REQUEST_USER_SIGN and REQUEST_GET_INTEGRAL_ORDERS. The coupon
     * fields are split across sys_consts/, coin_product_cash_coupons/ and cash_coupons/.
     */
    public static final String REQUEST_GET_USER_SIGN_INFO = BASE_URL + "coin_flows/get_sign_info";

    public static final String REQUEST_GET_FAVORABLE = BASE_URL + "sys_consts/get_coupons";


    //积分兑换优惠券
    public static final String REQUEST_GET_CHANGE_INTEGRAL_SUCCESS = BASE_URL + "coin_product_cash_coupons/exchange_coupon";
    //获取我的积分
    public static final String REQUEST_GET_MY_COIN = BASE_URL + "coin_product_cash_coupons/get_coin";
    //获取我的积分订单
    public static final String REQUEST_GET_INTEGRAL_ORDERS = BASE_URL + "coin_flows/coin_exchange_orders";
    //        我要签到
    public static final String REQUEST_USER_SIGN = BASE_URL + "coin_flows/set_sign";
    //     获取我的优惠券
    public static final String REQUEST_GET_MY_COUPONS = BASE_URL + "cash_coupons/get_user_cash_coupons";
    //     获取可使用的优惠券
    public static final String REQUEST_GET_ENABLE_COUPONS = BASE_URL + "cash_coupons/get_enable_coupons";

    public static final String REQUEST_GET_PARK_INFO = BASE_URL + "slots/get_park";

    //    消息模块
    public static final String REQUEST_GET_MY_MESSAGE = BASE_URL + "sys_notices/message_list";
    //    消息删除
    public static final String REQUEST_DELETE_MESSAGES = BASE_URL + "sys_notices/delete_messages";
    //    消息已读
    public static final String REQUEST_READ_MESSAGE = BASE_URL + "sys_notices/read_message";


//    检查车辆是否已支付
    public static final String PARKING_ORDERS_IS_PAID=BASE_URL+"parking_orders/is_paid";

    //    根据车牌号查询对应进行中订单
    public static final String ORDER_SEARCH_BY_PLATE=BASE_URL+"parking_orders/get_all_underway_order_by_plate_no";

    /**
     * Under verify_codes/ with the other code-sending fields, but unlike most of them its name has
     * no REQUEST_ prefix.
     */
    public static final String SEND_IMG_CODE = BASE_URL+"verify_codes/get_img_check_code";

    public static final String UPLOAD_CERTIFY = BASE_URL+"cars/add_audit_img";

    public static final String REQUEST_GO_PAID = BASE_URL+"parking_orders/go_paid";

    /**
     * These three add mul_ variants beside the single-order PARKING_ORDERS_IS_PAID. The two
     * SEARCH_RESULT_ fields put by_plate_no in the path; the wallet one places it before the final
     * _paid, so it differs from mul_park_wallet_paid in the middle of the name.
     */
    public static final String PARKING_ORDERS_MUL_IS_PAID = BASE_URL+"parking_orders/mul_is_paid";
    public static final String SEARCH_RESULT_PARKING_ORDERS_MUL_IS_PAID = BASE_URL+"parking_orders/mul_is_paid_by_plate_no";
    public static final String SEARCH_RESULT_PARKING_ORDERS_MUL_WALLET_PAID = BASE_URL+"parking_orders/mul_park_wallet_by_plate_no_paid";

    /**
     * The four NNFP_ fields span two prefixes: add, get and delete sit under users/, while
     * NNFP_APPLY sits under parking_orders/ as app_nnfp_apply.
     */
    public static final String NNFP_ADD = BASE_URL+"users/add_user_invoice_info";

    public static final String NNFP_GET = BASE_URL+"users/get_user_invoice_info";

    public static final String NNFP_DELETE = BASE_URL+"users/delete_user_invoice_info";

    public static final String NNFP_APPLY = BASE_URL+"parking_orders/app_nnfp_apply";

    public static final String GET_ALL_RECEIPT_ORDERS  = BASE_URL+"parking_orders/get_app_invoice_orders";

    public static final String PARKING_ORDER_DISCOUNT_CHECK = BASE_URL+"parking_orders/get_discount_infos";

    /**
     * Differs from REQUEST_GET_ALL_PAY_ORDERS only by the need_ in get_all_need_pay_order and by
     * the plural ending of get_all_pay_orders.
     */
    public static final String PAY_ORDERS = BASE_URL+"parking_orders/get_all_need_pay_order";

    public static final String REQUEST_GET_ALL_PAY_ORDERS = BASE_URL+"parking_orders/get_all_pay_orders";

    /**
     * The four GET_INDOOR_ fields share the jielink/ prefix and the get_indoor_ stem; three of
     * them end in _url and the history one ends in _orders.
     */
    public static final String GET_INDOOR_PAY_URL = BASE_URL+"jielink/get_indoor_pay_url";

    public static final String GET_INDOOR_HISTORY_ORDERS = BASE_URL+"jielink/get_indoor_history_orders";

    public static final String GET_INDOOR_INVOICE_URL = BASE_URL+"jielink/get_indoor_invoice_url";

    public static final String GET_INDOOR_MONTHCARD_URL = BASE_URL+"jielink/get_indoor_monthcard_url";

    /**
     * Under accuses/, like APP_GET_ALL_COMPLAINT at the top of the class.
     */
    public static final String REQUEST_ADD_ACCUSE = BASE_URL+"accuses/add_accuse";

    //    资讯
    public static final String GET_NEWS_LIST = BASE_URL+"admin/app_news/get_app_news_lists";
    /**
     * Like GET_NEWS_LIST above, this path and the three after it carry an extra admin/ segment, so
     * they sit three segments below BASE_URL instead of two.
     */
    public static final String GET_NEWS = BASE_URL+"admin/app_news/get_app_news";
    public static final String GET_NEAR_DEVICES = BASE_URL+"admin/other_devices/get_near_devices";

    //  服务
    public static final String GET_SERVICE_NEWS_LIST = BASE_URL+"admin/app_news/get_service_news_lists";
    public static final String GET_SERVICE_NEWS = BASE_URL+"admin/app_news/get_service_news";


    /**
     * The extra spaces between the modifiers do not change the field; it is still a compile-time
     * constant, under app_wifis/.
     */
    public  static  final  String REQUEST_GET_WIFI = BASE_URL+"app_wifis/get_wifis";


    //  版本更新
    public static final String REUQEST_UPDATE_VERSION = BASE_URL+"app_versions/update_version";

}

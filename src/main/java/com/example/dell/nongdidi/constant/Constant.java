/*
 * Holds the shared names and codes used across the app. The strings are keys for stored values,
 * intent extras and broadcast actions, and the ints are request and result codes. A writer and a
 * reader of the same value must both use the same constant. For example, BuyGoodsActivity reads
 * the member level through MEMBER_ID, and it uses CHECK_ZFB both as a permission request code and
 * as an activity request code.
 */
package com.example.dell.nongdidi.constant;

/**
 * Description: 常量类
 */

public class Constant {

    public static final String ALIPAY_ENTITY = "alipay_info";
    public static final String ALIPAY_ACCOUNT = "alipay_account";
    public static final String ALIPAY_NAME = "alipay_name";
    public static final String SERVER_ID = "server_id";
    public static final String WITHDRAW_TYPE = "withdraw_type";
    /**
     * The stored key is "is_first_in", not the constant's own name, so any code that reads this
     * value by literal must use that string.
     */
    public static final String NOT_FIRST_IN = "is_first_in";
    public static final String NOT_FIRST_IN_MAIN = "not_first_in_main";
    public static final String IS_LOGIN = "is_login";
    public static final String USER_ID = "user_id";
    public static final String COUPON_PRICE = "coupon_price";
    public static final String COUPON_ID = "coupon_id";
    public static final String ORDER_PRICE = "order_price";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_NAME = "user_name";
    public static final String USER_HEADING = "user_heading";
    public static final String PERSONAL_INTRO = "personal_intro";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_IDS = "order_ids";
    public static final String BANK_ACCOUNT = "bank_account";
    public static final String BANK_USER = "bank_username";
    public static final String BANK_INFO = "bank_info";
    /**
     * The key string here is "bank_id", although the constant is called PAY_ID.
     */
    public static final String PAY_ID = "bank_id";
    public static final String CITY_NAME = "city_name";
    public static final String USER_TOKEN = "user_token";
    public static final String TOKENS = "tokens";
    public static final String WEIXIN_ID = "YOUR_WECHAT_APP_ID";
    /**
     * This is user-facing text, not a key; BuyGoodsActivity shows it when a publish request fails
     * at the network level.
     */
    public static final String INTERNET_ERROR_TIP = "联网失败，请重试！";
    public static final String WEB_TITLE = "web_title";
    public static final String BANNER_URL = "banner_url";
    public static final String WEISUCESS = "action_wx_success";
    public static final String ACTION_USER_ORDER = "action_user_order_update";
    public static final String ACTION_SERVICE_ORDER = "action_service_order";
    public static final int PAY_ZFB = 12;
    /**
     * BuyGoodsActivity passes this both to the camera and storage permission request and to
     * startActivityForResult for TakePictureActivity, so both of its callbacks match on this one
     * value.
     */
    public static final int CHECK_ZFB = 13;

    /**
     * The result and request codes for the city screen are a pair; the caller must compare the
     * returned codes against these same values.
     */
    public static final int RESULT_CODE_CITY = 1001;
    public static final int REQUEST_CODE_CITY = 2002;

    public static final String VIP_PRICE = "vip_price";

    public static final String USER_TYPE = "user_type";

    public static final String ORDER_NUM = "order_num";
    public static final String ORDER_TYPE = "order_type";
    /**
     * BuyGoodsActivity reads the member level under this key and compares it with "0", "1" and "2"
     * to decide which publish ranges are allowed.
     */
    public static final String MEMBER_ID = "member_id";

    //判断积分高低标识
    public static final String CREDIT_SCORE = "credit";

    public static final String IS_FROM_UNPAY = "is_from_unpay";

    public static final String IS_SHARE_SHOWN = "is_share_shown";

    public static final String USER_TEL = "user_tel";

    //标识是服务还是公共的选项
    public static final String TYPE_COMMON = "0";
    /**
     * "0" is also the default serviceTypeId in BuyGoodsActivity, where it means a common item with
     * no service type chosen.
     */
    public static final String TYPE_SERVICE = "1";

    //表示是否是服务的标示
    public static final String IS_GOODS = "is_goods";
    public static final String SERVICE_PORTRAINT = "service_img";
    public static final String SERVICE_NAME = "service_name";
    public static final String SERVICE_TYPE = "service_type";

    public static final String CERTIFICATION_ID = "certification_id";

    //申请
    public static final int REQUEST_SERVICE_ID = 17;

    public static final String GOODS_TYPE = "good_type";

    public static final String VIP_TYPE = "vip_type";
    public static final String VIP_TIME = "vip_time";

    public static final String IS_IN_COMPARE = "is_compare";
    public static final String MENU_TYPE = "menu_type";
    public static final String SERVICE_PID = "service_pid";

}

/*
 * Holds the server endpoints as string constants. Most are relative paths used in Retrofit @POST
 * annotations in the api interfaces, such as BindNewTelApi and BuyGoodsApi, and Retrofit joins
 * these to its base URL. A few are prefixed with HOST, which makes them full addresses for callers
 * that open them directly, as NoticeReceiver does with MESSAGE_DETAIL. ALI_PAY is a full address
 * outside HOST's API root. Paths sit under two segments, Index/ and Wap/, and some final segments
 * (commentorder, editorder, pushinfo) appear under both, so the prefix decides which endpoint a
 * call reaches.
 */
package com.example.dell.nongdidi.network;

public class Url {

    //公网
    public static final String HOST = "https://api.farmapp.example/index.php/Api/";

    /**
     * 获取验证码
     */
    public static final String VERIFY_CODE = "Index/randnum/";

    /**
     * 用户注册
     */
    public static final String REGISTER = "Index/register/";

    /**
     * 手机号码登录
     */
    public static final String LOGIN = "Index/login/";

    /**
     * 忘记密码
     */
    public static final String FORGET_PASSWORD = "Index/password/";

    /**
     * 更新用户信息
     */
    public static final String UPDATE_USER_INFO = "Index/user/";

    /**
     * 获取首页菜单
     */
    public static final String HOME_TYPE =  "Index/type/";

    /**
     * 上传用户坐标
     */
    public static final String UPLOAD_LOCATION = "Index/lan/";

    /**
     * 获取对应位置的服务
     */
    public static final String HOME_SETVICE_BY_CITY = "Index/address/";

    /**
     * 获取首页列表
     */
    public static final String  HOME_LOCATION = "Index/index/";

    /**
     * 获取单位列表
     */
    public static final String UNIT_LIST = "Index/unit";

    /**
     * 发布信息
     */
    public static final String PUBLISH_QUESTION = "Index/needs/";

    /**
     * 我发布的需求 列表
     */
    public static final String DEMAND_LIST = "Index/order/";

    /**
     * 需求详情
     */
    public static final String DEMAND_DETAIL = "Index/orderinfo";

    /**
     * 退出登录
     */
    public static final String IS_LOGIN_OUT = "Index/newlogin";

    /**
     * 修改密码
     */
    public static final String MODIFY_PWD = "Index/newpwd";

    /**
     * 支付
     */
    public static final String PAY_SERVICE  = "Index/topay";

    /**
     * 添加服务类型
     */
    public static final String ADD_TYPE = "Index/addmenu";

    /**
     * 获取服务页面服务列表
     */
    public static final String SERVICE_LIST = "Index/notorder";

    /**
     * 设置技能
     */
    public static final String SAVE_SKILL = "Index/saveskill";

    /**
     * 获取用户的技能
     */
    public static final String PERSONAL_SKILL = "Index/userskill";

    /**
     * 提交自我介绍
     */
    public static final String SAVE_PERSONAL_INTRO = "Index/saveuser";
    /**
     * 获取自我的介绍
     */
    public static final String PERSONAL_INTRO = "Index/content";

    /**
     * 微信支付
     */
    public static final String WX_PAY = "Index/wpay";

    /**
     * 验证+通过三个参数（订单id、用户id、订单号id）获取订单详情
     */
    public static final String GET_ORDERINFO_BY_IDS = "Index/orderpool";

    /**
     * 完成订单
     */
    public static final String COMPLETE_ORDER = "Index/editorder";

    /**
     * 设置问题报价
     */
    public static final String SET_QUSTION_PRICE = "Index/pushes";

    /**
     * 获取问题订单详情
     */
    public static final String QESTION_DETAIL = "Index/pushinfo";

    /**
     * 获取服务订单详情
     */
    public static final String SERVICE_ORDER_DETAIL = "Index/pushinfos";

    /**
     * 编辑自我介绍
     */
    public static final String EDIT_INTRO = "Index/savecontent";

    /**
     * 获取消息数
     */
    public static final String MESSAGE_COUNT = "Index/messagecount";

    /**
     * 获取消息列表
     */
    public static final String NOTICE_LIST = "Index/message/";

    /**
     * 获取会话列表
     */
    public static final String CONVERSATION_LIST = "Index/friendlist";

    /**
     * 用户下单下单支付
     */
    public static final String MAKE_ORDER = "Index/push";

    /**
     * 确认支付
     */
    public static final String PAYMEN = "Index/gatheringlist";

    /**
     * 获取面对面的二维码
     */
    public static final String SET_PAYMENT_WAY = "Index/gatheringtype";

    /**
     * 设置付款信息
     */
    public static final String SET_PAYMENT_INFO = "Index/gathering";

    /**
     * 获取钱包余额
     */
    public static final String BALANCE = "Index/balance";

    /**
     * 提现申请
     */
    public static final String WITHDRAW_MONEY = "Index/apply";

    /**
     * 专家认证
     */
    public static final String CERTIFICATION = "Wap/certifications";

    /**
     * 专家认证详情
     */
    public static final String SPECIALIST_DETAIL = "Index/payinfo";

    /**
     * 服务类型列表
     */
    public static final String SERVICE_MENU = "Wap/menu";

    /**
     * 分享成功后发优惠券
     */
    public static final String SHARE_SUCCESS = "Index/tocoupon";

    /**
     * 获取优惠券列表
     */
    public static final String COUPON_LIST = "Index/coupon";

    /**
     * 首页服务列表
     */
    public static final String SERVICE_INFO = "Index/info";


    /*****************************************增加新地址********************************************/

    /**
     * 获取收货地址列表
     */
    public static final String ADDRESS_LIST = "Index/useraddress";

    /**
     * 删除收货地址
     */
    public static final String DELETE_ADD = "Index/deladdress";

    /**
     * 增加收货地址
     */
    public static final String ADD_ADDRESS = "Index/adduseraddress";

    /*********************************************************************************************/

    /*****************************************关于我们********************************************/

    /**
     * 获取分享信息
     */
    public static final String ABOUT_US = HOST + "Index/shares";

    /*********************************************************************************************/

    /*****************************************新增加互动发布********************************************/

    /**
     * 发布农特产品 服务
     */
    public static final String PUBLISH_GOODS = "Wap/goods";

    /**
     * 购买农特产品
     */
    public static final String BUYG_GOODS = "Wap/stock";

    /**
     * 服务订单
     */
    public static final String PRODUCT_LIST = "Wap/notgoods";

    /**
     * 农特产品订单详情
     */
    public static final String GOODS_DETAIL = "Wap/pushinfo";

    /**
     * 购买农产品下单支付
     */
    public static final String GOODS_DETAIL_PAY = "Wap/pushinfoes";

    /**
     * 购买农产品-----评价
     */
    public static final String COMMENT_GOODS = "Wap/commentorder";
    /**
     * 购买农产品订单详情
     */
    public static final String GOODS_ORDER_DETAIL = "Wap/goodsinfo";


    /**
     * 服务订单详情
     */
    public static final String SERVICE_DETAIL = "Index/pushinfos";

    /**
     * 评价服务
     */
    public static final String COMMENT_SERVICE = "Index/commentorder";

    /**
     * 专家回答订单
     */
    public static final String COMPLETE_PRODUCT_ORDER = "Wap/editorder";

    /**
     * 添加案例
     */
    public static final String ADD_CASE = "Wap/addcase";

    /**
     * 案例列表
     */
    public static final String CASE_LIST = "Wap/cases";

    /**
     * 删除案例
     */
    public static final String DELETE_CASE = "Wap/delcases";

    /*****************************************新增加商家服务********************************************/

    /**
     * 获取农产品供应订单列表
     */
    public static final String PRODUCT_SUPPLY_LIST = HOST +"Wap/order";
    /**
     * 获取农产品采购订单列表
     */
    public static final String PRODUCT_PURCHASE_LIST = HOST + "Wap/orderes";

    /**
     * 发布采购订单
     */
    public static final String MAKE_SALE_ORDER = "Wap/pushs";

    /*****************************************反馈服务********************************************/

    /**
     * 农产品反馈
     */
    public static final String FEED_BACK =  "Wap/feedback";

    /*****************************************绑定新手机号********************************************/
    /**
     * 绑定新手机号
     */
    public static final String BIND_NEW_TEL =  "Wap/edittel";


    /**
     * 获取用户实名认证情况
     */
    public static final String REAL_RECOGNIZE =  "Wap/certification";


    /******************************************************************************************************/
    public static final String VIP = "Wap/member";
    /**
     * Relative like VIP, for use in a Retrofit annotation, unlike the HOST-prefixed constants that
     * follow.
     */
    public static final String VIP_TYPE = "Wap/memberid";

    /**
     * GOLD_VIP_DETAIL and DIAMOND_VIP_DETAIL are full addresses that differ only in members versus
     * zmembers under Wap/.
     */
    public static final String GOLD_VIP_DETAIL = HOST + "Wap/members";
    public static final String DIAMOND_VIP_DETAIL = HOST + "Wap/zmembers";
    /**
     * A full address, like ABOUT_US and the supply and purchase list constants, so it can be
     * loaded without the Retrofit base URL.
     */
    public static final String USER_PROTOCOL = HOST + "Index/agreement";

    /**
     * Ends with "?" so callers append query pairs straight after it: for order id 15 and stored
     * user id 7, NoticeReceiver builds HOST + "Index/msginfo?id=15&userid=7".
     */
    public static final String MESSAGE_DETAIL = HOST + "Index/msginfo?";

    /**
     * 支付宝支付入口
     */
    public static final String ALI_PAY = "https://api.farmapp.example/alipays/wappay/pay.php";

}

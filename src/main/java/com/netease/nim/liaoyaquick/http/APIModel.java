package com.netease.nim.liaoyaquick.http;

/**
 * The server's paths. HttpClient puts them after the base address.
 */
public class APIModel {
    // 登录注册
    public static final String LOGIN_SEND_CODE = "user/sendCode";
    public static final String VERIFY_CODE_LOGIN = "user/codeLogin";
    public static final String PASSWORD_LOGIN = "user/passwordLogin";
    public static final String REGISTER = "user/register";
    /**
     * ForgetPswActivity posts here as JSON with cid, deviceToken, mobile, operatingSystem,
     * verifyCode and password, and treats errorCode 0 in the reply as success.
     */
    public static final String RESET_PASSWORD = "user/resetPassword";
    public static final String DELETE_ACCOUNT = "user/delete";
    // 钱包
    public static final String ACCOUNT_INDEX = "account/index";
    public static final String ACCOUNT_ORDER = "account/order";
    // 支付密码
    public static final String INIT_PAY_PASSWORD = "pay/initPassword";
    public static final String CHANGE_PAY_PASSWORD = "pay/changePassword";
    public static final String VERIFY_PAY_PASSWORD = "pay/verifyPassword";
    public static final String FIND_PAY_PASSWORD_SEND_SMS = "pay/findPasswordSms";
    public static final String FIND_PAY_PASSWORD = "pay/findPassword";
    // 实名认证
    public static final String REAL_NAME = "user/realName";
    // 银行卡
    public static final String GET_BANK_CARD = "bank/list";
    public static final String ADD_BANK_CARD = "bank/add";
    public static final String SUBMIT_ADD_BANK_CARD = "bank/addConfirm";
    public static final String DELETE_BANK_CARD = "bank/delete";
    // 充值
    public static final String RECHARGE_INDEX = "recharge/index";
    public static final String RECHARGE = "recharge/apply";
    public static final String RECHARGE_OK = "recharge/confirm";
    public static final String GET_RECHARGE_OK = "recharge/status";
    // 提现
    public static final String WITH_DRAW_INDEX = "withdraw/index";
    public static final String WITH_DRAW = "withdraw/apply";
    // 账单详情
    public static final String RECHARGE_DETAIL = "bill/rechargeDetail";
    public static final String WITHDRAWAL_DETAIL = "bill/withdrawDetail";
    public static final String SEND_RED_PACKET_DETAIL = "bill/sendRedPacketDetail";
    public static final String RECIVE_RED_PACKET = "bill/receiveRedPacketDetail";
    public static final String RED_PACKET_BACK_DETAIL = "bill/redPacketBackDetail";
    public static final String BUY_SHOP_DETAIL = "bill/buyShopDetail";
    public static final String BACK_SHOP_DETAIL = "bill/backShopDetail";
    // 红包
    public static final String SEND_RED_PACKET = "redpacket/send";
    public static final String GET_RED_PACKET = "redpacket/get";
    public static final String OPEN_RED_PACKET = "redpacket/open";
    public static final String RED_PACKET_BILL = "redpacket/bill";
    /**
     * These three belong to the red packet blacklist kept by the server, not to the IM friend
     * blacklist that UserProfileActivity changes through FriendService; AddRedPacketBlackActivity
     * returns ADD_BLACK_LIST as its api().
     */
    public static final String BLACK_LIST = "redpacket/blackList";
    public static final String ADD_BLACK_LIST = "redpacket/blackListAdd";
    public static final String REMOVE_BLACK_LIST = "redpacket/blackListRemove";
    public static final String RED_PACKET_DETAIL = "redpacket/detail";
    // 商城
    public static final String SUBMIT_ORDER = "shop/submitOrder";
    public static final String ORDER_LIST = "shop/orderList";
    // 版本
    public static final String CHECK_VERSION = "app/checkVersion";
}

/*
 * Picks the server base address for each backend service from fixed four-entry tables, and
 * URL_INDEX chooses which column is used. getPortUrl maps a service code to its table, while
 * getUrlRule, getUrlBet and getUploadImageUrl each read one table. Every table lookup reads
 * URL_INDEX at call time, so reassigning it redirects later calls but leaves strings already
 * returned unchanged. The class also keeps shared mutable values, such as the screen size and
 * PARTNER_ID, and a storage path that is computed once, when the class is first loaded.
 */
package com.app.choumei.hairstyle;

import android.os.Environment;

public class UrlConst {

    /**
     * These four values are the column indexes into every private table below. Each table lists
     * its entries in this same order and has exactly four of them, so only 0 to 3 are valid
     * indexes.
     */
    public static final int DEV_URL = 0;
    public static final int TEST_URL = 1;
    public static final int IMITATE_URL = 2;
    public static final int FORMAL_URL = 3;
    /**
     * Service codes that getPortUrl accepts. 1004 is not among them, so getPortUrl(1004) falls
     * through to the empty string.
     */
    public static final int SHOP = 1001;
    public static final int ORDER = 1002;
    public static final int USER = 1003;
    public static final int WECHAT_SINGLE_ITEM = 1005;
    public static final int WECHAT_SHOPPINGCART = 1006;
    public static final int WECHAT_MISSION = 1007;
    public static final int ALIPAY_MISSION = 1008;
    public static final int ALIPAY_SINGLE_ITEM = 1009;
    public static final int ALIPAY_SHOPPINGCART = 1010;
    public static final int BANK = 1011;
    public static final int ANTI = 1012;
    public static final int QI_NIU_TOKEN = 1013;

    public static final String reciver = "com.app.choumei.hairstyle.view.mychoumei.rewardtask";

    /**
     * Evaluated once, during class initialization, so it keeps the external storage path found
     * when UrlConst is first used and is not refreshed later; PIC_PATH is built from it at that
     * same moment.
     */
    public final static String PARENT_DIR = Environment
            .getExternalStorageDirectory().getPath() + "/choumei/";
    public static final String PIC_PATH = PARENT_DIR + "/pic/";     //图片缓存路径
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Unlike APP_ID, this field is not final, so it can be reassigned at runtime and every reader
     * sees the latest value.
     */
    public static String PARTNER_ID = "YOUR_PARTNER_ID";
    /**
     * Both fields start at 0 and are public and non-final, so code that reads them gets 0 until an
     * assignment runs.
     */
    public static int winWithd = 0;       //屏幕宽度
    public static int winHeight = 0;      //屏幕高度
    /**
     * Defaults to FORMAL_URL (3), so without reassignment each getter returns the fourth entry of
     * its table. A value outside 0 to 3 makes every table lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int URL_INDEX = FORMAL_URL;
    // 0 开发版；1测试版；2仿真版，3正式版

    private static final String[] urlShopPrefix = {
            "http://dev-salon.hairapp-dev.example/"
            , "http://test-salon.hairapp-dev.example/"
            , "http://uat-salon.hairapp.example/",
            "http://salon.hairapp.example/"
    };
    private static final String[] urlOrderPrefix = {
            "http://dev-order.hairapp-dev.example/",
            "http://test-order.hairapp-dev.example/",
            "http://uat-order.hairapp.example/",
            "http://order.hairapp.example/"
    };
    private static final String[] urlUserPrefix = {
            "http://dev-user.hairapp-dev.example/",
            "http://test-user.hairapp-dev.example/",
            "http://uat-user.hairapp.example/",
            "https://user.hairapp.example/"
    };
    private static final String[] urlWechatSingleItemPrefix = {
            "http://dev-trade.hairapp-dev.example/wechat/wx/",
            "http://test-trade.hairapp-dev.example/wechat/wx/",
            "http://uat-trade.hairapp.example/wechat/wx/",
            "https://trade.hairapp.example/wechat/wx/"
    };
    private static final String[] urlWechatShoppingcartPrefix = {
            "http://dev-trade.hairapp-dev.example/wechat/Wx/shopcart/",
            "http://test-trade.hairapp-dev.example/wechat/Wx/shopcart/",
            "http://uat-trade.hairapp.example/wechat/Wx/shopcart/",
            "https://trade.hairapp.example/wechat/Wx/shopcart/"
    };
    private static final String[] urlWechatMissionPrefix = {
            "http://dev-trade.hairapp-dev.example/pay/",
            "http://test-trade.hairapp-dev.example/pay/",
            "http://uat-trade.hairapp.example/pay/",
            "https://trade.hairapp.example/pay/"
    };
    /**
     * Despite the word Prefix in their names, the three Alipay tables hold full paths, and their
     * dev and test entries include an explicit port number.
     */
    private static final String[] urlAlipayMissionPrefix = {
            "http://dev-pay.hairapp.example:10092/pay/index.php/callback/notify/Alipay",
            "http://test-pay.hairapp.example:10094/pay/index.php/callback/notify/Alipay",
            "http://uat-pay.hairapp.example/pay/index.php/callback/notify/Alipay",
            "https://trade.hairapp.example/pay/index.php/callback/notify/Alipay"
    };
    private static final String[] urlAlipaySingleItemPrefix = {
            "http://dev-pay.hairapp.example:10092/alipay/Alipaysdk/notify_url",
            "http://test-pay.hairapp.example:10094/alipay/Alipaysdk/notify_url",
            "http://uat-pay.hairapp.example/alipay/Alipaysdk/notify_url",
            "https://trade.hairapp.example/alipay/Alipaysdk/notify_url"
    };
    private static final String[] urlAlipayShoppingcartPrefix = {
            "http://dev-pay.hairapp.example:10092/alipay/Alipaysdk/notify_url_shopcat/",
            "http://test-pay.hairapp.example:10094/alipay/Alipaysdk/notify_url_shopcat/",
            "http://uat-pay.hairapp.example/alipay/Alipaysdk/notify_url_shopcat/",
            "https://trade.hairapp.example/alipay/Alipaysdk/notify_url_shopcat/"
    };
    private static final String[] urlBankPrefix = {
            "http://dev-cmweb.hairapp-dev.example/v1/payeco/",
            "http://test-cmweb.hairapp-dev.example/v1/payeco/",
            "http://uat-cmweb.hairapp.example/v1/payeco/",
            "https://cmweb.hairapp.example/v1/payeco/"
    };
    private static final String[] urlAntiPrefix = {
            "http://dev-cmweb.hairapp-dev.example/",
            "http://test-cmweb.hairapp-dev.example/",
            "http://uat-cmweb.hairapp.example/",
            "https://cmweb.hairapp.example/"
    };
    private static final String[] urlUploadImage = {
            "http://dev-service.hairapp-dev.example/upload/image/",
            "http://test-service.hairapp-dev.example/upload/image/",
            "http://uat-service.hairapp.example/upload/image/",
            "http://service.hairapp.example/upload/image"
    };

    /**
     * urlBet and exceptionalRule are read only by getUrlBet and getUrlRule, while qiNiuGetToken is
     * reached through getPortUrl with QI_NIU_TOKEN.
     */
    private static final String[] urlBet = {
            "http://dev-m.hairapp-dev.example/module/activity/bet/bet.html",
            "http://test-m.hairapp-dev.example/module/activity/bet/bet.html",
            "http://uat-m.hairapp.example/module/activity/bet/bet.html"
            , "http://m.hairapp.example/module/activity/bet/bet.html"
    };

    private static final String[] exceptionalRule = {
            "http://dev-m.hairapp-dev.example/module/activity/reward/reward.html",
            "http://test-m.hairapp-dev.example/module/activity/reward/reward.html",
            "http://uat-m.hairapp.example/module/activity/reward/reward.html"
            , "http://m.hairapp.example/module/activity/reward/reward.html"
    };

    private static final String[] qiNiuGetToken = {
            "http://dev-cmweb.hairapp-dev.example/v1/file/qiniu/",
            "http://test-cmweb.hairapp-dev.example/v1/file/qiniu/",
            "http://uat-cmweb.hairapp.example/v1/file/qiniu/"
            , "http://cmweb.hairapp.example/v1/file/qiniu/"
    };

    /**
     * Indexes exceptionalRule by the current URL_INDEX; with the default of 3 it returns the
     * fourth, formal entry.
     */
    public static String getUrlRule() {
        return exceptionalRule[URL_INDEX];
    }

    public static String getUrlBet() {
        return urlBet[URL_INDEX];
    }

    public static String getUploadImageUrl() {
        return urlUploadImage[URL_INDEX];
    }

    /**
     * Compares port with each service code in turn through a chain of conditional expressions and
     * indexes the matching table by URL_INDEX. For example, getPortUrl(ORDER) with URL_INDEX 1
     * returns urlOrderPrefix[1], the test entry. An unknown code such as 0 or 1004 returns ""
     * without reading URL_INDEX, so the caller gets an empty base instead of an exception.
     */
    public static String getPortUrl(int port) {
        return port == SHOP ? urlShopPrefix[URL_INDEX]
                : port == ORDER ? urlOrderPrefix[URL_INDEX]
                : port == USER ? urlUserPrefix[URL_INDEX]
                : port == WECHAT_SINGLE_ITEM ? urlWechatSingleItemPrefix[URL_INDEX]
                : port == WECHAT_SHOPPINGCART ? urlWechatShoppingcartPrefix[URL_INDEX]
                : port == WECHAT_MISSION ? urlWechatMissionPrefix[URL_INDEX]
                : port == ALIPAY_MISSION ? urlAlipayMissionPrefix[URL_INDEX]
                : port == ALIPAY_SINGLE_ITEM ? urlAlipaySingleItemPrefix[URL_INDEX]
                : port == ALIPAY_SHOPPINGCART ? urlAlipayShoppingcartPrefix[URL_INDEX]
                : port == BANK ? urlBankPrefix[URL_INDEX]
                : port == ANTI ? urlAntiPrefix[URL_INDEX]
                : port == QI_NIU_TOKEN ? qiNiuGetToken[URL_INDEX]
                : "";
    }

    /**
     * 应用下载页
     */
    public static String downloadURL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.app.choumei.hairstyle";

    /**
     * 活动页，后接用户ID
     */
    public static String dianWoJiuDu = "http://m.hairapp.example/appVIP/module/activity/beforeHairProduct.html#beforeHairProduct?userId=";

}

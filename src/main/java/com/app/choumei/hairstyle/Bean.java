/*
 * Collects, as string constants in nested static classes, the key names that other parts of the
 * app use to look up fields in the server's response data. There are no methods, no mutable state
 * in use and no required call order: callers only read these constants. The usual pattern is a
 * wrapper class holding "main" and "other" keys. Its nested main and other classes extend a
 * separate key-set class, so a path such as Bean.infoItem.main.item.itemName_s resolves, through
 * inherited static fields, to the string "itemName". Several wrappers share one key-set class, so
 * editing a shared set changes every wrapper built on it.
 */
package com.app.choumei.hairstyle;

/**
 * Bean declares no fields or methods of its own and only serves as the namespace for the nested
 * classes. Each value is a constant expression, so the compiler copies it into the classes that
 * read it; after changing a value, rebuild those classes as well.
 */
public class Bean {

    /** 服务器返回的基本数据结构数据 */
    public static final class common {
        /**
         * Both values are plain top-level keys. The same strings also appear under other constant
         * names, such as app.data_jo, qiNiuToken.data_ja and qiNiuUploadImagScu.response_jo, so
         * they stay equal only while all of those copies are edited together.
         */
        public static final String response_jo = "response";
        public static final String data_jo = "data";
    }

    //******** 基础内容 *********

    public static final class app {
        public static final String data_jo = "data";

        /**
         * Declares no members, so every constant reached through it comes from appData by static
         * field inheritance.
         */
        public static final class data extends appData {
        }
    }

    //******** 基础内容end *********

    //******** 用户 User *********

    /** 用户 User */
    public static final class User {
        public static final String main_jo = "main";
        public static final String other_jo = "other";

        public static final class main extends userMain {
        }

        public static final class other extends userOther {
        }

    }

    /** 验证邀请码 */
    public static class valiInviteCodeUser {
        public static final String main_jo = "main";

        public static final class main extends valiInviteCodeUserMain {
        }
    }

    /**
     * The same key set is reached as valiInviteCodeUser.main, and also as useInviteCodeUser.main,
     * because member classes are inherited.
     */
    public static class valiInviteCodeUserMain {
        public static final String activity_i = "activity";
        public static final String salonId_s = "salonId";
        public static final String salonName_s = "salonName";
    }

    /** 激活信息 */
    public static final class useInviteCodeUser extends valiInviteCodeUser {
        public static final String salonName_s = "salonName";
        public static final String salonId_s = "salonId";
    }

    /** 获取用户信息 */
    public static final class infoUser {
        public static final String user_jo = "user";

        public static final class user extends infoUserData {
        }
    }

    /**
     * The key "userId" differs from "user_id" in updateInfoUserMain. The match is exact and
     * case-sensitive, so the two are not interchangeable.
     */
    public static class infoUserData {
        public static final String area_s = "area";
        public static final String birthday_s = "birthday";
        public static final String hairType_i = "hairType";
        public static final String img_s = "img";
        public static final String mobilephone_s = "mobilephone";
        public static final String nickname_s = "nickname";
        public static final String sex_i = "sex";
        public static final String userId_s = "userId";
    }

    /** 身份识别 */
    public static final class Login {
        /**
         * The constant name ends in _ja where most wrappers use _jo, but the value is still
         * "main". Only the string value matters when looking up a key.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends LoginMain {
        }

        /**
         * Declared inline rather than extending a shared key set. Its single key also exists, with
         * the same value, as LoginMain.companyUrl_s, one level lower.
         */
        public static final class other {
            public static final String companyUrl_s = "companyUrl";
        }
    }

    /** 获取用户激活信息 */
    public static final class activationGroupUser {
        public static final String main_jo = "main";
        public static final String other_jo = "other";

        public static final class main extends activationGroupUserMain {
        }
    }

    /** 更新用户信息 */
    public static final class updateInfoUser {
        public static final String main_jo = "main";

        public static final class main extends updateInfoUserMain {
        }
    }

    /**
     * The value "user_id" uses an underscore, unlike "userId" in infoUserData. Each response has
     * to be read with the constant from its own set.
     */
    public static class updateInfoUserMain {
        public static final String nickname_s = "nickname";
        public static final String user_id_s = "user_id";
    }

    /** 更新用户头像 */
    public static final class uploadHeadUser {
        public static final String main_jo = "main";

        public static final class main extends uploadHeadUserMain {
        }
    }

    public static class uploadHeadUserMain {
        public static final String img_s = "img";
    }

    /** 权限码接口 */
    public static final class privilegeCodeUser {
        public static final String main_jo = "main";
        public static final String other_jo = "other";

        public static final class main extends privilegeCodeUserMain {
        }

        public static final class other extends privilegeCodeUserother {
        }
    }

    public static class privilegeCodeUserMain {
    }

    /**
     * These keys repeat, with the same values, the company keys in userOther, except that the
     * constant name there is companyStatus_i instead of companyStatus_s.
     */
    public static class privilegeCodeUserother {
        public static final String companyId_s = "companyId";
        public static final String companyName_s = "companyName";
        public static final String companyStatus_s = "companyStatus";
        public static final String companyUrl_s = "companyUrl";
    }

    /** 权限码接口 */
    public static final class queryPrivilegeCodeUser {
        public static final String main_jo = "main";
        public static final String other_jo = "other";

        public static final class main extends queryPrivilegeCodeUserMain {
        }
    }

    /**
     * Reached only through queryPrivilegeCodeUser.main.
     */
    public static class queryPrivilegeCodeUserMain {
        public static final String codeInfo_s = "codeInfo";
        public static final String codeType_i = "codeType";
    }

    /** 获取易联支付相关信息 */
    public static final class placePayeco {
        public static final String merchOrderId_s = "merchOrderId";
        public static final String merchantId_s = "merchantId";
        public static final String amount_s = "amount";
        public static final String tradeTime_s = "tradeTime";
        public static final String orderId_s = "orderId";
        public static final String sign_s = "sign";
        public static final String version_s = "version";
    }

    /** 获取系统消息 */
    public static final class sysMsgUser {
        public static final String main_ja = "main";

        public static final class main extends myMsgUserMain {
        }
    }

    /** 我的消息 */
    public static final class myMsgUser {
        public static final String main_ja = "main";

        public static final class main extends myMsgUserMain {
        }
    }

    /** 是否有未查看 */
    public static final class getMsgRedUser {
        public static final String main_ja = "main";

        public static final class main extends getMsgRedUserMain {
        }
    }

    /** 收藏的项目 */
    public static final class favoritesItemUser {
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends favoritesItemUserMain {
        }

        public static final class other extends favoritesSalonUserOther {
        }
    }

    /**
     * The constant names solonId_s and solonName_s hold "salonId" and "salonName" here. In
     * favoritesSalonUserMain the same constant names hold "solonId" and "solonName". Which string
     * gets looked up depends on which class the constant is read through.
     */
    public static class favoritesItemUserMain {
        public static final String areaName_s = "areaName";
        public static final String companyName_s = "companyName";
        public static final String img_s = "img";
        public static final String itemId_s = "itemId";
        public static final String itemName_s = "itemName";
        public static final String itemShowType_i = "itemShowType";
        public static final String itemType_s = "itemType";
        public static final String maxPriceOri_s = "maxPriceOri";
        public static final String maxPrice_s = "maxPrice";
        public static final String minPriceGroup_s = "minPriceGroup";
        public static final String minPriceOri_s = "minPriceOri";
        public static final String minPrice_s = "minPrice";
        public static final String solonId_s = "salonId";
        public static final String solonName_s = "salonName";
        public static final String stylistImg_s = "stylistImg";
        public static final String x_s = "x";
        public static final String y_s = "y";
    }

    /** 收藏的店铺 */
    public static final class favoritesSalonUser {
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends favoritesSalonUserMain {
        }

        public static final class other extends favoritesSalonUserOther {
        }
    }

    /**
     * Reached as favoritesSalonUser.main. Its solonId_s value is "solonId", not the "salonId" used
     * by favoritesItemUserMain.
     */
    public static class favoritesSalonUserMain {
        public static final String commentNum_i = "commentNum";
        public static final String img_s = "img";
        public static final String satisfaction_i = "satisfaction";
        public static final String solonId_s = "solonId";
        public static final String solonName_s = "solonName";
        public static final String x_s = "x";
        public static final String y_s = "y";
    }

    /**
     * Shared by favoritesItemUser.other and favoritesSalonUser.other.
     */
    public static class favoritesSalonUserOther {
        public static final String companyIcon_s = "companyIcon";
        public static final String itemNum_i = "itemNum";
        public static final String salonNum_i = "salonNum";
    }

    /** 代金券列表 */
    public static class voucherListUser {
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends voucherListUserMain {
        }

        public static final class other extends voucherListUserOther {
        }
    }


    //******** 用户 User end *********

    //******** 赏金 Bounty *********

    /** 首页控制 */
    public static final class BountyIndex {
        /**
         * The key set for main is declared inline. BountyIndex.main.bountySn_s equals "bountySn",
         * the same value as BountyPubBountyTask.main.bountySn_s.
         */
        public static final String main_jo = "main";

        public static final class main {
            public static final String nums_i = "nums";
            public static final String havetask_i = "havetask";
            public static final String bountySn_s = "bountySn";
        }
    }

    /** 项目信息获取 */
    public static final class infoItem {
        /**
         * Heads the deepest tree in this namespace. For example, infoItem.main.item.itemName_s
         * passes through infoItemMain.item to infoItemMainItemData and yields "itemName". In the
         * same way, infoItem.main.stylistTeam.stylistImg_s yields "stylistImg".
         */
        public static final String main_jo = "main";

        public static final class main extends infoItemMain {
        }

    }

    /**
     * Most _jo and _ja keys have a nested class of the same name holding the keys for that entry.
     * priceList_jo and priceCate_ja have no like-named class, and priceItem and pricecateItem have
     * no like-named key.
     */
    public static class infoItemMain {
        public static final String addedService_ja = "addedService";
        public static final String appraisal_jo = "appraisal";
        public static final String current_jo = "current";
        /**
         * The value is "hasrule" in lower case, while infoItemMainItemData.hasRule_i is "hasRule".
         * Lookups are case-sensitive.
         */
        public static final String hasrule_i = "hasrule";
        public static final String item_jo = "item";
        public static final String priceCate_ja = "priceCate";
        public static final String priceList_jo = "priceList";
        public static final String salon_jo = "salon";
        public static final String stylistTeam_ja = "stylistTeam";

        public static final class addedService extends infoItemMainAddedService {
        }

        /**
         * The nested appraisal class takes its keys from infoItemMainCurrentAppraisal, which adds
         * one more level through its appraisalImgList class.
         */
        public static final class appraisal extends infoItemMainCurrentAppraisal {
        }

        public static final class current extends infoItemMainCurrentData {
        }

        public static final class item extends infoItemMainItemData {
        }

        public static final class priceItem extends infoItemMainPricelistItem {
        }

        public static final class pricecateItem extends infoItemMainPricecateItem {
        }

        public static final class salon extends infoItemMainSalonData {
        }

        public static final class stylistTeam extends infoItemMainStylistTeam {
        }
    }

    public static class infoItemMainAddedService {
        public static final String sDetail_s = "sDetail";
        public static final String sLogo_s = "sLogo";
        public static final String sName_s = "sName";
    }

    /**
     * The nine keys describe one appraisal entry. appraisalImgList_ja has a nested class of the
     * same name whose keys come from infoItemMainCurrentAppraisalImg.
     */
    public static class infoItemMainCurrentAppraisal {
        public static final String appraisalImgList_ja = "appraisalImgList";
        public static final String content_s = "content";
        public static final String headPortrait_s = "headPortrait";
        public static final String level_s = "level";
        public static final String mobilephone_s = "mobilephone";
        public static final String name_s = "name";
        public static final String reply_s = "reply";
        public static final String satisfy_s = "satisfy";
        public static final String timer_s = "timer";

        /**
         * This nested class differs from the top-level Bean.appraisalImgList, which extends
         * AppraisalImage. The two key sets have the same two values.
         */
        public static final class appraisalImgList extends infoItemMainCurrentAppraisalImg {
        }
    }

    public static class infoItemMainCurrentAppraisalImg {
        public static final String img_s = "img";
        public static final String thumbimg_s = "thumbimg";
    }

    /**
     * These keys are reached as infoItem.main.current.
     */
    public static class infoItemMainCurrentData {
        public static final String formatName_s = "formatName";
        public static final String priceDis_s = "priceDis";
        public static final String price_s = "price";
        public static final String salonItemFormatId_s = "salonItemFormatId";
    }

    /**
     * The values "itemid" and "salonid" are in lower case, while most other sets use "itemId" and
     * "salonId". Copying a constant from another class would look up a different key.
     */
    public static class infoItemMainItemData {
        public static final String commentNum_i = "commentNum";
        public static final String companyIcon_s = "companyIcon";
        public static final String companyName_s = "companyName";
        public static final String dayInnage_i = "dayInnage";
        public static final String desc_s = "desc";
        public static final String detailurl_s = "detailurl";
        public static final String dissatisfied_i = "dissatisfied";
        public static final String expTime_s = "expTime";
        public static final String hasRule_i = "hasRule";
        public static final String hashair_i = "hashair";
        public static final String isCollect_i = "isCollect";
        public static final String isdown_i = "isdown";
        public static final String itemName_s = "itemName";
        public static final String itemShowType_i = "itemShowType";
        public static final String itemType_i = "itemType";
        public static final String itemid_s = "itemid";
        public static final String logo_s = "logo";
        public static final String maxPriceGroup_s = "maxPriceGroup";
        public static final String maxPriceOri_s = "maxPriceOri";
        public static final String maxPrice_s = "maxPrice";
        public static final String minPriceGroup_s = "minPriceGroup";
        public static final String minPriceOri_s = "minPriceOri";
        public static final String minPrice_s = "minPrice";
        public static final String price_dis_s = "price_dis";
        public static final String price_s = "price";
        public static final String saleNum_i = "saleNum";
        public static final String saleRule_ja = "saleRule";
        public static final String salonid_s = "salonid";
        public static final String satisfied_i = "satisfied";
        public static final String serviceUrl_s = "serviceUrl";
        public static final String setAppraisa_i = "setAppraisa";
        public static final String shareUrl_s = "shareUrl";
        public static final String stockNum_s = "stockNum";
        public static final String useLimit_s = "useLimit";
        public static final String verySatisfied_i = "verySatisfied";
    }

    /**
     * Each entry carries a "detail" array, and detail.formatName_s and detail.salonItemFormatId_s
     * name the keys inside it.
     */
    public static class infoItemMainPricecateItem {
        public static final String detail_ja = "detail";
        public static final String formatsName_s = "formatsName";
        public static final String salonItemFormatsId_s = "salonItemFormatsId";

        public static final class detail extends infoItemMainPricecateItemDetail {
        }
    }

    public static class infoItemMainPricecateItemDetail {
        public static final String formatName_s = "formatName";
        public static final String salonItemFormatId_s = "salonItemFormatId";
    }

    /**
     * Reached as infoItem.main.priceItem.
     */
    public static class infoItemMainPricelistItem {
        public static final String priceDis_s = "priceDis";
        public static final String priceGroup_s = "priceGroup";
        public static final String price_s = "price";
        public static final String salonNormsId_s = "salonNormsId";
    }

    /**
     * Reached as infoItem.main.stylistTeam.
     */
    public static class infoItemMainStylistTeam {
        public static final String stylistId_s = "stylistId";
        public static final String stylistImg_s = "stylistImg";
    }

    /** 待服务赏金任务 */
    public static class forServiceBountyTask {
        /**
         * main draws its keys from forServiceBountyTaskMain and other draws them from
         * forServiceBountyTaskOther, which holds only totalNum.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends forServiceBountyTaskMain {
        }

        public static final class other extends forServiceBountyTaskOther {
        }

    }

    /** 全部 任务详情 */
    public static final class taskDetailBounty {
        /**
         * main reaches four nested groups through taskDetailBountyMain. other reads the
         * status-style keys of taskDetailBountyOther.
         */
        public static final String main_jo = "main";
        public static final String other_jo = "other";

        public static final class main extends taskDetailBountyMain {
        }

        public static final class other extends taskDetailBountyOther {
        }

    }


    /** 支付成功 */
    public static final class BountyPaySuccess {
        /**
         * Flat keys with no wrapper.
         */
        public static final String hairstylistNum_s = "hairstylistNum";
        public static final String stylistId_s = "stylistId";
    }

    /** 发布赏金任务 */
    public static final class BountyPubBountyTask {
        public static final String main_jo = "main";

        public static final class main {
            public static final String bountySn_s = "bountySn";
        }
    }

    /** 领赏奖励*/
    public static final class rewardListBounty {
        /**
         * other extends rewardListBountyOther, which itself declares nested main and other
         * classes. This makes paths such as rewardListBounty.other.main.content_s valid, resolving
         * to "content" from stylistCommentMain.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends rewardListBountyMain {
        }

        public static final class other extends rewardListBountyOther {
        }
    }

    /** 发型师评论分页 */
    public static final class stylistComment {
        /**
         * Shares stylistCommentMain with rewardListBountyOther.main, so both read the same comment
         * keys.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends stylistCommentMain {
        }

    }

    /** 我的任务*/
    public static class myBountyTaskBountyTask {
        /**
         * The nested main class takes its three counter keys from myBountyTaskBountyTasktMain.
         */
        public static final String main_jo = "main";

        public static final class main extends myBountyTaskBountyTasktMain {
        }
    }

    /** 取消的任务列表 */
    public static final class cancelTaskListBountyTask {
        /**
         * main reads cancelTaskListBountyTaskMain and other reads cancelTaskListBountyTaskother.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends cancelTaskListBountyTaskMain {
        }

        public static final class other extends cancelTaskListBountyTaskother {
        }
    }

    /**
     * Declares its single key set inline under main, with no shared base class.
     */
    public static final class GetSaleTime {
        public static final String main_jo = "main";

        public static final class main {
            public static final String saleStartTime_s = "saleStartTime"; // "整点抢开始时间":"08:00",
            public static final String saleEndTime_s = "saleEndTime"; // "整点抢结束时间":"08:01",
            public static final String saleTip_s = "saleTip"; // "附加文案":"即将开始",
            public static final String serviceNowTimestamp_s = "serviceNowTimestamp"; // "服务器当前的时间戳":"21312312"
        }
    }

    /** 等待选择 */
    public static final class BountyWaitSelect {
        /**
         * The key constant is main_jo, with value "main", while the key set sits inline under the
         * class mian. Code has to use that class name as written.
         */
        public static final String main_jo = "main";

        public static final class mian {
            public static final String bountySn_s = "bountySn";
            public static final String madeTo_s = "madeTo"; // 心目中的理想妹子
            public static final String reason_s = "reason";  // 拍档/昵称
            public static final String needsStr_s = "needsStr";
            public static final String requestNum_s = "requestNum"; // 报名数
            public static final String remark_s = "remark"; //备注
            public static final String name_s = "name"; // 姓名
            public static final String area_s = "area";
            public static final String detail_s = "detail";
            public static final String selectType_s = "selectType"; // 工作日 | 周末
            public static final String money_s = "money"; // 赏金
            public static final String addTime_s = "addTime"; // "时间":"11月20日-12月31日"
        }
    }

    //******** 赏金 Bounty end *********

    //******** 赏金 指定发型师选择 *********

    /** 选择发型师 */
    public static class chooseStylist {
        /**
         * A single key at this level, with no wrapper.
         */
        public static final String result_i = "result";
    }

    //******** 赏金 指定发型师选择 end *********

    //******** 赏金 领赏 获取领赏 *********
    /** 获取领赏*/
    public static final class BountyGetZone {
        public static final String main_jo = "main";

        public static final class main {
            public static final String areaId_s = "areaId"; // 区域ID
            public static final String areaName_s = "areaName"; // 区域名
            public static final String areaInfo_ja = "areaInfo"; // 区域对应的街道信息
            public static final String tId_s = "tId"; // tId
            public static final String tName_s = "tName";
            public static final String townInfo_ja = "townInfo";
        }
    }

    /** 领赏信息 */
    public static final class BountyMessage {
        /**
         * Uses main_ja with the value "main", and declares its entry keys inline under main.
         */
        public static final String main_ja = "main";

        public static final class main {
            public static final String name_s = "name";
            public static final String time_s = "time";
            public static final String money_i = "money";
            public static final String level_i = "level";
        }
    }
    //******** 赏金 领赏 获取领赏 end *********


    //******** 网红 ItemMan *********

    public static final class getItemManBanner {
        /**
         * The constant name ends in _o, but the value is still "main". The nested main class takes
         * banner_s from ItemManBanner.
         */
        public static final String main_o = "main";

        public static final class main extends ItemManBanner {
        }
    }

    public static class ItemManBanner {
        public static final String banner_s = "banner";
    }


    //******** 网红 ItemMan end *********

    //*********** 活动 Activity ************/

    /** 获取活动列表 */
    public static final class indexActivity {
        /**
         * main reads indexActivityMain and other reads indexActivityOther.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends indexActivityMain {
        }

        public static final class other extends indexActivityOther {
        }
    }


    //******** app通用接口 base *********

    /** 图片上传：上传图片接口 */
    public static final class imgUploadFileUploadService {
        /**
         * Reached as imgUploadFileUploadService.main.images.img_s, which resolves through
         * imgUploadFileUploadServiceMain and imagesData to "img".
         */
        public static final String main_jo = "main";

        public static final class main extends imgUploadFileUploadServiceMain {
        }
    }

    /** 获取七牛云token接口 */
    public static final class qiNiuToken {
        /**
         * The value "data" is the same string as common.data_jo and app.data_jo. Only the constant
         * names differ.
         */
        public static final String data_ja = "data";

        public static final class data extends qiNiuTokenData {
        }
    }

    /** 上传给七牛云OK返回的结果 */
    public static final class qiNiuUploadImagScu {
        /**
         * The wrapper key "response" is the same string as common.response_jo. Reading goes
         * through response, and the keys come from qiNiuUploadImagScuResponse.
         */
        public static final String response_jo = "response";

        public static final class response extends qiNiuUploadImagScuResponse {
        }
    }

    /** 支付请求接口 */
    public static final class payPayment {
        /**
         * Three keys sit next to main at this level, so payPayment.errcode_i and
         * payPayment.main.appkey_s are read from different levels. The main keys come from
         * payPaymentMain.
         */
        public static final String main_jo = "main";
        public static final String errcode_i = "errcode";
        public static final String errmsg_s = "errmsg";
        public static final String prepayid_s = "prepayid";

        public static final class main extends payPaymentMain {
        }
    }

    /** 移动SDK调起支付相关数据 */
    public static final class mobileSdk {
        /**
         * One key at top level, with no wrapper.
         */
        public static final String tn_s = "tn";
    }

    //******** app通用接口 base end *********

    /** 请求验证码发送 */
    public static final class Sms {
        public static final String authcode_s = "authcode";
    }

    /**
     * The nested main class takes every key from beforeSubmitOrderOrderMain.
     */
    public static final class beforeSubmitOrderOrder {
        public static final String main_jo = "main";

        public static final class main extends beforeSubmitOrderOrderMain {
        }
    }

    /** 提交订单前确认信息 */
    public static class beforeSubmitOrderOrderMain {
        public static final String itemId_s = "itemId";
        public static final String itemName_s = "itemName";
        public static final String useLimit_s = "useLimit";
        public static final String totalMoney_s = "totalMoney";
        public static final String normsStr_s = "normsStr";
        public static final String salonName_s = "salonName";
        public static final String hasSale_i = "hasSale";
        public static final String saleDetail_jo = "saleDetail";
        /** 提交订单前活动规则信息 */
        public static final class saleDetail extends beforeSubmitOrderOrderMainSaleDetail {
        }
        public static final String hasRule_i = "hasRule";
        public static final String saleRule_ja = "saleRule";

        public static final String mobilePhone_s = "mobilePhone";
        public static final String isBindPhone_i = "isBindPhone";

    }

    /**
     * Reached as beforeSubmitOrderOrder.main.saleDetail. The trailing comment shows a sample
     * value, not a key.
     */
    public static class beforeSubmitOrderOrderMainSaleDetail {
        public static final String limitTip_s = "limitTip"; // "全场8.5折",
        public static final String normalTip_ja = "normalTip";
    }

    public static final class GroupRefresh {
        public static final String main_ja = "main";

        public static final class main extends GroupRefreshMain {
        }
    }

    /**
     * The constant is named Special_ja with a capital S, while its value and the nested class are
     * the lower-case "special".
     */
    public static class GroupRefreshMain {
        public static final String Special_ja = "special";
        public static final String img_s = "img";
        public static final String intro_s = "intro";
        public static final String name_s = "name";

        public static final class special extends SpecialMain {
        }

    }

    public static class SpecialMain {
        public static final String name_s = "name";
    }

    /**
     * main reads indexStylistMain and other reads indexStylistOther, whose totalNum key is shared
     * in value with many other _Other sets.
     */
    public static final class indexStylist {
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends indexStylistMain {
        }

        public static final class other extends indexStylistOther {
        }
    }

    public static class indexStylistMain{
        public static final String stylistName_s = "stylistName";
        public static final String likeNum_i = "likeNum";
        public static final String job_s = "job";
        public static final String sNumber_s = "sNumber";
        public static final String stylistImg_s = "stylistImg";
        public static final String salonId_s = "salonId";
        public static final String stylistId_s = "stylistId";
    }

    public static class indexStylistOther {
        public static final String totalNum_i = "totalNum";
    }

    /** 推荐列表数据 */
    public static class serviceStylistList {
        /**
         * The entry keys are declared inline under main.
         */
        public static final String main_ja = "main";

        public static final class main {
            public static final String hairstylistId_s = "hairstylistId";
            public static final String stylistImg_s = "stylistImg";
            public static final String stylistName_s = "stylistName";
            public static final String salonName_s = "salonName";
            public static final String salonId_s = "salonId";
        }
    }

    /**
     * main reads indexItemMain and other reads indexItemOther.
     */
    public static final class indexItem {
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends indexItemMain {
        }

        public static final class other extends indexItemOther {
        }
    }

    public static class indexItemOther {
        public static final String totalNum_i = "totalNum";
        public static final String itemShowType_i = "itemShowType";
    }

    /**
     * Several constant names differ from their values: shopName_s is "salonName" and area_s is
     * "areaName". Callers get the value, so the response has to use those strings.
     */
    public static class indexItemMain {
        public static final String companyName_s = "companyName";
        public static final String companyIcon_s = "companyIcon";
        public static final String logo_s = "logo";
        public static final String salonId_s = "salonId";
        public static final String shopName_s = "salonName";
        public static final String itemId_s = "itemId";
        public static final String itemName_s = "itemName";
        public static final String area_s = "areaName";
        public static final String dist_s = "dist";
        public static final String dayInnage_i = "dayInnage";
        public static final String minPrice_s = "minPrice";
        public static final String minPriceOri_s = "minPriceOri";
        public static final String minPriceGroup_i = "minPriceGroup";
        public static final String stylistImg_s = "stylistImg";

    }

    /** 价格区间 */
    public static final class priceRangeItem {
        /**
         * Goes two levels deep: priceRangeItem.main.priceRange.rangeTitle_s resolves through
         * priceRangeItemMain and priceRangeMian to "rangeTitle".
         */
        public static final String main_ja = "main";

        public static final class main extends priceRangeItemMain {
        }
    }

    public static class priceRangeItemMain {
        public static final String priceRange_ja = "priceRange";
        public static final String timeSale_s = "timeSale";

        public static final class priceRange extends priceRangeMian {
        }

        public static final class timeSale extends priceTimeSale {
        }
    }

    public static class priceRangeMian {
        public static final String rangeId_s = "rangeId";
        public static final String rangeTitle_s = "rangeTitle";
    }

    /**
     * The constant typeItem_i holds "itemType". Only the value is looked up.
     */
    public static class priceTimeSale {
        public static final String title_s = "title";
        public static final String typeItem_i = "itemType";
    }

    /**
     * The nested other class is declared before main. Declaration order has no effect on which
     * keys either class exposes.
     */
    public static final class indexSalon {
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class other extends indexSalonOtherData{
        }

        public static final class main extends indexSalonMainItem{
        }
    }

    public static class indexSalonOtherData {
        public static final String salonNum_i = "salonNum";
    }

    /**
     * The constants carry two separate comment keys, "commentNum" and "appraisalNum". Trailing
     * comments show sample values only.
     */
    public static class indexSalonMainItem{
        public static final String commentNum_i = "commentNum";
        public static final String img_s = "img";
        public static final String appraisalNum_i = "appraisalNum";
        public static final String praise_i = "praise";
        public static final String salonId_s = "salonId";
        public static final String salonName_s = "salonName";
        public static final String areaName_s = "areaName";
        public static final String area_s = "area";
        public static final String dist_s = "dist"; // 2.8K
        public static final String satisfaction_s = "satisfaction"; // 4.9
    }

    /**
     * main leads to two nested groups through indexAppraisalMain. other holds the totalNum count.
     */
    public static final class indexAppraisal{
        public static final String main_jo = "main";
        public static final String other_jo = "other";

        public static final class main extends indexAppraisalMain {
        }

        public static final class other extends indexAppraisalOther {
        }
    }

    public static class indexAppraisalOther{
        public static final String totalNum_i = "totalNum";
    }

    public static class indexAppraisalMain{
        public static final String satisfactionList_jo = "satisfactionList";
        public static final String appraisalList_ja = "appraisalList";

        public static final class appraisalList extends indexAppraisalMainAppraisalList{
        }

        public static final class satisfactionList extends indexAppraisalMainSatisfactionList{
        }
    }

    /**
     * Four counters are keyed here, including "all", which sits next to the three satisfaction
     * levels.
     */
    public static class indexAppraisalMainSatisfactionList{
        public static final String dissatisfied_i = "dissatisfied";
        public static final String verySatisfied_i = "verySatisfied";
        public static final String satisfied_i = "satisfied";
        public static final String all_i = "all";
    }

    /**
     * satisfaction_s holds "satisfy". appraisalImgList_ja has no nested class in this set.
     */
    public static class indexAppraisalMainAppraisalList{
        public static final String name_s = "name";
        public static final String mobilephone_s = "mobilephone";
        public static final String content_s = "content";
        public static final String timer_s = "timer";
        public static final String reply_s = "reply";
        public static final String level_s = "level";
        public static final String headPortrait_s = "headPortrait";
        public static final String satisfaction_s = "satisfy";
        public static final String appraisalImgList_ja = "appraisalImgList";
    }

    /**
     * Used as the key set of refundDetailOrderMain.message, so editing it changes refund-detail
     * parsing.
     */
    public static class messageData {
        public static final String title_s = "title";
        public static final String tips_s = "tips";
        public static final String tag_i = "tag";
        public static final String remark_s = "remark";
        public static final String desc_s = "desc";
    }

    /**
     * Holds the same four values as payPaymentMain. The two are separate classes, so each must be
     * edited on its own.
     */
    public static class appData {
        public static final String partnerid_s = "partnerid";
        public static final String partenerkey_s = "partenerkey";
        public static final String appkey_s = "appkey";
        public static final String package_s = "package";
    }

    /**
     * Reached as User.main.
     */
    public static class userMain{
        public static final String ticketnum_i = "ticketnum";
        public static final String notpaynum_i = "notpaynum";
        public static final String notcommentnum_i = "notcommentnum";
        public static final String refundnum_i = "refundnum";
        public static final String growth_s = "growth";
        public static final String money_s = "money";
        public static final String salonName_s = "salonName";
        public static final String code_s = "code";
        public static final String mobilephone_s = "mobilephone";
        public static final String activity_i = "activity";
        public static final String isActivated_i = "isActivated";
        public static final String img_s = "img";
        public static final String nickname_s = "nickname";
    }

    /**
     * Reached as User.other. companyStatus uses the constant name companyStatus_i here and
     * companyStatus_s in privilegeCodeUserother, but both have the same value.
     */
    public static class userOther{
        public static final String companyName_s = "companyName";
        public static final String companyId_s = "companyId";
        public static final String companyStatus_i = "companyStatus";
        public static final String companyUrl_s = "companyUrl";
    }

    public static final class commentListOrder {
        /**
         * main reads commentListOrderMain and other reads commentListOrderOther.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends commentListOrderMain{ }

        public static final class other extends commentListOrderOther {
        }
    }

    /**
     * The value "satifyType" differs from "satisfyType" in commentDetailOrderMain, so each set has
     * to be used only for its own response.
     */
    public static class commentListOrderMain{
        public static final String orderTicketId_s = "orderTicketId";
        public static final String listExtra_s = "listExtra";
        public static final String itemName_s = "itemName";
        public static final String useTime_s = "useTime";
        public static final String itemId_s = "itemId";
        public static final String ticketNo_s = "ticketNo";
        public static final String salonId_s = "salonId";
        public static final String isComment_i = "isComment";
        public static final String salonName_s = "salonName";
        public static final String priceAll_s = "priceAll";
        public static final String satifyType_i = "satifyType";
    }

    public static class commentListOrderOther {
        public static final String totalNum_i = "totalNum";
    }

    public static final class refundDetailOrder {
        public static final String main_jo = "main";

        public static final class main extends refundDetailOrderMain{}
    }

    /**
     * message_jo has a nested message class whose keys come from messageData.
     */
    public static class refundDetailOrderMain{
        public static final String status_i = "status";
        public static final String route_s = "route";
        public static final String priceAll_s = "priceAll";
        public static final String salonId_s = "salonId";
        public static final String endTime_s = "endTime";
        public static final String message_jo = "message";
        public static final String salonName_s = "salonName";
        public static final String reType_i = "reType";
        public static final String itemName_s = "itemName";

        public static final class message extends messageData {}
    }

    public static final class commentInitOrder {
        public static final String main_ja = "main";

        public static final class main extends commentInitOrderMain{}
    }

    /**
     * Three satisfaction keys sit next to the item and salon ids, all at one level.
     */
    public static class commentInitOrderMain{
        public static final String satisfyOne_i = "satisfyOne";
        public static final String satisfyTwo_i = "satisfyTwo";
        public static final String satisfyThree_i = "satisfyThree";
        public static final String itemId_s = "itemId";
        public static final String salonId_s = "salonId";
    }

    public static final class commentDetailOrder {
        public static final String main_jo = "main";

        public final class main extends commentDetailOrderMain{}
    }

    /**
     * img_ja leads to the nested img class, which takes its six image keys from imgsData.
     */
    public static class commentDetailOrderMain{
        public static final String itemId_s = "itemId";
        public static final String itemName_s = "itemName";
        public static final String salonId_s = "salonId";
        public static final String salonName_s = "salonName";
        public static final String satisfyRemark_s = "satisfyRemark";
        public static final String satisfyType_i = "satisfyType";
        public static final String content_s = "content";
        public static final String addTime_s = "addTime";
        public static final String reply_s = "reply";
        public static final String img_ja = "img";

        public static final class img extends  imgsData{}
    }

    /**
     * Reached as shopCartshopCartNums.main.
     */
    public static class shopCartShopCartNumsMain{
        public static final String nums_i = "nums";
    }

    /**
     * The ten values match itemsOther exactly. The two are separate copies, so a change to one key
     * must be made in both if both lists are to stay aligned.
     */
    public static class requestOrderInfoShopcartMainItems{
        public static final String itemId_s = "itemId";
        public static final String normsStr_s = "normsStr";
        public static final String itemName_s = "itemName";
        public static final String price_s = "price";
        public static final String useLimit_s = "useLimit";
        public static final String salonNormsId_s = "salonNormsId";
        public static final String priceDis_s = "priceDis";
        public static final String nums_i = "nums";
        public static final String saleRule_ja = "saleRule";
        public static final String scId_s = "scId";
    }

    /**
     * Adds nothing to AppraisalImage, so Bean.appraisalImgList.img_s equals "img" by inheritance.
     */
    public static class appraisalImgList extends  AppraisalImage{

    }

    /**
     * Besides the image keys, it names three width/height pairs of keys. detailSalonMainSalonImg
     * repeats all six values in a separate class.
     */
    public static class imgsData{
        public static final String img_s = "img";
        public static final String width_i = "width";
        public static final String height_i = "height";
        public static final String thumbheight_i = "thumbheight";
        public static final String thumbimg_s = "thumbimg";
        public static final String thumbwidth_i = "thumbwidth";
    }

    /**
     * chooseVoucherVoucherMain shares most of these values but has "vId" instead of "vStatus" and
     * "vSn".
     */
    public static class voucherListUserMain{
        public static final String vUseItemTypesMsg_s = "vUseItemTypesMsg";
        public static final String vUseLimitTypesMsg_s = "vUseLimitTypesMsg";
        public static final String vUseMoney_s = "vUseMoney";
        public static final String vUseNeedMoney_s = "vUseNeedMoney";
        public static final String vUseStart_s = "vUseStart";
        public static final String vUseEnd_s = "vUseEnd";
        public static final String limit_s = "limit";
        public static final String vStatus_i = "vStatus";
        public static final String vcTitle_s = "vcTitle";
        public static final String vSn_s = "vSn";
    }

    public static class voucherListUserOther{
        public static final String totalNum_i = "totalNum";
    }

    /**
     * Reached as myMsgUserMain.eventParam, so the keys here are read one level below each message
     * entry.
     */
    public static class eventParamdata{
        public static final String salonId_s = "salonId";
        public static final String link_s = "link";
        public static final String orderTicketId_s = "orderTicketId";
        public static final String commentId_i = "commentId";
        public static final String ticketNo_s = "ticketNo";
        public static final String itemName_s = "itemName";
        public static final String itemId_s = "itemId";
        public static final String bountySn_s = "bountySn";
    }

    public static class AppraisalImage{
        public static final String img_s = "img";
        public static final String thumbimg_s = "thumbimg";
    }



    public static final class getAreaitem {
        /**
         * Its main entries use lower-case "tname" and "tid".
         */
        public static final String main_ja = "main";

        public static final class main extends getAreaitemMain{}
    }

    public static class getAreaitemMain{
        public static final String tname_s = "tname";
        public static final String tid_s = "tid";
    }

    /**
     * Reached as detailSalon.main.salon.img.
     */
    public static class detailSalonMainSalonImg{
        public static final String thumbheight_i = "thumbheight";
        public static final String thumbimg_s = "thumbimg";
        public static final String height_i = "height";
        public static final String img_s = "img";
        public static final String width_i = "width";
        public static final String thumbwidth_i = "thumbwidth";
    }

    /**
     * Reached as detailSalonMainItems.item.
     */
    public static class detailSalonMainItemsListItem{
        public static final String minPriceGroup_s = "minPriceGroup";
        public static final String itemName_s = "itemName";
        public static final String minPriceOri_s = "minPriceOri";
        public static final String itemId_s = "itemId";
        public static final String companyIcon_s = "companyIcon";
        public static final String minPrice_s = "minPrice";
        public static final String companyName_s = "companyName";
    }

    /**
     * Reached as infoItem.main.salon.
     */
    public static class infoItemMainSalonData{
        public static final String discount_s = "discount";
        public static final String tel_s = "tel";
        public static final String addr_s = "addr";
        public static final String addrLati_s = "addrLati";
        public static final String logo_s = "logo";
        public static final String addrLong_s = "addrLong";
        public static final String buyremark_s = "buyremark";
        public static final String ischain_i = "ischain";
        public static final String dist_s = "dist";
        public static final String satisfaction_s = "satisfaction";
        public static final String salonId_s = "salonId";
        public static final String salonName_s = "salonName";
        public static final String commentNum_i = "commentNum";
    }

    /**
     * Reached as ticketInfoFundflow.main.itemInfo.
     */
    public static class itemInfoData{
        public static final String logo_s = "logo";
        public static final String price_s = "price";
        public static final String companyAcronym_s = "companyAcronym";
        public static final String itemType_i = "itemType";
        public static final String itemShowType_i = "itemShowType";
        public static final String priceOri_s = "priceOri";
        public static final String useLimit_s = "useLimit";
        public static final String itemName_s = "itemName";
        public static final String itemId_s = "itemId";
    }

    /** 发型师主页 */
    public static class stylistHomepage {
        /**
         * Here other_jo sits one level down, inside stylistHomepageMain, not next to main. So
         * stylistHomepage.main.other.totalNum_s yields "totalNum".
         */
        public static final String main_jo = "main";

        public static final class main extends stylistHomepageMain {
        }
    }

    /**
     * salonImg_ja has no nested class. other, stylist and teamList each do.
     */
    public static class stylistHomepageMain {
        public static final String other_jo = "other";
        public static final String salonImg_ja = "salonImg";
        public static final String stylist_ja = "stylist";
        public static final String teamList_ja = "teamList";

        public static final class other extends othreMain {
        }

        public static final class stylist extends stylistMain {
        }

        public static final class teamList extends teamListMain {
        }
    }

    public static class teamListMain {
        public static final String commoditiesImg_s = "commoditiesImg";
        public static final String desc_s = "desc";
        public static final String thumbImg_s = "thumbImg";
    }

    /**
     * The constant gradeValue_s holds "gradeName". In stylistListMainlist, stylistGrade_s holds
     * "gradeValue". The two sets name the grade with different strings.
     */
    public static class stylistMain{
        public static final String stylistImg_s = "stylistImg";
        public static final String stylistName_s = "stylistName";
        public static final String likeNum_i = "likeNum";
        public static final String signature_s = "signature";
        public static final String addr_s = "addr";
        public static final String mobilePhone_s = "mobilePhone";

        public static final String isCollect_s = "isCollect";
        public static final String stylistDescription_s = "stylistDescription";
        public static final String bountyAll_s = "bountyAll";
        public static final String gradeValue_s = "gradeName";
        public static final String orderAllTimes_s = "orderAllTimes";
        public static final String orderAllMoneyTimes_s = "orderAllMoneyTimes";
        public static final String addrlati_s = "addrlati";
        public static final String addrlong_s = "addrlong";
        public static final String goodScale_s = "goodScale";
        public static final String isComment_s = "isComment";
    }
    public static  class othreMain {
        public static final String totalNum_s = "totalNum";
    }

    /** 发型师列表 */
    public static class styListList {
        /**
         * The nested main class goes one level deeper through stylistListMain to the stylistList
         * entries.
         */
        public static final String main_jo = "main";

        public static final class main extends stylistListMain {
        }
    }

    public static class stylistListMain {
        public static final String matchNum_i = "matchNum";
        public static final String requireNum_i = "requireNum";
        public static String stylistList_ja = "stylistList";

        public static final class stylistList extends stylistListMainlist {
        }
    }

    /**
     * The value "salonname" is in lower case, unlike "salonName" in most sets.
     */
    public static class stylistListMainlist{
        public static final String zone_s = "zone";
        public static final String salonName_s = "salonname";
        public static final String goodScale_s = "goodScale";
        public static final String stylistId_i = "stylistId";
        public static final String remark_s = "remark";
        public static final String stylistImg_s = "stylistImg";
        public static final String stylistGrade_s = "gradeValue";
        public static final String stylistName_s = "stylistName";
        public static final String district_s = "district";
    }

    /** 发型师作品 */
    public static class stylistProduct {
        /**
         * Each entry has only a description key and an image key.
         */
        public static final String main_ja = "main";

        public static final class main extends stylistProductMain {
        }
    }

    public static class stylistProductMain {
        public static final String desc_s = "desc";
        public static final String img_s = "img";
    }

    /** 团队详情 */
    public static final class teamDetailStylist {
        /**
         * main leads to a stylist object and a teamList array. other holds totalNum.
         */
        public static final String main_jo = "main";
        public static final String other_jo = "other";

        public static final class main extends teamDetailStylistMain {
        }

        public static final class other extends teamDetailStylistOther {
        }
    }

    public static class teamDetailStylistMain {
        public static final String stylist_jo = "stylist";
        public static final String teamList_ja = "teamList";

        public static final class stylist extends teamDetailStylistMainStylist {
        }

        public static final class teamList extends teamDetailStylistMainTeamList {
        }
    }

    /**
     * Reached as teamDetailStylist.main.stylist.
     */
    public static class teamDetailStylistMainStylist{
        public static final String stylistImg_s = "stylistImg";
        public static final String job_s = "job";
        public static final String signature_s = "signature";
        public static final String isCollect_i = "isCollect";
        public static final String stylistName_s = "stylistName";
        public static final String likeNum_i = "likeNum";
    }

    /**
     * Has the same three values as teamListMain, but as a separate copy.
     */
    public static class teamDetailStylistMainTeamList{
        public static final String commoditiesImg_s = "commoditiesImg";
        public static final String thumbImg_s = "thumbImg";
        public static final String desc_s = "desc";
    }

    public static class teamDetailStylistOther {
        public static final String totalNum_i = "totalNum";
    }

    /** 券列表 */
    public static final class ticketFlowFundflow {
        /**
         * main reads ticketFlowFundflowMain and other reads ticketFlowFundflowOther.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends ticketFlowFundflowMain {
        }

        public static final class other extends ticketFlowFundflowOther {
        }
    }

    public static class ticketFlowFundflowOther{
        public static final String totalNum_i = "totalNum";
    }

    public static class ticketFlowFundflowMain{
        public static final String status_i = "status";
        public static final String itemid_s = "itemid";
        public static final String itemName_s = "itemName";
        public static final String itemType_i = "itemType";
        public static final String isInvalid_i = "isInvalid";
        public static final String limitTime_s = "limitTime";
        public static final String ticketNo_s = "ticketNo";
        public static final String salonName_s = "salonName";
    }

    /** 券详情 */
    public static final class ticketInfoFundflow {
        /**
         * Four nested objects sit under main, for example
         * ticketInfoFundflow.main.orderInfo.payMoney_s resolves to "payMoney".
         */
        public static final String main_jo = "main";

        public static final class main extends ticketInfoFundflowMain {
        }
    }

    public static class ticketInfoFundflowMain {
        public static final String canRefund_i = "canRefund";
        public static final String itemInfo_jo = "itemInfo";
        public static final String note_s = "note";
        public static final String orderInfo_jo = "orderInfo";
        public static final String salonInfo_jo = "salonInfo";
        public static final String ticketInfo_jo = "ticketInfo";

        public static final class itemInfo extends itemInfoData {
        }

        public static final class orderInfo extends orderInfoData {
        }

        public static final class salonInfo extends salonInfoData {
        }

        public static final class ticketInfo extends ticketInfoData {
        }
    }

    /**
     * Reached as ticketInfoFundflow.main.ticketInfo.
     */
    public static class ticketInfoData{
        public static final String ticketNo_s = "ticketNo";
        public static final String limitTime_s = "limitTime";
        public static final String status_i = "status";
        public static final String priceAll_s = "priceAll";
        public static final String listExtra_s = "listExtra";
    }

    public static class salonInfoData{
        public static final String logo_s = "logo";
        public static final String salonId_s = "salonId";
        public static final String addr_s = "addr";
        public static final String dist_s = "dist";
        public static final String salonName_s = "salonName";
        public static final String goodScale_s = "goodScale";
        public static final String commentNum_i = "commentNum";
    }

    public static class orderInfoData{
        public static final String useMoneyByVoucher_s = "useMoneyByVoucher";
        public static final String payMoney_s = "payMoney";
        public static final String orderSn_s = "orderSn";
        public static final String payTime_s = "payTime";
    }





    /**
     * Not final, unlike most wrappers. Its single nested main class takes "nums" from
     * shopCartShopCartNumsMain.
     */
    public static class shopCartshopCartNums{
        public static final String main_jo = "main";

        public static final class main extends shopCartShopCartNumsMain{}

    }

    /**
     * Both wrappers here carry a single key under main: "shopcartsn" for this cart submit and
     * "orderSn" for the order submit.
     */
    public static final class submitOrderShopcart{
        public static final String main_jo = "main";

        public static final class main extends submitOrderShopcartMain {}
    }

    public static final class submitOrderOrder{
        public static final String main_jo = "main";

        public static final class main extends submitOrderOrderMain {}
    }

    /**
     * main reaches the per-salon groups through requestOrderInfoShopcartMain. other holds the
     * totals in requestOrderInfoShopcartOther.
     */
    public static final class requestOrderInfoShopcart {
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends requestOrderInfoShopcartMain {}

        public static final class other extends requestOrderInfoShopcartOther {}
    }

    public static final class confirmOrderOrder{
        public static final String main_jo = "main";

        public static final class main extends confirmOrderOrderMain {}
    }

    /**
     * Many values repeat requestOrderInfoShopcartOther, for example "paymoney", "isenough" and
     * "balance". Here they sit under main instead of under other.
     */
    public static class confirmOrderOrderMain{
        public static final String hasSale_i = "hasSale";
        public static final String itemName_s = "itemName";
        public static final String hasRule_i = "hasRule";
        public static final String totalNums_i = "totalNums";
        public static final String msg_s = "msg";
        public static final String itemId_s = "itemId";
        public static final String paymoney_s = "paymoney";
        public static final String useMoneyByVoucher_s = "useMoneyByVoucher";
        public static final String isenough_i = "isenough";
        public static final String totalMoneyToVoucher_i = "totalMoneyToVoucher";
        public static final String totalMoney_s = "totalMoney";
        public static final String vId_s = "vId";
        public static final String salonName_s = "salonName";
        public static final String normsStr_s = "normsStr";
        public static final String useLimit_s = "useLimit";
        public static final String orderSn_s = "orderSn";
        public static final String saleRule_ja = "saleRule";
        public static final String haveCanUsedVoucher_i = "haveCanUsedVoucher";
        public static final String balance_s = "balance";
    }

    public static class chooseVoucherVoucherother{
        public static final String totalNum_i = "totalNum";
    }

    public static class chooseVoucherVoucherMain{
        public static final String vUseMoney_s = "vUseMoney";
        public static final String limit_s = "limit";
        public static final String vUseLimitTypesMsg_s = "vUseLimitTypesMsg";
        public static final String vUseStart_s = "vUseStart";
        public static final String vId_s = "vId";
        public static final String vUseEnd_s = "vUseEnd";
        public static final String vcTitle_s = "vcTitle";
        public static final String vUseNeedMoney_s = "vUseNeedMoney";
        public static final String vUseItemTypesMsg_s = "vUseItemTypesMsg";
    }

    /**
     * main reads chooseVoucherVoucherMain and other reads chooseVoucherVoucherother.
     */
    public static class chooseVoucherVoucher {
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends chooseVoucherVoucherMain {
        }

        public static final class other extends chooseVoucherVoucherother {
        }
    }

    public static class submitOrderShopcartMain{
        public static final String shopcartsn_s = "shopcartsn";
    }

    public static class submitOrderOrderMain{
        public static final String orderSn_s = "orderSn";
    }

    /**
     * Reached as requestOrderInfoShopcart.other.
     */
    public static class requestOrderInfoShopcartOther{
        public static final String msg_s = "msg";
        public static final String totalMoney_s = "totalMoney";
        public static final String isenough_i = "isenough";
        public static final String useMoneyByVoucher_s = "useMoneyByVoucher";
        public static final String paymoney_s = "paymoney";
        public static final String totalNums_i = "totalNums";
        public static final String vcTitle_s = "vcTitle";
        public static final String haveCanUsedVoucher_i = "haveCanUsedVoucher";
        public static final String vOrderSn_s = "vOrderSn";
        public static final String vId_s = "vId";
        public static final String voucherItemName_s = "voucherItemName";
        public static final String balance_s = "balance";
    }

    /**
     * items_ja leads to the nested items class, whose keys come from
     * requestOrderInfoShopcartMainItems. So requestOrderInfoShopcart.main.items.scId_s yields
     * "scId".
     */
    public static class requestOrderInfoShopcartMain{
        public static final String nums_i = "nums";
        public static final String priceDis_s = "priceDis";
        public static final String salonId_s = "salonId";
        public static final String items_ja = "items";
        public static final String salonName_s = "salonName";

        public static final class items extends requestOrderInfoShopcartMainItems {}
    }

    /** 未支付订单详情 */
    public static final class notPayOrderDetailOrder {
        public static final String main_jo = "main";

        public static final class main extends notPayOrderDetailOrderMain {}
    }

    /**
     * solonId_s holds "solonId" in this set, while notPayOrderOrderMain uses salonId_s for
     * "salonId".
     */
    public static class notPayOrderDetailOrderMain {
        public static final String addTime_s = "addTime";
        public static final String img_s = "img";
        public static final String itemId_s = "itemId";
        public static final String itemName_s = "itemName";
        public static final String itemType_i = "itemType";
        public static final String norms_s = "norms";
        public static final String orderSn_s = "orderSn";
        public static final String priceAll_s = "priceAll";
        public static final String priceOri_s = "priceOri";
        public static final String saleRule_ja = "saleRule";
        public static final String salonName_s = "salonName";
        public static final String solonId_s = "solonId";
        public static final String status_s = "status";
        public static final String useLimit_s = "useLimit";
    }

    /** 未支付订单列表 */
    public static final class notPayOrderOrder {
        /**
         * main reads notPayOrderOrderMain and other reads notPayOrderOrderOther.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public final class main extends notPayOrderOrderMain {}

        public static final class other extends notPayOrderOrderOther {}
    }

    public static class notPayOrderOrderMain {
        public static final String img_s = "img";
        public static final String isCanPay_i = "isCanPay";
        public static final String itemId_s = "itemId";
        public static final String itemName_s = "itemName";
        public static final String itemType_i = "itemType";
        public static final String norms_s = "norms";
        public static final String orderId_s = "orderId";
        public static final String orderSn_s = "orderSn";
        public static final String priceAll_s = "priceAll";
        public static final String priceOri_s = "priceOri";
        public static final String repertory_i = "repertory";
        public static final String salonId_s = "salonId";
        public static final String salonName_s = "salonName";
    }

    public static class notPayOrderOrderOther {
        public static final String totalNum_i = "totalNum";
    }

    /** 订单获取券 */
    public static final class orderGetTicket {
        /**
         * The nested main class adds growth_i to the keys inherited from NormalTicketMain. Here
         * growth sits under main, while shopcartRequestTicket puts it under other.
         */
        public static final String main_jo = "main";

        public static final class main extends NormalTicketMain {
            public static final String growth_i = "growth";
        }
    }

    /** 购物车获取券 */
    public static class shopcartRequestTicket {
        /**
         * main inherits NormalTicketMain with nothing added. The inline other class holds "growth"
         * and "haveTicket".
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends NormalTicketMain {}

        public static final class other {
            public static final String growth_i = "growth";
            public static final String haveTicket_i = "haveTicket";
        }
    }

    /**
     * Shared by orderGetTicket.main and shopcartRequestTicket.main. The constant salonname_s holds
     * "salonName" and ordersn_s holds "ordersn".
     */
    public static class NormalTicketMain {
        public static final String addedService_ja = "addedService";
        public static final String itemId_s = "itemId";
        public static final String itemName_s = "itemName";
        public static final String normsStr_s = "normsStr";
        public static final String ordersn_s = "ordersn";
        public static final String salonname_s = "salonName";
        public static final String ticketNo_s = "ticketNo";
        public static final String useLimit_s = "useLimit";

        public static final class addedService extends shopcartRequestTicketAddedService {}
    }

    public static class shopcartRequestTicketAddedService {
        public static final String sDetail_s = "sDetail";
        public static final String sId_s = "sId";
        public static final String sLogo_s = "sLogo";
        public static final String sName_s = "sName";
    }

    /**
     * Reached as shopcartListShopcart.other.
     */
    public static class shopcartListShopcartOther {
        public static final String totalMoney_s = "totalMoney";
        public static final String totalNums_i = "totalNums";

    }

    /**
     * items_ja leads to the nested items class, whose keys come from itemsOther.
     */
    public static class shopcartListShopcartMain {
        public static final String priceDis_s = "priceDis";
        public static final String nums_i = "nums";
        public static final String items_ja = "items";
        public static final String salonId_s = "salonId";
        public static final String salonName_s = "salonName";

        public static final class items extends itemsOther {

        }
    }

    public static class itemsOther {
        public static final String itemId_s = "itemId";
        public static final String normsStr_s = "normsStr";
        public static final String itemName_s = "itemName";
        public static final String price_s = "price";
        public static final String useLimit_s = "useLimit";
        public static final String salonNormsId_s = "salonNormsId";
        public static final String priceDis_s = "priceDis";
        public static final String nums_i = "nums";
        public static final String saleRule_ja = "saleRule";
        public static final String scId_s = "scId";
    }

    /**
     * main reads shopcartListShopcartMain and other reads shopcartListShopcartOther.
     */
    public static final class shopcartListShopcart {
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends shopcartListShopcartMain {

        }

        public static final class other extends shopcartListShopcartOther {}
    }

    /** 店铺详情 */
    public static final class detailSalon {
        /**
         * Reached as detailSalon.main.salon.img.thumbimg_s, which resolves through
         * detailSalonMain, detailSalonMainSalon and detailSalonMainSalonImg to "thumbimg".
         */
        public static final String main_jo = "main";

        public static final class main extends detailSalonMain {}
    }

    /**
     * teamImg_jo has no nested class. img_ja does.
     */
    public static class detailSalonMainSalon{
        public static final String satisfied_i = "satisfied";
        public static final String salonName_s = "salonName";
        public static final String addrLati_s = "addrLati";
        public static final String verySatisfied_i = "verySatisfied";
        public static final String dissatisfied_i = "dissatisfied";
        public static final String teamImg_jo = "teamImg";
        public static final String address_s = "address";
        public static final String isCollect_i = "isCollect";
        public static final String salonId_s = "salonId";
        public static final String satisfaction_s = "satisfaction";
        public static final String img_ja = "img";
        public static final String branch_i = "branch";
        public static final String tel_s = "tel";
        public static final String commentNum_i = "commentNum";
        public static final String addrLong_s = "addrLong";

        public static final class img extends  detailSalonMainSalonImg{}
    }

    /**
     * list_ja has a nested class named item, not list. detailSalon.main.items.item.minPrice_s
     * yields "minPrice".
     */
    public static class detailSalonMainItems{
        public static final String type_s = "type";
        public static final String itemShowType_i = "itemShowType";
        public static final String list_ja = "list";

        public static final class item extends detailSalonMainItemsListItem {}
    }

    public static class detailSalonMain{
        public static final String salon_jo = "salon";
        public static final String items_ja = "items";

        public static final class salon extends detailSalonMainSalon  {}

        public static final class items extends detailSalonMainItems {}
    }

    /** 分店列表 */
    public static final class branchSalon {
        /**
         * main reads branchSalonMain and other reads branchSalonOther.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends branchSalonMain {}

        public static final class other extends branchSalonOther {}
    }

    public static class branchSalonMain {
        public static final String appraisalNum_i = "appraisalNum";
        public static final String area_s = "area";
        public static final String img_s = "img";
        public static final String salonId_s = "salonId";
        public static final String satisfaction_s = "satisfaction";
        public static final String shopName_s = "shopName";
    }

    public static class branchSalonOther {
        public static final String totalNum_i = "totalNum";
    }

    /** 收藏项目 */
    public static final class collectActItem extends collectActSalon {}

    /** 收藏店铺 */
    public static class collectActSalon {
        public static final String main_jo = "main";

        public static final class main extends collectActSalonMain {}
    }

    public static class collectActSalonMain {
        public static final String info_s = "info";
        public static final String isCollect_i = "isCollect";
    }

    /** 收藏发型师 */
    public static final class appraisalstylist {
        /**
         * appraisalstylistMain holds the same two values as collectActSalonMain, but in a separate
         * class.
         */
        public static final String main_jo = "main";

        public static final class main extends appraisalstylistMain {}
    }

    public static class appraisalstylistMain {
        public static final String info_s = "info";
        public static final String isCollect_i = "isCollect";
    }

    /**
     * Reached as payPayment.main. It holds the same four values as appData.
     */
    public static class payPaymentMain{
        public static final String partnerid_s = "partnerid";
        public static final String partenerkey_s = "partenerkey";
        public static final String appkey_s = "appkey";
        public static final String package_s = "package";
    }

    /**
     * Reached as qiNiuToken.data.
     */
    public static class qiNiuTokenData{
        public static final String maxFileSize_i = "maxFileSize";
        public static final String uptoken_s = "uptoken";
        public static final String fileName_s = "fileName";
    }

    public static class qiNiuUploadImagScuResponse {
        public static final String img_s = "img";
        public static final String thumbimg_s = "thumbimg";
    }

    public static class imgUploadFileUploadServiceMain {
        public static final String images_ja = "images";

        public static final class images extends imagesData {
        }
    }

    public static class imagesData {
        public static final String img_s = "img";
        public static final String thumbimg_s = "thumbimg";

    }


    public static final class getAccessTokenByRefreshToken {  //  通过refresh_token 换取accessToken
        /**
         * The single key "accessToken" equals LoginMain.accessToken_s, one level down in the login
         * data.
         */
        public static final String accessToken_s = "accessToken";

    }

    /**
     * The constant hair_type_i holds "hairType", the same string as infoUserData.hairType_i.
     */
    public static class LoginMain{
        public static final String mobilephone_s = "mobilephone";// 用户手机号
        public static final String nickname_s = "nickname";// 用户昵称
        public static final String username_s = "username";//用户名
        public static final String img_s = "img";//头像
        public static final String companyName_s = "companyName";
        public static final String refreshToken_s = "refreshToken";
        public static final String companyId_s = "companyId";
        public static final String uatoken_s = "uatoken";//UAToken
        public static final String newUser_i = "newUser";
        public static final String companyUrl_s = "companyUrl";
        public static final String accessToken_s = "accessToken";//Token
        public static final String growth_s = "growth";//成长值
        public static final String hair_type_i = "hairType";
        public static final String grade_s = "grade";
        public static final String sex_i = "sex";
        public static final String area_s = "area";
        public static final String birthday_s = "birthday";
        public static final String companyIcon_s = "companyIcon";
    }

    /**
     * Reached as activationGroupUser.main.
     */
    public static class activationGroupUserMain{
        public static final String code_s = "code";
        public static final String companyIcon_s = "companyIcon";
        public static final String companyUrl_s = "companyUrl";
        public static final String companyId_s = "companyId";
        public static final String companyName_s = "companyName";
        public static final String status_s = "status";
    }

    /*最新活动列表*/
    public static class indexActivityMain{
        public static final String img_s = "img";
        public static final String content_s = "content";
        public static final String editTime_i = "editTime";
        public static final String thumb_s = "thumb";
        public static final String shareUrl_s = "shareUrl";
        public static final String url_s = "url";
        public static final String name_s = "name";
    }

    /*最新活动列表*/
    public static class indexActivityOther {
        public static final String totalNum_i = "totalNum";
    }

    /*系统消息，我的消息列表*/
    public static class myMsgUserMain {
        public static final String msgId_s = "msgId";
        public static final String title_s = "title";
        public static final String time_s = "time";
        public static final String isRead_i = "isRead";
        public static final String eventParam_jo = "eventParam";
        public static final String link_s = "link";
        public static final String event_s = "event";
        public static final String content_s = "content";
        public static final String msgType_i = "msgType";

        public static final class eventParam extends eventParamdata {
        }
    }

    /*我的赏金 任务*/
    public static class myBountyTaskBountyTasktMain {
        public static final String notCommentNum_i = "notCommentNum";
        public static final String notPayNum_i = "notPayNum";
        public static final String notServiceNum_i = "notServiceNum";
    }

    /*我的赏金 领赏*/
    public static class rewardListBountyOther {
        public static final String noAppraisalNum_i = "noAppraisalNum";
        public static final String appraisalNum_i = "appraisalNum";

        public static final class main extends stylistCommentMain {
        }

        public static final class other extends OtherMain {
        }
    }

    public static class OtherMain {
        public static final String other_s = "other";
    }

    /*我的赏金 领赏 */
    public static class rewardListBountyMain {
        public static final String job_s = "job";
        public static final String taskType_s = "taskType";
        public static final String stylistId_s = "stylistId";
        public static final String getMoney_s = "getMoney";
        public static final String stylistName_s = "stylistName";
        public static final String name_s = "name";
        public static final String money_s = "money";
        public static final String stylistImg_s = "stylistImg";
        public static final String bountySn_s = "bountySn";
        public static final String salonName_s = "salonName";
    }

    /*分享 获取接口内容*/
    public static final class sharinginfoActivity {
        /**
         * The path goes sharinginfoActivity.main.sharing.title_s through sharinginfoActivityMain
         * and sharinginfoActivitysharing to "title".
         */
        public static final String main_jo = "main";

        public static final class main extends sharinginfoActivityMain {
        }
    }

    /*分享 获取接口内容*/
    public static class sharinginfoActivityMain {
        public static final String forwardurl_s = "forwardurl";
        public static final String sharing_jo = "sharing";

        public static class sharing extends sharinginfoActivitysharing {
        }
    }

    /*分享 获取接口内容*/
    public static class sharinginfoActivitysharing {
        public static final String sharingurl_s = "sharingurl";
        public static final String imgurl_s = "imgurl";
        public static final String title_s = "title";
        public static final String content_s = "content";
    }

    /*排行榜*/
    public static class ranklist {
        /**
         * main reads ranklistMain and other reads ranklistotherMain.
         */
        public static final String main_ja = "main";
        public static final String other_jo = "other";

        public static final class main extends ranklistMain {
        }

        public static final class other extends ranklistotherMain {
        }
    }

    public static class ranklistMain {
        public static final String money_i = "money";
        public static final String noStr_s = "noStr";
        public static final String nameStr_s = "nameStr";
    }

    public static class ranklistotherMain {
        public static final String type_i = "type";
        public static final String title_s = "title";
    }

    /*赏金 待服务任务*/
    public static class forServiceBountyTaskMain {
        public static final String job_s = "job";
        public static final String name_s = "name";
        public static final String addrLati_s = "addrLati";
        public static final String stylistImg_s = "stylistImg";
        public static final String bountySn_s = "bountySn";
        public static final String salonName_s = "salonName";
        public static final String addrLong_s = "addrLong";
        public static final String mobilephone_s = "mobilephone";
        public static final String btId_s = "btId";
        public static final String addr_s = "addr";
        public static final String salonId_s = "salonId";
        public static final String stylistName_s = "stylistName";
        public static final String money_s = "money";
        public static final String taskType_s = "taskType";
        public static final String stylistId_s = "stylistId";
    }

    /*赏金 待服务任务*/
    public static class forServiceBountyTaskOther {
        public static final String totalNum_i = "totalNum";
    }

    /*赏金 取消的任务 列表*/
    public static class cancelTaskListBountyTaskMain {
        public static final String name_s = "name";
        public static final String bountySn_s = "bountySn";
        public static final String btId_s = "btId";
        public static final String endTime_s = "endTime";
        public static final String hairstylistId_s = "hairstylistId";
        public static final String money_s = "money";
        public static final String taskType_s = "taskType";
    }

    /*赏金 取消的任务 列表*/
    public static class cancelTaskListBountyTaskother {
        public static final String totalNum_i = "totalNum";
    }

    /*赏金 全部获取 详情*/
    public static class taskDetailBountyMain {
        public static final String appraisal_jo = "appraisal";
        public static final String hairstylistInfo_jo = "hairstylistInfo";
        public static final String girlFriend_ja = "girlFriend";
        public static final String bountyInfo_jo = "bountyInfo";

        public static final class hairstylistInfo extends taskDetailBountyMainHairstylistInfo {
        }

        public static final class bountyInfo extends taskDetailBountyMainBountyInfo {
        }

        public static final class appraisal extends taskDetailBountyMainAppraisal {
        }

        public static final class girlFriend extends taskDetailBountyMainGirlFriend {
        }

    }

    /**
     * appraisalImgList_ja is paired with a nested class named appraisalImg, whose keys come from
     * infoItemMainCurrentAppraisalImg.
     */
    public static class taskDetailBountyMainAppraisal {
        public static final String mobilephone_s = "mobilephone";
        public static final String appraisalImgList_ja = "appraisalImgList";
        public static final String level_s = "level";
        public static final String name_s = "name";
        public static final String timer_s = "timer";
        public static final String headPortrait_s = "headPortrait";
        public static final String content_s = "content";

        public static final class appraisalImg extends infoItemMainCurrentAppraisalImg {
        }
    }

    /**
     * Reached as taskDetailBounty.main.bountyInfo.
     */
    public static class taskDetailBountyMainBountyInfo {
        public static final String name_s = "name";
        public static final String reason_s = "reason";
        public static final String selectHairstylist_s = "selectHairstylist";
        public static final String selectType_i = "selectType";
        public static final String money_s = "money";
        public static final String requestNum_i = "requestNum";
        public static final String serviceZone_s = "serviceZone";
        public static final String startTime_s = "startTime";
        public static final String needsStr_s = "needsStr";
        public static final String endTime_s = "endTime";
        public static final String salonId_s = "salonId";
        public static final String remark_s = "remark";
        public static final String isComment_i = "isComment";
        public static final String madeTo_s = "madeTo";
        public static final String getMoney_s = "getMoney";
        public static final String selectTime_s = "selectTime";
        public static final String serviceTime_s = "serviceTime";
        public static final String bountySn_s = "bountySn";
    }

    /**
     * Reached as taskDetailBounty.main.girlFriend.
     */
    public static class taskDetailBountyMainGirlFriend {
        public static final String reason_s = "reason";
        public static final String name_s = "name";
        public static final String needsStr_s = "needsStr";
        public static final String remark_s = "remark";
    }

    public static class taskDetailBountyMainHairstylistInfo {
        public static final String stylistId_s = "stylistId";
        public static final String stylistName_s = "stylistName";
        public static final String stylistImg_s = "stylistImg";
        public static final String salonName_s = "salonName";
        public static final String job_s = "job"; // S级发型师
    }

    /**
     * Reached as taskDetailBounty.other.
     */
    public static class taskDetailBountyOther {
        public static final String taskType_i = "taskType";
        public static final String hairstylistStatus_i = "hairstylistStatus";
        public static final String status_i = "status";
    }

    /*赏金 发型师评论分页*/
    public static class stylistCommentMain {
        public static final String mobilephone_s = "mobilephone";
        public static final String totalNum_s = "totalNum";
        public static final String img_s = "img";
        public static final String userName_s = "userName";
        public static final String userImg_s = "userImg";
        public static final String level_s = "level";
        public static final String imgSrc_s = "imgSrc";
        public static final String addTime_s = "addTime";
        public static final String content_s = "content";
    }

    /**
     * Reached as getMsgRedUser.main.
     */
    public static class getMsgRedUserMain {
        public static final String isMine_i = "isMine";
        public static final String isSys_i = "isSys";
        public static final String isRed_i = "isRed";
    }

}

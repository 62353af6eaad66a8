/*
 * Holds the request key names the app uses, grouped into static nested classes, so a caller writes
 * Login.authcode_s to get the literal "authcode". Each constant is a compile-time String literal,
 * so javac copies its value into every class that reads it, and a changed key reaches a caller
 * only after that caller is recompiled. The suffix on each constant name (_s, _i, _f, _jo, _json)
 * is only part of the identifier, and the value is always the bare key: common.type_s, Sms.type_i
 * and indexSalon.type_i all yield "type". Some groups extend another group and reach its keys
 * through inheritance, and keys match only by exact string, including case.
 */
package com.app.choumei.hairstyle;

/**
 * Has no fields or methods of its own and serves only as a namespace, so a key is written as
 * Request.Login.authcode_s, or as Login.authcode_s once the nested class is imported.
 */
public class Request {

    /**
     * Keys not tied to any one action. Several look alike but are distinct strings: version and
     * ver, time and timestamp, seq and sequence. Picking the look-alike constant sends a different
     * key, and type_s here equals the "type" key that several groups below declare.
     */
    public static final class common {
        public static final String version_s = "version";
        public static final String time_s = "time";
        public static final String to_s = "to";
        public static final String timestamp_s = "timestamp";
        public static final String from_s = "from";
        /**
         * The device keys use hyphens, unlike the camel-case keys in the other groups; keys match
         * only as exact strings, so the hyphens must stay as written.
         */
        public static final String device_uuid_s = "device-uuid";
        public static final String device_type_s = "device-type";
        public static final String device_os_s = "device-os";
        public static final String device_network_s = "device-network";
        public static final String device_model_s = "device-model";
        public static final String device_dpi_s = "device-dpi";
        public static final String device_cpu_s = "device-cpu";
        public static final String bundle_s = "bundle";
        public static final String sign_s = "sign";
        public static final String type_s = "type";
        public static final String seq_s = "seq";
        public static final String ver_s = "ver";
        public static final String sequence_s = "sequence";
        public static final String body_jo = "body";
        public static final String request_jo = "request";
    }

    /**
     * Sms and Login both hold userId and mobilephone, but each declares its own copy, so editing a
     * value in one group leaves the other unchanged.
     */
    public static final class Sms {
        public static final String userId_s = "userId";
        public static final String mobilephone_s = "mobilephone";
        public static final String type_i = "type";
    }

    public static final class Login {
        public static final String userId_s = "userId";
        public static final String mobilephone_s = "mobilephone";
        public static final String authcode_s = "authcode";
    }

    /**
     * Left non-final so that app can extend it. Static fields are inherited by nested subclasses,
     * so app.ordersn_s resolves to this same constant, and a change here changes both.
     */
    public static class mobileSdk {
        public static final String ordersn_s = "ordersn";
    }

    /**
     * Declares nothing itself, so its only key is the inherited ordersn_s; a field named ordersn_s
     * declared here would hide the parent's value for code that writes app.ordersn_s.
     */
    public static final class app extends mobileSdk {

    }

    public static final class User {
        public static final String userId_s = "userId";
    }

    /**
     * Base class of useInviteCodeUser, so both expose exactly code and userId, and a key added
     * here appears in both.
     */
    public static class valiInviteCodeUser {
        public static final String code_s = "code";
        public static final String userId_s = "userId";
    }

    public static final class useInviteCodeUser extends valiInviteCodeUser {

    }

    /**
     * Has the same code and userId keys as the invite-code groups, plus codeType;
     * queryPrivilegeCodeUser below declares the first two again on its own, without codeType,
     * rather than inheriting them.
     */
    public static class privilegeCodeUser {
        public static final String code_s = "code";
        public static final String userId_s = "userId";
        public static final String codeType_s = "codeType";
    }

    public static class queryPrivilegeCodeUser {
        public static final String code_s = "code";
        public static final String userId_s = "userId";
    }

    /**
     * The only shopcart group that uses the single key scId; submitOrderShopcart and
     * deleteCartShopcart use scIds, a different string, so the two constants cannot stand in for
     * each other.
     */
    public static final class upNumShopcart {
        public static final String tp_i = "tp";
        public static final String userId_s = "userId";
        public static final String scId_s = "scId";
    }

    public static final class submitOrderShopcart {
        public static final String scIds_s = "scIds";
        public static final String userId_s = "userId";
    }

    public static final class deleteCartShopcart {
        public static final String scIds_s = "scIds";
        public static final String userId_s = "userId";
    }

    public static final class shopcartListShopcart {
        public static final String userId_s = "userId";
    }

    public static final class shopCartShopCartNum {
        public static final String userId_s = "userId";
    }

    /**
     * Unlike myMsgUser, upMsgUser and getMsgRedUser, this group has no userId key; it pairs the
     * paging keys with delIdStr and readIdStr.
     */
    public static final class sysMsgUser {
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String delIdStr_s = "delIdStr";
        public static final String readIdStr_s = "readIdStr";
    }

    public static final class myMsgUser {
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String userId_s = "userId";
    }

    public static final class upMsgUser {
        public static final String msgIdStr_s = "msgIdStr";
        public static final String userId_s = "userId";
        public static final String upType_i = "upType";
    }

    public static final class getMsgRedUser {
        public static final String userId_s = "userId";
        /**
         * sysReadIdStr and sysDelIdStr are separate keys from readIdStr and delIdStr in
         * sysMsgUser, even though the words overlap.
         */
        public static final String sysReadIdStr_s = "sysReadIdStr";
        public static final String sysDelIdStr_s = "sysDelIdStr";
    }

    public static final class appraisalstylist {
        public static final String userId_s = "userId";
        public static final String stylistId_s = "stylistId";
    }

    public static final class stylistProduct {
        public static final String userId_s = "userId";
    }

    public static final class branchSalon {
        /**
         * page, pageSize and totalNum recur in many list groups. Each group declares its own
         * copies instead of inheriting them, with favoritesItemUser the one exception, so renaming
         * one of these keys means editing every group that declares it.
         */
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String id_s = "id";
        public static final String totalNum_i = "totalNum";
    }

    public static final class updateInfoUser {
        public static final String nickname_s = "nickname";
        /**
         * sex and hairtype carry the _i suffix and the other profile keys carry _s, but every
         * value is still the plain key word.
         */
        public static final String sex_i = "sex";
        public static final String img_s = "img";
        public static final String birthday_s = "birthday";
        public static final String area_s = "area";
        public static final String userId_s = "userId";
        public static final String hairtype_i = "hairtype";
    }

    public static final class stylistList {
        public static final String userId_s = "userId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        /**
         * bountySn_i here and bountySn_s in chooseStylist and the other bounty groups both give
         * "bountySn"; the suffix changes only the constant's name.
         */
        public static final String bountySn_i = "bountySn";
    }

    public static final class chooseStylist {
        public static final String userId_s = "userId";
        public static final String bountySn_s = "bountySn";
        public static final String stylistId_s = "stylistId";
    }

    public static final class serviceStylistList {
        public static final String userId_s = "userId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class rewardBounty {
        public static final String userId_s = "userId";
        public static final String bountySn_s = "bountySn";
        public static final String satisfyType_i = "satisfyType";
        public static final String satisfyRemark_s = "satisfyRemark";
        public static final String hairstylistId_s = "hairstylistId";
        public static final String salonId_s = "salonId";
        public static final String imgSrc_s = "imgSrc";
    }

    /**
     * pubFriendsTask below shares userId, name, money, zone, district and selectType with this
     * group, but it replaces stylistId, madeTo, needsStr, remark and reason with a single detail
     * key.
     */
    public static final class pubBountyTask {
        public static final String userId_s = "userId";
        public static final String name_s = "name";
        public static final String money_i = "money";
        public static final String zone_i = "zone";
        public static final String district_i = "district";
        public static final String stylistId_i = "stylistId";
        public static final String madeTo_i = "madeTo";
        public static final String needsStr_s = "needsStr";
        public static final String remark_s = "remark";
        public static final String selectType_i = "selectType";
        public static final String reason_s = "reason";
    }

    public static final class pubFriendsTask {
        public static final String userId_s = "userId";
        public static final String name_s = "name";
        public static final String money_i = "money";
        public static final String zone_i = "zone";
        public static final String district_i = "district";
        public static final String detail_json = "detail";
        public static final String selectType_i = "selectType";
    }


    /**
     * Non-final so that favoritesItemUser can inherit its userId and paging keys and add two more;
     * a key added here also appears in favoritesItemUser.
     */
    public static class favoritesSalonUser {
        public static final String userId_s = "userId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class favoritesItemUser extends favoritesSalonUser {
        /**
         * addrlong and addrlati are all lower case here, whereas infoItem, indexSalon, indexItem
         * and ticketInfoFundflow use addrLong and addrLati; only the exact spelling matches.
         */
        public static final String addrlong_f = "addrlong";
        public static final String addrlati_f = "addrlati";
    }

    public static final class uploadHeadUser {
        public static final String userId_s = "userId";

    }

    public static final class imgUploadFileUploadService {
        public static final String userId_s = "userId";
        public static final String mark_s = "mark";
    }

    public static final class feedBackUser {
        public static final String userId_s = "userId";
        public static final String content_s = "content";
        public static final String contact_s = "contact";
    }

    public static final class collectActSalon {
        public static final String userId_s = "userId";
        public static final String salonId_s = "salonId";
    }

    public static final class collectActItem {
        public static final String userId_s = "userId";
        public static final String itemId_s = "itemId";
    }

    /**
     * Non-final base of moneyPayShopcart, which adds nothing and so carries the same four keys.
     * vId and vCancelStatus also appear in confirmOrderOrder, but that group pairs them with
     * orderSn where this one uses shopcartsn.
     */
    public static class requestOrderInfoShopcart {
        public static final String userId_s = "userId";
        public static final String shopcartsn_s = "shopcartsn";
        public static final String vId_s = "vId";
        public static final String vCancelStatus_i = "vCancelStatus";
    }

    public static final class shopCartRequestTicket {
        public static final String userId_s = "userId";
        public static final String shopcartsn_s = "shopcartsn";
    }

    public static final class moneyPayShopcart extends requestOrderInfoShopcart {

    }

    /**
     * Declares no keys at all, so nothing can be read from it.
     */
    public static final class groupRefresh {
    }

    /**
     * Extends confirmOrderOrder, which is declared further down. Java resolves nested classes
     * whatever their order in the file, so this group carries userId, orderSn, vId and
     * vCancelStatus.
     */
    public static final class confirmPayOrder extends confirmOrderOrder {

    }

    public static final class priceRangeItem {
        public static final String type_i = "type";
    }

    public static final class indexUser {
        public static final String userId_s = "userId";
    }

    public static final class indexSalon {
        public static final String type_i = "type";
        public static final String addrLati_s = "addrLati";
        public static final String addrLong_s = "addrLong";
        public static final String keyword_s = "keyword";
        /**
         * zone_s and district_s here resolve to the same zone and district keys that pubBountyTask
         * and indexItem declare with an _i suffix.
         */
        public static final String zone_s = "zone";
        public static final String district_s = "district";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class indexItem {
        public static final String userId_s = "userId";
        public static final String type_i = "type";
        public static final String addrLati_s = "addrLati";
        public static final String addrLong_s = "addrLong";
        public static final String itemType_i = "itemType";
        public static final String district_i = "district";
        public static final String priceTag_i = "priceTag";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class indexAppraisal {
        public static final String type_i = "type";
        /**
         * satisfyType_s here and satisfyType_i in rewardBounty and doCommentOrder give the same
         * key.
         */
        public static final String satisfyType_s = "satisfyType";
        public static final String id_i = "id";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class indexStylist {
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
        public static final String salonId_s = "salonId";
    }

    public static final class detailSalon {
        public static final String id_s = "id";
        public static final String userId_s = "userId";
    }

    public static final class infoItem {
        public static final String itemId_s = "itemId";
        public static final String addrLong_s = "addrLong";
        public static final String addrLati_s = "addrLati";
        public static final String userId_s = "userId";
    }

    /**
     * Base of submitOrderOrder, so both groups send the same four keys; addShopcart declares those
     * same four keys on its own, without inheriting them.
     */
    public static class beforeSubmitOrderOrder {
        public static final String userId_s = "userId";
        public static final String itemId_s = "itemId";
        public static final String salonNormsId_s = "salonNormsId";
        public static final String salonId_s = "salonId";
    }

    public static final class submitOrderOrder extends beforeSubmitOrderOrder {

    }

    /**
     * Non-final so that confirmPayOrder can extend it; any key changed here changes for both
     * groups.
     */
    public static class confirmOrderOrder {
        public static final String userId_s = "userId";
        public static final String orderSn_s = "orderSn";
        public static final String vId_s = "vId";
        public static final String vCancelStatus_i = "vCancelStatus";
    }

    /**
     * Identifies the order by orderId, a different key from the orderSn that confirmOrderOrder,
     * orderGetTicket and useVoucherToPayVouche use.
     */
    public static final class deleteOrderOrder {
        public static final String userId_s = "userId";
        public static final String orderId_s = "orderId";
    }

    public static final class notPayOrderOrder {
        public static final String userId_s = "userId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
        public static final String status_i = "status";
    }

    public static final class notPayOrderDetailOrder {
        public static final String userId_s = "userId";
        public static final String orderId_s = "orderId";
    }

    public static final class orderGetTicket {
        public static final String userId_s = "userId";
        public static final String orderSn_s = "orderSn";
    }

    /**
     * ticketNo also appears in ticketInfoFundflow and ticketRefundDoFundflow, and each group
     * declares its own copy.
     */
    public static final class refundDetailOrder {
        public static final String userId_s = "userId";
        public static final String ticketNo_s = "ticketNo";
    }

    public static final class commentInitOrder {
        public static final String userId_s = "userId";
        public static final String itemId_s = "itemId";
        public static final String salonId_s = "salonId";
    }

    public static final class doCommentOrder {
        public static final String orderTicketId_s = "orderTicketId";
        public static final String userId_s = "userId";
        public static final String salonId_s = "salonId";
        public static final String itemId_s = "itemId";
        public static final String type_s = "type";
        public static final String satisfyType_i = "satisfyType";
        /**
         * satisfyRemark_i here and satisfyRemark_s in rewardBounty both give "satisfyRemark".
         */
        public static final String satisfyRemark_i = "satisfyRemark";
        public static final String content_s = "content";
        public static final String imgSrc_s = "imgSrc";
        /**
         * Written all in lower case, unlike hairstylistId in rewardBounty and commentBounty; the
         * two spellings are different keys.
         */
        public static final String hairstylistid_s = "hairstylistid";
    }

    public static final class commentListOrder {
        public static final String userId_s = "userId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class commentDetailOrder {
        public static final String orderTicketId_s = "orderTicketId";
        public static final String userId_s = "userId";
    }

    public static final class useVoucherToPayVouche {
        public static final String userId_s = "userId";
        public static final String orderSn_s = "orderSn";
        public static final String vId_s = "vId";
    }

    public static final class voucherListUser {
        public static final String userId_s = "userId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class chooseVoucherVoucher {
        public static final String userId_s = "userId";
        public static final String orderSn_s = "orderSn";
        /**
         * shopcartSn has a capital S here, while requestOrderInfoShopcart, shopCartRequestTicket
         * and placePayeco use shopcartsn; keys match case-sensitively.
         */
        public static final String shopcartSn_s = "shopcartSn";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class addShopcart {
        public static final String userId_s = "userId";
        public static final String itemId_s = "itemId";
        public static final String salonId_s = "salonId";
        public static final String salonNormsId_s = "salonNormsId";
    }

    public static final class placePayeco {
        public static final String userId_s = "userId";
        /**
         * bountysn and ordersn are all lower case here, unlike bountySn and orderSn in other
         * groups, so a request for this group has to use this group's own constants.
         */
        public static final String bountysn_s = "bountysn";
        public static final String shopcartsn_s = "shopcartsn";
        public static final String ordersn_s = "ordersn";
        public static final String amount_s = "amount";
    }

    public static final class activationGroupUser {
        public static final String userId_s = "userId";
        public static final String code_s = "code";
    }

    public static final class taskDetailBounty {
        public static final String userId_s = "userId";
        public static final String bountySn_s = "bountySn";
    }

    public static final class payPayment {
        /**
         * payPayment and cancelTask are the only groups here with a bountySn key and no userId
         * key.
         */
        public static final String bountySn_s = "bountySn";
        public static final String type_s = "type";
    }

    public static final class paySuccess {
        public static final String userId_s = "userId";
        public static final String bountySn_s = "bountySn";
    }

    public static final class forServiceBountyTask {
        public static final String userId_s = "userId";
        public static final String type_i = "type";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class rewardListBounty {
        public static final String userId_s = "userId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
        public static final String commentStatus_i = "commentStatus";
    }

    public static final class commentBounty {
        public static final String userId_s = "userId";
        public static final String bountySn_s = "bountySn";
        public static final String content_s = "content";
        public static final String hairstylistId_s = "hairstylistId";
        public static final String imgSrc_s = "imgSrc";
    }

    public static final class myBountyTaskBountyTask {
        public static final String userId_s = "userId";
    }

    public static final class stylistComment {
        /**
         * stylistId_i here and stylistId_s in appraisalstylist, chooseStylist and
         * teamDetailStylist give the same key.
         */
        public static final String stylistId_i = "stylistId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class stylistHomepage {
        public static final String stylistId_i = "stylistId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
        public static final String userId_s = "userId";
    }

    public static final class teamDetailStylist {
        public static final String userId_s = "userId";
        public static final String stylistId_s = "stylistId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class ticketInfoFundflow {
        public static final String userId_s = "userId";
        public static final String ticketNo_s = "ticketNo";
        public static final String addrLong_f = "addrLong";
        public static final String addrLati_f = "addrLati";
    }

    public static final class ranklist {
        public static final String userId_s = "userId";
        public static final String type_i = "type";
        public static final String district_i = "district";
    }

    public static final class ticketRefundDoFundflow {
        public static final String userId_s = "userId";
        public static final String ticketNo_s = "ticketNo";
        public static final String reType_s = "reType";
        public static final String reReason_s = "reReason";
    }

    public static final class ticketFlowFundflow {
        public static final String userId_s = "userId";
        /**
         * status_s here and status_i in notPayOrderOrder give the same status key.
         */
        public static final String status_s = "status";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class cancelTask {
        public static final String bountySn_i = "bountySn";
    }

    public static final class cancelTaskListBountyTask {
        public static final String userId_s = "userId";
        public static final String page_i = "page";
        public static final String pageSize_i = "pageSize";
        public static final String totalNum_i = "totalNum";
    }

    public static final class Qiniu{

        public static final String type_i = "type";
        /**
         * num appears in no other group.
         */
        public static final String num_i = "num";
        public static final String userId_s = "userId";

    }

    public static final class getAccessTokenByRefreshToken{
        /**
         * refreshToken is the only key here besides userId, and no other group declares it.
         */
        public static final String userId_s = "userId";
        public static final String refreshToken_s = "refreshToken";
    }

    public static final class getAreaitem{
        /**
         * ttid is this group's only key, and the group carries no userId.
         */
        public static final String ttid_s = "ttid";
    }

}

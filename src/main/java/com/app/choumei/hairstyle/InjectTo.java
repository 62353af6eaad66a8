/*
 * Declares one public String constant per action name, grouped loosely under the section comments.
 * Each value equals its constant's name without the _s suffix, apart from rewardIndex and
 * feedBack_s. The class has no state and no methods, so changing a value only changes the string
 * callers send or compare.
 */
package com.app.choumei.hairstyle;

public class InjectTo {
	/**
	 * Every field here is a compile-time constant, so Java copies its value into the code that
	 * references it; after changing a value, those callers must be recompiled to see it.
	 */
	public static final String add_s = "add";
	// 商家
	public static final String info_s = "info";
	public static final String getArea_s = "getArea";
	public static final String getZone_s = "getZone";
	public static final String branch_s = "branch";
	public static final String getMsgRed_s = "getMsgRed";
	public static final String place_s = "place";
	public static final String getTicket_s = "getTicket";
	public static final String getItemManBanner_s = "getItemManBanner";
	public static final String salonList_s = "salonList";
	public static final String collectSalon_s = "collectSalon";
	public static final String updateInfo_s = "updateInfo";
	/** 红包地图 */
	public static final String myBountyTask_s = "myBountyTask";
	public static final String bountyMessage_s = "bountyMessage";
	public static final String teamDetail_s = "teamDetail";
	public static final String taskDetail_s = "taskDetail";
	public static final String upNum_s = "upNum";
	public static final String cancelTaskList_s = "cancelTaskList";
	public static final String cancelTask_s = "cancelTask";
	/**
	 * Later declarations write public final static instead of public static final; modifier order
	 * has no effect in Java, so both forms declare the same kind of constant.
	 */
	public static final String groupRefresh_s = "groupRefresh";
	// 美发师
	public final static String stylistList_s = "stylistList";
	public final static String stylistComment_s = "stylistComment";
	public final static String stylistHomepage_s = "stylistHomepage";
	public final static String commentList_s = "commentList";
	public final static String commentDetail_s = "commentDetail";
	public final static String comment_s = "comment";
	public final static String commentInit_s = "commentInit";
	public final static String doComment_s = "doComment";
	public final static String appraisal_s = "appraisal";
	// 支付相关
	public final static String pay_s = "pay";
	public final static String paySuccess_s = "paySuccess";
	// 联盟
	public final static String activationGroup_s = "activationGroup";
	// 作品
	public final static String works_s = "works";
	public final static String upMsg_s = "upMsg";
	/**
	 * Holds "index", the same value as index_s further down, so the two are equal strings and a
	 * comparison cannot tell them apart.
	 */
	public final static String rewardIndex = "index";
	public final static String rewardList_s = "rewardList";
	public final static String reward_s = "reward";
	public final static String pubFriendsTask_s = "pubFriendsTask";
	public final static String pubNewBountyTask_s = "pubNewBountyTask";
	/**
	 * The value is all lowercase "feedback" while the name capitalises the B; string matching is
	 * case-sensitive, so this exact spelling is what gets sent or compared.
	 */
	public final static String feedBack_s = "feedback";
	public final static String queryPrivilegeCode_s = "queryPrivilegeCode";
	public final static String sharinginfo_s = "sharinginfo";
	public final static String useInviteCode_s = "useInviteCode";// 激活
	public final static String valiInviteCode_s = "valiInviteCode";// 验证邀请码

	public final static String getSaleTime_s = "getSaleTime";
	/**
	 * Separate literal from beforeSubmitOrder_s and confirmOrder_s, so each step of the order flow
	 * is matched by its own value.
	 */
	public final static String submitOrder_s = "submitOrder";

	public final static String confirmOrder_s = "confirmOrder";
	public final static String confirmPay_s = "confirmPay";

	/** 店内项目相关 */
	public final static String index_s = "index";
	public final static String getAuthCode_s = "getAuthCode";
	public final static String detail_s = "detail";
	public final static String chooseStylist_s = "chooseStylist";
	public final static String chooseVoucher_s = "chooseVoucher";
	public final static String voucherList_s = "voucherList";
	public final static String waitSelect_s = "waitSelect";
	public final static String requestTicket_s = "requestTicket";
	public final static String requestOrderInfo_s = "requestOrderInfo";
	public final static String useVoucherToPay_s = "useVoucherToPay";
	/**
	 * deleteOrder and deleteCart are distinct strings, so code matching one will not match the
	 * other.
	 */
	public final static String deleteOrder_s = "deleteOrder";
	public final static String deleteCart_s = "deleteCart";
	public final static String refundInfo_s = "refundInfo";
	public final static String refundDetail_s = "refundDetail";

	public final static String forService_s = "forService";
	public final static String beforeSubmitOrder_s = "beforeSubmitOrder";

	/** 支付详情 */
	public final static String ticketInfo_s = "ticketInfo";
	public final static String ticketFlow_s = "ticketFlow";
	public final static String ticketRefundDo_s = "ticketRefundDo";
	/**
	 * 待付款
	 */
	public final static String notPayOrder_s = "notPayOrder";
	public final static String notPayOrderDetail_s = "notPayOrderDetail";
	public final static String moneyPay_s = "moneyPay";
	/**
	 * Differs from queryPrivilegeCode_s, so the two privilege-code actions stay separate values.
	 */
	public final static String privilegeCode_s = "privilegeCode";

	public final static String collectAct_s = "collectAct";
	public final static String collectItem_s = "collectItem";
	/**
	 * The favorites constants do not share values with collectItem_s or collectSalon_s, even
	 * though they name the same nouns.
	 */
	public final static String favoritesItem_s = "favoritesItem";
	public final static String favoritesSalon_s = "favoritesSalon";

	public final static String priceRange_s = "priceRange";
	public final static String uploadHead_s = "uploadHead";
	public final static String imgUpload_s = "imgUpload";
	public final static String sysMsg_s = "sysMsg";
	public final static String myMsg_s = "myMsg";
	public final static String ranklist_s = "ranklist";

	/** 检查购物车订单是否可以购买 */
	public final static String shopcartNums_s = "shopcartNums";
	public final static String shopcartList_s = "shopcartList";
	public final static String serviceStylistList_s = "serviceStylistList";
}

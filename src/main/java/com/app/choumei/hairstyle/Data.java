/*
 * Groups string key constants into static holder classes, one per screen or flow, so callers write
 * Data.group.name instead of repeating literals. Nothing here keeps state or runs logic; each
 * nested class only declares compile-time String constants. Several groups reuse the same literal,
 * such as "itemId" or "bountySn", so keys from different groups are equal strings and can stand in
 * for each other wherever they meet in one container.
 */
package com.app.choumei.hairstyle;

public class Data {

	public static final class submitOrder
	{
		public static final String shopId_s = "shopId";
		public static final String styleId_s = "styleId";
		public static final String itemId_s = "itemId";
	}
	
	public static final class shop{
		public static final String shopId_s = "shopId";
		public static final String itemTypeId_s = "itemTypeId";
		public static final String itemTypeName_s = "itemTypeName";
		public static final String itemNum_i = "itemNum";
		public static final String itemShowType_i = "itemShowType";
	}
	
	public static final class vouchers{
		public static final String  vId_s = "vId";
		public static final String orderSn_s = "orderSn";
		public static final String shopcartSn_s = "shopcartSn";
		public static final String itemData_s = "itemData";
		public static final String isFromMyChoumei_s = "isFromMyChoumei";
	}
	
	/**
	 * Left non-final so alipay, wechatPay and uppay can extend it; through that inheritance
	 * Data.alipay.pay_type_i, for example, resolves to this class's "pay_type".
	 */
	public static class orderPay
	{
		public static final String pay_type_i = "pay_type";
		public static final String pay_amount_s = "pay_amount";
		public static final String ordersn_s = "ordersn";
		public static final String isMission_b = "isMission";
		public static final String isSingleItem_b = "isSingleItem";
		
	}
	
	/**
	 * An inner, non-static class, yet its fields are compile-time constants, so they are read as
	 * Data.paymentResult.orderSn_s without any Data instance; rewardPaymentSuccess and
	 * activityHome work the same way.
	 */
	public final class paymentResult
	{
		public static final String orderSn_s = "orderSn";
		public static final String isSingleOrder_b= "isSingleOrder";
	}
	
	/**
	 * Adds four keys to the five inherited from orderPay, so nine constants are reachable through
	 * this name.
	 */
	public static final class alipay extends orderPay
	{
		public static final String paynum_s="paynum";
		public static final String itemname_s="itemname";
		public static final String salonname_s="salonname";
		public static final String pay_order_s="pay_order";
	}
	
	/**
	 * Like uppay below, declares nothing itself; every constant reachable through it comes from
	 * orderPay.
	 */
	public static final class wechatPay extends orderPay
	{
		
	}
	
	public static final class uppay extends orderPay
	{
		
	}
	
	public final class rewardPaymentSuccess
	{
		public static final String bountySn_s = "bountySn";
		/**
		 * Same literals as orderPay's pay_type_i and pay_amount_s, although this class does not
		 * extend orderPay.
		 */
		public static final String pay_type_i = "pay_type";
		public static final String pay_amount_s = "pay_amount";
	}
	
	public static final class RewardEvaluate {
		public static final String bountySn_s = "bountySn";
		public static final String hairstylistId_s = "hairstylistId";
	}
	

	public static final class stylistHome {
		public static final String stylistId_s = "stylistId";
		public static final String stylistPos_i = "stylistPos";
		public static final String stylistLikeNum_i = "stylistLikeNum";
	}
	
	public final class activityHome {
		public static final String isToMission_b = "isToMission";
		public static final String isWomen_b = "isWomen";
	}
	
	public static final class itemDetail {
		public static final String itemId_s = "itemId";
	}
	
	public static final class itemService {
		public static final String serviceUrl_s = "serviceUrl";
	}
	
	public static final class evaluate {
		public static final String orderTicketId_s = "orderTicketId";
		public static final String itemId_s = "itemId";
		public static final String itemName_s = "itemName";
		
		public static final String salonId_s = "salonId";
	}
	public static final class activeInviteCode {
		public static final String isFromMyChoumei_s = "isFromMyChoumei";
		public static final String code_s = "code";
		public static final String isActivated_i = "isActivated";
		public static final String salonName_s = "salonName";
		public static final String activity_i = "activity";
		/**
		 * Here the trailing "_s" is part of the string value rather than the constant's name, so
		 * the key sent or compared is "activeCodeBundle_s".
		 */
		public static final String activeCodeBundle = "activeCodeBundle_s";
	}

	public static final class Login {
		public static final String isFromGroup_s = "isFromGroup";
	}
	public static final class WebView {
		public static final String title_s = "title";
		public static final String content_s = "content";
		public static final String imgurl_s = "imgurl";
		public static final String sharingurl_s = "sharingurl";
		public static final String forwardurl_s = "forwardurl";
	}
	public static final class ActivationGroupSucceed {
		public static final String companyUrl_s = "companyUrl";
	}
	/**
	 * Shares "salonId" with evaluate, and "bountySn" and "hairstylistId" with RewardEvaluate, so
	 * those pairs are interchangeable strings.
	 */
	public static final class ConfirmReward {
		public static final String salonId_s = "salonId";
		public static final String bountySn_s = "bountySn";
		public static final String hairstylistId_s = "hairstylistId";
		public static final String money_s = "money";
		public static final String isFromDetail_b = "isFromDetail";
	}
	
	public static final class missionDetail
	{
		public static final String bountySn_s="bountySn";
	}
	
	public static final class choumeiTicketDetails
	{
		public static final String ticketNo_s="ticketNo";
	}
}

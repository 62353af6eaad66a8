/*
 * Declares public String name constants, mostly capitalised nouns, that callers use instead of
 * literals; the class has no state or logic.
 */
package com.app.choumei.hairstyle;

public class InjectName {
	public static final String Sms_s = "Sms";
	public static final String User_s = "User";
	public static final String Voucher_s = "Voucher";
	public static final String Order_s = "Order";
	public static final String Salon_s = "Salon";
	public static final String Stylist_s = "Stylist";
	public static final String Shopcart_s = "Shopcart";
	public static final String Item_s = "Item";
	public static final String Appraisal_s = "Appraisal";
	public static final String Bounty_s = "Bounty";
	/**
	 * Same value as Stylist_s, so the two constants compare equal and either one can be used.
	 */
	public static final String stylist_s = "Stylist";// 发型师详情
	public static final String Fundflow_s = "Fundflow";
	/**
	 * The value is lowercase "item", which a case-sensitive comparison keeps distinct from Item_s.
	 */
	public static final String itemgetArea_s = "item";
	public static final String BountyTask_s = "BountyTask";
	public static final String Login_s = "Login";
	public static final String Payment_s = "Payment";
	public static final String Activity_s = "Activity";
	public static final String FileUploadService_s = "FileUploadService";
	public static final String Payeco_s = "Payeco";
}

/*
 * Holds string constants for request path fragments, meant to be joined onto a base URL. Most end
 * in a slash, while get_ and bountynew_ end in a hyphen so that a following name joins straight
 * onto them.
 */
package com.app.choumei.hairstyle.business;

public class BusinessCut {
	public static final String user="v1/anti/user/";//登录
	public static final String invitecode="v1/anti/user/invite-code/";//邀请
	public static final String tradeshopcart="v1/anti/trade/shopcart/";//交易 购物车
	public static final String authcode="v1/anti/sms/auth-code/";//发送验证码
	public static final String get_="get-";//下单中用的
	public static final String tradeinstant="v1/anti/trade/instant/";//交易  立即购买
	public static final String ordershopcart="v1/anti/order/shopcart/";//订单
	public static final String orderinstant="v1/anti/order/instant/";
	public static final String WECHAT="wechat/wx/";
	public static final String bounty="v1/anti/order/bounty/";
	public static final String bountynew_="v1/anti/order/bounty/new-";
}

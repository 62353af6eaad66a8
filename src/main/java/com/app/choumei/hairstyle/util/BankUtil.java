/*
 * Helpers for bank payments. One turns an order data object into a JSON text with a fixed key
 * order, and the other picks the pay mode from the current server index.
 */
package com.app.choumei.hairstyle.util;

import cn.com.anaf.util.LogUtil;

import com.app.choumei.hairstyle.UrlConst;

import org.json.JSONObject;

public class BankUtil {
	private static final String TEST_PAY="00";
	private static final String FORMAL_PAY="01";
	public static String getBankPayInfo(JSONObject data)
	{
		String str=""; 
		// Keys are renamed to a capitalized form, e.g. merchOrderId becomes MerchOrderId, and a
		// missing field gives an empty value instead of failing.
		str+="{\"Version\":\""+data.optString("version")+"\",";
		str+="\"MerchOrderId\":\""+data.optString("merchOrderId")+"\",";
		str+="\"MerchantId\":\""+data.optString("merchantId")+"\",";
		str+="\"Amount\":\""+data.optString("amount")+"\",";
		str+="\"TradeTime\":\""+data.optString("tradeTime")+"\",";
		str+="\"OrderId\":\""+data.optString("orderId")+"\",";
		str+="\"Sign\":\""+data.optString("sign")+"\"}";
		LogUtil.i("bank", str);
		return str;
	}
	
	public static String getPayType(){
		// The formal and the imitate server both select FORMAL_PAY; any other index selects
		// TEST_PAY.
		if(UrlConst.URL_INDEX==UrlConst.FORMAL_URL||UrlConst.URL_INDEX==UrlConst.IMITATE_URL){
			return FORMAL_PAY;
		}
		return TEST_PAY;
	}
}

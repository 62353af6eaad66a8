package com.app.choumei.hairstyle;

/**
 * 页面之间共用的状态
 */
public class ConstValue {
	/** 发布赏金时是否指定了老发型师（支付结果页读后清除） */
	public static boolean isChooseOldStylist = false;
}

/*
 * Static text and path helpers: display formatting for fixed-length codes, turning an image pick
 * result into a file path, and stripping characters outside a basic allowed set.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class MyStringUtils {
	private final static int ChOUMEI_TICKET_PWD_LEN = 8;// 券密码长度
	private final static int ORDER_LEN = 12;

	/**
	 * 8位的券密码在第4位后添加空格显示。
	 * 
	 * @param pwd
	 * @return
	 */
	public static String getChoumeiTicketPwdStyle(String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			return "";
		}
		// Only a string of exactly eight characters is split: "12345678" becomes "1234 5678", and
		// any other length comes back unchanged.
		if (pwd.length() == ChOUMEI_TICKET_PWD_LEN) {
			pwd = pwd.substring(0, 4) + " " + pwd.substring(4, pwd.length());
		}

		return pwd;
	}

	/**
	 * 12位的订单号每4位添加一个空格显示。
	 * 
	 * @param order
	 * @return
	 */
	public static String getOrderStyle(String order) {
		if (TextUtils.isEmpty(order)) {
			return "";
		}

		// For example, "123456789012" becomes "1234 5678 9012"; other lengths pass through
		// unchanged.
		if (order.length() == ORDER_LEN) {
			order = order.substring(0, 4) + " " + order.substring(4, 8) + " "
					+ order.substring(8, order.length());
		}

		return order;
	}

	public static String getLocalImag(Intent data, Context context) {
		File file = null;
		Uri originalUri = data.getData();
		String path = "";
		if (originalUri.toString().startsWith("file:///")) {
			path = originalUri.toString().substring(7);
		} else {
			file = uri2File(originalUri, context);
			// 媒体库里找不到路径时为空路径，调用处提示无效路径
			path = file != null ? file.getAbsolutePath() : "";
		}

		return path;
	}

	public static File uri2File(Uri uri, Context context) {

		// Asks the content resolver for the file-path column of the record the uri points to.
		String[] proj = { MediaStore.Images.Media.DATA };
		// 好像是android多媒体数据库的封装接口，具体的看Android文档
		Cursor actualimagecursor = context.getContentResolver().query(uri, proj,
				null, null, null);

		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 获取图片的路径（没有这一行时为null）：
		String img_path = actualimagecursor.moveToFirst() ? actualimagecursor
				.getString(actual_image_column_index) : null;
		actualimagecursor.close();

		File file = null;
		try {
			// With no row the path is null, and new File(null) throws NullPointerException; that
			// exception is caught here, so the method returns null.
			file = new File(img_path);
		} catch (Exception e) {
			return file;
		}

		return file;
	}

	/**
	 * 过滤Emoji表情符
	 * 
	 * @param str
	 * @return
	 */
	public static String delEmojiCharacter(String str) {
		int length = str.length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			char c = str.charAt(i);
			if (isEmojiCharacter(c)) {
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private static boolean isEmojiCharacter(char codePoint) {
		// A char is kept only if it is zero, tab, newline or carriage return, or falls in
		// 0x20–0xD7FF or 0xE000–0xFFFD. Both halves of a surrogate pair lie in 0xD800–0xDFFF, so
		// every supplementary character, emoji included, is dropped along with other control
		// characters.
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
	}
}

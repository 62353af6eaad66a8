/*
 * Resolves an image directory. It uses the external storage root when that storage is mounted, and
 * the app's internal cache directory otherwise.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片文件目录
 */
public class SaveOrLoadImage {

	/**
	 * 图片缓存目录：有外部存储时在外部存储根目录下（相机应用可写入），否则在应用缓存目录下；不存在时创建
	 */
	public static File getCacheDirectory(Context context, String dirName) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), dirName);
		} else {
			dir = new File(context.getCacheDir(), dirName);
		}
		// `mkdirs` makes any missing parent directories. It returns `false` without error when the
		// directory already exists, so this can run on every call.
		dir.mkdirs();
		return dir;
	}
}

/*
 * Copies the content behind an image URI (`content` or `file` scheme) into a new JPG file and
 * returns that file for upload. It goes through the content resolver, so both schemes are read the
 * same way.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片上传前的文件处理
 */
public class UploadUtil {

	/**
	 * 相册选取的图片（content或file地址）复制为本地图片目录下的文件
	 */
	public static File uri2File(Uri uri, Context context) {
		// The directory comes from `SaveOrLoadImage`: external storage when mounted, else the app
		// cache. The name uses the current time in milliseconds.
		File file = new File(SaveOrLoadImage.getCacheDirectory(context, "choumei/images"),
				"IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			// The copy goes in 8 KB chunks. Only `len` bytes are written per pass, because the
			// last read is usually shorter than the buffer. `read` returns -1 at end of stream.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}

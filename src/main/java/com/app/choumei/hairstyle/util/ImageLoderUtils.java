/*
 * Configures the shared Universal Image Loader instance and displays images through it.
 * initImageLoader must run before either display method, because both use
 * ImageLoader.getInstance(), which needs a configuration first.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载（Universal Image Loader）
 */
public class ImageLoderUtils {

	/**
	 * 初始化图片加载：内存缓存图片最大为屏幕大小，内存缓存取最大内存(KB)的1/8
	 */
	public static void initImageLoader(Context context, int width, int height, int maxMemory) {
		// RGB_565 uses two bytes per pixel instead of four and drops alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// maxMemory is in KB, so dividing by 8 and multiplying by 1024 gives bytes: 131072 KB
		// gives 16777216. Disk files are named by the MD5 of the URI, which yields a valid file
		// name for any URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(width, height)
				.memoryCacheSize(maxMemory / 8 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 显示图片（网址或"drawable://资源id"）
	 */
	public static void dispalyImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	/**
	 * 显示图片，加载中、地址为空及加载失败时显示defaultDrawable（可为null）
	 */
	public static void displayOptImage(String uri, ImageView imageView, Drawable defaultDrawable) {
		// New options are built on each call, keeping the same caching and bitmap settings as the
		// defaults.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}

/*
 * Hands out two lazily built xUtils BitmapUtils loaders for head images, one with a short cache
 * expiry and one with a long one. Callers pick a loader with a head type constant. Each loader is
 * created once under the class lock and then reused. Both are configured with the same disk path,
 * sizes, bitmap format, timeout, placeholder and thread pool size.
 */
package com.raltadex.accentz2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.raltadex.kouyu.R;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;

/**
 * @Description: 当前项目中的头像缓存管理类
 */
public class XutilsBitmapUtils {

	/** 头像的短缓存 */
	public static int HEAD_TYPE_CHCHE_SHORT = 1;
	/** 头像的长缓存 */
	public static int HEAD_TYPE_CHCHE_LONG = 2;

	/** 用于头像的bitmap短缓存 */
	private static volatile BitmapUtils bitmapUtilsShort;
	/** 用于头像的bitmap长缓存 */
	private static volatile BitmapUtils bitmapUtilsLong;

	/** 设置头像的bitmap缓存路径 */
	private static String HEAD_DISC_CACHE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator +"raltadex"+ "/picture";

	/**
	 * Private so the class is never instantiated; all members are static.
	 */
	private XutilsBitmapUtils() {

	}

	/**
	 * 获取用于头像加载的BitmapUtils
	 * 
	 * @param headType
	 * @return
	 */
	public static BitmapUtils getBitmapUtilsInstance(Context context,
			int headType) {
		// Any value other than HEAD_TYPE_CHCHE_SHORT, including unknown ones, gets the long-expiry
		// loader.
		if (headType == HEAD_TYPE_CHCHE_SHORT) {
			return getHeadShortInstance(context);
		} else {
			return getHeadLongInstance(context);
		}
	}

	/**
	 * 获取用于头像加载的BitmapUtils,短缓存
	 * 
	 * @param context
	 * @return
	 */
	private static BitmapUtils getHeadShortInstance(Context context) {
		// The second check inside the lock stops two threads that both saw null from each building
		// a loader. Only the first caller's context reaches the constructor; later contexts are
		// ignored.
		if (bitmapUtilsShort == null) {
			synchronized (XutilsBitmapUtils.class) {
				if (bitmapUtilsShort == null) {

					initBitmapUtilsShort(context);

				}
			}
		}
		return bitmapUtilsShort;
	}

	/**
	 * 获取用于头像加载的BitmapUtils,长缓存
	 * 
	 * @param context
	 * @return
	 */
	private static BitmapUtils getHeadLongInstance(Context context) {
		if (bitmapUtilsLong == null) {
			synchronized (XutilsBitmapUtils.class) {
				if (bitmapUtilsLong == null) {
					initBitmapUtilsLong(context);
				}
			}
		}
		return bitmapUtilsLong;
	}

	/** 初始化头像的bitmap缓存对象,短缓存 */
	private static void initBitmapUtilsShort(Context context) {
		// Uses the same disk path and the same 2 MiB and 10 MiB size arguments as the long loader;
		// the two differ only in expiry, here 5 * 60 * 1000 = 300,000 ms.
		bitmapUtilsShort = new BitmapUtils(context, HEAD_DISC_CACHE_PATH,
				2 * 1024 * 1024, 10 * 1024 * 1024);
		// 5分钟过期
		bitmapUtilsShort.configDefaultCacheExpiry(5 * 60 * 1000);
		// 设置bitmap的格式为rgb565，而不是默认的8888，优化内存占用
		bitmapUtilsShort.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// 设置连接超时
		bitmapUtilsShort.configDefaultConnectTimeout(2 * 1000);
		// 设置默认加载时的图片
		bitmapUtilsShort.configDefaultLoadingImage(R.drawable.my_friend_photo);
		// 显示原图
		bitmapUtilsShort.configDefaultShowOriginal(true);
		// 设置线程池大小
		bitmapUtilsShort.configThreadPoolSize(3);
	}

	/** 初始化头像的bitmap缓存对象 ，长缓存*/
	private static void initBitmapUtilsLong(Context context) {
		// Expiry is 2 * 60 * 60 * 1000 = 7,200,000 ms; everything else matches the short loader,
		// including the shared disk directory.
		bitmapUtilsLong = new BitmapUtils(context, HEAD_DISC_CACHE_PATH,
				2 * 1024 * 1024, 10 * 1024 * 1024);
		// 120分钟过期
		bitmapUtilsLong.configDefaultCacheExpiry(2 * 60 * 60 * 1000);
		// 设置bitmap的格式为rgb565，而不是默认的8888，优化内存占用
		bitmapUtilsLong.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// 设置连接超时
		bitmapUtilsLong.configDefaultConnectTimeout(2 * 1000);
		// 设置默认加载时的图片
		bitmapUtilsLong.configDefaultLoadingImage(R.drawable.my_friend_photo);
		// 显示原图
		bitmapUtilsLong.configDefaultShowOriginal(true);
		// 设置线程池大小
		bitmapUtilsLong.configThreadPoolSize(3);
	}

}

/*
 * Wraps Glide image loading into an ImageView behind static helpers, and every load chain decodes
 * as a bitmap with animation turned off. A caller first gets a RequestManager from
 * getRequestManager or getRequestManagerBycxt. Both return null instead of throwing, and the
 * manager is then passed to the load methods, each of which does nothing when it is null. The
 * variants differ only in placeholder and error drawables, scaling mode, a custom
 * BitmapTransformation, and whether memory and disk caching are skipped. The int constants pick
 * the scaling mode in the methods that take a kind.
 */
package com.raltadex.pps.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class GlideUtils {
	public static final int SCALETYPE_FITCENTER = 1;
	public static final int SCALETYPE_CENTERCROP = 2;// 填满全部区域
	public static final int SCALETYPE_DONTTRANSFORM = 3;// 没有任何变形
	public static final int SCALETYPE_ORIGINAL = 4;//原始比例

	/**
	 * On API 17 and above a destroyed activity falls through to the isFinishing check, and below
	 * 17 only isFinishing is consulted. Any exception from Glide.with is swallowed and yields
	 * null.
	 */
	public static RequestManager getRequestManager(Activity activity) {
		RequestManager glide = null;
		try {
			if (Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed()) {
				glide = Glide.with(activity);
			} else if (!activity.isFinishing()) {
				glide = Glide.with(activity);
			}
		} catch (Exception e) {
		}

		return glide;
	}
	/**
	 * No lifecycle check is made here, so only an exception from Glide.with turns into null.
	 */
	public static RequestManager getRequestManagerBycxt(Context activity) {
		RequestManager glide = null;
		try {
			glide = Glide.with(activity);

		} catch (Exception e) {
		}

		return glide;
	}
	/**
	 * place and error are drawable resource ids, shown while the load runs and when it fails.
	 */
	public static void loadImage(RequestManager glide, String url, ImageView imageView, int place,int error) {
		if (glide != null) {
			glide.load(url).asBitmap().dontAnimate().placeholder(place).error(error).into(imageView);
		}
	}
	/**
	 * Only SCALETYPE_FITCENTER and SCALETYPE_CENTERCROP are handled; any other kind,
	 * SCALETYPE_ORIGINAL included, starts no load.
	 */
	public static void loadImage(RequestManager glide, String url, ImageView imageView, int place , int error , int kind) {
		if (glide != null) {
			if (kind == SCALETYPE_FITCENTER) {
				glide.load(url).asBitmap().dontAnimate().fitCenter().placeholder(place).error(error).into(imageView);
			} else if (kind == SCALETYPE_CENTERCROP) {
				glide.load(url).asBitmap().dontAnimate().centerCrop().placeholder(place).error(error).into(imageView);
			}
		}
	}
	public static void loadImage(RequestManager glide, String url, ImageView imageView) {
		if (glide != null) {
			glide.load(url).asBitmap().dontAnimate().into(imageView);
		}
	}
	/**
	 * With both caches off, every call fetches the url again and the decoded bitmap is not kept
	 * for later calls.
	 */
	public static void loadImageNoCache(RequestManager glide, String url, ImageView imageView, int place, int error) {
		if (glide != null) {
			glide.load(url).asBitmap().dontAnimate().placeholder(place).error(error).
					skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)//不做内存缓存和硬盘缓存
					.into(imageView);
		}
	}
	public static void loadImageNoCache(RequestManager glide, String url, ImageView imageView) {
		if (glide != null) {
			glide.load(url).asBitmap().dontAnimate().
					skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)//不做内存缓存和硬盘缓存
					.into(imageView);
		}
	}
	/**
	 * File source with caching off, so a file rewritten at the same path is decoded afresh rather
	 * than served from a cached copy.
	 */
	public static void loadImageNoCache(RequestManager glide, File file, ImageView imageView, int place, int error) {
		if (glide != null) {
			glide.load(file).asBitmap().dontAnimate().placeholder(place).error(error).
					skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)//不做内存缓存和硬盘缓存
					.into(imageView);
		}
	}
	/**
	 * The given BitmapTransformation is applied to the decoded bitmap before it is shown, instead
	 * of a fitCenter or centerCrop choice.
	 */
	public static void loadTransformImage(RequestManager glide, String url, ImageView imageView, int place, int error,
										  BitmapTransformation transformation) {
		if (glide != null) {
			glide.load(url).asBitmap().dontAnimate().placeholder(place).error(error).transform(transformation).into(imageView);
		}
	}
	public static void loadTransformImage(RequestManager glide, String url, ImageView imageView,BitmapTransformation transformation) {
		if (glide != null) {
			glide.load(url).asBitmap().dontAnimate().transform(transformation).into(imageView);
		}
	}
	/**
	 * Same chain as loadTransformImage with both caches off, so the transformed bitmap is rebuilt
	 * from the source on each call.
	 */
	public static void loadTransformImageNoCache(RequestManager glide, String url, ImageView imageView, int place, int error,
										  BitmapTransformation transformation) {
		if (glide != null) {
			glide.load(url).asBitmap().dontAnimate().placeholder(place).error(error).transform(transformation).
					skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)//不做内存缓存和硬盘缓存
					.into(imageView);
		}
	}
	public static void loadTransformImageNoCache(RequestManager glide, String url, ImageView imageView,BitmapTransformation transformation) {
		if (glide != null) {
			glide.load(url).asBitmap().dontAnimate().transform(transformation).
					skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)//不做内存缓存和硬盘缓存
					.into(imageView);
		}
	}
	/**
	 * 加载图片得到bitmap
	 * @param glide
	 * @param url
	 * @return
	 */
	public static BitmapRequestBuilder<String, Bitmap> getBuilder(RequestManager glide, String url) {
		// The returned builder has no target yet, so the caller adds options and finishes with
		// into(...). A null manager yields null, and callers must check before chaining.
		if (glide != null) {
			return glide.load(url).asBitmap().dontAnimate();
		}
		return null;
	}


	/**
	 * Same chain as the three-argument loadImage, with no placeholder or error drawable set.
	 */
	public static void loadImageWhitoutError(RequestManager glide, String url,  ImageView imageView) {
		if (glide != null) {
			glide.load(url).asBitmap().dontAnimate().into(imageView);
		}
	}
	public static void loadImageImageScepleWhitoutEorr(RequestManager glide, String url, ImageView imageView,int kind) {
		if (glide != null) {
			// An unknown kind falls to default and loads with fitCenter, so this variant starts a
			// load for every kind value.
			switch (kind) {
			case SCALETYPE_FITCENTER:
				glide.load(url).asBitmap().dontAnimate().fitCenter().into(imageView);//自适应
				break;
			case SCALETYPE_CENTERCROP:
				glide.load(url).asBitmap().dontAnimate().centerCrop().into(imageView);//对图像进行裁剪
				break;
			case SCALETYPE_DONTTRANSFORM:
				glide.load(url).asBitmap().dontAnimate().dontTransform().into(imageView);//不做任何处理
				break;
			case SCALETYPE_ORIGINAL:
				// override with SIZE_ORIGINAL decodes at the source's own pixel size instead of
				// scaling to the view's size.
				glide.load(url).asBitmap().dontAnimate().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView);//原始
				break;
			default:
				glide.load(url).asBitmap().dontAnimate().fitCenter().into(imageView);//默认自适应
				break;
			}
		}
	}
	public static void loadImageImageScepleWhitoutEorrNocach(RequestManager glide, String url, ImageView imageView,int kind) {
		if (glide != null) {
			// Tests the literals 1 and 2, which equal SCALETYPE_FITCENTER and
			// SCALETYPE_CENTERCROP; any other kind starts no load.
			if (kind == 1) {
				glide.load(url).asBitmap().dontAnimate().fitCenter().
						skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);//自适应
			} else if (kind == 2) {
				glide.load(url).asBitmap().dontAnimate().
						skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(imageView);
			}
		}
	}
}

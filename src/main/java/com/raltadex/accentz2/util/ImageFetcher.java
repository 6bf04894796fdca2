package com.raltadex.accentz2.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.raltadex.kouyu.AccentZApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sourceforge.simcpux.MyLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Loads bitmaps over http, keeping the downloaded files in a disk cache.
 * The URL will be used as a key to disk cache, so keep that in mind.
 */
public class ImageFetcher extends ImageResizer {
	private static final String TAG = "ImageFetcher";
	public static final String IMAGE_CACHE_DIR = "thumbs";
	public static final String HTTP_CACHE_DIR = "http";
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB

	/**
	 * Initialize providing a target image width and height for the processing
	 * images.
	 * 
	 * @param context
	 * @param imageWidth
	 * @param imageHeight
	 */
	public ImageFetcher(Context context, int imageWidth,
			int imageHeight) {
		super(context, imageWidth, imageHeight);
		init(context);
	}

	/**
	 * Initialize providing a single target image size (used for both width and
	 * height);
	 * 
	 * @param context
	 * @param imageSize
	 */
	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
		init(context);
	}

	private void init(Context context) {
		// Only logs a missing connection and never blocks loading.
		checkConnection(context);
	}

	/**
	 * Simple network connection check.
	 * 
	 * @param context
	 */
	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			MyLog.e(TAG, "checkConnection - no connection found");
		}
	}

	/**
	 * The main process method.
	 * 
	 * @param data
	 *            The data to load the bitmap, in this case, a regular http URL
	 * @return The downloaded and resized bitmap
	 */
	private Bitmap processBitmap(String data) {
		Log.d(TAG, "processBitmap - " + data);

		File f = downloadBitmap(mContext, data);

		// Returns null when the download or the cache lookup failed; otherwise the file is decoded
		// down toward the target size.
		return f!=null?decodeSampledBitmapFromFile(f.toString(), mImageWidth,mImageHeight):null;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		return processBitmap(String.valueOf(data));
	}

	/**
	 * 下载文件
	 * 
	 * @param context
	 * @param urlString
	 *            URL of resource to retrieve as a bitmap
	 * @return Resource fetched using the http cache
	 */
	public File downloadBitmap(final Context context, final String urlString) {
		// 获取http缓存目录
		final File cacheDir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		// 建立文件输出流
		FileOutputStream outputStream = null;

		final DiskLruCache cache = DiskLruCache.openCache(context, cacheDir, HTTP_CACHE_SIZE);
		final String MD5File = Utils.getMd5(urlString);
		// The file path comes from the same MD5 key, so it is the same file containsKey checks.
		final File cacheFile = new File(cache.createFilePath(MD5File));

		if (cache.containsKey(MD5File)) 
		{
			Log.d(TAG, "downloadBitmap - found in http cache - " + urlString);
		}else{
			Log.d(TAG, "downloadBitmap - downloading - " + urlString);
			if (!cacheFile.exists()) 
			{
				
				Log.d(TAG, "downloadBitmap - downloading - getAbsolutePath - "  + cacheFile.getAbsolutePath());
				// Anything that does not start with "http" gives null with no request made.
				if (!urlString.startsWith("http"))
					return null;
				HttpGet get = new HttpGet(urlString);
				// mContext must be either an Activity or the AccentZApplication itself, or this
				// cast throws.
				AccentZApplication app = mContext instanceof Activity ? (AccentZApplication) ((Activity) mContext).getApplication()
						: (AccentZApplication) mContext;
				HttpClient client = app.getHttpClient();
				try 
				{
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						get.abort();
						return null;
					}
					HttpEntity httpEntity = response.getEntity();
					InputStream is = httpEntity.getContent();
					// 判断当前文件是否创建完成
					if (!cacheFile.createNewFile()) {
						return null;
					}
					
					outputStream = new FileOutputStream(cacheFile);
					byte[] byt = new byte[256];
					int len = -1;
					// Reads until read() returns 0 or less; a partial file left after an
					// IOException is removed so a later call downloads it again.
					while ((len = is.read(byt)) > 0) {
						outputStream.write(byt, 0, len);
					}
					outputStream.flush();
					Log.d(TAG, "downloadBitmap - downloading - finish - ");
				}catch (ClientProtocolException e) {
					e.printStackTrace();
					return null;
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					if (outputStream != null) {
						cacheFile.delete();
					}
					return null;
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					return null;
				} 
				finally {
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				return cacheFile;
			}
			// 文件已存在但不在缓存中
			return null;
		}
		return cacheFile;

	}

}

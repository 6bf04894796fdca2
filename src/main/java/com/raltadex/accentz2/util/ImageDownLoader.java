/*
 * Downloads images over HTTP on a ten-thread pool. Each result is cached in a memory LRU keyed by
 * URL, and in a disk directory keyed by the URL stripped of non-word characters. One loadImage
 * posts the bitmap to a listener through a Handler; the other drains a shared URL list and tells
 * the finish listener when it empties. getBitmapCache reads memory, then disk, and never
 * downloads. taskCollection holds per-URL counts that allow one retry.
 */
package com.raltadex.accentz2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

@SuppressLint("HandlerLeak")
public class ImageDownLoader {
	/**
	 * Pending URLs; the second loadImage swaps in the caller's vector, so removals here reach the
	 * caller.
	 */
	private Vector<String> urls = new Vector<String>();
	private LruCache<String, Bitmap> lruCache;
	/**
	 * URL to retry count, set to 0 before each submit; only URLs with an entry are retried.
	 */
	private Hashtable<String, Integer> taskCollection;
	private File cacheFileDir;
	/**
	 * Checked before each disk write; once passed, the whole directory is emptied, not just old
	 * files.
	 */
	private static final long DIR_CACHE_LIMIT = 10 * 1024 * 1024;
	private static final int IMAGE_DOWNLOAD_FAIL_TIMES = 1;
	private ExecutorService threadPool;
	private IsImageLoaderFinish isFinishListener;
	
	public ImageDownLoader(Context context) {
		// Heap limit in KB: a 64 MB heap gives 65536, so the cache holds 8192 KB, which is why
		// sizeOf reports KB.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int mCacheSize = maxMemory / 8;
		lruCache = new LruCache<String, Bitmap>(mCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A 100x100 ARGB_8888 bitmap gives 400 row bytes * 100 / 1024 = 39.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
		taskCollection = new Hashtable<String, Integer>();
		threadPool = Executors.newFixedThreadPool(10);
		cacheFileDir = FileOperateUtils.createFileDir(context, "raltadex_twomin");
	}

	/**
	 * Skips null, which LruCache rejects, and keeps an existing entry instead of replacing it.
	 */
	private void addLruCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null && bitmap != null)
			lruCache.put(key, bitmap);
	}

	private Bitmap getBitmapFromMemCache(String key) {
		Bitmap bitmap = lruCache.get(key);
		return bitmap;
	}

    public void loadImage(final String url,final int width,final int height,final AsyncImageLoaderListener listener)
    {
    	Utils.Loge(getClass(), "download:"+url);
    	// The Handler is created on the calling thread, so call this from a thread with a Looper;
    	// the listener runs on that thread.
    	final ImageHandler handler=new ImageHandler(listener);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Bitmap loadedBitmap = downloadImage(url);
				Message message = handler.obtainMessage();
				message.obj = loadedBitmap;
				// Posted before caching, so the listener gets null on failure and does not wait
				// for the disk write.
				handler.sendMessage(message);
				addLruCache(url, loadedBitmap);
				//判断缓存文件夹的文件是否超出最大值,如果超出则清空
				long currSize = FileOperateUtils.getFileSize(cacheFileDir);
			     if(currSize > DIR_CACHE_LIMIT)
			     {
			    	   Utils.Loge(getClass(),cacheFileDir + " size has exceed limit."+currSize);
			    	   FileOperateUtils.delFile(cacheFileDir, false);
			    	   // With counts cleared, downloads still running get no retry after a
			    	   // failure.
			    	   taskCollection.clear();
			     }
				String urlKey=url.replaceAll("[^\\w]", "");
				FileOperateUtils.savaBitmap(cacheFileDir,urlKey,loadedBitmap);
			}
		};
		taskCollection.put(url, 0);
		threadPool.execute(runnable);
    }
        
	/**
	 * 异步下载图片 三级缓存
	 * 
	 * @param url
	 */
	public void loadImage(final String url, final int width, final int height,
			final Vector<String> cacherUrls) {
		Utils.Loge(getClass(), "download:" + url);
		urls = cacherUrls;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Bitmap loadedBitmap = downloadImage(url);
				addLruCache(url, loadedBitmap);
				saveBitmap(url,loadedBitmap);
			}
		};
		taskCollection.put(url, 0);
		threadPool.execute(runnable);
	}
	
	private void saveBitmap(String url,Bitmap bitmap)
	{
		long currSize = FileOperateUtils.getFileSize(cacheFileDir);
		if(currSize > DIR_CACHE_LIMIT)
		{
			Utils.Loge(getClass(),cacheFileDir + " size has exceed limit."+currSize);
			FileOperateUtils.delFile(cacheFileDir, false);
			taskCollection.clear();
		}
		String urlKey=url.replaceAll("[^\\w]", "");
		FileOperateUtils.savaBitmap(cacheFileDir,urlKey,bitmap);
	}
	
	/**
	 * Drops null entries and the string "null"; i-- rechecks the slot that a removal shifts the
	 * next element into.
	 */
	private void clearNull()
	{
		for (int i = 0; i < urls.size(); i++) {
			if(urls.get(i)==null||urls.get(i).equals("null")){
			
				urls.remove(i);
				i--;
			}
		}
	}

	/**
	 * A disk hit must be a non-empty file; it is decoded and promoted to memory. Returns null if
	 * neither cache has the image.
	 */
	public Bitmap getBitmapCache(String url) {
		String urlKey=url.replaceAll("[^\\w]", "");
		Bitmap bitmap = null;
		if (getBitmapFromMemCache(url) != null)
			bitmap = getBitmapFromMemCache(url);
		else if (FileOperateUtils.isFileExists(cacheFileDir, urlKey)
				&& FileOperateUtils.getFileSize(new File(cacheFileDir, urlKey)) > 0) {
			bitmap = BitmapFactory.decodeFile(cacheFileDir.getPath()
					+ File.separator + urlKey);
			addLruCache(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * Uses a new client per call, shut down in finally. Only status 200 decodes the body; success
	 * removes the URL, reports progress, then drops null entries. Other statuses remove the URL;
	 * exceptions leave it pending.
	 */
	private Bitmap downloadImage(String url) {
		Bitmap bitmap = null;
		HttpClient client = new DefaultHttpClient();
		try {
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				byte[] byteIn = EntityUtils.toByteArray(entity);
				bitmap = BitmapFactory.decodeByteArray(byteIn, 0, byteIn.length);
				urls.remove(url);
				// The URL is removed first so that the last success reports true.
				isFinish();
				clearNull();
			}else{
				 urls.remove(url);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (( client != null ) && ( client.getConnectionManager() != null )){
				client.getConnectionManager().shutdown();
			}
		}
		// On a first failure the count is 0 < 1, so it stores 1 and calls itself again; a second
		// failure finds 1, removes the URL and returns null. A success on the first try changes
		// nothing.
		if (taskCollection.get(url) != null) {
			System.out.println("下载失败，需要重新下载");
			int times = taskCollection.get(url);
			if (bitmap == null && times < IMAGE_DOWNLOAD_FAIL_TIMES) {
				System.out.println("下载失败，需要重新下载，bitmap为空");
				taskCollection.put(url, ++times);
				bitmap = downloadImage(url);
				Utils.Loge(getClass(),"Re-download "+url+":"+times);
			} else if (times>=IMAGE_DOWNLOAD_FAIL_TIMES) {
				System.out.println("下载失败，需要重新下载，重试的次数过了");
				 urls.remove(url);
				 clearNull();
			}
		}
		return bitmap;
	}

	public interface AsyncImageLoaderListener {
		public void onImageLoader(Bitmap bitmap);
	}

	/**
	 * 使用线程通信，更新UI
	 */
	static class ImageHandler extends Handler {
		private AsyncImageLoaderListener listener;

		public ImageHandler(AsyncImageLoaderListener listener) {
			this.listener = listener;
		}

		/**
		 * msg.obj is null when the download failed.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listener.onImageLoader((Bitmap) msg.obj);
		}
	}
	/**
	 * 取消正在下载的任务
	 */
	public synchronized void cancelTasks() {
		// shutdownNow drops queued downloads and interrupts running ones.
		if (threadPool != null) {
			threadPool.shutdownNow();
			threadPool = null;
		}
		cacheLruch();
	}

	/**
	 * Removes memory entries under the stripped form of each pending URL, ignoring any exception.
	 */
	private void cacheLruch() {
		for (String url : urls) {
			String key = url.replaceAll("[^\\w]", "");
			try {
				lruCache.remove(key);
			} catch (Exception e) {
			}
		}
	}

	public Hashtable<String, Integer> getTaskCollection() {
		return taskCollection;
	}
	
	/**
	 * True only when no URL is pending; the listener is called directly, so onIsFinishLoader must
	 * be called before any download succeeds.
	 */
	private boolean isFinish() {
		boolean isFinished = false;
		if (urls.size() == 0) {
			isFinished = true;
		}
		isFinishListener.isFinish(isFinished);
		return isFinished;
	}

	public interface IsImageLoaderFinish {
		public void isFinish(Boolean isLoaderFinished);
	}

	public void onIsFinishLoader(IsImageLoaderFinish isFinishListener) {
		this.isFinishListener = isFinishListener;
	}
}

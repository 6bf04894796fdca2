/*
 * Loads a URL's picture into an ImageView from three tiers: an in-memory LruCache, a file in a
 * cache folder, then HTTP. Misses go to a pool of five threads, which fill both caches and post
 * the bitmap to the main thread. The view's tag records the last URL asked for, so a late result
 * is shown only if the view still wants that URL.
 */
package com.raltadex.accentz2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the word book's pictures in list rows: from memory, else from the file cache, else
 * fetched in the background and then kept in both. A row that has been reused for another word
 * meanwhile keeps its own picture.
 */
public class NotepadImageLoader {

	private final LruCache<String, Bitmap> memoryCache;
	private final File cacheDir;
	private final ExecutorService threadPool = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public NotepadImageLoader(Context context) {
		// The budget is one eighth of the VM's maximum heap, in kilobytes to match sizeOf; for
		// example, a 256 MB heap gives 32768 KB.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// For example, a 200×200 ARGB_8888 bitmap has 800 row bytes, and 800 × 200 / 1024
				// counts as 156 KB.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
		cacheDir = FileOperateUtils.createFileDir(context, "raltadex_notepad");
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The tag is set before any return, so a pending load for an older URL sees the mismatch
		// and leaves the view alone.
		imageView.setTag(url);
		if (TextUtils.isEmpty(url)) {
			imageView.setImageBitmap(null);
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Cleared so that a reused row doesn't show the previous word's picture while this one
		// loads.
		imageView.setImageBitmap(null);
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				// Stored before the tag check, so even an outdated result serves later requests
				// from memory.
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		File file = new File(cacheDir, url.replaceAll("[^\\w]", ""));
		// An empty file counts as missing and is fetched again.
		if (!file.exists() || file.length() == 0) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				try {
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
				} finally {
					conn.disconnect();
				}
			} catch (IOException e) {
				Utils.Loge(NotepadImageLoader.class, "load " + url + ": " + e);
				// The partial file is removed so that the next request fetches it again instead of
				// decoding a truncated picture.
				file.delete();
				return null;
			}
		}
		// decodeFile returns null for an unreadable file; the worker then skips both the memory
		// cache and the view.
		return BitmapFactory.decodeFile(file.getPath());
	}
}

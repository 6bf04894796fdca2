/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: shows an image, given by a
 * file path or an http(s) address, in a view (an ImageView's image, any other view's background).
 * It decodes on a background thread, keeps decoded bitmaps in a memory cache and downloaded images in
 * a disk cache (each file kept for the cache expiry, the folder held under its size by dropping the
 * oldest), shows the loading image meanwhile, and sets the result on the main thread unless the view
 * was given another address since.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapUtils {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final File diskCacheDir;
    private final long diskCacheSize;
    private final LruCache<String, Bitmap> memoryCache;
    private final Map<View, String> shown = new WeakHashMap<View, String>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private long cacheExpiry = 30L * 24 * 60 * 60 * 1000;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private int connectTimeout = 15 * 1000;
    private int loadingImage;
    private boolean showOriginal;

    public BitmapUtils(Context context) {
        this(context, null, 0, 0);
    }

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskCacheDir = diskCachePath != null ? new File(diskCachePath)
                : new File(this.context.getCacheDir(), "xBitmapCache");
        this.diskCacheSize = diskCacheSize > 0 ? diskCacheSize : 50 * 1024 * 1024;
        int memory = memoryCacheSize > 0 ? memoryCacheSize : (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        this.memoryCache = new LruCache<String, Bitmap>(memory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        executor.allowCoreThreadTimeOut(true);
    }

    public BitmapUtils configDefaultCacheExpiry(long defaultExpiry) {
        cacheExpiry = defaultExpiry;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public BitmapUtils configDefaultConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        return this;
    }

    public BitmapUtils configThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0) {
            if (threadPoolSize > executor.getMaximumPoolSize()) {
                executor.setMaximumPoolSize(threadPoolSize);
                executor.setCorePoolSize(threadPoolSize);
            } else {
                executor.setCorePoolSize(threadPoolSize);
                executor.setMaximumPoolSize(threadPoolSize);
            }
        }
        return this;
    }

    public <T extends View> void display(final T container, final String uri) {
        if (container == null) {
            return;
        }
        shown.put(container, uri);
        if (uri == null || uri.length() == 0) {
            return;
        }
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            show(container, cached);
            return;
        }
        if (loadingImage != 0) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageResource(loadingImage);
            } else {
                container.setBackgroundResource(loadingImage);
            }
        }
        executor.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(uri, bitmap);
                main.post(new Runnable() {
                    public void run() {
                        if (uri.equals(shown.get(container))) {
                            show(container, bitmap);
                        }
                    }
                });
            }
        });
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private Bitmap load(String uri) {
        try {
            File file;
            // Only http and https addresses are downloaded; anything else is read as a plain file
            // path. An "assets/" or "file:" address therefore finds no file and the view keeps
            // what it had. xUtils differs: it reads "assets/" paths from the app's assets and
            // opens other addresses as URLs.
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                file = new File(diskCacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
                if (!file.isFile() || System.currentTimeMillis() - file.lastModified() > cacheExpiry) {
                    download(uri, file);
                }
            } else {
                file = new File(uri);
            }
            return decode(file);
        } catch (IOException e) {
            return null;
        }
    }

    private void download(String uri, File file) throws IOException {
        diskCacheDir.mkdirs();
        HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
        try {
            c.setConnectTimeout(connectTimeout);
            c.setReadTimeout(connectTimeout * 4);
            if (c.getResponseCode() >= 300) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            File part = new File(file.getPath() + ".tmp");
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("can't keep " + file);
            }
        } finally {
            c.disconnect();
        }
        trimDiskCache();
    }

    private synchronized void trimDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > diskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private Bitmap decode(File file) {
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        if (!showOriginal) {
            // no larger than the screen
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= dm.widthPixels && bounds.outHeight / (sample * 2) >= dm.heightPixels) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}

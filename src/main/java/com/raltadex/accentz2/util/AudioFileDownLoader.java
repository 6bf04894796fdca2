/*
 * Downloads audio files from URLs into a cache directory on a fixed pool of worker threads. Each
 * file is named after its URL with non-word characters removed plus ".mp3". Each loadFile call
 * records the caller's URL list and queues one task, which downloads only when no non-empty cached
 * copy exists. A finished download removes its URL from that shared list and tells the registered
 * listener whether the list is now empty. Failed downloads are retried using a per-URL attempt
 * count kept in taskCollection.
 */
package com.raltadex.accentz2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioFileDownLoader {

    private File cacheFileDir;
    private IsFileLoaderFinish isFinishListener;
    /**
     * 文件重复下载次数
     */
    private static final int IMAGE_DOWNLOAD_FAIL_TIMES = 1;

    /**
     * 目录缓存大小
     * */
    private static final long DIR_CACHE_LIMIT = 1024 * 1024 * 10;

    /**
     * loadFile stores the caller's vector itself, so removals made by worker threads also show up
     * in the caller's list.
     */
    private Vector<String> urls=new Vector<String>();
    /**
     * 下载任务集合
     */

    private Hashtable<String, Integer> taskCollection;
    /**
     * 文件下载线程池
     */
    private ExecutorService threadPool;

    public AudioFileDownLoader(Context context) {
        int MEM_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024);

        new LruCache<String, Bitmap>(MEM_CACHE_SIZE / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };


        taskCollection = new Hashtable<String, Integer>();
        // Up to ten downloads run at once, and further tasks wait in the pool's queue.
        threadPool = Executors.newFixedThreadPool(10);
        cacheFileDir = FileOperateUtils.createFileDir(context,"raltadex_twomin_sound_file");// 缓存目录
    }

    /**
     * 异步加载音频文件
     *
     * @param url 文件url地址
     * @param soundsDatas 待下载的url列表
     */
    

    public void loadFile(final String url,Vector<String> soundsDatas) {
        try {
            // 新的下载列表开始前清理超限的缓存，不删除本列表已下载或正在下载的文件
            if (urls != soundsDatas && FileOperateUtils.getFileSize(cacheFileDir) > DIR_CACHE_LIMIT) {
                FileOperateUtils.delFile(cacheFileDir, false);
                taskCollection.clear();
            }
            urls=soundsDatas;
            Runnable runnable = new Runnable() {
                public void run() {
                    if (getFileDownAl(url) == null) {
                        downloadImage(url);// 下载文件
                    }
                }
            };
            // Each call resets the attempt count to 0, which is what lets downloadImage retry this
            // URL.
            taskCollection.put(url, 0);
            threadPool.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 本地获取文件路径
     *
     */
    public String getFileDownAl(final String url) {
        String urlKey = url.replaceAll("[^\\w]", "")+".mp3";
        // A zero-length file counts as absent, so an empty leftover is downloaded again.
        return FileOperateUtils.isFileExists(cacheFileDir, urlKey)
                &&FileOperateUtils.getFileSize(new File(cacheFileDir, urlKey)) > 0 ? cacheFileDir.getPath() + File.separator + urlKey : null;
    }


    private File downloadImage(String imageURL) {
        InputStream is;
        File newFilename = null;
        try {
            String urlKey = imageURL.replaceAll("[^\\w]", "");
            newFilename = new File(cacheFileDir, urlKey+".mp3");// 文件命名
            boolean written = false;
            try {
                URL url = new URL(imageURL);
                URLConnection con = url.openConnection();
                is = con.getInputStream();
                byte[] bs = new byte[1024];
                // 读取字节
                int len;
                // 输出的文件流
                OutputStream os = new FileOutputStream(newFilename);
                // 开始读取
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
                // 完毕，关闭所有链接
                os.close();
                written = true;
                is.close();
                urls.remove(imageURL);
                isFinish();
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written file is removed; otherwise getFileDownAl could return it as a
                // cached copy.
                if (!written) {
                    newFilename.delete();
                }
                newFilename = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a first failure the count is 0 < 1, so 1 is stored and the download recurses. A
        // second failure finds 1, skips the retry and calls isFinish so the listener still hears
        // back. A missing entry means no retry.
        if (taskCollection.get(imageURL) != null) {
            int tasktime = taskCollection.get(imageURL);
            if (newFilename == null && tasktime < IMAGE_DOWNLOAD_FAIL_TIMES) {
                tasktime++;
                taskCollection.put(imageURL, tasktime);
                newFilename = downloadImage(imageURL);
            } else if (tasktime >= IMAGE_DOWNLOAD_FAIL_TIMES) {
               isFinish();
            }
        }
        return newFilename;
    }

    public synchronized void cancelTasks() {
        if (threadPool != null) {
            // shutdownNow interrupts running downloads and discards queued ones, and the pool is
            // not recreated afterwards.
            threadPool.shutdownNow();
            threadPool = null;
        }
    }



    /**
     * Returns the live table that worker threads update, not a copy.
     */
    public Hashtable<String, Integer> getTaskCollection() {
        return taskCollection;
    }

    /**
     * The listener is called without a null check, so onIsFileFinishLoader must be called before
     * any download completes. Returns true once every URL in the current list has been removed.
     */
    private boolean isFinish(){
        boolean finish=false;
        if(urls.isEmpty()){
            finish=true;
        }
        isFinishListener.isFileFinish(finish);
        return finish;
    }
    
    public interface  IsFileLoaderFinish{

     void isFileFinish(Boolean finish);
    }
    public void onIsFileFinishLoader(IsFileLoaderFinish listener){
        isFinishListener=listener;
    }
}

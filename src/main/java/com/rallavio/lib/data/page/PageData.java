package com.rallavio.lib.data.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.rallavio.lib.bitmaps.util.ImageResizer;
import com.rallavio.lib.data.base.ICursorData;
import com.rallavio.lib.data.base.IThumbImage;
import com.rallavio.lib.data.document.DocumentData;
import com.rallavio.lib.data.pen.PenInfo;
import com.rallavio.lib.log.LOG;

import java.io.File;
import java.util.Date;

public class PageData implements ICursorData, IThumbImage {
    public enum PageState {
        Normal,
        Backup,
        Temporary;

        /**
         * Gives the integer stored for each state: Normal 1, Backup 2, Temporary 3. The default
         * branch shares Normal's value.
         */
        public final int toInt() {

            int ret;

            switch (this) {
                case Normal:
                default:
                    ret = 1;
                    break;

                case Backup:
                    ret = 2;
                    break;

                case Temporary:
                    ret = 3;
                    break;

            }
            return ret;
        }

        /**
         * Inverse of toInt. Any stored value outside 1..3 throws IndexOutOfBoundsException instead
         * of falling back to Normal.
         */
        public static PageState Parse(int i) {
            switch (i) {
                case 1:
                    return Normal;
                case 2:
                    return Backup;
                case 3:
                    return Temporary;
                default:
                    throw new IndexOutOfBoundsException();
            }
        }
    }

    ;

    private static final String TAG = "PageData";
    private static final boolean DEBUG = false;

    public int Idx;
    public String Guid;
    public String UserId;
    public String File_Path;
    public String Image_File_Path;
    public String Bg_File_Path;
    public Date Create_Date;
    public Date Modify_Date;
    public String Address;
    public long Address64;
    public int Document_Data_Idx;
    public int Pen_Info_Idx;
    public float Page_Width;
    public float Page_Height;
    public String Evernote_Note_Guid;
    public Date Evernote_Sync_Date;
    public PageState State;
    public int pageNum;

    /**
     * Default thumbnail size; every getThumbImage call overwrites both fields with the size it is
     * asked for.
     */
    private int thumbWidth = 355;
    private int thumbHeight = 498;

    /**
     * Builds an image path under the external cache directory. For document 5 and address 1234 the
     * path is <cache>/5/1234.png, and a null document gives <cache>/Unknown/1234.png. The parent
     * folder is created so the caller can write the file straight away.
     */
    public static String getPageImageFilePath(Context context, DocumentData docData, long ulAddress64) {
        File parent = context.getExternalCacheDir();
        String f;
        if (null == docData) {
            String dir = String.format("%s/Unknown/%d.png", parent.toString(), ulAddress64);
            f = dir;
        } else {
            String dir = String.format("%s/%d/%d.png", parent.toString(), docData.Idx, ulAddress64);
            f = dir;
        }
        File file = new File(f);
        String p = file.getParent();
        File dir = new File(p);
        if (false == dir.exists()) {
            dir.mkdirs();
        }
        return f;
    }

    /**
     * Same layout as the document variant, but taken from the page's own Document_Data_Idx and
     * Address64, so both give one path when the document's Idx equals Document_Data_Idx.
     */
    public static String getPageImageFilePath(Context context, PageData pageData) {
        File parent = context.getExternalCacheDir();
        String dir = String.format("%s/%d/%d.png", parent.toString(),
                pageData.Document_Data_Idx, pageData.Address64);
        String f = dir;
        File file = new File(f);
        String p = file.getParent();
        File _dir = new File(p);
        if (false == _dir.exists()) {
            _dir.mkdirs();
        }
        return f;
    }

    /**
     * Uses the same <doc>/<address>.png layout, but under the Inbox app directory. Unlike the
     * cache variants, it does not create the parent folder.
     */
    public static String getPageImageFilePath(Context context, PenInfo p, DocumentData docData, long ulAddress64) {

        File parent = context.getDir("Inbox", 0);
        String f;
        if (null == docData) {
            String dir = String.format("%s/Unknown/%d.png", parent.toString(), ulAddress64);
            f = dir;
        } else {
            String dir = String.format("%s/%d/%d.png", parent.toString(), docData.Idx, ulAddress64);
            f = dir;
        }
        Log.i(TAG, "getPageImageFilePath to " + f);
        return f;
    }

    /**
     * Raw path layout is <dir>/<doc idx>/<userId>/<address>.vg, e.g. Inbox, doc 5, user "u1",
     * address 1234 gives <Inbox>/5/u1/1234.vg. Only the Inbox branch handles a null document (as
     * Unknown); the Backup branch always reads docData.Idx.
     */
    public static String getPageRawFilePath(Context context, DocumentData docData, String userId, long ulAddress64, boolean bBackup) {
        String f;

        // A zero or negative address means there is no page, so the caller gets null instead of a
        // path.
        if (0 >= ulAddress64) {
            return null;
        }

        if (bBackup) {
            File parent = context.getDir("Backup", 0);
            String dir = String.format("%s/%d/%s/%d.vg", parent.toString(), docData.Idx, userId, ulAddress64);
            f = dir;
        } else {
            if (null == docData) {
                File parent = context.getDir("Inbox", 0);
                String dir = String.format("%s/Unknown/%s/%d.vg", parent.toString(), userId, ulAddress64);
                f = dir;
            } else {
                File parent = context.getDir("Inbox", 0);
                String dir = String.format("%s/%d/%s/%d.vg", parent.toString(), docData.Idx, userId, ulAddress64);
                f = dir;
                Log.d("PageData", "devx: tPath -------> "+f);
            }
        }
        return f;
    }

    /**
     * Removes the raw stroke file at File_Path; whether the delete succeeds is not checked.
     */
    public void deleteFile() {
        File f = new File(File_Path);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Returns true whether or not a file existed or was actually removed.
     */
    public boolean deleteImageFile() {
        File file = new File(Image_File_Path);
        if (file.exists()) {
            file.delete();
        }
        return true;
    }

    /**
     * Removes the raw file, the image and the thumbnail in turn. File_Path and Image_File_Path
     * must be non-null, because new File(null) throws NullPointerException.
     */
    public void deletePage(Context context) {
        deleteFile();
        deleteImageFile();
        deleteThumbImage(context);
    }

    @Override
    public boolean deleteThumbImage(Context context) {
        File file = new File(getThumbCachePath(context));
        if (file.exists()) {
            if (file.delete()) {
                LOG.d(TAG, "[THUMBNAIL] deleteThumbImage() - succeeded");
                return true;
            } else {
                LOG.d(TAG, "[THUMBNAIL] deleteThumbImage() - failed");
                return false;
            }
        }
        return false;
    }

    /**
     * The name is the address alone, e.g. 1234 gives "1234.png"; Idx is not part of it.
     */
    public String getShareImageName(long ulAddress64) {

        String strDownload = String.format("%d.png", ulAddress64, Idx);
        return strDownload;
    }

    @Override
    public String getThumbCachePath(Context context) {
        File dir = context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String f = String.format("%s/%d/%d.png", dir.toString(), Document_Data_Idx, Address64);
        return f;
    }

    @Override
    public Bitmap getThumbImage(Context context, int imageWidth, int imageHeight) {
        LOG.d(TAG, "[thumb] getThumbImage() for " + Address);
        thumbWidth = imageWidth;
        thumbHeight = imageHeight;
        String thumbCachePath = getThumbCachePath(context);
        LOG.d(TAG, "[thumb] ..... check if thumbnail image for " + thumbCachePath);
        Bitmap thumb_bitmap = ImageResizer.decodeSampledBitmapFromFile(thumbCachePath, thumbWidth, thumbHeight);
        return thumb_bitmap;
    }
}

/*
 * Prepares dubbing uploads from a main recording and its part recordings. getInfo averages the
 * part scores and joins each part's upload name with commas. It also zips the part files that
 * exist into a path derived from the main file's path, and writes all of these back into the
 * Record. The two dubbingInfo methods call getInfo and then build a "#"-separated string: id,
 * record names, score and student id.
 */
package com.raltadex.ycode.ui;

import android.content.Context;
import android.text.TextUtils;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.raltadex.ycode.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音工具类
 */
public class RecordUtils {

    /**
     * 得到zip压缩包的路径地址
     *
     * @param context
     * @param vo        主录音记录
     * @param mPartList 碎片录音list
     * @return zip路径，失败时为空字符串
     */
    public static String getZip(Context context, Record vo, List<RecordPart> mPartList) {
        // 1)主音频存放地址
        File mZipFile = new File(vo.getWavUrl());

        // 2)碎片音频存放地址
        List<File> mZipList = new ArrayList<>();
        // Parts whose file is missing are skipped without notice; only existing files go into the
        // zip.
        File fi = null;
        for (int i = 0; i < mPartList.size(); i++) {
            RecordPart record = mPartList.get(i);
            fi = new File(record.filePath);
            if (fi.exists())
                mZipList.add(fi);
        }


        String zip;
        // A missing main file gives "" even if every part file exists.
        if (!mZipFile.exists()) {
            ToastUtils.show(context, context.getString(R.string.toast_wav_dismis));
            zip = "";
        } else {
            // Drops the last character of the main path and appends ".zip": "/sd/take1" becomes
            // "/sd/take.zip".
            zip = vo.getWavUrl().substring(0, vo.getWavUrl().length() - 1) + ".zip";
            // If no part file exists, nothing is zipped and "" is returned.
            if (mZipList.size() == 0) {
                ToastUtils.show(context, context.getString(R.string.toast_wav_nofind));
                zip = "";
            } else {
                try {
                    // On an IOException the trace is printed and the zip path is still returned,
                    // even though the archive may be incomplete.
                    ZipUtils.zipFiles(mZipList, zip);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return zip;
    }

    /**
     * 配音上传封装参数(书配音)
     * #配音章节对应id#上传记录碎片名字组#)
     */
    public static String dubbingInfoAll(Context context, Record vo, List<RecordPart> mPartList) {
        String dubbingInfoALL;
        // getInfo changes vo before the check, so its fields are updated even when this method
        // returns null.
        getInfo(context, vo, mPartList);

        if (TextUtils.isEmpty(vo.getDubbingId()) || TextUtils.isEmpty(vo.getRecordUrls())) {
            ToastUtils.show(context, context.getString(R.string.toast_date_error));
            // Returns null on missing data, unlike dubbingCoInfoAll, which puts "0" in each empty
            // field.
            dubbingInfoALL = null;
        } else {
            dubbingInfoALL = vo.getDubbingId() + "#" + vo.getRecordUrls() + "#" + vo.getTotalScore() + "#" + AccentZSharedPreferences.getStuId(context);
        }
        return dubbingInfoALL;
    }

    /**
     * 配音上传封装参数(合作配音)
     * #配音章节对应id#上传记录碎片名字组#)
     */
    public static String dubbingCoInfoAll(Context context, Record vo, List<RecordPart> mPartList) {
        String dubbingInfoALL;
        getInfo(context, vo, mPartList);

        // Any empty field becomes "0", so the result always has four "#"-separated parts.
        String dubbingId = "0", recordUrls = "0", totalScore = "0";

        if (!TextUtils.isEmpty(vo.getDubbingId())) {
            dubbingId = vo.getDubbingId();
        }
        if (!TextUtils.isEmpty(vo.getRecordUrls())) {
            recordUrls = vo.getRecordUrls();
        }
        if (!TextUtils.isEmpty(vo.getTotalScore())) {
            totalScore = vo.getTotalScore();
        }

        // Format is dubbingId#recordUrls#totalScore#stuId, e.g. "12#a,b#80#7".
        dubbingInfoALL = dubbingId + "#" + recordUrls + "#" + totalScore + "#" + AccentZSharedPreferences.getStuId(context);
        return dubbingInfoALL;
    }

    private static void getInfo(Context context, Record vo, List<RecordPart> mPartList) {
        int score = 0;
        String upLoadRecordName = "";

        // For parts with scores 80, 90 and 70, score becomes 240, and names are joined as
        // "n1,n2,n3" with no leading comma.
        for (int i = 0; i < mPartList.size(); i++) {
            RecordPart vo1 = mPartList.get(i);
            //总分
            score += vo1.score;
            //文件名
            if (i == 0) {
                upLoadRecordName = DateTimeUtils.getUploadRecordName(context, vo1);
            } else {
                upLoadRecordName = upLoadRecordName + "," + DateTimeUtils.getUploadRecordName(context, vo1);
            }
        }
        //zip
        vo.setDubbingZip(getZip(context, vo, mPartList));
        //总分
        int total = mPartList.isEmpty() ? 0 : score / (mPartList.size());
        vo.setTotalScore(String.valueOf(total));
        vo.setUserId(AccentZSharedPreferences.getStuId(context));
        vo.setRecordUrls(upLoadRecordName);
    }
}

/*
 * Carries one downloadable lesson entry with its book and lesson names and ids, audio URL, flags
 * and status strings, and makes it Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, with
 * each boolean as one byte and everything else as a string. The CheckBox is never parceled, so an
 * entry rebuilt through CREATOR has zhiDingCheck null.
 */
package com.raltadex.accentz2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.CheckBox;

public class FanTingLessonDownLoadModle implements Parcelable {
    public boolean isChecked  = false;
    public String bookName   = "";
    public String lessonName  = "";
    public String bookId   = "";

    public String lessonId    = "";
    public String mp3Url   = "";

    /**
     * View reference kept on the model; because it is not written to the Parcel, it does not
     * survive parceling.
     */
    public CheckBox zhiDingCheck ;
    public String showMsg   = "";//同一个教材如果有相同的篇章名

    public  String homeworkId   = "";
    public boolean isQRCode = false;   //扫描下载的项需要标注
    public String downLoadTime   = "";
    public String content   = "";//章节内容
    public String imageUrl   = "";
    public String status   = "";
    public String isRead  = "0";
    public String isRecord ="2";

    /**
     * Keeps the field defaults. The Parcel constructor instead overwrites every parceled field, so
     * a string written as null comes back null rather than as its default.
     */
    public FanTingLessonDownLoadModle() {
    }
    protected FanTingLessonDownLoadModle(Parcel in) {
        isChecked = in.readByte() != 0;
        bookName = in.readString();
        lessonName = in.readString();
        bookId = in.readString();
        lessonId = in.readString();
        mp3Url = in.readString();
        // isZhiDing is declared last but travels as the second byte, between mp3Url and showMsg;
        // both methods must keep it in this slot.
        isZhiDing = in.readByte() != 0;
        showMsg = in.readString();
        homeworkId = in.readString();
        isQRCode = in.readByte() != 0;
        downLoadTime = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        status = in.readString();
        isRead = in.readString();
        isRecord = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(bookName);
        dest.writeString(lessonName);
        dest.writeString(bookId);
        dest.writeString(lessonId);
        dest.writeString(mp3Url);
        dest.writeByte((byte) (isZhiDing ? 1 : 0));
        dest.writeString(showMsg);
        dest.writeString(homeworkId);
        dest.writeByte((byte) (isQRCode ? 1 : 0));
        dest.writeString(downLoadTime);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(status);
        dest.writeString(isRead);
        dest.writeString(isRecord);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FanTingLessonDownLoadModle> CREATOR = new Creator<FanTingLessonDownLoadModle>() {
        @Override
        public FanTingLessonDownLoadModle createFromParcel(Parcel in) {
            return new FanTingLessonDownLoadModle(in);
        }

        @Override
        public FanTingLessonDownLoadModle[] newArray(int size) {
            return new FanTingLessonDownLoadModle[size];
        }
    };

    public boolean isZhiDing = false;
}

/*
 * Parcelable micro-course work item whose only constructor reads a Parcel, so new instances come
 * from CREATOR or from code in the same package or a subclass. Reads follow writeToParcel exactly:
 * long, string, int, string, int, then four strings, with bookName before videoName regardless of
 * declaration order.
 */
package com.raltadex.accentz2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MicroCourseWorkModle implements Parcelable {
    public Long workId;
    public String endTime;
    public int videoType;
    public String workReq;
    public String videoName;
    public int workComplete;
    public String bookName;
    public String createTime;
    public String vedioUrl;

    protected MicroCourseWorkModle(Parcel in) {
        workId = in.readLong();
        endTime = in.readString();
        videoType = in.readInt();
        workReq = in.readString();
        workComplete = in.readInt();
        bookName = in.readString();
        videoName = in.readString();
        createTime = in.readString();
        vedioUrl = in.readString();
    }

    public static final Creator<MicroCourseWorkModle> CREATOR = new Creator<MicroCourseWorkModle>() {
        @Override
        public MicroCourseWorkModle createFromParcel(Parcel in) {
            return new MicroCourseWorkModle(in);
        }

        @Override
        public MicroCourseWorkModle[] newArray(int size) {
            return new MicroCourseWorkModle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // workId is a boxed Long that writeLong unboxes, so it must be non-null here or a
        // NullPointerException is thrown; on read it always comes back non-null.
        dest.writeLong(workId);
        dest.writeString(endTime);
        dest.writeInt(videoType);
        dest.writeString(workReq);
        dest.writeInt(workComplete);
        dest.writeString(bookName);
        dest.writeString(videoName);
        dest.writeString(createTime);
        dest.writeString(vedioUrl);
    }
}

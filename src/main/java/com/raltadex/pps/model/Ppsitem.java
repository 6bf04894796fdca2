/*
 * Describes one record with its picture, sound, author and counts, and can travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order and with the same types, because a Parcel is read back by position. CREATOR is
 * what the platform uses to rebuild an instance.
 */
package com.raltadex.pps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Ppsitem implements Parcelable
{
    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel has order 0.
     */
    public int order;
    public long id;
    public String title;
    public String picUrl;
    public String soundUrl;
    public String describe;
    public String domain;
    public long userId;
    public String userName;
    public String className;
    public String pointNumber;
    public String commentNumber;
    public String createTime;
    public String thumbUpState;
    public String uploadurl;
    public String voiceUrl;
    public int score;


    public Ppsitem()
    {
    }

    protected Ppsitem(Parcel in)
    {
        // Reads in exactly the order writeToParcel writes, from id through score; a new field has
        // to be added at the same spot in both methods.
        id = in.readLong();
        title = in.readString();
        picUrl = in.readString();
        soundUrl = in.readString();
        describe = in.readString();
        domain = in.readString();
        userId = in.readLong();
        userName = in.readString();
        className = in.readString();
        pointNumber = in.readString();
        commentNumber = in.readString();
        createTime = in.readString();
        thumbUpState = in.readString();
        uploadurl = in.readString();
        voiceUrl = in.readString();
        score = in.readInt();
    }
    @Override
    public int describeContents()
    {
        // No field holds a file descriptor, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(picUrl);
        dest.writeString(soundUrl);
        dest.writeString(describe);
        dest.writeString(domain);
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(className);
        dest.writeString(pointNumber);
        dest.writeString(commentNumber);
        dest.writeString(createTime);
        dest.writeString(thumbUpState);
        dest.writeString(uploadurl);
        dest.writeString(voiceUrl);
        dest.writeInt(score);
    }

    public static final Parcelable.Creator<Ppsitem> CREATOR = new Parcelable.Creator<Ppsitem>()
    {
        @Override
        public Ppsitem createFromParcel(Parcel in)
        {
            return new Ppsitem(in);
        }

        @Override
        public Ppsitem[] newArray(int size)
        {
            return new Ppsitem[size];
        }
    };
}

// Stand-in for the Easemob chat SDK's NormalFileMessageBody (not served): a file message's
// content.
package com.easemob.chat;

import java.io.File;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalFileMessageBody extends FileMessageBody {

	public NormalFileMessageBody(File file) {
		super(file);
	}

	NormalFileMessageBody(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<NormalFileMessageBody> CREATOR = new Parcelable.Creator<NormalFileMessageBody>() {
		public NormalFileMessageBody createFromParcel(Parcel in) {
			return new NormalFileMessageBody(in);
		}

		public NormalFileMessageBody[] newArray(int size) {
			return new NormalFileMessageBody[size];
		}
	};
}

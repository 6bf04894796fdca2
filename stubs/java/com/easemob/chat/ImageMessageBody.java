// Stand-in for the Easemob chat SDK's ImageMessageBody (not served): a picture message's
// content.
package com.easemob.chat;

import java.io.File;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageMessageBody extends FileMessageBody {

	public ImageMessageBody(File file) {
		super(file);
	}

	ImageMessageBody(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<ImageMessageBody> CREATOR = new Parcelable.Creator<ImageMessageBody>() {
		public ImageMessageBody createFromParcel(Parcel in) {
			return new ImageMessageBody(in);
		}

		public ImageMessageBody[] newArray(int size) {
			return new ImageMessageBody[size];
		}
	};
}

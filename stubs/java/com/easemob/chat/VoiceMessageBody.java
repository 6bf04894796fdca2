// Stand-in for the Easemob chat SDK's VoiceMessageBody (not served): a voice message's content,
// the recording and its length in seconds.
package com.easemob.chat;

import java.io.File;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceMessageBody extends FileMessageBody {
	private final int length;

	public VoiceMessageBody(File file, int length) {
		super(file);
		this.length = length;
	}

	VoiceMessageBody(Parcel in) {
		super(in);
		length = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(length);
	}

	public int getLength() {
		return length;
	}

	public static final Parcelable.Creator<VoiceMessageBody> CREATOR = new Parcelable.Creator<VoiceMessageBody>() {
		public VoiceMessageBody createFromParcel(Parcel in) {
			return new VoiceMessageBody(in);
		}

		public VoiceMessageBody[] newArray(int size) {
			return new VoiceMessageBody[size];
		}
	};
}

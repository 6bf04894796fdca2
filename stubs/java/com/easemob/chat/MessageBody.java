// Stand-in for the Easemob chat SDK's MessageBody (not served): the content of an EMMessage.
// Bodies are Parcelable: the chat stand-in hands them through intents as the SDK does.
package com.easemob.chat;

import android.os.Parcelable;

public abstract class MessageBody implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}

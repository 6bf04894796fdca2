// Stand-in for the Easemob chat SDK's FileMessageBody (not served): the content of a message
// that carries a file: its name, where it is on this device (local URL) and in the chat's file
// storage (remote URL, set when it is sent), and the storage's share secret if it has one.
package com.easemob.chat;

import java.io.File;

import android.os.Parcel;

public abstract class FileMessageBody extends MessageBody {
	String fileName;
	String localUrl;
	String remoteUrl;
	String secret;

	FileMessageBody(File file) {
		fileName = file.getName();
		localUrl = file.getAbsolutePath();
	}

	FileMessageBody(Parcel in) {
		fileName = in.readString();
		localUrl = in.readString();
		remoteUrl = in.readString();
		secret = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(localUrl);
		dest.writeString(remoteUrl);
		dest.writeString(secret);
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":\"" + fileName + "\"";
	}
}

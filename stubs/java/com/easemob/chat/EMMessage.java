// Stand-in for the Easemob chat SDK's EMMessage (not served): one chat message, its type, chat
// type, direction, status, sender, receiver, time, body and string attributes. Parcelable, as
// the SDK's broadcasts hand it on.
package com.easemob.chat;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	private static final AtomicLong sequence = new AtomicLong();

	Type type;
	ChatType chatType = ChatType.Chat;
	public Direct direct;
	public Status status = Status.CREATE;
	String msgId;
	String from;
	String to;
	long msgTime;
	/** A received message is unread until its conversation is marked read. */
	boolean unread;
	MessageBody body;
	HashMap<String, String> attributes = new HashMap<String, String>();

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgId = System.currentTimeMillis() + "-" + sequence.incrementAndGet();
		this.msgTime = System.currentTimeMillis();
		this.unread = direct == Direct.RECEIVE;
	}

	/** The sender is the signed-in user; set the receiver with setTo. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** The receiver is the signed-in user; set the sender with setFrom. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value != null ? value : defaultValue;
	}

	public String getStringAttribute(String name) throws EaseMobException {
		String value = attributes.get(name);
		if (value == null) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return value;
	}

	/** The conversation that the message belongs to: the other user, or the group. */
	String conversationName() {
		return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type.name());
		dest.writeString(chatType.name());
		dest.writeString(direct.name());
		dest.writeString(status.name());
		dest.writeString(msgId);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeLong(msgTime);
		dest.writeInt(unread ? 1 : 0);
		dest.writeParcelable(body, flags);
		dest.writeInt(attributes.size());
		for (String name : attributes.keySet()) {
			dest.writeString(name);
			dest.writeString(attributes.get(name));
		}
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		public EMMessage createFromParcel(Parcel in) {
			EMMessage message = new EMMessage(Type.valueOf(in.readString()), Direct.SEND);
			message.chatType = ChatType.valueOf(in.readString());
			message.direct = Direct.valueOf(in.readString());
			message.status = Status.valueOf(in.readString());
			message.msgId = in.readString();
			message.from = in.readString();
			message.to = in.readString();
			message.msgTime = in.readLong();
			message.unread = in.readInt() != 0;
			message.body = in.readParcelable(MessageBody.class.getClassLoader());
			for (int n = in.readInt(); n > 0; n--) {
				message.attributes.put(in.readString(), in.readString());
			}
			return message;
		}

		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};

	/** A copy through the parcel, as another device would get it. */
	EMMessage copy() {
		Parcel parcel = Parcel.obtain();
		try {
			writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", body:" + body + "}";
	}
}

/*
 * Fills the local chat database with generated text messages for performance measurement, and logs
 * the elapsed time in whole seconds. addConversations loops over generated peer names and hands
 * each to addMsgs, which alternates sent and received messages and imports each one through
 * EMChatDB. Timestamps come from a static counter shared by every call, so message times keep
 * rising across conversations.
 */
package com.easemob.chat;

import com.easemob.util.EMLog;

class EMSDKLocalTest {
	/**
	 * Zero means no timestamp has been issued yet; nothing resets it, so a second run continues
	 * from the last value.
	 */
	static long previousMsgTime = 0;

	public static void addConversations(int conversationCount, int msgCount) {
		EMLog.d("db", "[perf] start to add test conversations:" + conversationCount + " msg:" + msgCount);
		long timeBefore = System.currentTimeMillis();
		// Peer names run from user1 to userN; a count of zero or less adds nothing.
		for(int i=1; i <= conversationCount; i++) {
			addMsgs("user" + i, msgCount);
		}
		// Integer division truncates, so 2500 ms is logged as 2.
		EMLog.d("db", "[perf]finished add test conversatoins. time spend(s):" + ((System.currentTimeMillis() - timeBefore)/1000));
	}

	public static void addMsgs(String username, int msgCount) {
		EMLog.d("db", "start to add test message to:" + username + " msgs:" + msgCount);
		long time = System.currentTimeMillis();
		for (int i=0;i<msgCount;i++){
			EMMessage message;
			// Even indexes become sent messages and odd ones received, so msgCount 3 gives sent,
			// received, sent.
			if(i % 2 == 0) {
				message = createSentTextMsg(username);
			}else {
				message = createReceivedTextMsg(username);
			}
			EMChatDB.getInstance().importMessage(message);
		}
		EMLog.d("db", "finished add test data. time spend:" + ((System.currentTimeMillis() - time)/1000));
	}

	private static EMMessage createReceivedTextMsg(String username) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);

		TextMessageBody body = new TextMessageBody("receive text msg " + System.currentTimeMillis());
		message.addBody(body);
		message.setFrom(username);
		message.setMsgTime(getNextMsgTime());
		return message;
	}

	private static EMMessage createSentTextMsg(String username) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

		TextMessageBody body = new TextMessageBody("send text msg " + System.currentTimeMillis());
		message.addBody(body);
		message.setTo(username);
		message.setMsgTime(getNextMsgTime());
		return message;
	}

	// 第一次取当前时间, 之后每次比上一次晚 10 秒
	private static long getNextMsgTime() {
		if(previousMsgTime != 0) {
			previousMsgTime = previousMsgTime + 10000;
		}else{
			previousMsgTime = System.currentTimeMillis();
		}
		return previousMsgTime;
	}

}

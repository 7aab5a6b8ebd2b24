// Stands in for the Easemob chat SDK (com.easemob.chat.EMMessage): one chat message. The
// replacement carries text messages.
package com.easemob.chat;

public class EMMessage {

	public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE }

	public enum Direct { SEND, RECEIVE }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	public Direct direct;
	public Status status = Status.CREATE;

	private final Type type;
	private final MessageBody body;
	String from;
	private final String to;
	private final long msgTime;
	boolean unread;

	private EMMessage(Type type, Direct direct, MessageBody body, String from, String to, long msgTime) {
		this.type = type;
		this.direct = direct;
		this.body = body;
		this.from = from;
		this.to = to;
		this.msgTime = msgTime;
	}

	/** A text message to send to the user {@code to}. */
	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(Type.TXT, Direct.SEND, new TextMessageBody(content), null, to, System.currentTimeMillis());
	}

	/** The copy of a sent message that its receiver gets. */
	EMMessage toReceived() {
		EMMessage received = new EMMessage(type, Direct.RECEIVE, body, from, to, msgTime);
		received.status = Status.SUCCESS;
		received.unread = true;
		return received;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/** The replacement sets no attributes on messages, so the default is returned. */
	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		return defaultValue;
	}
}

package com.brirevel.hxchat;

import com.brirevel.component.protocol.request.HxStartChatRequest;
import com.brirevel.net.ApiClient;

/**
 * Tells the server that a user opened a chat with a consultant, about a job (0 when none).
 */
public class ChatRequestSender {

	public static void sendChatRequest(String myHxId, String peerHxId, long jobId) {
		ApiClient.getInstance().send(new HxStartChatRequest(myHxId, peerHxId, jobId));
	}
}

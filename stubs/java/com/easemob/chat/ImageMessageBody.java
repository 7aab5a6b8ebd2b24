// Stands in for the Easemob chat SDK (com.easemob.chat.ImageMessageBody). The replacement sends
// text only, so no message carries this body; the app's list still names it.
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {

	private String fileName;

	public String getFileName() {
		return fileName;
	}
}

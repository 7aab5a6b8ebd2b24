// Stands in for the Easemob chat SDK (com.easemob.chat.EMContact).
package com.easemob.chat;

public class EMContact {

	protected String nick;

	public String getNick() {
		return nick;
	}
}

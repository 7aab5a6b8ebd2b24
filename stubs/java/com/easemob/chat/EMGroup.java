// Stands in for the Easemob chat SDK (com.easemob.chat.EMGroup). The replacement has no group
// service, so no group exists.
package com.easemob.chat;

public class EMGroup extends EMContact {

	private String groupId;
	private String groupName;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}

// Stands in for the Easemob chat SDK (com.easemob.chat.EMGroupManager). The replacement has no
// group service: no groups are joined.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>();
	}

	public EMGroup getGroup(String groupId) {
		return null;
	}
}

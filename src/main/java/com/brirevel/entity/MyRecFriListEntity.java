/*
 * Holds the people the user recommended, each a RecFriendInfo, and caches them under one fixed
 * file name. Each person carries their latest recommendation as a RecJobSummary borrowed from
 * MyRecJobListEntity.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The people the user recommended (GetMyRecFriList).
 */
public class MyRecFriListEntity extends BaseRespEx {

	private static final long serialVersionUID = 1772539096532366286L;

	/** RecFriendInfo items. */
	public List mList = new ArrayList();

	@Override
	protected String getCacheFileName(Object args) {
		// MyRecFriListEntity2 overrides this name, so the first page and the full list keep
		// separate cache files.
		return "my_rec_friends";
	}

	public static class RecFriendInfo implements Serializable {

		private static final long serialVersionUID = -4536016101380223934L;

		public long uId;
		public long companyId;
		public long status;
		public String name;
		public String phoneNum;
		public String companyName;
		public String city;
		public String qq;
		public String email;
		public String desc;
		public String workYear;
		public String level;
		public String evaluation;
		public int topicId;
		public int recCount;
		/**
		 * Same type as MyRecJobListEntity's items, so changing it changes both cached forms.
		 */
		public MyRecJobListEntity.RecJobSummary latestRecJob;
	}
}

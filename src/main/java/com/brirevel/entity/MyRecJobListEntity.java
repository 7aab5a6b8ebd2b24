/*
 * Holds a list of recommendations with their progress, each a RecJobSummary, and caches it in a
 * file named from the list type, user and talent. getIdentity builds that key and getCacheFileName
 * appends it.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Recommendations and their progress (GetMyRecJobList), cached per list identity.
 */
public class MyRecJobListEntity extends BaseRespEx {

	private static final long serialVersionUID = -3350338152000848131L;

	/** RecJobSummary items. */
	public List mList = new ArrayList();
	public int recListRpCount;
	public String rpId;

	@Override
	protected String getCacheFileName(Object args) {
		return "my_rec_jobs_" + args;
	}

	/**
	 * Example: getIdentity(2, 1001, 7) gives "2_1001_7", so the file is my_rec_jobs_2_1001_7; the
	 * underscores keep (2, 10, 17) apart from (21, 0, 17).
	 */
	public static String getIdentity(int listType, long userId, int talentId) {
		return listType + "_" + userId + "_" + talentId;
	}

	/**
	 * Also used as RecFriendInfo.latestRecJob, so a change here alters both lists' cached data.
	 */
	public static class RecJobSummary implements Serializable {

		private static final long serialVersionUID = 2313575036624003612L;

		public long id;
		public String name;
		public String currentName;
		public String time;
		public String title;
		/** Lock text, null when not locked. */
		public String lock;
		public String rpId;
		public int currentStatus;
		public int totalStatus;
		public int talentId;
		public boolean showDetail;
		public boolean repeat;
		public JobBase baseInfo;
	}
}

/*
 * Holds one page of JobSummary items with an optional banner and topic summary, cached per list:
 * getIdentity joins the id, channel, type and job id, and getCacheFileName puts "job_list_" in
 * front of that string. JobSummary.parseFromJson fills one summary from a JSON object.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A page of jobs (GetJobList), cached per list identity.
 */
public class JobListEntity extends BaseRespEx {

	private static final long serialVersionUID = 4129620946871223507L;

	public List<JobSummary> mList = new ArrayList<JobSummary>();
	/** Header banner of the list. */
	public String mImage = "";
	public TopicListEntity.TopicSummary summary;

	@Override
	protected String getCacheFileName(Object args) {
		// With getIdentity(3, 7, 1, 0) as args the file is "job_list_3_7_1_0".
		return "job_list_" + args;
	}

	public static String getIdentity(long id, long channelId, int type, long jobId) {
		return id + "_" + channelId + "_" + type + "_" + jobId;
	}

	/**
	 * A job as the lists show it.
	 */
	public static class JobSummary extends BaseFeed {

		private static final long serialVersionUID = -5573206328062440816L;

		public String icon;
		public String title;
		public String deal;
		public String desc;
		/** Chat id of the job's consultant. */
		public String hxId;
		public String shareContent;
		public String shareUrl;
		public String shareTitle;
		public String shareImageUrl;
		/** Seconds. */
		public long timestamp;
		/** 2: closed. */
		public int status;
		public boolean isNew;
		public boolean show;
		public boolean applied;
		public boolean interested;
		public JobBase baseInfo;

		/** Flags come as ints, 1 meaning yes. */
		public static JobSummary parseFromJson(JSONObject json) {
			JobSummary job = new JobSummary();
			// id and type are BaseFeed's fields; missing keys give 0 or "".
			job.id = json.optLong("id", 0);
			job.type = json.optInt("type", 0);
			job.icon = json.optString("icon", "");
			// The value is in seconds, so it must be multiplied by 1000 before use with
			// millisecond APIs such as AppUtils.formatDate.
			job.timestamp = json.optLong("timestamp", 0);
			job.title = json.optString("title", "");
			job.deal = json.optString("deal", "");
			job.desc = json.optString("desc", "");
			job.status = json.optInt("status", 0);
			// Only exactly 1 counts as true; 0, 2 or an absent key all give false.
			job.isNew = json.optInt("isNew", 0) == 1;
			job.hxId = json.optString("hxId", "");
			job.show = json.optInt("show", 0) == 1;
			job.applied = json.optInt("applied", 0) == 1;
			job.interested = json.optInt("interested", 0) == 1;
			job.shareContent = json.optString("shareContent", "");
			job.shareUrl = json.optString("shareUrl", "");
			job.shareTitle = json.optString("shareTitle", "");
			job.shareImageUrl = json.optString("shareImageUrl", "");
			return job;
		}
	}
}

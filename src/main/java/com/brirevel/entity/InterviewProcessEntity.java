/*
 * Holds the salary, the candidate's name and the JobProgress steps of one recommendation.
 * getIdentity turns the recommendation id into the cache argument, so getCacheFileName stores each
 * one separately, e.g. id 42 goes to "interview_42".
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one recommendation (InterviewProcess), cached per recommendation.
 */
public class InterviewProcessEntity extends BaseRespEx {

	private static final long serialVersionUID = 6636771230186848795L;

	public String mAnnualSalary;
	public String mPersionName;
	/** JobProgress items. */
	public List mList = new ArrayList();

	@Override
	protected String getCacheFileName(Object args) {
		return "interview_" + args;
	}

	public static String getIdentity(long recId) {
		return String.valueOf(recId);
	}

	public static class JobProgress implements Serializable {

		private static final long serialVersionUID = -2478652520637101455L;

		public int status;
		public String name;
		public String icon;
		public String extInfo;
		public long timestamp;
		public long score;
	}
}

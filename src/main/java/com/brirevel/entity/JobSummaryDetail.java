/*
 * Holds one job's summary as a cacheable reply; each job gets its own cache file, keyed by the job
 * id.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

/**
 * One job's details (GetJobDetail), cached per job.
 */
public class JobSummaryDetail extends BaseRespEx {

	private static final long serialVersionUID = 7361944416101752318L;

	public JobListEntity.JobSummary summary;

	@Override
	protected String getCacheFileName(Object args) {
		// Given the key from getIdentity(42), which is "42", the cache file name is job_detail_42.
		return "job_detail_" + args;
	}

	public static String getIdentity(long jobId) {
		return String.valueOf(jobId);
	}
}

/*
 * Serializable record of a job and its company, built from JSON by convertFromJson;
 * CompanyListEntity uses it for the jobs of each company.
 */
package com.brirevel.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The base facts of a job and its company.
 */
public class JobBase implements Serializable {

	private static final long serialVersionUID = -2930316180431468520L;

	public long jobId;
	public long companyId;
	public long positionId;
	public String jobName;
	public String salary;
	public String award;
	public String companyName;
	public String positionName;
	public String icon;
	public String stock;
	public String need;
	public String workYear;
	public String education;
	public String companyDesc;
	public int status;
	public int recomCnt;
	public int recomPersonCnt;
	public int clickCount;
	public int exposureCount;
	public int topicId;

	/** Keys as in the job lists' baseInfo, plus the detail fields. */
	public static JobBase convertFromJson(JSONObject json) {
		// Every key is optional. An absent jobId gives 0, absent companyId, positionId and status
		// give -1, counts give 0 and text gives "", so -1 in those three fields can mean the JSON
		// left the value out.
		JobBase base = new JobBase();
		base.jobId = json.optLong("jobId", 0);
		base.jobName = json.optString("jobName", "");
		base.status = json.optInt("status", -1);
		base.award = json.optString("award", "");
		base.recomCnt = json.optInt("recomCnt", 0);
		base.recomPersonCnt = json.optInt("recomPersonCnt", 0);
		base.companyId = json.optLong("companyId", -1L);
		base.companyName = json.optString("companyName", "");
		base.positionId = json.optLong("positionId", -1L);
		base.positionName = json.optString("positionName", "");
		// These two counts use snake_case keys, unlike all the other keys read here.
		base.clickCount = json.optInt("click_count", 0);
		base.exposureCount = json.optInt("exposure_count", 0);
		base.topicId = json.optInt("topicId", 0);
		base.icon = json.optString("icon", "");
		base.salary = json.optString("salary", "");
		base.stock = json.optString("stock", "");
		base.need = json.optString("need", "");
		base.workYear = json.optString("workYear", "");
		base.education = json.optString("education", "");
		base.companyDesc = json.optString("companyDesc", "");
		return base;
	}
}

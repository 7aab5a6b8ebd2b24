/*
 * Holds a cacheable page of companies with one cache file per list identity: getIdentity joins the
 * type, channel and topic ids, and getCacheFileName appends that string to "company_list_".
 * Company.parseFromJson builds each entry and hands each job object to JobBase.convertFromJson.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of companies (GetCompanyList) with the list's header picture and text.
 */
public class CompanyListEntity extends BaseRespEx {

	private static final long serialVersionUID = 2706374567163340571L;

	public String img;
	public String desc;
	/** Height / width of img. */
	public float imgRatio;
	public List companyList = new ArrayList();

	@Override
	protected String getCacheFileName(Object args) {
		// args is appended as it is, so with getIdentity(1, 5, 0) as args the file is
		// "company_list_1_5_0".
		return "company_list_" + args;
	}

	public static String getIdentity(int type, int channelId, int topicId) {
		return type + "_" + channelId + "_" + topicId;
	}

	public static class Company implements Serializable {

		private static final long serialVersionUID = -3007218436829531170L;

		public long id;
		public String logo;
		public String name;
		public String desc;
		/** Where the company is. */
		public String position;
		/** The company's own site. */
		public String url;
		/** Key words. */
		public String extra;
		/** JobBase items. */
		public List jobList = new ArrayList();
		public List<String> thumbList = new ArrayList<String>();
		public ArrayList<String> imgList = new ArrayList<String>();

		/** null for null; keys as the fields, jobList items as in GetCompanyList. */
		public static Company parseFromJson(JSONObject json) {
			if (json == null)
				return null;
			Company company = new Company();
			// Missing keys give 0 or "" instead of failing.
			company.id = json.optLong("id", 0);
			company.logo = json.optString("logo", "");
			company.name = json.optString("name", "");
			company.desc = json.optString("desc", "");
			company.position = json.optString("position", "");
			company.url = json.optString("url", "");
			company.extra = json.optString("extra", "");
			JSONArray jobs = json.optJSONArray("jobList");
			// A missing jobList leaves the list empty, and entries that are not objects are
			// skipped.
			for (int i = 0; jobs != null && i < jobs.length(); i++) {
				JSONObject job = jobs.optJSONObject(i);
				if (job != null)
					company.jobList.add(JobBase.convertFromJson(job));
			}
			addStrings(json.optJSONArray("thumbList"), company.thumbList);
			addStrings(json.optJSONArray("imgList"), company.imgList);
			return company;
		}

		private static void addStrings(JSONArray array, List<String> to) {
			for (int i = 0; array != null && i < array.length(); i++) {
				// optString never returns null, so each array slot adds exactly one non-null
				// string.
				to.add(array.optString(i));
			}
		}
	}
}

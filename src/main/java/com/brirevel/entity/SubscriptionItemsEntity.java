/*
 * Parses a JSON object into cached subscription options: four id-to-value maps of available
 * choices and the ids already subscribed in each group. convertFromJson drives two helpers,
 * fillList for the subscribed id arrays and fillMap for the option arrays, and the result is
 * cached under one fixed name.
 */
package com.brirevel.entity;

import android.text.TextUtils;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionItemsEntity extends BaseRespEx {

	private static final long serialVersionUID = 4838289688848735122L;

	public Map positions = new LinkedHashMap();
	public Map jobCategories = new LinkedHashMap();
	public Map salaryRanges = new LinkedHashMap();
	public Map companyTypes = new LinkedHashMap();

	public ArrayList subscribedPositions = new ArrayList();
	public ArrayList subscribedJobCategories = new ArrayList();
	public String subscribedSalaryRanges = "";
	public ArrayList subscribedCompanyTypes = new ArrayList();

	@Override
	protected String getCacheFileName(Object args) {
		// The name ignores args, so every instance shares one cache file.
		return "subs_items";
	}

	public static SubscriptionItemsEntity convertFromJson(JSONObject obj) {
		SubscriptionItemsEntity data = new SubscriptionItemsEntity();
		// A null object or any exception yields the entity filled only as far as parsing got;
		// nothing is thrown to the caller.
		try {
			if(obj != null) {
				fillList(data.subscribedJobCategories, obj.optJSONArray("subscribedJobCategories"));
				fillList(data.subscribedPositions, obj.optJSONArray("subscribedPositions"));
				fillList(data.subscribedCompanyTypes, obj.optJSONArray("subscribedCompanyTypes"));
				// Salary ranges are read as a single string, not as an array like the other
				// subscribed groups.
				data.subscribedSalaryRanges = obj.optString("subscribedSalaryRanges", "");
				fillMap(data.jobCategories, obj.optJSONArray("jobCategories"));
				fillMap(data.positions, obj.optJSONArray("positions"));
				fillMap(data.salaryRanges, obj.optJSONArray("salaryRanges"));
				fillMap(data.companyTypes, obj.optJSONArray("companyTypes"));
			}
		} catch (Exception e) {}
		return data;
	}

	/**
	 * Items without a non-empty id are skipped and a missing value becomes an empty string; a
	 * repeated id replaces the value but keeps its first position, so [{id 3, A}, {id 3, C}] gives
	 * {3=C}.
	 */
	private static void fillMap(Map map, JSONArray list) {
		if (map != null && list != null) {
			for(int i = 0; i < list.length(); i++) {
				JSONObject obj = list.optJSONObject(i);
				if(obj != null) {
					String key = obj.optString("id", null);
					if(!TextUtils.isEmpty(key)) {
						String value = obj.optString("value", "");
						map.put(key, value);
					}
				}
			}
		}
	}

	private static void fillList(List list, JSONArray jsonArr) {
		if (list != null && jsonArr != null) {
			for(int i = 0; i < jsonArr.length(); i++) {
				String str = jsonArr.optString(i, "");
				list.add(str);
			}
		}
	}
}

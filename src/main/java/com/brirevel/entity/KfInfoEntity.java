/*
 * Builds and caches the customer-service chat account list: convertFromJson turns a JSON array
 * into KfInfo items, and the whole entity is cached under one fixed file name.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer-service chat accounts (UserHxKfs).
 */
public class KfInfoEntity extends BaseRespEx {

	private static final long serialVersionUID = -1148713370981870046L;

	/** KfInfo items. */
	public List list = new ArrayList();

	@Override
	protected String getCacheFileName(Object args) {
		// Fixed name, so every list shares one cache file whatever args holds.
		return "kf_info";
	}

	/** A null array gives an empty list. */
	public static KfInfoEntity convertFromJson(JSONArray array) {
		KfInfoEntity entity = new KfInfoEntity();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			// Entries that are not JSON objects are skipped rather than added as empty KfInfo
			// items.
			if (obj != null) {
				KfInfo kf = new KfInfo();
				// A missing key gives an empty string instead of null.
				kf.logo = obj.optString("logo", "");
				kf.name = obj.optString("name", "");
				kf.category = obj.optString("category", "");
				entity.list.add(kf);
			}
		}
		return entity;
	}

	/**
	 * Serializable because its instances sit in the list of a cached entity.
	 */
	public static class KfInfo implements Serializable {

		private static final long serialVersionUID = 3650924006325446137L;

		public String logo;
		public String name;
		public String category;
	}
}

/*
 * Holds the tips and news list, each a News with a name, text, time and importance flag, cached
 * under one fixed file name.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tips and news (GetTipsList).
 */
public class NewsEntity extends BaseRespEx {

	private static final long serialVersionUID = -7467160860470557950L;

	/** News items. */
	public List mList = new ArrayList();

	@Override
	protected String getCacheFileName(Object args) {
		// Fixed name: one cached list whatever args holds.
		return "tips_list";
	}

	public static class News implements Serializable {

		private static final long serialVersionUID = 4520519981010939442L;

		public String name;
		public String news;
		public long addTime;
		public boolean isImportant;
	}
}

/*
 * Holds the channel list and an offset as a cacheable reply. getCacheFileName ignores its args, so
 * every request shares the single "channel_list" cache. SpecialCategorySource reads the mList
 * items as CData.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The job channels (GetChannelList).
 */
public class CategoryData extends BaseRespEx {

	private static final long serialVersionUID = -806413950214416052L;

	public List mList = new ArrayList();

	public int mOffset;

	@Override
	protected String getCacheFileName(Object args) {
		return "channel_list";
	}

	public static class CData implements Serializable {

		private static final long serialVersionUID = 1546040371985113946L;

		public long id;
		public String name;
		public int type;
	}
}

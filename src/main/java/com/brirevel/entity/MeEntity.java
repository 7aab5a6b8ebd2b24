/*
 * Holds the figures shown on the user's own page, cached under the fixed name me; getCache reads
 * that cached copy back.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

/**
 * The "me" page's figures (Me).
 */
public class MeEntity extends BaseRespEx {

	private static final long serialVersionUID = 2958117375400417466L;

	public String resumeUrl;
	public String awardRpId;
	public String resumeStatus;
	public int interestCount;
	public int recListRpCount;

	@Override
	protected String getCacheFileName(Object args) {
		return "me";
	}

	public static MeEntity getCache() {
		// The cast passes a null result from getCacheData through unchanged, so callers must check
		// for null.
		return (MeEntity) BaseRespEx.getCacheData(MeEntity.class, "");
	}
}

/*
 * Holds an id and password pair, cached with encryption under the fixed name hx_user.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

public class UserHxEntity extends BaseRespEx {

	private static final long serialVersionUID = 5268812095512487239L;

	public String id;
	public String pass;

	@Override
	protected String getCacheFileName(Object args) {
		return "hx_user";
	}

	@Override
	protected boolean isSavedWithEncryption() {
		return true;
	}

	/**
	 * Reads the cached copy with empty args; the cast assumes that cache holds this type.
	 */
	public static UserHxEntity getCache(){
		return (UserHxEntity) BaseRespEx.getCacheData(UserHxEntity.class, "");
	}
}

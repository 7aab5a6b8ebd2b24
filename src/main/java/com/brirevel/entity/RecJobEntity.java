/*
 * Holds the server's reply to a recommendation as two int fields; unlike the BaseRespEx entities
 * it defines no cache file name.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseResponse;

/**
 * Reply to a recommendation (RecommedJob).
 */
public class RecJobEntity extends BaseResponse {

	private static final long serialVersionUID = -8203925018946151745L;

	public int mRecCount;

	public int mName;
}

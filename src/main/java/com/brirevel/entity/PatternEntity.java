package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseResponse;

/**
 * A gesture password as kept on the device: its salt and the salted hash.
 */
public class PatternEntity extends BaseResponse {

	private static final long serialVersionUID = -4979470633213004386L;

	public String salt;

	public String pattern;
}

package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseResponse;

/**
 * Reply to a health report (AppHealthReport); it carries nothing.
 */
public class AppFitEntity extends BaseResponse {

	private static final long serialVersionUID = 5404185000524212296L;
}

/*
 * Response holding a list of worker status items, each an id with a description.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class WorkerStatusEntity extends BaseResponse {

	private static final long serialVersionUID = 1073307041951681099L;

	public List mList = null;

	/**
	 * Starts with an empty list so callers can add items without a null check.
	 */
	public WorkerStatusEntity(){
		super();
		mList = new ArrayList();
	}

	public static class WorkerStatus extends BaseFeed {

		private static final long serialVersionUID = -8252302981764546822L;

		public long id = 0;
		public String desc = "";

	}
}

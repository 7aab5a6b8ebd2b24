/*
 * Response fields for score totals, the available score as an int and as a string, sums and a tips
 * message, each defaulting to empty or zero.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseResponse;

public class SendWxHbEntity extends BaseResponse {

	private static final long serialVersionUID = -6846628842325802858L;

	public String mTotalScore = "";
	public int mAvaibleScore = 0;
	public String mTipsMsg = "";

	public String avaibleScoreStr = "";
	public String sums = "";
}

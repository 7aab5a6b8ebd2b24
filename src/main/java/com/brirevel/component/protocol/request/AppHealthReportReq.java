/*
 * Sends one report string under AppHealthReport and answers with a new AppFitEntity, ignoring the
 * reply body.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.AppFitEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class AppHealthReportReq extends BaseRequest
{
	/**
	 * Public and read only when prepare runs, so its value at that moment is what gets sent.
	 */
	public String report = "";

	public AppHealthReportReq(ApiCallback callback, String report)
	{
		super(callback);
		this.report = report;
	}

	@Override
	protected final void prepare()
	{
		putParam("report", this.report);
	}

	@Override
	protected final String getCommand()
	{
		return "AppHealthReport";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		return new AppFitEntity();
	}
}

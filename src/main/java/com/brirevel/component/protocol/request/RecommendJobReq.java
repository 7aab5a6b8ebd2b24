/*
 * Sends a job recommendation: the friend list becomes a JSON array of uId, name, phoneNum and desc
 * objects, sent with the job id, device id and phone number. The reply maps to a RecJobEntity
 * holding the recommend count and name.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.entity.RecJobEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendJobReq extends BaseRequest
{

	private List friends;

	private long jobId = 0;

	public RecommendJobReq(ApiCallback callback, List friInfo, long jobId)
	{
		super(callback);
		this.friends = friInfo;
		this.jobId = jobId;
	}

	@Override
	protected final void prepare()
	{
		try
		{
			JSONArray array = new JSONArray();
			// Each list element must be a RecFriendInfo; the cast is unchecked, so a wrong element
			// fails here.
			for (MyRecFriListEntity.RecFriendInfo friend : (List<MyRecFriListEntity.RecFriendInfo>) friends)
			{
				JSONObject entry = new JSONObject();
				entry.put("uId", friend.uId);
				entry.put("name", friend.name);
				entry.put("phoneNum", friend.phoneNum);
				entry.put("desc", friend.desc);
				array.put(entry);
			}
			// friInfo is put first, so any exception above leaves jobId, uuid and phoneNum unset
			// as well.
			putParam("friInfo", array);
			putParam("jobId", jobId);
			putParam("uuid", AppUtils.getDeviceId());
			putParam("phoneNum", AppUtils.getPhoneNumber());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected final String getCommand()
	{
		return "RecommedJob";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		return parseRecJob(json);
	}

	private static RecJobEntity parseRecJob(JSONObject json)
	{
		RecJobEntity response = null;
		// A null reply gives null; absent keys default to 0.
		if (json != null)
		{
			response = new RecJobEntity();
			try
			{
				response.mRecCount = json.optInt("recommendCount");
				response.mName = json.optInt("name");
			} catch (Exception e)
			{
				e.printStackTrace();
				response = null;
			}
		}

		return response;
	}
}

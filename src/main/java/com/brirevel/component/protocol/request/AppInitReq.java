/*
 * Sends the startup request with device details, the CHANNEL metadata value and an encrypted,
 * freshly generated key, then maps the reply into an AppInitEntity. The key is kept on the
 * instance and later decrypts the salt field, so parsing works only on the same instance after
 * prepare has run. Parsing also hands the idc host address to the shared ApiClient before
 * returning.
 */
package com.brirevel.component.protocol.request;

import android.text.TextUtils;

import com.calreria.libs.uitls.encrtpt.CipherUtil;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppInitReq extends BaseRequest
{
	private String secret = "";

	public AppInitReq(ApiCallback callback)
	{
		super(callback, (byte) 0);
	}

	@Override
	protected final void prepare()
	{
		putParam("uuid", AppUtils.getDeviceUniqueId());
		putParam("os", AppUtils.getOsVersion());
		putParam("intranet", AppUtils.getWifiIpAddress());
		putParam("other", AppUtils.getDeviceModel());
		putParam("distributor", AppUtils.getMetaDataString("CHANNEL"));
		// Generated anew on every prepare call, so the reply must be parsed against the key of the
		// most recent call.
		this.secret = AppUtils.generateRsaKeyId();
		putParam("key", AppUtils.encryptText(secret));
	}

	@Override
	protected final String getCommand()
	{
		return "AppInit";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		return parseAppInit(json);
	}

	private AppInitEntity parseAppInit(JSONObject json)
	{
		AppInitEntity response = null;
		if (json != null)
		{
			try
			{
				response = new AppInitEntity();
				response.mCheckVersion = json.optInt("checkVersion");
				response.mEnableInvite = json.optInt("enableInvite") == 1;
				response.mUpdateUrl = json.optString("updateUrl");
				response.mUpdateInfo = json.optString("updateInfo");
				response.mLaunchPic = json.optString("launchPic");
				response.meRpId = json.optString("meRpId");
				response.interviewRpCount = json.optInt("interviewRpCount", 0);

				// Salt arrives Base64-encoded and encrypted; the decrypted text goes through
				// parseIntSafe and salt is true only when that result is above zero.
				response.salt = AppUtils.parseIntSafe(CipherUtil.decrypt(
						AppUtils.decodeBase64(json.optString("salt", "")), secret)) > 0;

				response.interviewRpId = json.optString("interviewRpId", "");
				// 1 sets subscribed, 2 sets subscribedNotSeted, and 0 or any other value leaves
				// both false.
				int subscribed = json.optInt("subscribed", 0);
				response.subscribed = subscribed == 1;
				response.subscribedNotSeted = subscribed == 2;
				response.addExtra("stats", json.optInt("stats", 0));
				response.addExtra("rec_notice", json.optString("recommendNotice", ""));

				JSONArray hosts = json.optJSONArray("hosts");
				for (int i = 0; i < hosts.length(); i++)
				{
					JSONObject obj = hosts.optJSONObject(i);
					if (obj != null)
					{
						String key = obj.optString("key", "");
						String val = obj.optString("ip", "");
						// Host entries lacking a key or an ip are skipped.
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val))
						{
							response.mHostMap.put(key, val);
						}
					}
				}
				if (response.mHostMap.containsKey("idc"))
				{
					ApiClient.getInstance().updateHostIp((String) response.mHostMap.get("idc"));
				}
			} catch (Exception e)
			{
				// Any parse or decrypt failure drops the whole result to null, including fields
				// already filled.
				response = null;
			}
		}
		return response;
	}
}

/*
 * Fetches an id and password: a key made at construction is sent encrypted with the device id, and
 * the same key decrypts the Base64-decoded password in the reply.
 */
package com.brirevel.component.protocol.request;

import android.text.TextUtils;
import android.util.Base64;

import com.calreria.libs.uitls.encrtpt.CipherUtil;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.UserHxEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class UserHxReq extends BaseRequest
{
	private String key = "";

	public UserHxReq(ApiCallback callback)
	{
		super(callback);
		// Made once per instance, so prepare and parsing share it; a new key needs a new request
		// object.
		key = AppUtils.generateRsaKeyId();
	}

	@Override
	protected final void prepare()
	{
		putParam("uuid", AppUtils.getDeviceUniqueId());
		putParam("key", AppUtils.encryptText(key));
	}

	@Override
	protected final String getCommand()
	{
		return "UserHx";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		return parseUserHx(json);
	}

	private UserHxEntity parseUserHx(JSONObject json)
	{
		UserHxEntity response = null;
		if (json != null)
		{
			try
			{
				response = new UserHxEntity();
				response.id = json.optString("id");
				response.pass = json.optString("pass");
				// An empty pass skips decryption and is kept as is.
				if (!TextUtils.isEmpty(response.pass))
				{
					// If decoding or decryption throws, the exception is swallowed and pass keeps
					// the Base64 text received.
					response.pass = CipherUtil.decrypt(Base64.decode(response.pass, Base64.NO_WRAP), key);
				}
			} catch (Exception e)
			{
			}
		}

		return response;
	}
}

/*
 * Sends a new gesture password encrypted under a freshly generated key. It turns the response's
 * Base64-encoded, encrypted salt into a PatternEntity holding the decrypted salt and the pattern
 * hashed with it. parsePattern decrypts with the key that prepare last stored in secretKey, so
 * both must run on the same instance in that order.
 */
package com.brirevel.component.protocol.request;

import android.text.TextUtils;
import android.util.Base64;

import com.calreria.libs.uitls.encrtpt.CipherUtil;
import com.brirevel.crypto.AppUtils;
import com.brirevel.crypto.LockManager;
import com.brirevel.entity.PatternEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

/**
 * 创建手势密码
 */
public class CreateGesturePwdReq extends BaseRequest
{
	protected String	pattern		= "";
	protected String	secretKey	= "";

	public CreateGesturePwdReq(ApiCallback apiCallback, String password)
	{
		super(apiCallback);
		pattern = password;
	}

	@Override
	protected void prepare()
	{
		// Each call generates a new key and replaces the previous one, so only the key from the
		// latest prepare can decrypt the salt.
		secretKey = AppUtils.generateRsaKeyId();
		putParam("pwd", CipherUtil.encrypt(pattern.getBytes(), secretKey));
		putParam("key", AppUtils.encryptText(secretKey));
	}

	@Override
	protected String getCommand()
	{
		return "CreateGesturePwd";
	}

	private PatternEntity parsePattern(JSONObject rootObj)
	{
		PatternEntity entity = null;

		if (rootObj != null)
		{
			try
			{
				entity = new PatternEntity();

				entity.salt = rootObj.optString("salt", "");

				// With no salt, the entity is returned with an empty salt and pattern left at
				// PatternEntity's default, not null.
				if (!TextUtils.isEmpty(entity.salt))
				{
					entity.salt = CipherUtil.decrypt(Base64.decode(entity.salt, Base64.NO_WRAP), secretKey);
					entity.pattern = LockManager.getInstance().hashPattern(pattern, entity.salt);
				}
			}
			catch (Exception e)
			{
				// Any Base64, decrypt or hashing failure yields null rather than a half-filled
				// entity.
				entity = null;
			}
		}
		return entity;
	}

	@Override
	protected final BaseResponse parseResult(JSONObject obj)
	{
		return this.parsePattern(obj);
	}
}

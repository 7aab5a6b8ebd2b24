/*
 * Builds the request that replaces a gesture password. It reuses the parent's secretKey, its
 * pattern field (here the new password) and its final response parsing, so the returned salt is
 * decrypted with this call's key and hashed with the new pattern. It sends the old and new
 * passwords, each encrypted under one freshly generated key.
 */
package com.brirevel.component.protocol.request;

import android.text.TextUtils;

import com.calreria.libs.uitls.encrtpt.CipherUtil;
import com.brirevel.crypto.AppUtils;
import com.brirevel.net.ApiCallback;

/**
 * 修改手势密码
 */
public final class ChangeGesturePwdReq extends CreateGesturePwdReq
{
	private String	oldPwd	= "";

	public ChangeGesturePwdReq(ApiCallback apiCallback, String old, String latest)
	{
		super(apiCallback, latest);
		oldPwd = old;
	}

	@Override
	protected final void prepare()
	{
		secretKey = AppUtils.generateRsaKeyId();
		// old must not be null, since getBytes is called on it directly.
		putParam("oldPwd", CipherUtil.encrypt(oldPwd.getBytes(), secretKey));

		//新密码可以为空，为空时原样传递。
		String newPwd = pattern;
		putParam("newPwd", !TextUtils.isEmpty(newPwd) ? CipherUtil.encrypt(newPwd.getBytes(), secretKey) : newPwd);
		putParam("key", AppUtils.encryptText(secretKey));
	}

	@Override
	protected final String getCommand()
	{
		return "ChangeGesturePwd";
	}
}

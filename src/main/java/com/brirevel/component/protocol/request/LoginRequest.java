/*
 * Logs in with a phone number and a verification code, reusing RegisterReq's parameters and adding
 * a per-request key. prepare() generates the key, keeps it in cryptKey and sends it in encrypted
 * form. parseToken() then uses that same key to decrypt the "salt" and "hx_pass" reply fields, so
 * prepare() must run on this instance before the reply is parsed. The decrypted salt switches
 * LockManager's password flag, and hx_pass is used to start the chat login.
 */
package com.brirevel.component.protocol.request;

import android.text.TextUtils;

import com.calreria.hxchat.utils.ChatLoginHelper;
import com.calreria.libs.uitls.encrtpt.CipherUtil;
import com.brirevel.crypto.AppUtils;
import com.brirevel.crypto.LockManager;
import com.brirevel.entity.Token;
import com.brirevel.net.ApiCallback;

import org.json.JSONObject;

/**
 * 登入请求
 */
public final class LoginRequest extends RegisterReq {
    /**
     * 加密key
     */
    private String cryptKey = "";

    public LoginRequest(ApiCallback callback, String cellphone, String verifyCode) {
        super(callback, cellphone, verifyCode, "");
    }

    @Override
    protected final void prepare() {
        super.prepare();
        // A new key is generated on every prepare() call and overwrites the previous one.
        // decryptReply() reads it later, so a reply can only be decrypted by the instance that
        // sent the request.
        cryptKey = AppUtils.generateRsaKeyId();
        putParam("key", AppUtils.encryptText(cryptKey));
    }

    @Override
    protected final BaseResponse parseResult(JSONObject json) {
        return parseToken(json);
    }

    @Override
    protected final String getCommand() {
        return "Login";
    }

    @Override
    protected final Token parseToken(JSONObject json) {
        Token result = null;
        if (null != json) {
            result = new Token();
            try {
                result.token = json.optString("accessToken", "");
                result.uid = json.optString("uid", "");
                String salt = json.optString("salt", "");
                // The salt is decrypted and parsed as an int, and any value above 0 turns the
                // password lock on. The flag is persisted only when a salt is present.
                if (!TextUtils.isEmpty(salt)) {
                    LockManager.getInstance().setPwdEnabled(AppUtils.parseIntSafe(decryptReply(salt)) > 0);
                    LockManager.getInstance().saveCache();
                }
                // 以下为环信
                String hxId = json.optString("hx_id", "");
                // The chat login runs only when hx_pass decrypts to a non-empty string.
                String hxPwd = decryptReply(json.optString("hx_pass", ""));
                if (!TextUtils.isEmpty(hxPwd)) {
                    ChatLoginHelper.login(hxId, hxPwd);
                }
            } catch (Exception e) {
                // Any exception, including one from decryption, discards the token entirely.
                result = null;
            }
        }
        return result;
    }

    // 用本次登录生成的key解密服务端返回的数据
    private String decryptReply(String encrypted) {
        // An empty input returns "" without decrypting. Otherwise the text is Base64-decoded first
        // and then decrypted with this login's key.
        return TextUtils.isEmpty(encrypted) ? "" : CipherUtil.decrypt(AppUtils.decodeBase64(encrypted), cryptKey);
    }
}

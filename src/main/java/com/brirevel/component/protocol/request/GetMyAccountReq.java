/*
 * Requests the user's account summary plus one page of ten account log entries, with attachInfo as
 * the cursor and rpId passed through. It maps the reply into a MyAccountEntity. Any exception,
 * including a missing account object, discards everything and returns null.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.MyAccountEntity;
import com.brirevel.entity.MyAccountEntity.AccountLog;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetMyAccountReq extends BaseRequest {
    private String attachInfo = "";
    private String rpId;

    public GetMyAccountReq(ApiCallback apiCallback, String attachInfo, String rpId) {
        super(apiCallback);
        this.attachInfo = attachInfo;
        this.rpId = rpId;
    }

    @Override
    protected final void prepare() {
        putParam("count", 10);
        putParam("attachInfo", attachInfo);
        // rpId has no default and is sent as given, even when null.
        putParam("rpId", rpId);
    }

    @Override
    protected final String getCommand() {
        return "GetMyAccount";
    }

    @Override
    protected final BaseResponse parseResult(JSONObject obj) {
        return parseMyAccount(obj);
    }

    private static MyAccountEntity parseMyAccount(JSONObject rootObj) {
        MyAccountEntity entity = null;
        if (rootObj != null) {
            entity = new MyAccountEntity();
            try {
                JSONArray logList = rootObj.optJSONArray("logList");
                // Only hasMore equal to 1 means more pages; a missing key gives 0 and false.
                entity.mHasMore = rootObj.optInt("hasMore", 0) == 1;
                entity.mAttachInfo = rootObj.optString("attachInfo", "");

                // 对account接口数据进行解析
                JSONObject account = rootObj.getJSONObject("account");
                // The account object read just before is required; without it getJSONObject throws
                // and the result is null.
                entity.mUid = account.optLong("uid", 0L);
                entity.mName = account.optString("name", "");
                entity.mLevel = account.optString("level", "");
                entity.mTotalScore = account.optString("totalScore", "");
                // The reply spells the key avaibleScore; this field holds it as an int, while
                // avaibleScoreStr keeps the string form.
                entity.mAvalibleScore = account.optInt("avaibleScore", 0);
                entity.mCoupon = account.optInt("coupon", 0);
                entity.mCouponExpire = account.optString("couponExpire", "");
                entity.sums = account.optString("sums", "");
                entity.avaibleScoreStr = account.optString("avaibleScoreStr", "");

                // 对日志信息进行解析
                if (logList != null) {
                    for (int i = 0; i < logList.length(); i++) {
                        AccountLog al = new AccountLog();
                        // optJSONObject returns null for a non-object entry, and the optString
                        // call on it then throws, so one such entry nulls the whole result.
                        JSONObject lg = logList.optJSONObject(i);
                        al.logTime = lg.optString("logTime", "");
                        al.msg = lg.optString("msg", "");
                        entity.mList.add(al);
                    }
                }
            } catch (Exception e) {
                entity = null;
            }
        }
        return entity;
    }
}

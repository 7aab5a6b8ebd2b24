/*
 * Asks the server for the interview progress of one recommendation and turns the reply into an
 * InterviewProcessEntity. The constructor stores the recommendation ID, rpId and type, prepare()
 * copies them into the request parameters under the "InterviewProcess" command, and parseResult()
 * hands the reply JSON to parseInterviewProcess().
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.InterviewProcessEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 面试进度
 */
public final class InterviewProcessRequest extends BaseRequest {
    /**
     * 推荐ID
     */
    private long recommId;
    /**
     * rpId
     */
    private String rpId = "";
    /**
     * 类型
     */
    private int type = 0;


    /**
     * 构造函数
     *
     * @param callback
     * @param recommId 推荐ID
     * @param rpId     rpId
     * @param type     类型
     */
    public InterviewProcessRequest(ApiCallback callback, long recommId, String rpId, int type) {
        super(callback);
        this.recommId = recommId;
        this.rpId = rpId;
        this.type = type;
    }

    @Override
    protected final BaseResponse parseResult(JSONObject json) {
        return parseInterviewProcess(json);
    }

    @Override
    protected final void prepare() {
        // uid is always sent as the fixed value 0; only the three constructor values vary.
        putParam("uid", 0);
        putParam("recommId", recommId);
        putParam("rpId", rpId);
        putParam("type", type);
    }

    @Override
    protected final String getCommand() {
        return "InterviewProcess";
    }

    /**
     * 解析面试进度
     *
     * @param json
     * @return
     */
    private static InterviewProcessEntity parseInterviewProcess(JSONObject json) {
        if (null == json) {
            return null;
        }
        InterviewProcessEntity result = null;
        try {
            // The entity is built inside the try so that any parse failure below replaces the
            // partly filled object with null.
            result = new InterviewProcessEntity();
            result.mAnnualSalary = json.optString("annualSalary", "0");
            result.mPersionName = json.optString("persionName", "");
            // getJSONArray throws when "jobProgress" is absent or not an array, so a reply without
            // it yields null rather than an entity with an empty list.
            JSONArray jList = json.getJSONArray("jobProgress");
            for (int i = 0; i < jList.length(); i++) {
                InterviewProcessEntity.JobProgress data = new InterviewProcessEntity.JobProgress();
                JSONObject o = jList.getJSONObject(i);
                // A step with no "status" field gets -1.
                data.status = o.optInt("status", -1);
                data.name = o.optString("name", "");
                data.icon = o.optString("icon", "");
                data.timestamp = o.optLong("timestamp", 0L);
                data.score = o.optLong("score", 0L);
                data.extInfo = o.optString("extInfo", "");
                result.mList.add(data);
            }

        } catch (Exception e) {
            result = null;
        }

        return result;
    }
}

/*
 * Fetches the jobs of one topic by its ID with the "GetTopicJob" command and parses the topic
 * header and job list into a TopicJobEntity. The topic ID passed to the constructor is sent as
 * "topicId", and the reply's own topicId is read back.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.TopicJobEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题职位请求
 */
public final class TopicJobRequest extends BaseRequest {
    /**
     * 主题
     */
    private int topicId;

    /**
     * 构造函数
     *
     * @param callback
     * @param topicId  主题ID
     */
    public TopicJobRequest(ApiCallback callback, int topicId) {
        super(callback);
        this.topicId = topicId;
    }

    @Override
    protected final BaseResponse parseResult(JSONObject json) {
        return parseTopicJob(json);
    }

    @Override
    protected final void prepare() {
        putParam("topicId", topicId);
    }

    @Override
    protected final String getCommand() {
        return "GetTopicJob";
    }

    /**
     * 解析主题职位数据
     *
     * @param json
     * @return
     */
    private static TopicJobEntity parseTopicJob(JSONObject json) {
        TopicJobEntity result = null;
        try {
            // A null json throws at the first optInt call, so the catch returns null.
            result = new TopicJobEntity();
            result.periodId = json.optInt("periodId", 0);
            result.topicId = json.optInt("topicId", 0);
            result.lRuleList = json.optString("lRuleList", "");
            result.lTitle = json.optString("lTitle", "");
            // identity is the reply's topicId in string form. For example, topicId 15 gives "15",
            // and a missing topicId gives "0".
            result.identity = "" + result.topicId;

            // optJSONArray returns null when "jobList" is absent. The length() call then throws,
            // and the catch replaces the whole entity with null.
            JSONArray jList = json.optJSONArray("jobList");
            for (int i = 0; i < jList.length(); i++) {
                TopicJobEntity.TopicJob data = new TopicJobEntity.TopicJob();
                JSONObject o = jList.getJSONObject(i);
                data.companyName = o.optString("companyName", "");
                data.needCount = o.optString("needCount", "");
                data.reward = o.optString("reward", "");
                result.jobList.add(data);
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }
}

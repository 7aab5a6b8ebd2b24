/*
 * Fetches the topics of one channel with the "GetTopicList" command and sorts them into five
 * lists: ad, industry, company, special-job and normal-job topics. parseTopicList() feeds each
 * reply array into addSummaries(), which turns every object element into a
 * TopicListEntity.TopicSummary.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.TopicListEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题列表请求
 */
public final class TopicListRequest extends BaseRequest {
    /**
     * 频道ID
     */
    private int channelId = 0;

    /**
     * 构造函数
     *
     * @param callback
     * @param channelId 频道ID
     */
    public TopicListRequest(ApiCallback callback, int channelId) {
        super(callback);
        this.channelId = channelId;
    }

    @Override
    protected final BaseResponse parseResult(JSONObject json) {
        return parseTopicList(json);
    }

    @Override
    protected final void prepare() {
        putParam("channelId", channelId);
    }

    @Override
    protected final String getCommand() {
        return "GetTopicList";
    }

    /**
     * 解析主题列表数据
     *
     * @param json
     * @return
     */
    private static TopicListEntity parseTopicList(JSONObject json) {
        // The entity is created before any checks, so this parser never returns null. A null reply
        // gives an entity with all five lists empty.
        TopicListEntity result = new TopicListEntity();
        if (null != json) {
            try {
                // The arrays are filled in this order. If one throws, the lists after it stay
                // empty, but the lists already filled are kept and returned.
                addSummaries(result.adTopics, json.optJSONArray("adTopics"));
                addSummaries(result.industryTopics, json.optJSONArray("industryTopics"));
                addSummaries(result.companyTopics, json.optJSONArray("companyTopics"));
                addSummaries(result.specialJobTopics, json.optJSONArray("specialJobTopics"));
                addSummaries(result.normalJobTopics, json.optJSONArray("normalJobTopics"));
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 添加概要信息
     *
     * @param list
     * @param jList
     */
    private static void addSummaries(List list, JSONArray jList) {
        // A missing array leaves the target list untouched.
        if (null != jList) {
            for (int i = 0; i < jList.length(); i++) {
                // Elements that are not JSON objects are skipped, so the list can end up shorter
                // than the array.
                JSONObject o = jList.optJSONObject(i);
                if (null != o) {
                    list.add(TopicListEntity.TopicSummary.parseSummary(o));
                }
            }
        }
    }
}

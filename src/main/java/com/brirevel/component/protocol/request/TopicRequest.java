/*
 * Fetches the topic list with the "GetTopic" command and no parameters, and copies the display
 * fields of each topic into a TopicEntity. The reply also carries an emptyNotice text alongside
 * the list.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.TopicEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopicRequest extends BaseRequest{
    public TopicRequest(ApiCallback apiCallback) {
        super(apiCallback);
    }

    @Override
    protected BaseResponse parseResult(JSONObject jsonObject) {
        return parseTopic(jsonObject);
    }

    @Override
    protected void prepare() {

    }

    @Override
    protected String getCommand() {
        return "GetTopic";
    }

    private static TopicEntity parseTopic(JSONObject json) {
        // The entity exists before the try. A null json or any parse failure still replaces it
        // with null through the catch.
        TopicEntity result = new TopicEntity();
        try {
            result.emptyNotice = json.optString("emptyNotice", "");
            // When "topicList" is missing, optJSONArray returns null and length() throws. The
            // catch then discards the already read emptyNotice together with everything else.
            JSONArray ja = json.optJSONArray("topicList");
            for (int i = 0; i < ja.length(); i++) {
                TopicEntity.Topic tp = new TopicEntity.Topic();
                // getJSONObject throws on any element that is not an object, which fails the whole
                // reply rather than skipping that element.
                JSONObject item = ja.getJSONObject(i);
                // Numeric fields default to 0 and text fields default to "" when absent.
                tp.topicId = item.optInt("topicId", 0);
                tp.expireTime = item.optInt("expireTime", 0);
                tp.image = item.optString("image", "");
                tp.lTopLeft = item.optString("lTopLeft", "");
                tp.lTopicTitle = item.optString("lTopicTitle", "");
                tp.lNeedCount = item.optString("lNeedCount", "");
                tp.lRewardNote = item.optString("lRewardNote", "");
                tp.lTotalReward = item.optString("lTotalReward", "");
                tp.lTotalRewardUnit = item.optString("lTotalRewardUnit", "");
                tp.lMinReward = item.optString("lMinReward", "");
                tp.label1 = item.optString("label1", "");
                tp.label2 = item.optString("label2", "");
                tp.label3 = item.optString("label3", "");
                tp.label4 = item.optString("label4", "");
                tp.label5 = item.optString("label5", "");
                tp.label6 = item.optString("label6", "");
                tp.lBottomMsg = item.optString("lBottomMsg", "");
                tp.lBottomTitle = item.optString("lBottomTitle", "");

                result.topicList.add(tp);
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }
}

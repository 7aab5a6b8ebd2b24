/*
 * Requests the whole channel list in one call. It converts the reply into a CategoryData with
 * paging fields, a local receipt time and one CData per channel entry. Any parsing failure
 * discards the whole result and returns null.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.CategoryData;
import com.brirevel.entity.CategoryData.CData;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetChannelListReq extends BaseRequest {
    public GetChannelListReq(ApiCallback apiCallback) {
        super(apiCallback);
    }

    @Override
    protected final void prepare() {
        // 传最大值，一次获取全部频道。
        putParam("count", Integer.MAX_VALUE);
        // An empty attachInfo is sent, so no paging cursor is passed.
        putParam("attachInfo", "");
    }

    @Override
    protected final String getCommand() {
        return "GetChannelList";
    }

    @Override
    protected final BaseResponse parseResult(JSONObject obj) {
        return parseChannelList(obj);
    }

    private static CategoryData parseChannelList(JSONObject rootObj) {
        CategoryData entity = null;

        if (rootObj != null) {
            entity = new CategoryData();
            try {
                int hasMore = rootObj.optInt("hasMore", -1);

                // Only the value 1 means more pages; a missing key falls back to -1 and so reads
                // as false.
                entity.mHasMore = (hasMore == 1);

                entity.mAttachInfo = rootObj.optString("attachInfo", "");

                entity.mOffset = rootObj.optInt("offset", 0);

                // 记录响应时间
                entity.respDate = System.currentTimeMillis();

                // channelList is required: if it is missing or not an array, getJSONArray throws
                // and the method returns null. It does the same for an entry that is not an
                // object.
                JSONArray channelListObj = rootObj.getJSONArray("channelList");

                for (int i = 0; i < channelListObj.length(); i++) {
                    JSONObject c = channelListObj.getJSONObject(i);
                    if (c != null) {
                        CData channel = new CData();
                        // Missing id and type fall back to -1, and a missing name to an empty
                        // string.
                        channel.id = c.optLong("id", -1L);
                        channel.name = c.optString("name", "");
                        channel.type = c.optInt("type", -1);
                        entity.mList.add(channel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity = null;
            }

        }
        return entity;
    }
}

/*
 * Fetches one page of tips with the "GetTipsList" command and parses it into a NewsEntity. Paging
 * works through a cursor: the caller passes the previous reply's attachInfo to the constructor,
 * prepare() sends it with a fixed page size of 20, and the reply carries a new attachInfo and a
 * hasMore flag for the next call.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.NewsEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提示列表请求
 */
public final class TipsListRequest extends BaseRequest {
    /**
     * 单页最大数量
     */
    private int pageSize = 20;
    /**
     * 下一页标记
     */
    private String attachInfo = "";

    /**
     * 构造函数
     *
     * @param callback
     */
    public TipsListRequest(ApiCallback callback, String attachInfo) {
        super(callback);
        this.attachInfo = attachInfo;
    }

    @Override
    protected final BaseResponse parseResult(JSONObject json) {
        return parseTipsList(json);
    }

    @Override
    protected final void prepare() {
        putParam("count", pageSize);
        // An empty attachInfo is sent as given. Other values come from a previous reply's
        // mAttachInfo.
        putParam("attachInfo", attachInfo);
    }

    @Override
    protected final String getCommand() {
        return "GetTipsList";
    }

    /**
     * 解析提示列表
     *
     * @param json
     * @return
     */
    private static NewsEntity parseTipsList(JSONObject json) {
        if (null == json) {
            return null;
        }
        NewsEntity result = null;
        try {
            result = new NewsEntity();
            // Only a hasMore value of exactly 1 means more pages exist. A missing field defaults
            // to -1 and reads as false.
            result.mHasMore = (1 == json.optInt("hasMore", -1));
            result.mAttachInfo = json.optString("attachInfo", "");
            // getJSONArray throws when "tipsList" is absent, which turns the whole page into null.
            JSONArray jList = json.getJSONArray("tipsList");
            for (int i = 0; i < jList.length(); i++) {
                JSONObject o = jList.getJSONObject(i);
                NewsEntity.News data = new NewsEntity.News();
                data.name = o.optString("name", "");
                data.news = o.optString("desc", "");
                data.addTime = o.optLong("addTime", 0);
                // isImportant is read as a long and is true only for 1. For example, 2 or a
                // missing field both give false.
                data.isImportant = (1L == o.optLong("isImportant", 0));
                result.mList.add(data);
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }
}

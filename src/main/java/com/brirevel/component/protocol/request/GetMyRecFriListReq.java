/*
 * Requests the friends the user has recommended, either ten at a time or all at once depending on
 * the constructor. It maps the reply into a MyRecFriListEntity of RecFriendInfo records. Each
 * friend may carry a latestRecJob summary with its own baseInfo. Any exception discards the whole
 * result and returns null.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.JobBase;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.entity.MyRecFriListEntity.RecFriendInfo;
import com.brirevel.entity.MyRecJobListEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetMyRecFriListReq extends BaseRequest {
    private String attachInfo = "";
    /**
     * Fixed by the constructor choice at 10 or Integer.MAX_VALUE and sent as is.
     */
    private int count = 0;

    public GetMyRecFriListReq(ApiCallback apiCallback, String attachInfo) {
        super(apiCallback);
        this.attachInfo = attachInfo;
        this.count = 10;
    }

    // 仅用于区分重载，请求全部数据
    public GetMyRecFriListReq(ApiCallback apiCallback, String attachInfo, byte receFrids) {
        super(apiCallback);
        this.attachInfo = attachInfo;
        this.count = Integer.MAX_VALUE;
    }

    @Override
    protected final void prepare() {
        // uId is always sent as 0, whatever page is fetched.
        putParam("uId", 0);
        putParam("count", count);
        putParam("attachInfo", attachInfo);
    }

    @Override
    protected final String getCommand() {
        return "GetMyRecFriList";
    }

    @Override
    protected final BaseResponse parseResult(JSONObject obj) {
        return parseRecFriList(obj);
    }

    private static MyRecFriListEntity parseRecFriList(JSONObject rootObj) {
        MyRecFriListEntity entity = null;

        if (rootObj != null) {
            // entity stays null when rootObj is null.
            entity = new MyRecFriListEntity();

            try {
                // Only 1 means more pages; a missing key falls back to -1 and reads as false.
                entity.mHasMore = rootObj.optInt("hasMore", -1) == 1;

                entity.mAttachInfo = rootObj.optString("attachInfo", "");

                // 给entity填充list
                JSONArray rfListObj = rootObj.optJSONArray("myRecFriList");
                if (rfListObj != null) {
                    for (int i = 0; i < rfListObj.length(); i++) {
                        // getJSONObject throws on a non-object entry, which fails the whole list.
                        JSONObject rfInfoObj = rfListObj.getJSONObject(i);

                        RecFriendInfo rfInfo = new RecFriendInfo();

                        // Id fields fall back to -1 and text fields to empty strings when keys are
                        // missing.
                        rfInfo.uId = rfInfoObj.optLong("uId", -1L);
                        rfInfo.name = rfInfoObj.optString("name", "");
                        rfInfo.phoneNum = rfInfoObj.optString("phoneNum", "");
                        rfInfo.companyId = rfInfoObj.optLong("companyId", -1L);
                        rfInfo.companyName = rfInfoObj.optString("companyName", "");
                        rfInfo.city = rfInfoObj.optString("city", "");
                        rfInfo.qq = rfInfoObj.optString("qq", "");
                        rfInfo.topicId = rfInfoObj.optInt("topicId", 0);
                        // status is read as a long with fallback 0, unlike the int status inside
                        // baseInfo.
                        rfInfo.status = rfInfoObj.optLong("status", 0L);
                        rfInfo.email = rfInfoObj.optString("email", "");
                        rfInfo.desc = rfInfoObj.optString("desc", "");
                        rfInfo.workYear = rfInfoObj.optString("workYear", "");
                        rfInfo.level = rfInfoObj.optString("level", "");
                        rfInfo.evaluation = rfInfoObj.optString("evaluation", "");
                        rfInfo.recCount = rfInfoObj.optInt("recCount", 0);

                        // latestRecJob is always non-null, even when the reply has no such object;
                        // its fields then keep RecJobSummary's defaults.
                        rfInfo.latestRecJob = new MyRecJobListEntity.RecJobSummary();
                        JSONObject rfJob = rfInfoObj.optJSONObject("latestRecJob");
                        if (rfJob != null) {
                            rfInfo.latestRecJob.id = rfJob.optLong("id", -1L);
                            rfInfo.latestRecJob.name = rfJob.optString("name", "");
                            rfInfo.latestRecJob.currentStatus = rfJob.optInt("currentStatus", 0);
                            rfInfo.latestRecJob.currentName = rfJob.optString("currentName", "");
                            rfInfo.latestRecJob.totalStatus = rfJob.optInt("totalStatus", 0);
                            // show_detail and repeat are 0/1 flags: only 1 becomes true.
                            rfInfo.latestRecJob.showDetail = rfJob.optInt("show_detail", 0) == 1;
                            rfInfo.latestRecJob.time = rfJob.optString("time", "");
                            rfInfo.latestRecJob.title = rfJob.optString("title", "");
                            // lock falls back to null rather than an empty string, so an absent
                            // key stays null.
                            rfInfo.latestRecJob.lock = rfJob.optString("lock", null);
                            rfInfo.latestRecJob.repeat = rfJob.optInt("repeat", 0) == 1;
                            rfInfo.latestRecJob.rpId = rfJob.optString("rpId", "");
                            rfInfo.latestRecJob.talentId = rfJob.optInt("talentId", 0);

                            // baseInfo is created whenever latestRecJob is present, so it is
                            // non-null there even if the nested baseInfo is missing.
                            rfInfo.latestRecJob.baseInfo = new JobBase();

                            JSONObject baseJson = rfJob.optJSONObject("baseInfo");
                            if (baseJson != null) {
                                rfInfo.latestRecJob.baseInfo.jobId = baseJson.optLong("jobId", 0);
                                rfInfo.latestRecJob.baseInfo.jobName = baseJson.optString("jobName", "");
                                rfInfo.latestRecJob.baseInfo.status = baseJson.optInt("status", -1);
                                rfInfo.latestRecJob.baseInfo.award = baseJson.optString("award", "");
                                rfInfo.latestRecJob.baseInfo.recomCnt = baseJson.optInt("recomCnt", 0);
                                rfInfo.latestRecJob.baseInfo.recomPersonCnt = baseJson.optInt("recomPersonCnt", 0);
                                rfInfo.latestRecJob.baseInfo.companyId = baseJson.optLong("companyId", -1L);
                                rfInfo.latestRecJob.baseInfo.companyName = baseJson.optString("companyName", "");
                                rfInfo.latestRecJob.baseInfo.positionId = baseJson.optLong("positionId", -1L);
                                rfInfo.latestRecJob.baseInfo.positionName = baseJson.optString("positionName", "");
                                // Unlike the job list parser, click and exposure counts and
                                // topicId are not read here, so they keep JobBase's defaults.
                                rfInfo.latestRecJob.baseInfo.icon = baseJson.optString("icon", "");
                            }
                        }

                        // 下面还是给list进行填充
                        entity.mList.add(rfInfo);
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

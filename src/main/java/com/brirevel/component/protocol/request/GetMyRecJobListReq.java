/*
 * Requests one page of ten recommended jobs filtered by type, talentId and rpId, with attachInfo
 * as the cursor. It maps the reply into a MyRecJobListEntity of RecJobSummary items, each with a
 * JobBase. This parser never returns null: a null reply or an exception yields the entity as far
 * as it was filled.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.JobBase;
import com.brirevel.entity.MyRecJobListEntity;
import com.brirevel.entity.MyRecJobListEntity.RecJobSummary;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetMyRecJobListReq extends BaseRequest {

    private String attachInfo = "";
    private long uId = 0L;
    private int type = 0;
    private int talentId = 0;
    private String rpId = "";

    public GetMyRecJobListReq(ApiCallback apiCallback, String attachInfo, long uId, int type, int talentId, String rpId) {
        super(apiCallback);
        this.uId = uId;
        this.attachInfo = attachInfo;
        this.type = type;
        this.talentId = talentId;
        this.rpId = rpId;
    }

    @Override
    protected final void prepare() {
        putParam("uId", "");
        putParam("count", 10);
        putParam("attachInfo", attachInfo);
        putParam("type", type);
        putParam("talentId", talentId);
        putParam("rpId", rpId);
    }

    @Override
    protected final String getCommand() {
        return "GetMyRecJobList";
    }

    @Override
    protected final BaseResponse parseResult(JSONObject obj) {
        return parseMyRecJobList(obj);
    }

    private static MyRecJobListEntity parseMyRecJobList(JSONObject rootObj) {
        // Created before any checks, so a null rootObj returns an empty entity with its defaults.
        MyRecJobListEntity entity = new MyRecJobListEntity();

        try {
            if (rootObj != null) {
                int hasMore = rootObj.optInt("hasMore", -1);
                entity.mHasMore = (hasMore == 1);
                entity.mAttachInfo = rootObj.optString("attachInfo", "");
                entity.recListRpCount = rootObj.optInt("recListRpCount", 0);
                entity.rpId = rootObj.optString("rpId", "");

                // myRecJobList is required: if it is missing, getJSONArray throws after the header
                // fields above are set. The entity is left with those fields and an empty list.
                JSONArray jobist = rootObj.getJSONArray("myRecJobList");
                for (int i = 0; i < jobist.length(); i++) {
                    // A non-object entry throws here; entries added before it remain in mList, and
                    // later ones are lost.
                    JSONObject jobMap = jobist.getJSONObject(i);
                    RecJobSummary obj = new RecJobSummary();
                    obj.id = jobMap.optLong("id", -1L);
                    obj.name = jobMap.optString("name", "");
                    obj.currentStatus = jobMap.optInt("currentStatus", 0);
                    obj.currentName = jobMap.optString("currentName", "");
                    obj.totalStatus = jobMap.optInt("totalStatus", 0);
                    // show_detail and repeat are 0/1 flags; only 1 becomes true.
                    obj.showDetail = jobMap.optInt("show_detail", 0) == 1;
                    obj.time = jobMap.optString("time", "");
                    obj.title = jobMap.optString("title", "");
                    // lock keeps null as its fallback, so a missing key stays null.
                    obj.lock = jobMap.optString("lock", null);
                    obj.repeat = jobMap.optInt("repeat", 0) == 1;
                    obj.rpId = jobMap.optString("rpId", "");
                    obj.talentId = jobMap.optInt("talentId", 0);

                    JSONObject baseJson = jobMap.optJSONObject("baseInfo");
                    // baseInfo is always non-null, even when the reply omits it; then it keeps
                    // JobBase's defaults.
                    obj.baseInfo = new JobBase();

                    if (baseJson != null) {
                        obj.baseInfo.jobId = baseJson
                                .optLong("jobId", 0);
                        obj.baseInfo.jobName = baseJson.optString(
                                "jobName", "");
                        obj.baseInfo.status = baseJson.optInt("status",
                                -1);
                        obj.baseInfo.award = baseJson.optString("award",
                                "");
                        obj.baseInfo.recomCnt = baseJson.optInt(
                                "recomCnt", 0);
                        obj.baseInfo.recomPersonCnt = baseJson.optInt(
                                "recomPersonCnt", 0);
                        obj.baseInfo.companyId = baseJson.optLong(
                                "companyId", -1L);
                        obj.baseInfo.companyName = baseJson.optString(
                                "companyName", "");
                        obj.baseInfo.positionId = baseJson.optLong(
                                "positionId", -1L);
                        // Only these ten baseInfo keys are read; icon, the counters and topicId
                        // keep JobBase's defaults.
                        obj.baseInfo.positionName = baseJson.optString(
                                "positionName", "");
                    }

                    entity.mList.add(obj);
                }
            }
        } catch (Exception e) {
            // The exception is only printed; the partially filled entity is still returned.
            e.printStackTrace();
        }
        return entity;
    }
}

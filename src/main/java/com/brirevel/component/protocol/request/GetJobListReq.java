/*
 * Fetches one page of ten jobs for a type, channel and id, with attachInfo as the paging cursor.
 * It maps the reply into a JobListEntity holding paging fields, a local receipt time, an optional
 * topic summary and one JobSummary per job. Each job's baseInfo is copied field by field into a
 * new JobBase. Any exception discards the whole page and returns null.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.JobBase;
import com.brirevel.entity.JobListEntity;
import com.brirevel.entity.JobListEntity.JobSummary;
import com.brirevel.entity.TopicListEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetJobListReq extends BaseRequest {
    private int type = 0;
    private long channelId = 0L;
    private long id = 0L;
    private long jobId = 0L;
    private String attachInfo = "";

    public GetJobListReq(ApiCallback apiCallback, int type, long channelId, long id, long jobId, String attachInfo) {
        super(apiCallback);
        this.type = type;
        this.channelId = channelId;
        this.id = id;
        this.jobId = jobId;
        this.attachInfo = attachInfo;
    }

    /**
     * This overload leaves jobId at its default of 0, and prepare still sends that 0.
     */
    public GetJobListReq(ApiCallback apiCallback, int type, long channelId, long id, String attachInfo) {
        super(apiCallback);
        this.type = type;
        this.channelId = channelId;
        this.id = id;
        this.attachInfo = attachInfo;
    }

    @Override
    protected final void prepare() {
        putParam("type", type);
        putParam("channelId", channelId);
        putParam("id", id);
        putParam("jobId", jobId);
        putParam("count", 10);
        putParam("attachInfo", attachInfo);
    }

    @Override
    protected final String getCommand() {
        return "GetJobList";
    }

    @Override
    protected final BaseResponse parseResult(JSONObject obj) {
        return parseJobList(obj);
    }

    private static JobListEntity parseJobList(JSONObject rootObj) {
        JobListEntity entity = null;

        if (rootObj != null) {
            entity = new JobListEntity();
            try {
                int hasMore = rootObj.optInt("hasMore", -1);

                // Only 1 counts as more pages; the -1 fallback for a missing key reads as false.
                entity.mHasMore = (hasMore == 1);

                entity.mAttachInfo = rootObj.optString("attachInfo", "");

                entity.mImage = rootObj.optString("image", "");

                // 记录响应时间
                entity.respDate = System.currentTimeMillis();

                JSONObject custominfo = rootObj.optJSONObject("summary");
                // summary is optional, so parseSummary may receive null when the reply has no
                // summary object.
                entity.summary = TopicListEntity.TopicSummary.parseSummary(custominfo);

                // A missing jobList leaves the list empty but still returns the entity.
                JSONArray jobListObj = rootObj.optJSONArray("jobList");
                if (jobListObj != null) {
                    for (int i = 0; i < jobListObj.length(); i++) {
                        // getJSONObject throws for an entry that is not an object, so one bad
                        // entry fails the whole page.
                        JSONObject job = jobListObj.getJSONObject(i);
                        if (job != null) {
                            JobSummary jobSummary = JobSummary.parseFromJson(job);

                            // baseInfo is required per job: a job without it throws, and the whole
                            // result becomes null, not just that job.
                            JSONObject baseJson = job.getJSONObject("baseInfo");

                            jobSummary.baseInfo = new JobBase();
                            jobSummary.baseInfo.jobId = baseJson.optLong("jobId", 0);
                            jobSummary.baseInfo.jobName = baseJson.optString("jobName", "");
                            // status, companyId and positionId fall back to -1 when absent, while
                            // the counters fall back to 0.
                            jobSummary.baseInfo.status = baseJson.optInt("status", -1);
                            jobSummary.baseInfo.award = baseJson.optString("award", "");
                            jobSummary.baseInfo.recomCnt = baseJson.optInt("recomCnt", 0);
                            jobSummary.baseInfo.recomPersonCnt = baseJson.optInt("recomPersonCnt", 0);
                            jobSummary.baseInfo.companyId = baseJson.optLong("companyId", -1L);
                            jobSummary.baseInfo.companyName = baseJson.optString("companyName", "");
                            jobSummary.baseInfo.positionId = baseJson.optLong("positionId", -1L);
                            jobSummary.baseInfo.positionName = baseJson.optString("positionName", "");
                            // The reply uses the snake_case keys click_count and exposure_count
                            // for these two counters.
                            jobSummary.baseInfo.clickCount = baseJson.optInt("click_count", 0);
                            jobSummary.baseInfo.exposureCount = baseJson.optInt("exposure_count", 0);
                            jobSummary.baseInfo.topicId = baseJson.optInt("topicId", 0);
                            jobSummary.baseInfo.icon = baseJson.optString("icon", "");

                            entity.mList.add(jobSummary);
                        }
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

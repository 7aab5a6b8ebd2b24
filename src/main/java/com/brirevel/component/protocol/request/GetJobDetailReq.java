/*
 * Requests one job by jobId and builds a JobSummaryDetail from the reply's jobInfo object, whose
 * summary gets its baseInfo from the nested baseInfo object. Any failure returns null.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.JobBase;
import com.brirevel.entity.JobListEntity.JobSummary;
import com.brirevel.entity.JobSummaryDetail;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class GetJobDetailReq extends BaseRequest {
    private long jobId;

    public GetJobDetailReq(ApiCallback apiCallback, long jobId) {
        super(apiCallback);
        this.jobId = jobId;
    }

    @Override
    protected final void prepare() {
        putParam("jobId", jobId);
    }

    @Override
    protected final String getCommand() {
        return "GetJobDetail";
    }

    @Override
    protected final BaseResponse parseResult(JSONObject obj) {
        return parseJobDetail(obj);
    }

    private static JobSummaryDetail parseJobDetail(JSONObject rootObj) {
        JobSummaryDetail data = null;

        if (rootObj != null) {
            data = new JobSummaryDetail();
            try {
                JSONObject jobInfoJson = rootObj.optJSONObject("jobInfo");
                // When jobInfo is absent, jobInfoJson is null; either this call or the
                // getJSONObject call on it below then throws, and the catch returns null.
                data.summary = JobSummary.parseFromJson(jobInfoJson);

                // baseInfo is required: getJSONObject throws when it is missing, which also makes
                // the whole result null.
                JSONObject baseJson = jobInfoJson.getJSONObject("baseInfo");
                data.summary.baseInfo = JobBase.convertFromJson(baseJson);
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }
        }
        return data;
    }
}

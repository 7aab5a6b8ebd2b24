/*
 * Fetches one page of ten companies selected by type, id and channel, with attachInfo as the
 * paging cursor. It maps the reply into a CompanyListEntity whose companies each carry their own
 * job list. Parsing is lenient: missing arrays and non-object entries are skipped, and on an
 * exception the entity built so far is returned instead of null.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.CompanyListEntity;
import com.brirevel.entity.JobBase;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetCompanyListReq extends BaseRequest {
    private int type;
    private int channelId;
    private int id;
    private String attachInfo;

    /**
     * Arguments come in the order type, id, channelId, which differs from the field declaration
     * order; callers must pass id before channelId.
     */
    public GetCompanyListReq(ApiCallback apiCallback, int type, int id, int channelId,
                             String attachInfo) {
        super(apiCallback);
        this.type = type;
        this.id = id;
        this.channelId = channelId;
        this.attachInfo = attachInfo;
    }

    @Override
    protected final void prepare() {
        putParam("type", type);
        putParam("id", id);
        putParam("channelId", channelId);
        putParam("count", 10);
        putParam("attachInfo", attachInfo);
    }

    @Override
    protected final String getCommand() {
        return "GetCompanyList";
    }

    @Override
    protected final BaseResponse parseResult(JSONObject obj) {
        return parseCompanyList(obj);
    }

    private static CompanyListEntity parseCompanyList(JSONObject rootObj) {
        CompanyListEntity entity = null;

        if (rootObj != null) {
            try {
                entity = new CompanyListEntity();

                // Any positive hasMore counts as true, so 2 would also mean more pages, while a
                // missing key gives 0 and false.
                entity.mHasMore = rootObj.optInt("hasMore", 0) > 0;

                entity.mAttachInfo = rootObj.optString("attachInfo", "");

                entity.img = rootObj.optString("img", "");
                entity.desc = rootObj.optString("desc", "");
                // A missing imgRatio becomes 0.0f; optDouble returns a double, hence the cast.
                entity.imgRatio = (float) rootObj.optDouble("imgRatio", 0.0);

                JSONArray compListObj = rootObj.optJSONArray("companyList");

                if (compListObj != null) {
                    for (int i = 0; i < compListObj.length(); i++) {
                        // optJSONObject returns null for an entry that is not an object, so such
                        // entries are dropped without stopping the loop.
                        JSONObject company = compListObj.optJSONObject(i);
                        if (company != null) {
                            CompanyListEntity.Company comp = new CompanyListEntity.Company();

                            comp.id = company.optInt("id", 0);
                            comp.logo = company.optString("logo", "");
                            comp.name = company.optString("name", "");
                            comp.desc = company.optString("desc", "");
                            comp.position = company.optString("position", "");

                            JSONArray jobListObj = company.optJSONArray("jobList");

                            if (jobListObj != null) {
                                for (int j = 0; j < jobListObj.length(); j++) {
                                    JSONObject baseObj = jobListObj.optJSONObject(j);
                                    if (baseObj != null) {
                                        JobBase job = new JobBase();
                                        job.jobId = baseObj.optLong("jobId", 0);
                                        // Without an explicit fallback, optString gives an empty
                                        // string when the key is missing.
                                        job.jobName = baseObj.optString("jobName");
                                        job.salary = baseObj.optString("salary");
                                        comp.jobList.add(job);
                                    }
                                }
                            }
                            // A company is added only after its job list is parsed, so if an
                            // exception interrupts that list, the company is left out of the
                            // partial result.
                            entity.companyList.add(comp);
                        }
                    }
                }
            } catch (Exception e) {
                // 解析出错时返回已解析的部分
            }
        }
        return entity;
    }
}

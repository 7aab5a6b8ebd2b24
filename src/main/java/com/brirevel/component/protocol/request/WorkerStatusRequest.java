/*
 * Fetches the list of worker statuses with the "GetWorkerStatus" command, which takes no
 * parameters, and turns each element of "statusList" into a WorkerStatus entry holding an ID and a
 * description.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.WorkerStatusEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WorkerStatusRequest extends BaseRequest {
    /**
     * 构造函数
     *
     * @param callback
     */
    public WorkerStatusRequest(ApiCallback callback) {
        super(callback);
    }

    @Override
    protected final BaseResponse parseResult(JSONObject json) {
        return parseWorkerStatus(json);
    }

    @Override
    protected final void prepare() {
    }

    @Override
    protected final String getCommand() {
        return "GetWorkerStatus";
    }

    /**
     * 解析状态列表
     *
     * @param json
     * @return
     */
    private static WorkerStatusEntity parseWorkerStatus(JSONObject json) {
        WorkerStatusEntity result = null;
        // A null reply returns null without building an entity.
        if (null != json) {
            result = new WorkerStatusEntity();
            try {
                // getJSONArray throws when "statusList" is missing, so such a reply yields null.
                JSONArray jStatusList = json.getJSONArray("statusList");
                for (int i = 0; i < jStatusList.length(); i++) {
                    JSONObject o = jStatusList.getJSONObject(i);
                    WorkerStatusEntity.WorkerStatus data = new WorkerStatusEntity.WorkerStatus();
                    // An entry without an "id" gets -1.
                    data.id = o.optLong("id", -1L);
                    data.desc = o.optString("desc", "");
                    result.mList.add(data);
                }
            } catch (Exception e) {
                // The stack trace is printed before the partial entity is discarded, so callers
                // only see null.
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }
}

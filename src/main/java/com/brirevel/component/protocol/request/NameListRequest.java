/*
 * Fetches two lists of strings, company names and job names, with the "GetNameList" command, which
 * takes no parameters, and copies each array into a CompanyJobNameListEntity.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.CompanyJobNameListEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NameListRequest extends BaseRequest {
    /**
     * 构造函数
     *
     * @param callback
     */
    public NameListRequest(ApiCallback callback) {
        super(callback);
    }

    @Override
    protected final BaseResponse parseResult(JSONObject json) {
        return parseNameList(json);
    }

    @Override
    protected final void prepare() {
    }

    @Override
    protected final String getCommand() {
        return "GetNameList";
    }

    /**
     * 解析集合
     *
     * @param json
     * @return
     */
    private static CompanyJobNameListEntity parseNameList(JSONObject json) {
        CompanyJobNameListEntity result = null;
        // A null json throws a NullPointerException at the first optJSONArray call, and the catch
        // turns that into a null result.
        try {
            result = new CompanyJobNameListEntity();
            // optJSONArray returns null when the key is missing or is not an array. In that case
            // the matching list stays empty instead of failing the whole parse.
            JSONArray jCompanyList = json.optJSONArray("companyNameList");
            if (null != jCompanyList) {
                for (int i = 0; i < jCompanyList.length(); i++) {
                    // Elements are read with optString, so a non-string element is stored in its
                    // string form rather than stopping the loop.
                    result.mCompanyNameList.add(jCompanyList.optString(i));
                }
            }
            JSONArray jJobList = json.optJSONArray("jobNameList");
            if (null != jJobList) {
                for (int i = 0; i < jJobList.length(); i++) {
                    result.mJobNameList.add(jJobList.optString(i));
                }
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }
}

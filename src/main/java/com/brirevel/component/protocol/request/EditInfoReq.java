/*
 * Sends five profile text fields under the EditInfo command, exactly as the caller gave them, and
 * answers with a response that carries no data from the server.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class EditInfoReq extends BaseRequest {
    /**
     * The constructor always overwrites these empty-string defaults, so a null argument reaches
     * putParam as null.
     */
    private String job = "";
    private String graduation = "";
    private String degree = "";
    private String companies = "";
    private String salary = "";

    public EditInfoReq(ApiCallback apiCallback, String job, String graduation, String degree,
                       String companies, String salary) {
        super(apiCallback);
        this.job = job;
        this.graduation = graduation;
        this.degree = degree;
        this.companies = companies;
        this.salary = salary;
    }

    @Override
    protected final void prepare() {
        putParam("job", job);
        putParam("graduation", graduation);
        putParam("degree", degree);
        putParam("companies", companies);
        putParam("salary", salary);
    }

    @Override
    protected final String getCommand() {
        return "EditInfo";
    }

    /**
     * The response body is ignored. Callers always get an empty EditInfoResp.
     */
    @Override
    protected final BaseResponse parseResult(JSONObject obj) {
        return new EditInfoResp(this);
    }
}

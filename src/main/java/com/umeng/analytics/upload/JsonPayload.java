/*
 * Wraps an already built JSONObject as a JsonRequest so JsonClient.execute can send it; the caller
 * sets the target with setUrl before each execute, as DataUploadTask does per URL.
 */
package com.umeng.analytics.upload;

import org.json.JSONObject;

import u.aly.JsonRequest;

public final class JsonPayload extends JsonRequest {

    final SessionManager owner;
    private JSONObject json ;
    public JsonPayload(final SessionManager manager,JSONObject jsonObj) {
        owner = manager;
        json = jsonObj;
     }

    /**
     * Returns the same object given to the constructor.
     */
    @Override
    public final JSONObject getJson() {
        return json;
    }

    /* (non-Javadoc)
     * @see u.aly.JsonRequest#getTag()
     */
    @Override
    public final String getTag() {
        return tag;
    }


}

/*
 * Runs a data request for an auth controller's entity off the main thread. If the entity is not
 * yet initialized, it first runs the install report. When done, it tells the listener it finished
 * and hands back the parameter map the task was built with.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.net.DataRequest;
import com.umeng.socialize.net.DataResponse;
import com.umeng.socialize.net.base.RequestClient;

import java.util.Map;

final class FetchDataTask extends BackgroundTask {
    final AuthController controller;
    private final Context context;
    private final SocializeListeners.UMDataListener listener;
    private final Map params;

    FetchDataTask(AuthController controller, Context context, SocializeListeners.UMDataListener listener, Map params) {
        super();
        this.controller = controller;
        this.context = context;
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((DataResponse)result);
        this.listener.onFinish();
        // The listener receives the params map given to the constructor, not anything from the
        // response. The response only reaches the base class.
        this.listener.onComplete(this.params);
    }

    @Override
    protected final Object doInBackground() {
        // A new controller over the same entity runs the install report before the data request.
        // Its boolean result is discarded, so the data request is sent even if that report failed.
        if(!this.controller.entity.initialized) {
            (new SocializeController(this.controller.entity)).ensureInstalled(this.context);
        }

        RequestClient client = new RequestClient();
        return (DataResponse)client.execute(new DataRequest(this.context, this.controller.entity));
    }
}

/*
 * Turns topic-list API outcomes into messages on the HomeTabFragment's handler, so that fragment
 * processes them on the handler's thread. A non-null response is stamped with the channel id and
 * saved to cache before it is posted. A null response is reported as a failure carrying the common
 * error text. isActive passes through the fragment's active flag.
 */
package com.brirevel.widget;

import android.os.Message;

import com.calreria.libs.net.http.HttpError;
import com.brirevel.R;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.entity.TopicListEntity;
import com.brirevel.net.ApiCallback;

// Posts 8881 on success, 8882 on failure, 8883 on timeout and 8884 on cancel
final class TopicListCallback implements ApiCallback {
    final HomeTabFragment fragment;
    TopicListCallback(HomeTabFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onResponse(BaseResponse result) {
        TopicListEntity topics = (TopicListEntity) result;
        Message msg = fragment.handler.obtainMessage();
        // A null response, after the cast, counts as a failure with the common error string
        // resource in arg1.
        if (topics != null) {
            // The identity is set before saveCacheData so the saved copy carries this channel's
            // id.
            topics.identity = "" + fragment.channelId;
            topics.saveCacheData();
            msg.what = 8881;
            msg.obj = topics;
        } else {
            msg.what = 8882;
            msg.arg1 = R.string.error_tips_common;
        }
        // The result is posted 10 ms later rather than delivered at once.
        if (fragment.handler != null) fragment.handler.sendMessageDelayed(msg, 10L);            
    }
    @Override
    public final void onFailed(HttpError err) {
        Message msg = fragment.handler.obtainMessage(8882);
        // The error text travels in obj with arg1 left at 0, which tells readers to take the text
        // from obj.
        msg.obj = err.getMessage();
        fragment.handler.sendMessage(msg);
    }
    @Override
    public final void onTimeout() {
        Message msg = fragment.handler.obtainMessage(8883);
        msg.arg1 = R.string.error_tips_timeout;
        fragment.handler.sendMessage(msg);
    }
    @Override
    public final void onCancelled() {
        Message msg = fragment.handler.obtainMessage(8884);
        msg.arg1 = R.string.error_tips_canceled;
        fragment.handler.sendMessage(msg);
    }
    @Override
    public final boolean isActive() {
        return fragment.active;
    }
}

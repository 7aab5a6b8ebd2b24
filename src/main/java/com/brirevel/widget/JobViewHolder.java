/*
 * Caches one job cell's views and the topic id and type bound to it; JobTopicAdapter.onClick reads
 * them to build the launch intent.
 */
package com.brirevel.widget;

import android.view.View;
import android.widget.TextView;

final class JobViewHolder {
    public long topicId = 0L;
    public int topicType = 0;
    public View contentView = null;
    public TextView titleView = null;
    public TextView descView = null;
    public View contentContainer = null;
    final JobTopicAdapter adapter;

    JobViewHolder(JobTopicAdapter adapter) {
        this.adapter = adapter;
    }
}

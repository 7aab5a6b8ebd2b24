/*
 * Caches one company row's title and logo views, plus the topic id and type bound to that row, for
 * CompanyTopicAdapter to read back on click.
 */
package com.brirevel.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class CompanyViewHolder2 {
    public long topicId = 0L;
    public int topicType = 0;
    public TextView titleView = null;
    public ImageView logoView = null;
    final CompanyTopicAdapter adapter;

    CompanyViewHolder2(CompanyTopicAdapter adapter){
        this.adapter = adapter;
    }
}

/*
 * Caches a special-job tile's logo view and the topic id, type and title bound to it, read back by
 * SpecialJobAdapter.onClick.
 */
package com.brirevel.widget;

import android.widget.ImageView;

final class SpecialJobViewHolder {
    public long topicId = 0L;
    public int topicType = 0;
    public String title = "";
    public ImageView logoView = null;
    final SpecialJobAdapter adapter;

    SpecialJobViewHolder(SpecialJobAdapter adapter) {
        this.adapter = adapter;
    }
}

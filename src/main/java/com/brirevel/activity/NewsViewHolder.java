package com.brirevel.activity;

import android.widget.TextView;

/**
 * Row holder for a news item: content, name and date views, found once per inflated row.
 */
final class NewsViewHolder {
    final NewsListAdapter owner;
    public TextView contentView;
    public TextView nameView;
    public TextView dateView;

    NewsViewHolder(NewsListAdapter adapter) {
        super();
        this.contentView = null;
        this.nameView = null;
        this.dateView = null;
        this.owner = adapter;
    }
}

package com.brirevel.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Row holder for the background grid. uri holds the thumbnail uri only for rows still needing
 * their big image.
 */
public final class BackgroupViewHolder {
    final BackgroupListAdapter owner;
    public String uri;
    public ImageView image;
    public ImageView useButton;
    public ImageView selectedMark;
    public ProgressBar progressBar;

    public BackgroupViewHolder(BackgroupListAdapter adapter) {
        super();
        this.uri = null;
        this.image = null;
        this.useButton = null;
        this.selectedMark = null;
        this.progressBar = null;
        this.owner = adapter;
    }
}

/*
 * Caches a recommended-post row's views and the summary values last bound to it, so a click can
 * build its intent from the row tag alone.
 */
package com.brirevel.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class RecViewHolder {
    public ImageView bannerView = null;
    public FrameLayout panelView = null;
    
    public TextView companyNameView = null;
    public TextView jobNameView = null;
    public TextView awardsView = null;
    public long id;
    public String icon;
    public int type;
    public String companyName;
    public String jobName;
    public String award;
    public int position;
}

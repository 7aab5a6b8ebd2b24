package com.brirevel.adapter;

import android.widget.TextView;

/**
 * Views of one notice row, plus the id and position last bound to it.
 */
public final class NoticeViewHolder {
    public TextView dateView = null;
    public TextView postInfoView = null;
    public TextView comInfoView = null;
    public TextView headCountView = null;
    public TextView headCountTipsView = null;
    public TextView paymentView = null;
    public TextView paymentTipsView = null;
    public long id;
    public int position;
}

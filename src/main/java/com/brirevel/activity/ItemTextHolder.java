package com.brirevel.activity;

import android.widget.TextView;

/**
 * Holder for three text views in an AwardDetailAdapter row. All fields start null until the row is
 * bound.
 */
public final class ItemTextHolder {
    final AwardDetailAdapter owner;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;

    public ItemTextHolder(AwardDetailAdapter adapter) {
        super();
        this.owner = adapter;
        this.firstText = null;
        this.secondText = null;
        this.thirdText = null;
    }
}

package com.brirevel.activity;

import android.view.View;
import android.widget.TextView;

/**
 * Row holder for an option. optionKey ties the row to its data key.
 */
final class SubsOptionViewHolder {
    final SubsOptionAdapter owner;
    public TextView nameView;
    public View checkView;
    public String optionKey;

    SubsOptionViewHolder(SubsOptionAdapter adapter) {
        super();
        this.owner = adapter;
    }
}

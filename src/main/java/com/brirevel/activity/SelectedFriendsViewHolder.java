package com.brirevel.activity;

import android.view.View;
import android.widget.TextView;

/**
 * Row holder for a selected friend. deleteView only toggles visibility and carries the contact
 * tag.
 */
final class SelectedFriendsViewHolder {
    final SelectedFriendsAdapter owner;
    public TextView nameView;
    public TextView phoneView;
    public View deleteView;

    SelectedFriendsViewHolder(SelectedFriendsAdapter adapter) {
        super();
        this.nameView = null;
        this.phoneView = null;
        this.deleteView = null;
        this.owner = adapter;
    }
}

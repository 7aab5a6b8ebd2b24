/*
 * Clears the fragment's search box when tapped; the search text watcher then refilters with an
 * empty query and restores every conversation.
 */
package com.brirevel.hxchat.ui;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    ClearSearchClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.searchEdit.getText().clear();
    }

}

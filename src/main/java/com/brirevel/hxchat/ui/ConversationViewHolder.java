/*
 * Holds the views of one conversation row so getView looks them up once per row and reuses them
 * through the row's tag.
 */
package com.brirevel.hxchat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ConversationViewHolder {
    ImageView avatarView;
    RelativeLayout itemLayout;
    TextView nameView;
    TextView messageView;
    TextView timeView;
    TextView unreadView;
    View stateView;

    ConversationViewHolder() {
    }

}

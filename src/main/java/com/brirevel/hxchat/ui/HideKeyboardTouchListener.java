/*
 * Hides the soft keyboard whenever the conversation list is touched.
 */
package com.brirevel.hxchat.ui;

import android.view.MotionEvent;
import android.view.View;

import com.brirevel.crypto.AppUtils;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final ConversationListFragment fragment;

    HideKeyboardTouchListener(ConversationListFragment conversationlistfragment) {
        fragment = conversationlistfragment;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        AppUtils.hideKeyboard(fragment.getActivity());
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles taps.
        return false;
    }
}

/*
 * Refilters the conversation list on each change to the search box and shows the clear button only
 * while there is text.
 */
package com.brirevel.hxchat.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.brirevel.crypto.AppUtils;

final class SearchTextWatcher implements TextWatcher {
    final ConversationListFragment fragment;

    SearchTextWatcher(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.adapter.getFilter().filter(s);
        // Empty text hides the clear button as INVISIBLE, keeping its space, and also hides the
        // keyboard; this covers the clear done by ClearSearchClickListener.
        if (s.length() > 0) {
            fragment.clearButton.setVisibility(View.VISIBLE);
        } else {
            fragment.clearButton.setVisibility(View.INVISIBLE);
            AppUtils.hideKeyboard(fragment.getActivity());
        }
    }
}

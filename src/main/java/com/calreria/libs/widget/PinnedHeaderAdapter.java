package com.calreria.libs.widget;

/**
 * Marks an adapter whose rows carry their own section headers, for PinnedHeaderListView.
 */
public interface PinnedHeaderAdapter {
}

package com.brirevel.hxchat.ui;

import android.widget.Filter;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches conversations by prefix against the peer name, or the group name for group
 * conversations, searching the adapter's snapshot list.
 */
final class ConversationFilter extends Filter
{
    final ConversationListAdapter adapter;

    public ConversationFilter(ConversationListAdapter conversationlistadapter)
    {
        super();
        adapter = conversationlistadapter;
    }

    protected final android.widget.Filter.FilterResults performFiltering(CharSequence charsequence)
    {
        android.widget.Filter.FilterResults filterresults = new android.widget.Filter.FilterResults();
        // A null or empty query yields the whole snapshot.
        if (charsequence == null || charsequence.length() == 0)
        {
            filterresults.values = adapter.originalConversations;
            filterresults.count = adapter.originalConversations.size();
        } else
        {
            // The query, the username and a group name are all compared lowercased.
            String s = charsequence.toString().toLowerCase();
            int i = adapter.originalConversations.size();
            ArrayList arraylist = new ArrayList();
            for (int j = 0; j < i; j++)
            {
                EMConversation emconversation = (EMConversation)adapter.originalConversations.get(j);
                String s1 = emconversation.getUserName().toLowerCase();
                EMGroup emgroup = EMGroupManager.getInstance().getGroup(s1);
                if (emgroup != null)
                {
                    s1 = emgroup.getGroupName().toLowerCase();
                }
                // A conversation matches if the whole name or any space-separated word starts with
                // the query, e.g. "bei" matches "team beijing". Each conversation is added at most
                // once.
                if (!s1.startsWith(s))
                {
                    String as[] = s1.split(" ");
                    int k = as.length;
                    int l = 0;
                    do
                    {
                        if (l >= k)
                            break;
                        String s4 = as[l];
                        if (!s4.startsWith(s))
                        {
                            l++;
                            continue;
                        }
                        arraylist.add(emconversation);
                        break;
                    } while (true);
                } else
                {
                    arraylist.add(emconversation);
                }
            }

            filterresults.values = arraylist;
            filterresults.count = arraylist.size();
        }
        return filterresults;
    }

    protected final void publishResults(CharSequence charsequence, android.widget.Filter.FilterResults filterresults)
    {
        // The live list is replaced in place, so the adapter and the fragment, which share it,
        // both see the result.
        adapter.conversations.clear();
        adapter.conversations.addAll((List)filterresults.values);
        // Zero matches invalidates the data set instead of only notifying a change.
        if (filterresults.count > 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyDataSetInvalidated();
    }
}

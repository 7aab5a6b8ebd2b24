/*
 * Filters the conversation list by a typed prefix for the adapter that owns it. performFiltering
 * builds the match list from the adapter's originalConversations, and publishResults copies it
 * into the adapter's displayed conversations and notifies the list. A conversation matches when
 * its display name, or any space-separated word of it, starts with the query. The display name is
 * the group name when a group is found for the lowercased username, otherwise the username itself.
 */
package com.brirevel.hxchat.ui;

import android.widget.Filter;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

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
        // An empty or null query hands back originalConversations itself; publishResults can clear
        // conversations first without losing it because the two are separate lists.
        if (charsequence == null || charsequence.length() == 0)
        {
            filterresults.values = adapter.originalConversations;
            filterresults.count = adapter.originalConversations.size();
        } else
        {
            // The query, the username and a group name are all compared lowercased.
            String query = charsequence.toString().toLowerCase();
            int count = adapter.originalConversations.size();
            ArrayList matches = new ArrayList();
            for (int j = 0; j < count; j++)
            {
                EMConversation emconversation = (EMConversation)adapter.originalConversations.get(j);
                String name = emconversation.getUserName().toLowerCase();
                EMGroup emgroup = EMGroupManager.getInstance().getGroup(name);
                if (emgroup != null)
                {
                    name = emgroup.getGroupName().toLowerCase();
                }
                // Example: the query "li" against "wang li" fails the whole-name test, then the
                // split gives "wang" and "li", and the second word matches, so the conversation is
                // added once and the loop stops.
                if (!name.startsWith(query))
                {
                    String words[] = name.split(" ");
                    int k = words.length;
                    int l = 0;
                    do
                    {
                        if (l >= k)
                            break;
                        String word = words[l];
                        if (!word.startsWith(query))
                        {
                            l++;
                            continue;
                        }
                        matches.add(emconversation);
                        break;
                    } while (true);
                } else
                {
                    matches.add(emconversation);
                }
            }

            filterresults.values = matches;
            filterresults.count = matches.size();
        }
        return filterresults;
    }

    protected final void publishResults(CharSequence charsequence, android.widget.Filter.FilterResults filterresults)
    {
        adapter.conversations.clear();
        adapter.conversations.addAll((List)filterresults.values);
        // With no results the adapter is invalidated rather than just changed.
        if (filterresults.count > 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyDataSetInvalidated();
    }
}

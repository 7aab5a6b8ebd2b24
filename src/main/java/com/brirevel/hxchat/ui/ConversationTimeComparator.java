/*
 * Orders conversations by the time of their last message, newest first.
 */
package com.brirevel.hxchat.ui;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Comparator;

final class ConversationTimeComparator implements Comparator
{

    final ConversationListFragment fragment;

    ConversationTimeComparator(ConversationListFragment conversationlistfragment)
    {
        fragment = conversationlistfragment;
    }

    public final int compare(Object first, Object second)
    {
        EMConversation emconversation = (EMConversation)first;
        EMMessage secondLast = ((EMConversation)second).getLastMessage();
        EMMessage firstLast = emconversation.getLastMessage();
        if (secondLast.getMsgTime() == firstLast.getMsgTime())
            return 0;
        // Example: first at 200 and second at 100 gives -1, so first sorts ahead; equal times give
        // 0. Both conversations must have a last message.
        return secondLast.getMsgTime() <= firstLast.getMsgTime() ? -1 : 1;
    }
}

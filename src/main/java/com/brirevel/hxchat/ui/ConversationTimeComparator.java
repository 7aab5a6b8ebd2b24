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

    /**
     * Orders by last message time, newest first: if the first conversation's last message is
     * later, it sorts before the second. Equal times compare as 0. Both conversations must have a
     * last message.
     */
    public final int compare(Object obj, Object obj1)
    {
        EMConversation emconversation = (EMConversation)obj;
        EMMessage emmessage = ((EMConversation)obj1).getLastMessage();
        EMMessage emmessage1 = emconversation.getLastMessage();
        if (emmessage.getMsgTime() == emmessage1.getMsgTime())
            return 0;
        return emmessage.getMsgTime() <= emmessage1.getMsgTime() ? -1 : 1;
    }
}

package com.brirevel.hxchat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.calreria.hxchat.ChatManager;
import com.calreria.hxchat.activity.ChatActivity;
import com.brirevel.hxchat.ChatRequestSender;

/**
 * Opens the chat for a tapped conversation.
 */
final class ConversationItemClickListener implements AdapterView.OnItemClickListener
{
    final ConversationListFragment fragment;

    ConversationItemClickListener(ConversationListFragment conversationlistfragment)
    {
        fragment = conversationlistfragment;


    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        EMConversation emconversation;
        // The position indexes the adapter's current list, which may be filtered.
        emconversation = (EMConversation)fragment.adapter.getItem(i);
        String s = emconversation.getUserName();
        // A conversation under one's own username is refused with a short toast.
        if (s.equals(ChatManager.getInstance().getCurrentUsername()))
        {
            android.widget.Toast.makeText(fragment.getActivity(), "\u4E0D\u80FD\u548C\u81EA\u5DF1\u804A\u5929", 0).show();
            return;
        }

        String chatId = ChatManager.getInstance().getCurrentUsername();
        int n = 0;
        // A chat request is sent before the chat screen opens, with 0 as the last argument.
        ChatRequestSender.sendChatRequest(chatId, s, n);

        Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
        // Groups are re-read on each click, so groups joined since the fragment was created are
        // found.
        fragment.groups = EMGroupManager.getInstance().getAllGroups();
        EMGroup conversationGroup = null;

        for (EMGroup group : fragment.groups) {
            if (group.getGroupId().equals(s)) {
                conversationGroup = group;
                break;
            }
        }

        if (conversationGroup != null && conversationGroup instanceof EMGroup)
        {
            // Group chats open with chat type 2 and the group id; every other conversation opens
            // with the user id.
            intent.putExtra("chatType", 2);
            EMGroup emgroup = (EMGroup)conversationGroup;
            intent.putExtra("groupId", emgroup.getGroupId());
        } else
        {
            intent.putExtra("userId", s);
        }
        fragment.startActivity(intent);

    }
}

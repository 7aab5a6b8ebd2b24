/*
 * Opens a chat for the tapped conversation row. A tap on a conversation with the current user only
 * shows a toast. Any other tap sends a chat request and then starts ChatActivity, passing either a
 * group id with chat type 2 or a user id. The conversation id is looked up among all joined
 * groups, which the listener also stores back into the fragment's groups field.
 */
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

final class ConversationItemClickListener implements AdapterView.OnItemClickListener
{
    final ConversationListFragment fragment;

    ConversationItemClickListener(ConversationListFragment conversationlistfragment)
    {
        fragment = conversationlistfragment;


    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        EMConversation emconversation;
        // The position indexes the adapter's current list, which may be filtered.
        emconversation = (EMConversation)fragment.adapter.getItem(position);
        String username = emconversation.getUserName();
        if (username.equals(ChatManager.getInstance().getCurrentUsername()))
        {
            android.widget.Toast.makeText(fragment.getActivity(), "\u4E0D\u80FD\u548C\u81EA\u5DF1\u804A\u5929", Toast.LENGTH_SHORT).show();
            return;
        }

        String myUsername = ChatManager.getInstance().getCurrentUsername();
        // A chat request is sent before the chat screen opens, with 0 for no job.
        ChatRequestSender.sendChatRequest(myUsername, username, 0);

        Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
        // A conversation counts as a group chat only when its username equals a joined group's id.
        fragment.groups = EMGroupManager.getInstance().getAllGroups();
        EMGroup conversationGroup = null;

        for (EMGroup group : fragment.groups) {
            if (group.getGroupId().equals(username)) {
                conversationGroup = group;
                break;
            }
        }

        if (conversationGroup != null && conversationGroup instanceof EMGroup)
        {
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", conversationGroup.getGroupId());
        } else
        {
            intent.putExtra("userId", username);
        }
        fragment.startActivity(intent);

    }
}

/*
 * Binds each chat conversation to a history row: name and avatar, unread badge, a preview of the
 * last message, its time and a send-failure mark. The list given to the constructor is both the
 * adapter's backing list and the conversations field, while originalConversations is a separate
 * copy that ConversationFilter searches and resetSourceList refreshes. Filtering rewrites
 * conversations in place, so the copy is the only full list while a query is active. Rows reuse a
 * ConversationViewHolder kept in the view's tag.
 */
package com.brirevel.hxchat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calreria.hxchat.utils.SmileUtils;
import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.crypto.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ConversationListAdapter extends ArrayAdapter
{
    /**
     * Image options for avatars, with the default avatar drawable given for both placeholders.
     */
    private DisplayImageOptions avatarOptions = null;
    private ConversationFilter filter;
    private LayoutInflater inflater;
    /**
     * Displayed list, the same object as the base adapter's data; filtering and removal change it
     * in place.
     */
    List conversations;
    /**
     * Unfiltered copy; the filter reads it and resetSourceList refills it from conversations.
     */
    List originalConversations;

    public ConversationListAdapter(Context context, List list)
    {
        super(context, 1, list);
        conversations = list;
        originalConversations = new ArrayList();
        originalConversations.addAll(list);
        inflater = LayoutInflater.from(context);
        avatarOptions = AppUtils.buildImageOptions(R.drawable.hxchat_default_avatar, R.drawable.hxchat_default_avatar);
    }

    /**
     * Copies the current displayed list into the unfiltered copy, so callers refill conversations
     * first, as refreshConversations does.
     */
    public final void resetSourceList()
    {
        if (originalConversations != null)
        {
            originalConversations.clear();
            originalConversations.addAll(conversations);
        }
    }

    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        ConversationViewHolder holder;
        if (view == null)
            view = inflater.inflate(R.layout.hxchat_row_chat_history, viewgroup, false);
        // A recycled row already carries its holder; a fresh row gets one built once and stored as
        // its tag.
        holder = (ConversationViewHolder) view.getTag();
        if (holder == null)
        {
            holder = new ConversationViewHolder();
            holder.nameView = (TextView)view.findViewById(R.id.name);
            holder.unreadView = (TextView)view.findViewById(R.id.unread_msg_number);
            holder.messageView = (TextView)view.findViewById(R.id.message);
            holder.timeView = (TextView)view.findViewById(R.id.time);
            holder.avatarView = (ImageView)view.findViewById(R.id.avatar);
            holder.stateView = view.findViewById(R.id.msg_state);
            holder.itemLayout = (RelativeLayout)view.findViewById(R.id.list_item_layout);
            view.setTag(holder);
        }
        // The background is set on every bind since a recycled row can come back for any position.
        holder.itemLayout.setBackgroundResource(R.drawable.hxchat_mm_listitem);
        EMConversation conversation = (EMConversation)getItem(position);

        String username;
        List<EMGroup> emgroups;
        EMContact emcontact = null;
        boolean isGroup = false;

        username = conversation.getUserName();
        emgroups = EMGroupManager.getInstance().getAllGroups();

        // A conversation whose id matches a joined group is shown as a group chat
        for (EMGroup group : emgroups) {
            if (group.getGroupId().equals(username)) {
                emcontact = group;
                isGroup = true;
                break;
            }
        }

        // Group rows show the group icon and the group's nick, falling back to the conversation id
        // when the nick is null.
        if (isGroup) {
            holder.avatarView.setImageResource(R.drawable.hxchat_group_icon);
            holder.nameView.setText(emcontact.getNick() != null ? emcontact.getNick() : username);
        } else {
            ImageView imageView = holder.avatarView;
            // The avatar address is built from the username; an empty username leaves an empty
            // address for the image loader.
            String url = "";
            if (!TextUtils.isEmpty(username)) {
                url = String.format("http://www.chatapp.example/app/kf/%1$s.png", username);
            }
            if (imageView != null) {
                BrireVelApp.getImageLoader().displayImage(url, imageView, avatarOptions);
            }

            // Two reserved usernames get fixed labels instead of the raw id.
            if (username.equals("item_groups"))
                holder.nameView.setText("群聊");
            else if (username.equals("item_new_friends")) {
                holder.nameView.setText("申请与通知");
            } else
                holder.nameView.setText(username);

        }

        // Example: 3 unread messages show the badge with "3"; zero hides it as INVISIBLE, which
        // keeps its space in the layout.
        if (conversation.getUnreadMsgCount() > 0)
        {
            holder.unreadView.setText(String.valueOf(conversation.getUnreadMsgCount()));
            holder.unreadView.setVisibility(View.VISIBLE);
        } else
        {
            holder.unreadView.setVisibility(View.INVISIBLE);
        }
        // Preview, time and failure mark come from the last message; with none they are cleared.
        if (conversation.getMsgCount() != 0)
        {
            EMMessage emmessage = conversation.getLastMessage();
            TextView textview = holder.messageView;
            Context context = getContext();
            String preview;
            // Each message type maps to a localized label: location names the sender only when
            // received, images append the file name, and text marked as a voice call is prefixed
            // with the voice-call label.
            switch (emmessage.getType())
            {
            case LOCATION:
                if (emmessage.direct == EMMessage.Direct.RECEIVE)
                {
                    preview = String.format(getStringRes(context, R.string.location_recv), emmessage.getFrom());
                } else
                {
                    preview = getStringRes(context, R.string.location_prefix);
                }
                break;

            case IMAGE:
                ImageMessageBody imagemessagebody = (ImageMessageBody)emmessage.getBody();
                preview = (new StringBuilder()).append(getStringRes(context, R.string.picture)).append(imagemessagebody.getFileName()).toString();
                break;

            case VOICE:
                preview = getStringRes(context, R.string.voice);
                break;

            case VIDEO:
                preview = getStringRes(context, R.string.video);
                break;

            case TXT:
                boolean isVoiceCall = emmessage.getBooleanAttribute("is_voice_call", false);
                if (!isVoiceCall)
                {
                    TextMessageBody textmessagebody = (TextMessageBody)emmessage.getBody();
                    preview = textmessagebody.getMessage();
                } else
                {
                    TextMessageBody textmessagebody = (TextMessageBody)emmessage.getBody();
                    preview = (new StringBuilder()).append(getStringRes(context, R.string.voice_call)).append(textmessagebody.getMessage()).toString();
                }
                break;

            case FILE:
                preview = getStringRes(context, R.string.file);
                break;

            default:
                System.err.println("error, unknow type");
                preview = "";
                break;
            }
            // SmileUtils turns the preview into spannable text, so the text view is told to keep
            // it SPANNABLE.
            textview.setText(SmileUtils.getSmiledText(context, preview), TextView.BufferType.SPANNABLE);
            holder.timeView.setText(DateUtils.getTimestampString(new Date(emmessage.getMsgTime())));
            // The failure mark shows only for an outgoing message whose status is FAIL.
            if (emmessage.direct == EMMessage.Direct.SEND && emmessage.status == EMMessage.Status.FAIL)
                holder.stateView.setVisibility(View.VISIBLE);
            else
                holder.stateView.setVisibility(View.GONE);
        } else
        {
            holder.messageView.setText("");
            holder.timeView.setText("");
            holder.stateView.setVisibility(View.GONE);
        }
        return view;
    }

    private static String getStringRes(Context context, int id)
    {
        return context.getResources().getString(id);
    }

    /**
     * The filter is created on first use and reused, so every query runs through the same
     * ConversationFilter.
     */
    public Filter getFilter()
    {
        if (filter == null)
            filter = new ConversationFilter(this);
        return filter;
    }
}

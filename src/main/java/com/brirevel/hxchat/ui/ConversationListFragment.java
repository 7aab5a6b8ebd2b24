/*
 * Shows the chat history list together with a strip of customer-service rows and a search box.
 * onActivityCreated wires everything up: it loads conversations from the chat manager, hands them
 * to ConversationListAdapter, attaches the click, touch, search and clear listeners, and sets this
 * fragment as the KfInfoLoader callback so onKfInfoLoaded can redraw the service rows. The
 * conversations list is the same object the adapter displays, so refreshConversations refills it
 * in place and then resets the adapter's unfiltered copy. Refreshes run when the fragment is shown
 * again or resumed, except while hidden or when the activity reports a conflict.
 */
package com.brirevel.hxchat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calreria.hxchat.db.ConversationStore;
import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.KfInfoEntity;
import com.brirevel.hxchat.KfInfoCallback;
import com.brirevel.hxchat.KfInfoLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public final class ConversationListFragment extends Fragment implements KfInfoCallback
{

    private ListView listView;
    public RelativeLayout emptyView;
    public TextView emptyText;
    ConversationListAdapter adapter;
    EditText searchEdit;
    ImageButton clearButton;
    private boolean hidden;
    /**
     * Joined groups; read at setup and overwritten by the item click listener.
     */
    List<EMGroup> groups;
    /**
     * Shared with the adapter as its backing list, so changing it changes what the list shows.
     */
    private List conversations;
    private LayoutInflater inflater;
    private DisplayImageOptions avatarOptions = null;

    private View kfScrollView = null;
    private LinearLayout kfListLayout = null;

    private KfInfoEntity kfInfo = null;
    private KfInfoLoader kfLoader = null;

    public ConversationListFragment()
    {

    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        inflater = layoutinflater;
        return layoutinflater.inflate(R.layout.hxchat_fragment_conversation_history, viewgroup, false);
    }

    public final void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // A state saved during a conflict carries isConflict, and then the whole setup is skipped.
        if (bundle == null || !bundle.getBoolean("isConflict", false))
        {
            avatarOptions = AppUtils.buildImageOptions(R.drawable.hxchat_default_avatar, R.drawable.hxchat_default_avatar);

            kfLoader = new KfInfoLoader();
            kfLoader.setCallback(this);

            kfScrollView = getView().findViewById(R.id.kf_list_scrollview);
            kfListLayout = (LinearLayout) kfScrollView.findViewById(R.id.kf_list_layout);
            emptyView = (RelativeLayout)getView().findViewById(R.id.rl_error_item);
            emptyText = (TextView)emptyView.findViewById(R.id.tv_connect_errormsg);
            // Conversations are loaded before the adapter is built, since the adapter keeps this
            // list and copies it.
            conversations = loadConversations();
            listView = (ListView)getView().findViewById(R.id.list);
            adapter = new ConversationListAdapter(getActivity(), conversations);
            listView.setAdapter(adapter);
            updateEmptyView();
            groups = EMGroupManager.getInstance().getAllGroups();
            listView.setOnItemClickListener(new ConversationItemClickListener(this));
            registerForContextMenu(listView);
            listView.setOnTouchListener(new HideKeyboardTouchListener(this));
            searchEdit = (EditText)getView().findViewById(R.id.query);
            clearButton = (ImageButton)getView().findViewById(R.id.search_clear);
            searchEdit.addTextChangedListener(new SearchTextWatcher(this));
            clearButton.setOnClickListener(new ClearSearchClickListener(this));

            // The loader's immediate result draws the service rows now; onKfInfoLoaded redraws
            // them when the loader reports new info.
            kfInfo = kfLoader.loadKfInfo();
            updateKfList();
        }
    }

    public final void onDestroy()
    {
        super.onDestroy();
        // The loader is released only if setup created it.
        if (kfLoader != null)
            kfLoader.release();
    }

    public final void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        getActivity().getMenuInflater().inflate(R.menu.hxchat_delete_message, contextmenu);
    }

    public final boolean onContextItemSelected(MenuItem menuitem)
    {
        if (menuitem.getItemId() == R.id.delete_message)
        {
            android.widget.AdapterView.AdapterContextMenuInfo menuInfo = (android.widget.AdapterView.AdapterContextMenuInfo)menuitem.getMenuInfo();
            EMConversation conversation = (EMConversation)adapter.getItem(menuInfo.position);
            // The conversation is deleted both in the chat manager and in the local
            // ConversationStore, keyed by its username.
            EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.isGroup());
            ConversationStore converStore = new ConversationStore(getActivity());
            converStore.removeConversation(conversation.getUserName());

            // Removing it from both lists keeps a later empty query from bringing the deleted row
            // back.
            adapter.remove(conversation);
            adapter.originalConversations.remove(conversation);
            adapter.notifyDataSetChanged();
            updateEmptyView();
            // The activity's unread count is recomputed after the deletion.
            ConversationListActivity.updateUnreadCount();
            return true;
        } else
        {
            return super.onContextItemSelected(menuitem);
        }
    }

    /**
     * Rebuilds the customer-service rows, reusing existing child views by index. A null entry is
     * skipped and takes no row.
     */
    private void updateKfList() {
        if (kfInfo != null && kfInfo.list.size() > 0) {
            kfScrollView.setVisibility(View.VISIBLE);
            if (inflater == null) {
                inflater = LayoutInflater.from(getActivity());
            }

            int rows = 0;
            for (int i = 0; i < kfInfo.list.size(); i++) {
                KfInfoEntity.KfInfo kf = (KfInfoEntity.KfInfo) kfInfo.list.get(i);
                if (kf == null) {
                    continue;
                }

                // Reuse an existing row at this position before inflating a new one
                LinearLayout row = null;
                // Rows follow the order of the non-null entries of kfInfo.list.
                if (kfListLayout.getChildCount() > rows) {
                    row = (LinearLayout) kfListLayout.getChildAt(rows);
                }

                if (row == null) {
                    row = (LinearLayout) inflater.inflate(
                            R.layout.hxchat_view_kf_list_item,
                            kfListLayout, false);
                    row.setBackgroundResource(R.drawable.selector_tran_gray_click);
                    kfListLayout.addView(row, rows);
                }
                rows++;

                ImageView imageView = (ImageView) row.findViewById(R.id.logo);
                String url = kf.logo;
                if (imageView != null) {
                    BrireVelApp.getImageLoader().displayImage(url, imageView, avatarOptions);
                }
                ((TextView)row.findViewById(R.id.name)).setText(kf.name);
                ((TextView)row.findViewById(R.id.category)).setText(kf.category);

                // Each row is tagged with its service name.
                row.setTag(kf.name);
            }

            // Example: with 5 existing rows and 3 non-null entries, rows ends at 3 and the 2
            // trailing rows are removed.
            if (kfListLayout.getChildCount() > rows) {
                kfListLayout.removeViews(rows, kfListLayout.getChildCount() - rows);
            }
        } else {
            kfScrollView.setVisibility(View.GONE);
        }
    }

    public final void refreshConversations()
    {
        // Refilling in place keeps the adapter's reference valid; resetSourceList then copies the
        // fresh list into the unfiltered copy.
        conversations.clear();
        conversations.addAll(loadConversations());
        adapter.resetSourceList();
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView()
    {
        // An empty or null list shows a fixed tip text in the empty view.
        if (conversations == null || conversations.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            String emptyTips = "\u60A8\u8FD8\u6CA1\u6709\u8DDF\u5C97\u4F4D\u987E\u95EE\u804A\u8FC7\u54DF\uFF0C\u8D76\u7D27\u53BB\u5C97\u4F4D\u9875\u70B9\u51FB\u201C\u95EE\u95EE\u201D\u8BD5\u4E00\u8BD5";
            emptyText.setText(emptyTips);
        } else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    private List loadConversations()
    {
        Hashtable hashtable = EMChatManager.getInstance().getAllConversations();
        List list = new ArrayList();
        // Conversations without messages are left out, so the comparator is only given
        // conversations that have a last message.
        for (EMConversation emconversation : (Collection<EMConversation>) hashtable.values())
        {
            if (emconversation.getAllMessages().size() != 0)
                list.add(emconversation);
        }
        // The sort puts the most recent last message first.
        Collections.sort(list, new ConversationTimeComparator(this));
        return list;
    }


    public final void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Becoming visible again reloads the list.
        if (!hidden)
            refreshConversations();
    }

    public final void onResume()
    {

        super.onResume();
        // isConflict is read from the host activity, so this fragment must be hosted by
        // ConversationListActivity.
        if (!hidden && !((ConversationListActivity)getActivity()).isConflict)
            refreshConversations();
    }

    public final void onSaveInstanceState(Bundle bundle)
    {

        // The flag is saved so that a recreated fragment skips setup in onActivityCreated.
        if (((ConversationListActivity)getActivity()).isConflict)
            bundle.putBoolean("isConflict", true);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onKfInfoLoaded(KfInfoEntity kfInfo) {

        // Loader callback: stores the new info and rebuilds the service rows.
        this.kfInfo = kfInfo;
        updateKfList();
    }
}

package com.brirevel.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.entity.Contact;

/**
 * Adapter over activity.selectedFriends. Each row's delete button is shown only in editMode.
 */
final class SelectedFriendsAdapter extends BaseAdapter implements View.OnClickListener {
    final SelectFriendsActivity activity;

    SelectedFriendsAdapter(SelectFriendsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object getItem(int position) {
        return this.getContact(position);
    }

    /**
     * getCount also updates activity controls on every call. With an empty selection it leaves
     * edit mode, clears the right-hand text, hides friendsList and disables next. Otherwise it sets the
     * right-hand text by editMode and enables next.
     */
    @Override
    public final int getCount() {
        if(this.activity.selectedFriends.size() == 0) {
            this.activity.editMode = false;
            this.activity.setRightText(null);
            this.activity.friendsList.setVisibility(View.INVISIBLE);
            this.activity.nextButton.setEnabled(false);
        }
        else {
            if(this.activity.editMode) {
                this.activity.setRightText("完成");
            }
            else {
                this.activity.setRightText("编辑");
            }

            this.activity.nextButton.setEnabled(true);
        }

        return this.activity.selectedFriends.size();
    }

    private Contact getContact(int position) {
        // Returns null for positions at or past the end of selectedFriends.
        return this.activity.selectedFriends.size() > position ? (Contact) this.activity.selectedFriends.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SelectedFriendsViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.view_selected_friends_item, parent, false);
            holder = new SelectedFriendsViewHolder(this);
            holder.nameView = ((TextView) convertView.findViewById(R.id.name));
            holder.deleteView = convertView.findViewById(R.id.delete);
            holder.phoneView = ((TextView) convertView.findViewById(R.id.contact_number));
            convertView.setTag(holder);
        }
        else {
            holder = (SelectedFriendsViewHolder) convertView.getTag();
        }

        Contact contact = this.getContact(position);
        if(contact != null) {
            holder.nameView.setText(contact.name);
            holder.phoneView.setText(contact.getFirstPhoneNumber());
        }

        if(this.activity.editMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
            // The tag is the contact itself, so onClick can remove it without a position lookup.
            holder.deleteView.setTag(contact);
            holder.deleteView.setOnClickListener(this);
        }
        else {
            holder.deleteView.setVisibility(View.GONE);
            holder.deleteView.setOnClickListener(null);
        }

        return convertView;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.delete: {
                Contact contact = ((Contact) view.getTag());
                // activity.friendsAdapter is notified only when remove actually changed the list.
                if(this.activity.selectedFriends.remove(contact)) {
                    this.activity.friendsAdapter.notifyDataSetChanged();
                }

                return;
            }
        }

        return;
    }
}

/*
 * Shows contacts as rows with alphabetical section headers from AlphaSectionIndexer, plus a check
 * box that marks contacts already chosen. Rows reuse a ContactViewHolder kept in the view tag.
 * Each scroll asks a PinnedHeaderListView to redraw its pinned header. forceHeaderUpdate switches
 * to a mode where only the first row shows a header, which lasts until the next
 * notifyDataSetChanged.
 */
package com.brirevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calreria.libs.widget.AlphaSectionIndexer;
import com.calreria.libs.widget.PinnedHeaderAdapter;
import com.calreria.libs.widget.PinnedHeaderListView;
import com.brirevel.R;
import com.brirevel.entity.Contact;

import java.util.ArrayList;
import java.util.List;

public final class ContactListAdapter extends BaseAdapter
                                implements AbsListView.OnScrollListener, PinnedHeaderAdapter {

	
	private List contacts;
	private AlphaSectionIndexer sectionIndexer;
	private LayoutInflater inflater;
	/**
	 * When true, only position 0 shows a section header. forceHeaderUpdate sets it and
	 * notifyDataSetChanged clears it.
	 */
	private boolean firstHeaderOnly = false;
	/**
	 * Contacts to show as checked, matched by first phone number. It is null with the
	 * three-argument constructor, which leaves every box unchecked.
	 */
	private ArrayList selectedContacts;
	
	public ContactListAdapter(List list, AlphaSectionIndexer indexer, Context context) {
		contacts = list;
		sectionIndexer = indexer;
		inflater = LayoutInflater.from(context);
	}
	
	public ContactListAdapter(List list, AlphaSectionIndexer indexer, Context context, ArrayList selectedContacts) {
		contacts = list;
		sectionIndexer = indexer;
		inflater = LayoutInflater.from(context);
		this.selectedContacts = selectedContacts;
	}
	
	
	@Override
	public final int getCount() {
		return null == contacts ? 0 : contacts.size();
	}

	
	@Override
	public final Object getItem(int position) {
		return contacts.get(position);
	}

	
	@Override
	public final long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}

	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		if (convertView != null) {
			holder = (ContactViewHolder)convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.view_contact_item, null);
			holder = new ContactViewHolder();
			holder.groupTitle = (TextView)convertView.findViewById(R.id.group_title);
			holder.nameView = (TextView)convertView.findViewById(R.id.contact_name);
			holder.numberView = (TextView)convertView.findViewById(R.id.contact_number);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}
		
		final Contact contact = (Contact)contacts.get(position);
		if(firstHeaderOnly) {
			bindSectionHeader(position == 0, holder, contact.sortKey);
		} else {
			boolean sectionHeaderVisible = false;
			// A row shows a header only when it is the first row of its section. For example, with
			// one section at rows 0–2 and the next starting at row 3, rows 0 and 3 show headers
			// and the other rows show dividers.
			int section = sectionIndexer.getSectionForPosition(position);
			int firstPosition = sectionIndexer.getPositionForSection(section);
			if (firstPosition == position) {
				sectionHeaderVisible = true;
			}
			bindSectionHeader(sectionHeaderVisible, holder, contact.sortKey);
		}
		
		holder.nameView.setText(contact.name);
		holder.numberView.setText(contact.getFirstPhoneNumber());
		boolean hasBeenSelected = false;
		// Every contact that shares a first phone number with a selected one appears checked.
		for(int i=0; null != selectedContacts && i<selectedContacts.size(); i++){
			Contact contactSelected = (Contact) selectedContacts.get(i);
			if(contactSelected.getFirstPhoneNumber().equals(contact.getFirstPhoneNumber())){
				holder.checkBox.setChecked(true);
				hasBeenSelected = true;
				break;
			}
		}
		// Recycled rows keep their previous check state, so unmatched rows must be cleared
		// explicitly.
		if(!hasBeenSelected){
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

	private static void bindSectionHeader(boolean isSectionHeader, ContactViewHolder holder, String sortkey) {
		// A header row shows the contact's sort key and hides the divider. Other rows show only
		// the divider.
		if (isSectionHeader) {
			holder.groupTitle.setVisibility(View.VISIBLE);
			holder.groupTitle.setText(sortkey);
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.groupTitle.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {}

	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if(view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).refreshHeader();
		}
	}

	
	@Override
	public final void notifyDataSetChanged() {
		firstHeaderOnly = false;
		super.notifyDataSetChanged();
	}

	
	public final void forceHeaderUpdate() {
		firstHeaderOnly = true;
		// Calls the parent directly so the overridden notifyDataSetChanged does not reset the flag
		// just set.
		super.notifyDataSetChanged();
	}
	
}

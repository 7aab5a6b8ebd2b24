/*
 * Backs an auto-complete dropdown. Filter runs performFiltering off the UI thread with the typed
 * text, then publishResults on the UI thread refills the suggestions list the ArrayAdapter was
 * built on. Candidates come from the static RecFormActivity.contacts, read afresh at each
 * filtering.
 */
package com.brirevel.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.brirevel.entity.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Name suggestions of the recommendation form: the contacts (RecFormActivity.contacts) whose
 * name contains the typed text. Each dropdown row is tagged with its Contact.
 */
final class ContactSuggestAdapter extends ArrayAdapter {
	private final List suggestions;
	private final Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List found = new ArrayList();
			List contacts = RecFormActivity.contacts;
			// A null constraint or a null contact list gives an empty result. The text is trimmed
			// and lowercased, so an entry of only spaces becomes empty and matches no contact,
			// because of the length check.
			if (constraint != null && contacts != null) {
				String text = constraint.toString().trim().toLowerCase();
				for (Object o : contacts) {
					Contact c = (Contact) o;
					if (text.length() > 0 && c.name.toLowerCase().contains(text)) {
						found.add(c);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The very list object passed to the constructor is cleared and refilled, so the
			// adapter shows only the latest result.
			suggestions.clear();
			suggestions.addAll((List) results.values);
			notifyDataSetChanged();
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// Choosing a suggestion puts only the contact's name into the text field, not the
			// phone number shown in the row.
			return ((Contact) resultValue).name;
		}
	};

	ContactSuggestAdapter(RecFormActivity activity, List suggestions) {
		super(activity, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, suggestions);
		this.suggestions = suggestions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Contact c = (Contact) getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(c.name + "  " + c.getFirstPhoneNumber());
		view.setTag(c);
		return view;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}

/*
 * Shows one page of a fragment's company list in a grid. The fragment owns the list and the
 * itemCount and pageOffset fields, and the adapter maps each grid position to list index
 * pageOffset + position. Each cell view keeps a CompanyViewHolder in its tag holding the topic id
 * and type. The adapter is also the click listener, so a tap reads that holder and opens
 * CompanySpecialActivity with the id, type, the fragment's channelId and the shown title.
 */
package com.brirevel.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.activity.CompanySpecialActivity;
import com.brirevel.app.BrireVelApp;
import com.brirevel.entity.TopicListEntity;

final class CompanyGridAdapter extends BaseAdapter implements View.OnClickListener {
	final ExcellentCompanyFragment fragment;

	CompanyGridAdapter(ExcellentCompanyFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final Object getItem(int position) {
		return this.getEntry(position);
	}

	@Override
	public final int getCount() {
		return this.fragment.itemCount;
	}

	/**
	 * Returns null when dataList is null or the index is past its end; e.g. pageOffset 8 and
	 * position 3 read index 11, which needs at least 12 items.
	 */
	private TopicListEntity.TopicSummary getEntry(int position) {
		TopicListEntity.TopicSummary entry = null;
		int index = this.fragment.pageOffset + position;
		if ((this.fragment.dataList != null) && (this.fragment.dataList.size() > index)) {
			entry = (TopicListEntity.TopicSummary) this.fragment.dataList.get(index);
		}
		return entry;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CompanyViewHolder holder = null;
		View v = convertView;
		// New views get a holder stored in their tag, and recycled views reuse it; onClick depends
		// on that tag.
		if (v == null) {
			v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_adv_company_item,
					parent, false);
			holder = new CompanyViewHolder(this);
			holder.nameView = ((TextView)v.findViewById(R.id.name));
			holder.logoView = ((ImageView)v.findViewById(R.id.logo));
			v.setTag(holder);
		} else {
			holder = (CompanyViewHolder)v.getTag();
		}
		TopicListEntity.TopicSummary entry = getEntry(position);
		// With no entry, a recycled view keeps the text, image and holder values it last showed.
		if (entry != null) {
			v.setOnClickListener(this);
			holder.topicId = entry.id;
			holder.topicType = entry.type;
			holder.nameView.setText(entry.title);
			// Without a logo view or an icon URL, the image view keeps whatever image it already
			// had.
			if ((holder.logoView != null) && (!TextUtils.isEmpty(entry.icon))) {
				BrireVelApp.getImageLoader().displayImage(entry.icon, holder.logoView, this.fragment.displayOptions, null);
			}
		}
		return v;
	}

	@Override
	public final void onClick(View v) {
		CompanyViewHolder holder = (CompanyViewHolder) v.getTag();
		if (holder != null) {
			Intent intent = new Intent(fragment.getActivity(), CompanySpecialActivity.class);
			// The long topic id is narrowed to int for the extra.
			intent.putExtra("id", (int)holder.topicId);
			intent.putExtra("type", holder.topicType);
			intent.putExtra("channel_id", fragment.channelId);
			// The title is read back from the cell's text view, which getView filled with
			// entry.title.
			intent.putExtra("title", holder.nameView.getText());
			fragment.startActivity(intent);
		}
	}
}

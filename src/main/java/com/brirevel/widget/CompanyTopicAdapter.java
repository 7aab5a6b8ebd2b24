/*
 * Lists the host HomeTabFragment's company topics, one row each, with a title and a logo loaded
 * through the fragment. Each row keeps a CompanyViewHolder2 in its tag, rebound on every getView
 * call. The adapter is also the row click listener: a click reads the holder back and opens
 * CompanySpecialActivity with the topic id, type, the fragment's channel id and the title shown on
 * screen.
 */
package com.brirevel.widget;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.activity.CompanySpecialActivity;
import com.brirevel.entity.TopicListEntity;

final class CompanyTopicAdapter extends BaseAdapter 
    implements View.OnClickListener {
    final HomeTabFragment fragment;

    CompanyTopicAdapter(HomeTabFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final int getCount() {
        int size = 0;
        if (fragment.data != null)
            size = fragment.data.companyTopics.size(); 
        return size;
    }
    /**
     * Returns null for any position at or past getCount, including every position when there is no
     * data, because getCount is then 0.
     */
    private TopicListEntity.TopicSummary getSummary(int position) {
        TopicListEntity.TopicSummary summary = null;
        int s = getCount();
        if (position < s)
            summary = (TopicListEntity.TopicSummary) fragment.data.companyTopics.get(position); 
        return summary;
    }
    @Override
    public final Object getItem(int position) {
        return getSummary(position);
    }
    @Override
    public final long getItemId(int position) {
        return 0L;
    }
    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {        
        CompanyViewHolder2 viewCache = null;
        View view = convertView;
        TopicListEntity.TopicSummary summary = null;
        // On a fresh row the child views are found once and cached in a holder in the tag, so
        // recycled rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_adv_company_item, parent, false);
            viewCache = new CompanyViewHolder2(this);
            viewCache.titleView = (TextView) view.findViewById(R.id.name);
            viewCache.logoView = (ImageView) view.findViewById(R.id.logo);
            view.setTag(viewCache);
        } else {
            viewCache = (CompanyViewHolder2)view.getTag();
        }
        summary = getSummary(position);
        // The holder fields written here are what onClick reads later, so the id, type and title
        // must be bound together.
        if (summary != null) {
            view.setOnClickListener(this);
            viewCache.topicId = summary.id;
            viewCache.topicType = summary.type;
            viewCache.titleView.setText(summary.title);
            fragment.loadImage(viewCache.logoView, summary.icon);
        }
        return view;
    }
    @Override
    public final void onClick(View view) {
        CompanyViewHolder2 viewCache = (CompanyViewHolder2) view.getTag();
        if (viewCache != null) {
            Intent intent = new Intent(fragment.getActivity(), CompanySpecialActivity.class);
            // The id is held as a long but sent as an int extra, so 42L goes out as 42. The title
            // goes out as the TextView's CharSequence.
            intent.putExtra("id", (int)viewCache.topicId);
            intent.putExtra("type", viewCache.topicType);
            intent.putExtra("channel_id", fragment.channelId);
            intent.putExtra("title", viewCache.titleView.getText());
            fragment.getActivity().startActivity(intent);
        }
    }    
}

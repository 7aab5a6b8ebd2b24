/*
 * Lists the host HomeTabFragment's special job topics as image tiles, loading each tile's fgPic
 * through the fragment. A SpecialJobViewHolder in the tag keeps the logo view and the bound topic,
 * title included, because the tile shows no text. Clicks open JobSpecialActivity with the id,
 * type, channel id and that stored title.
 */
package com.brirevel.widget;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirevel.R;
import com.brirevel.activity.JobSpecialActivity;
import com.brirevel.entity.TopicListEntity;

final class SpecialJobAdapter extends BaseAdapter 
        implements View.OnClickListener {
    final HomeTabFragment fragment;

    SpecialJobAdapter(HomeTabFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final int getCount() {
        int size = 0;
        if (fragment.data != null)
            size = fragment.data.specialJobTopics.size();
        return size;
    }
    private TopicListEntity.TopicSummary getSummary(int position) {
        TopicListEntity.TopicSummary summary = null;
        // Reads fragment.data without a null check, unlike getCount.
        int s = fragment.data.specialJobTopics.size();
        if (position < s)
            summary = (TopicListEntity.TopicSummary) fragment.data.specialJobTopics.get(position); 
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
        SpecialJobViewHolder viewCache = null;
        View view = convertView;
        TopicListEntity.TopicSummary summary = null;
        if (view == null) {
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_high_level_jobs_item, parent, false);
            viewCache = new SpecialJobViewHolder(this);
            viewCache.logoView = (ImageView) view.findViewById(R.id.logo);
            view.setTag(viewCache);
        } else {
            viewCache = (SpecialJobViewHolder)view.getTag();
        }
        summary = getSummary(position);
        if (summary != null) {
            // Visibility is restored explicitly because a recycled tile may have been hidden
            // earlier.
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            viewCache.topicId = summary.id;
            viewCache.topicType = summary.type;
            // The title is kept in the holder because the tile itself displays only the image.
            viewCache.title = summary.title;
            fragment.loadImage(viewCache.logoView, summary.fgPic);
        } else {
            // Rows with no topic are collapsed with GONE.
            view.setVisibility(View.GONE);
        }
        return view;
    }
    @Override
    public final void onClick(View view) {
        SpecialJobViewHolder viewCache = (SpecialJobViewHolder) view.getTag();
        if (viewCache != null) {
            Intent intent = new Intent(fragment.getActivity(), JobSpecialActivity.class);
            // The long id is narrowed to an int extra.
            intent.putExtra("id", (int)viewCache.topicId);
            intent.putExtra("type", viewCache.topicType);
            intent.putExtra("channel_id", fragment.channelId);
            intent.putExtra("title", viewCache.title);
            fragment.getActivity().startActivity(intent);
        }
    }
}

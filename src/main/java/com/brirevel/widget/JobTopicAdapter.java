/*
 * Lists the host HomeTabFragment's normal job topics as cells, adding one empty cell when the
 * count is odd. Each filled cell shows a background colour from the topic's bgColor, a title and a
 * deal line. A JobViewHolder in the tag caches the views and the bound topic. The adapter is also
 * the click listener, opening JobSpecialActivityV2 with the id, type, channel id and title.
 */
package com.brirevel.widget;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.activity.JobSpecialActivityV2;
import com.brirevel.entity.TopicListEntity;
import com.brirevel.crypto.AppUtils;

final class JobTopicAdapter extends BaseAdapter 
    implements View.OnClickListener {

    final HomeTabFragment fragment;

    JobTopicAdapter(HomeTabFragment fragment) {
       this.fragment = fragment;
    }

    // Rounded up to an even count so the last row is always full
    @Override
    public final int getCount() {
        int size = 0;
        if (fragment.data != null) {
            size = fragment.data.normalJobTopics.size();
            // Example: 5 topics give a count of 6, and position 5 becomes the blank cell.
            if (size % 2 != 0) size++;            
        }

        return size;
    }
    /**
     * Checks against the real list size, not the padded count, so the padding position returns
     * null.
     */
    private TopicListEntity.TopicSummary getSummary(int position) {
        TopicListEntity.TopicSummary summary = null;
        int s = 0;
        if (fragment.data != null) s = fragment.data.normalJobTopics.size();
        if (position < s)
            summary = (TopicListEntity.TopicSummary) fragment.data.normalJobTopics.get(position); 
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
        JobViewHolder viewCache = null;
        View view = convertView;
        TopicListEntity.TopicSummary summary = null;
        if (view == null) {
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_home_tab_high_streat_job, parent, false);
            viewCache = new JobViewHolder(this);
            viewCache.contentView = view.findViewById(R.id.content);
            viewCache.titleView = (TextView) view.findViewById(R.id.title);
            viewCache.descView = (TextView) view.findViewById(R.id.desc);
            viewCache.contentContainer = view.findViewById(R.id.content_container);
            view.setTag(viewCache);
        } else {
            viewCache = (JobViewHolder) view.getTag();
        }
        summary = getSummary(position);
        if (summary != null) {
            // bgColor is parsed with the highlight_text colour passed as the second argument.
            viewCache.contentView.setBackgroundColor(
                    AppUtils.parseColorSafe(summary.bgColor,
                    fragment.getResources().getColor(R.color.highlight_text)));
            // The listener is set again on every bind because a recycled cell may have had it
            // cleared as a blank.
            view.setOnClickListener(this);
            viewCache.contentContainer.setVisibility(View.VISIBLE);
            viewCache.topicId = summary.id;
            viewCache.topicType = summary.type;
            viewCache.titleView.setText(summary.title);
            viewCache.descView.setText(summary.deal);
        } else {
            // In a blank cell the listener is cleared and the content is made INVISIBLE rather
            // than GONE, so the cell keeps its size and the last row stays aligned.
            view.setOnClickListener(null);
            viewCache.contentContainer.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    @Override
    public final void onClick(View view) {
        JobViewHolder viewCache = (JobViewHolder) view.getTag();
        if (viewCache != null) {
            Intent intent = new Intent(fragment.getActivity(), JobSpecialActivityV2.class);
            // The long id is narrowed to an int extra.
            intent.putExtra("id", (int)viewCache.topicId);
            intent.putExtra("type", viewCache.topicType);
            intent.putExtra("channel_id", fragment.channelId);
            // Unlike the company list, the title is sent as a String.
            intent.putExtra("title", viewCache.titleView.getText().toString());
            fragment.getActivity().startActivity(intent);
        }
    }
}

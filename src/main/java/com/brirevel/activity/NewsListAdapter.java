package com.brirevel.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.NewsEntity;

/**
 * Adapter over activity.news.mList. A null news gives an empty list.
 */
final class NewsListAdapter extends BaseAdapter {
    final BrireVelNewsActivity activity;

    NewsListAdapter(BrireVelNewsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object getItem(int position) {
        return this.getNews(position);
    }

    @Override
    public final int getCount() {
        return this.activity.news != null ? this.activity.news.mList.size() : 0;
    }

    private NewsEntity.News getNews(int position) {
        // Out-of-range positions give null, and getView returns the row unbound.
        return position >= 0 && position < this.getCount() ? (NewsEntity.News) this.activity.news.mList.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.view_tuike_news_item, null);
            holder = new NewsViewHolder(this);
            holder.contentView = ((TextView) convertView.findViewById(R.id.news_content));
            holder.nameView = ((TextView) convertView.findViewById(R.id.name));
            holder.dateView = ((TextView) convertView.findViewById(R.id.date));
            convertView.setTag(holder);
        }
        else {
            holder = ((NewsViewHolder) convertView.getTag());
        }

        NewsEntity.News news = this.getNews(position);
        if(news != null) {
            holder.contentView.setText(news.news);
            holder.nameView.setText(news.name);
            // addTime holds seconds. The multiply is done in long, so 1,700,000,000 becomes
            // 1,700,000,000,000 ms without int overflow.
            long addTimeMillis = news.addTime;
            addTimeMillis *= 1000;
            holder.dateView.setText(AppUtils.formatDate("yyyy-MM-dd", addTimeMillis));
            // Both branches set both colors, so a recycled row never keeps the highlight.
            if(news.isImportant) {
                holder.contentView.setTextColor(this.activity.getResources().getColor(R.color.highlight_text));
                holder.nameView.setTextColor(this.activity.getResources().getColor(R.color.highlight_text));
            }
            else {
                holder.contentView.setTextColor(this.activity.getResources().getColor(R.color.content_color));
                holder.nameView.setTextColor(this.activity.getResources().getColor(R.color.sub_text_94));
            }
        }

        return convertView;
    }
}

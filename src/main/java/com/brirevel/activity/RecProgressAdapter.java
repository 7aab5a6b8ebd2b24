package com.brirevel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calreria.libs.widget.RedTipsTextView;
import com.brirevel.R;
import com.brirevel.entity.MyRecJobListEntity;

/**
 * Adapter over activity.recListEntity.mList. The same row layout shows different fields depending
 * on activity.showJobs.
 */
final class RecProgressAdapter extends BaseAdapter implements View.OnClickListener {
    final RecPorgressListActivity activity;

    RecProgressAdapter(RecPorgressListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object getItem(int position) {
        return this.getSummary(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RecProgressViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.view_rec_progress_list_item, parent, false);
            holder = new RecProgressViewHolder(this);
            holder.nameView = ((RedTipsTextView) convertView.findViewById(R.id.name));
            holder.titleView = ((TextView) convertView.findViewById(R.id.title));
            holder.tipsView = ((TextView) convertView.findViewById(R.id.tips));
            holder.typeView = ((TextView) convertView.findViewById(R.id.type));
            holder.lockView = ((TextView) convertView.findViewById(R.id.lock));
            holder.statusView = convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        }
        else {
            holder = (RecProgressViewHolder) convertView.getTag();
        }

        MyRecJobListEntity.RecJobSummary summary = this.getSummary(position);
        if(summary != null) {
            convertView.setVisibility(View.VISIBLE);
            holder.summary = summary;

            // When showJobs is true, the row shows the company name plus the status line. When it
            // is false, the row shows summary.name and the status line is hidden.
            if(this.activity.showJobs) {
                holder.nameView.setText(summary.baseInfo.companyName);
            }
            else {
                holder.nameView.setText(summary.name);
            }

            // The tip dot is shown only while rpId is non-empty. Both branches set it because rows
            // are recycled.
            if(!TextUtils.isEmpty(summary.rpId)) {
                holder.nameView.setTipsVisible(true);
            }
            else {
                holder.nameView.setTipsVisible(false);
            }

            if(summary.lock != null) {
                holder.lockView.setText(summary.lock);
                holder.lockView.setVisibility(View.VISIBLE);
            }
            else {
                holder.lockView.setVisibility(View.GONE);
            }


            if(!this.activity.showJobs) {
                holder.statusView.setVisibility(View.GONE);
            }
            else {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.titleView.setText(summary.currentName);
                holder.tipsView.setText(summary.time);
            }

            convertView.setEnabled(true);
            convertView.setOnClickListener(this);
        }
        else {
            // Positions outside the list hide the row instead of throwing.
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public final long getItemId(int position) {
        // Item ids are not used; every row reports 0.
        return 0;
    }

    /**
     * Returns null for any position outside mList, so getView can hide the row.
     */
    private MyRecJobListEntity.RecJobSummary getSummary(int position) {
        return position >= 0 && position < this.activity.recListEntity.mList.size() ? (MyRecJobListEntity.RecJobSummary) this.activity.recListEntity.mList.get(position) : null;
    }

    @Override
    public final int getCount() {
        return this.activity.recListEntity.mList.size();
    }

    @Override
    public final void onClick(View view) {
        // The tag is the holder set in getView. Only rows bound to a summary get this listener.
        RecProgressViewHolder holder = ((RecProgressViewHolder) view.getTag());
        if(holder != null) {
            // A positive jobId wins and opens job detail. Otherwise a positive talentId opens the
            // progress screen. Rows with neither do nothing.
            if(holder.summary.baseInfo.jobId > 0) {
                holder.nameView.setTipsVisible(false);
                Intent jobIntent = new Intent(this.activity, JobDetailActivity2.class);
                jobIntent.putExtra("job_id", holder.summary.baseInfo.jobId);
                this.activity.startActivity(jobIntent);
            } else if(holder.summary.talentId > 0){
                holder.nameView.setTipsVisible(false);
                Intent progressIntent = new Intent(this.activity, MyJobsProgressActivity.class);
                progressIntent.putExtra("name", holder.summary.name);
                progressIntent.putExtra("talentId", holder.summary.talentId);
                progressIntent.putExtra("rpId", holder.summary.rpId);
                // rpId is passed on first and then cleared, so the tip dot stays hidden on later
                // binds of this row.
                holder.summary.rpId = "";
                this.activity.startActivity(progressIntent);
            }
        }
    }
}

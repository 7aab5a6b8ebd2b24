/*
 * Binds job summaries into recommended-post rows and opens RecJobListActivity for the tapped row.
 * getItemView reuses each row's RecViewHolder, copies the summary's id, type, icon and base info
 * into it, and registers the adapter as both the row's click listener and the banner's
 * image-loading listener. onClick then reads the holder back from the row tag to fill the intent
 * extras. No header is provided.
 */
package com.brirevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.assist.FailReason;

import com.brirevel.R;
import com.brirevel.activity.RecJobListActivity;
import com.brirevel.entity.JobListEntity.JobSummary;

public final class JobRecAdapter extends BaseItemAdapter implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    public JobRecAdapter(Context context) {
        super(context);
    }
    
    @Override
    public final View createHeaderView(Object... args) {
        return null;
    }
    
    @Override
    public final void updateHeader(Object... data) {
        
    }
    
    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        
    }
    
    /**
     * The image is cleared first and then set to the loaded bitmap. Failed, started and cancelled
     * loads leave the view as it was.
     */
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        ((ImageView)view).setImageBitmap(null);
        ((ImageView)view).setImageBitmap(bitmap);
    }
    
    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        
    }
    
    @Override
    public final void onClick(View view) {
        // A view without a holder tag is ignored.
        RecViewHolder holder = (RecViewHolder)view.getTag();
        if (holder != null) {
            Intent intent = new Intent(context, RecJobListActivity.class);
            intent.putExtra("id", holder.id);
            intent.putExtra("type", holder.type);
            intent.putExtra("image", holder.icon);
            intent.putExtra("com_name", holder.companyName);
            intent.putExtra("job_name", holder.jobName);
            intent.putExtra("award", holder.award);
            context.startActivity(intent);
        }
    }

    @Override
    public final View getItemView(int position, View converView, Object data) {
        JobSummary summary = (JobSummary)data;
        RecViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered. Otherwise its holder comes
        // from the tag set here.
        if (converView == null) {
            converView = inflater.inflate(R.layout.view_main_page_post_item_rec, null);
            holder = new RecViewHolder();
            holder.bannerView = (ImageView)converView.findViewById(R.id.host_jods_banner);
            holder.panelView = (FrameLayout)converView.findViewById(R.id.rec_job_panel);
            holder.companyNameView = (TextView)converView.findViewById(R.id.company_name);
            holder.jobNameView = (TextView)converView.findViewById(R.id.job_name);
            holder.awardsView = (TextView)converView.findViewById(R.id.awards);
            converView.setTag(holder);
        } else {
            holder = (RecViewHolder)converView.getTag();
        }
        // Values are copied onto the holder because a recycled row may last have shown another
        // summary, and onClick relies on them. summary.baseInfo must be present.
        holder.id = summary.id;
        holder.position = position;
        holder.type = summary.type;
        holder.icon = summary.icon;
        holder.companyName = summary.baseInfo.companyName;
        holder.jobName = summary.baseInfo.jobName;
        holder.award = summary.baseInfo.award;
        
        displayImage(holder.bannerView, summary.icon, this);
        holder.companyNameView.setText(summary.baseInfo.companyName);
        holder.jobNameView.setText(summary.baseInfo.jobName);
        holder.awardsView.setText(summary.baseInfo.award);
        converView.setOnClickListener(this);
        return converView;
    }
}

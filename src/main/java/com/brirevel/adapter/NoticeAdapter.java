/*
 * Lists upcoming job notices under an optional banner header. Each row shows the date, company,
 * job, head count and award of a JobSummary, and a tap only toasts the row's date followed by a
 * coming-soon note. createHeaderView builds the header and updateHeader refreshes it, both through
 * bindBanner, which loads the banner only when the image address changes.
 */
package com.brirevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevel.R;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.JobListEntity;
import com.brirevel.entity.JobListEntity.JobSummary;

public final class NoticeAdapter extends BaseItemAdapter {
    private View headerView = null;
    /**
     * Address of the last banner loaded. It starts empty, so the first non-empty address is
     * loaded.
     */
    private String bannerUrl = "";
    
    public NoticeAdapter(Context context) {
        super(context);
    }
    
    @Override
    public final void onClick(View view) {
        NoticeViewHolder holder = (NoticeViewHolder)view.getTag();
        if (holder != null) {
            Toast.makeText(context, holder.dateView.getText() + " 敬请期待", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public final void release() {
        super.release();
        // With the header dropped, later updateHeader calls do nothing until a new header is
        // created.
        headerView = null;
    }
    
    @Override
    public final View getItemView(int position, View converView, Object data) {
        JobSummary summary = (JobSummary)data;
        NoticeViewHolder holder = null;
        if (converView == null) {
            converView = inflater.inflate(R.layout.view_main_page_notice, null);           
            holder = new NoticeViewHolder();
            holder.dateView = (TextView)converView.findViewById(R.id.date);
            holder.comInfoView = (TextView)converView.findViewById(R.id.com_info);
            holder.postInfoView = (TextView)converView.findViewById(R.id.post_info);
            // payment and head_count are sub-layouts that share the title and tips ids, so each is
            // searched inside its own container.
            View v = converView.findViewById(R.id.payment);
            holder.paymentView = (TextView)v.findViewById(R.id.title);
            holder.paymentTipsView = (TextView)v.findViewById(R.id.tips);
            v = converView.findViewById(R.id.head_count);
            holder.headCountView = (TextView)v.findViewById(R.id.title);
            holder.headCountTipsView = (TextView)v.findViewById(R.id.tips);
            converView.setTag(holder);
        } else {
            holder = (NoticeViewHolder)converView.getTag();
        }

        holder.id = summary.id;
        holder.position = position;
        // The timestamp is taken as seconds and scaled to milliseconds in long arithmetic. For
        // example, 1,500,000,000 becomes 1,500,000,000,000, which is past the int range.
        holder.dateView.setText(AppUtils.formatWeekDate(summary.timestamp * 1000L));
        holder.comInfoView.setText(summary.baseInfo.companyName);
        holder.postInfoView.setText(summary.baseInfo.jobName);
        holder.headCountView.setText(summary.baseInfo.recomPersonCnt + "人");
        holder.headCountTipsView.setText("岗位数");
        holder.paymentView.setText(summary.baseInfo.award);
        holder.paymentTipsView.setText("奖金数");
        
        converView.setOnClickListener(this);
        return converView;
    }
    
    @Override
    public final View createHeaderView(Object... args) {
        headerView = inflater.inflate(R.layout.view_next_notice_header, null);
        bindBanner(args);
        return headerView;
    }
    
    @Override
    public final void updateHeader(Object... args) {
        bindBanner(args);
    }
    
    private void bindBanner(Object... args) {
        // Nothing happens until createHeaderView has built the header, or when the first argument
        // is not a JobListEntity.
        if (headerView != null && (args != null && args.length > 0) && args[0] instanceof JobListEntity) {
            JobListEntity list = (JobListEntity)args[0];
            String image = list.mImage;
            // The comparison ignores case, so an address that differs only in case does not reload
            // the image.
            if (!bannerUrl.equalsIgnoreCase(image)) {
                bannerUrl = image;
                ImageView banner = (ImageView) headerView.findViewById(R.id.notice_banner);
                displayImage(banner, bannerUrl);
            }
        }
    }
}

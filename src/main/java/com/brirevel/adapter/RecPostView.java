/*
 * Builds one recommended-post card as a list header from the banner address, company, job and
 * award text given to the constructor.
 */
package com.brirevel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.crypto.AppUtils;

public final class RecPostView extends PostListAdapter {
    private View itemView = null;
    private String imageUrl = "";
    private String companyName;
    private String jobName;
    private String awards;
    
    public RecPostView(Context context, String imageUrl, String companyName
            , String jobName, String awards) {
        super(context);
        this.imageUrl = imageUrl;
        this.companyName = companyName;
        this.jobName = jobName;
        this.awards = awards;
    }
    
    @Override
    public final View createHeaderView(Object... args) {
        // Each call inflates a fresh card and keeps it in itemView.
        itemView = inflater.inflate(R.layout.view_main_page_post_item_rec, null);
        // The action button is hidden, and 10dp of padding, converted to pixels for the screen
        // density, is added on every side.
        View optBtn = itemView.findViewById(R.id.opt_btn_rec);
        optBtn.setVisibility(View.GONE);
        int padding = AppUtils.dpToPx(10f);
        itemView.setPadding(padding, padding, padding, padding);
        
        LinearLayout infoPanel = (LinearLayout)itemView.findViewById(R.id.job_info_panel);
        infoPanel.setGravity(Gravity.CENTER_VERTICAL);
        // The info panel is centred vertically, and its top, right and bottom padding are set to
        // zero while the left padding is kept.
        infoPanel.setPadding(infoPanel.getPaddingLeft(), 0, 0, 0);
        
        ImageView banner = (ImageView) itemView.findViewById(R.id.host_jods_banner);
        // The banner loads without a listener, unlike the rows in JobRecAdapter.
        displayImage(banner, imageUrl);
        
        TextView comNameView = (TextView)itemView.findViewById(R.id.company_name);
        comNameView.setText(companyName);
     
        TextView jobNameView = (TextView)itemView.findViewById(R.id.job_name);
        jobNameView.setText(jobName);
        
        TextView awardsView = (TextView)itemView.findViewById(R.id.awards);
        awardsView.setText(awards);

        return itemView;
    }

    /**
     * Left empty: the content is set once in createHeaderView and never refreshed.
     */
    @Override
    public final void updateHeader(Object... args) {
        
    }
}

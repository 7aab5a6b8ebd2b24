/*
 * Supplies company cards for the list in CompanyListActivity2, reading companies from the
 * activity's response cast to CompanyListEntity. getView builds or recycles a card with a
 * CompanyCardViewHolder in its tag. It binds the logo, name, location and description, then brings
 * the nested job rows in line with the company's job list. The holder also keeps the company id
 * and name. The adapter is itself the click listener set on each bound card, so onClick reads them
 * back from the tag to open CompanySpecialActivity for that company.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.entity.CompanyListEntity;
import com.brirevel.entity.CompanyListEntity.Company;
import com.brirevel.entity.JobBase;
import com.brirevel.entity.TopicListEntity.TopicType;

final class CompanyCardAdapter extends BaseAdapter implements View.OnClickListener {
	
	final CompanyListActivity2 activity;
	CompanyCardAdapter(CompanyListActivity2 activity) {
		super();
		this.activity = activity;
	}
	@Override
	public final Object getItem(int position) {
		return getCompany(position);
	}
	@Override
	public final int getCount() {
		// Zero while the activity has no response yet, so the list shows nothing until one
		// arrives.
		return (activity.response != null) ? ((CompanyListEntity) activity.response).companyList.size() : 0;
	}
	private Company getCompany(int position) {
		// Out-of-range positions, negative or past the end, give null, which getView treats as
		// nothing to bind.
		return ((((CompanyListEntity) activity.response).companyList.size() > position) && (position >= 0)) ? (Company) ((CompanyListEntity) activity.response).companyList.get(position) : null;
	}
	@Override
	public final long getItemId(int position) {
		// Every item reports id 0, so item ids cannot tell two companies apart.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CompanyCardViewHolder hd = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_company_list_item2, parent, false);
			hd = new CompanyCardViewHolder(this);
			hd.logoView = (ImageView)convertView.findViewById(R.id.logo);
			hd.locationView = (TextView)convertView.findViewById(R.id.location);
			hd.nameView = (TextView)convertView.findViewById(R.id.name);
			hd.descView = (TextView)convertView.findViewById(R.id.desc);
			hd.jobListLayout = (LinearLayout)convertView.findViewById(R.id.job_list);
			convertView.setTag(hd);
		} else {
			hd = (CompanyCardViewHolder)convertView.getTag();
		}
		
		Company c = getCompany(position);
		if (c != null) {
			hd.companyId = c.id;
			hd.companyName = c.name;
			
			activity.loadImage(hd.logoView, c.logo);
			hd.nameView.setText(c.name);
			hd.locationView.setText(c.position);
			hd.descView.setText(c.desc);
			
			// Job rows are reused by index: child i of jobListLayout shows job i, and a row is
			// inflated only when that index has no child yet. Example: a recycled card with 4 rows
			// bound to a company with 2 jobs rewrites rows 0 and 1, then the loop below removes
			// rows 3 and 2.
			for (int i=0; i < c.jobList.size(); i++) {
				JobBase job = (JobBase) c.jobList.get(i);
				if(job != null){
					View jobView = hd.jobListLayout.getChildAt(i);
					if(jobView == null){
						LinearLayout parentLayout = hd.jobListLayout;
						jobView = LayoutInflater.from(activity).inflate(R.layout.view_company_list_job_item, parentLayout, false);
						jobView.setId(position | i);
						hd.jobListLayout.addView(jobView);
					}
					((TextView)jobView.findViewById(R.id.name)).setText(job.jobName);
					((TextView)jobView.findViewById(R.id.salary)).setText(job.salary);
				}
				
			}
			int childCount = hd.jobListLayout.getChildCount();
			if(childCount > c.jobList.size()){
				// Remove surplus rows from the end so indices stay valid while removing
				for(int i = childCount - 1; i >= c.jobList.size(); i--){
					View jobView = hd.jobListLayout.getChildAt(i);
					if(jobView != null){
						hd.jobListLayout.removeView(jobView);
					}
				}
			}
			// The listener is set only when a company was bound, so on click the tag's holder
			// carries this card's company id and name.
			convertView.setOnClickListener(this);
		}
	
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		CompanyCardViewHolder holder = (CompanyCardViewHolder)v.getTag();
		if (holder != null) {
			Intent goCompanyDetailIntent = new Intent(activity, CompanySpecialActivity.class);
			// The id is narrowed from long to int for the extra, and type is the ordinal of the
			// company topic type.
			goCompanyDetailIntent.putExtra("id", (int)holder.companyId);
			goCompanyDetailIntent.putExtra("type", TopicType.ENUM_TOPIC_TYPE_COMPANY.ordinal());
			goCompanyDetailIntent.putExtra("channel_id", activity.channelId);
			goCompanyDetailIntent.putExtra("title", holder.companyName);
			goCompanyDetailIntent.putExtra("filter", false);
			activity.startActivity(goCompanyDetailIntent);
		}
	}
}

/*
 * Supplies company tiles for CompanyListActivity's grid from activity.listEntity. getView binds
 * the logo, name and description through a CompanyViewHolder kept in the view's tag. It then
 * records the position and view in the holder and asks the holder to align row heights. The
 * adapter is also the click target that opens CompanySpecialActivity for the tapped company. It is
 * also the image-loading listener that rescales a loaded logo to the grid's column width.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.assist.FailReason;

import com.brirevel.R;
import com.brirevel.entity.CompanyListEntity.Company;
import com.brirevel.entity.TopicListEntity.TopicType;

final class CompanyListAdapter extends BaseAdapter implements View.OnClickListener, com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	
	final CompanyListActivity activity;
	CompanyListAdapter(CompanyListActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public final Object getItem(int position) {
		return getCompany(position);
	}
	@Override
	public final int getCount() {
		// Zero until the activity has a listEntity.
		return (activity.listEntity != null) ? activity.listEntity.companyList.size() : 0;
	}
	private Company getCompany(int position) {
		// Null when there is no entity or the position is at or past the end of the list.
		return ((activity.listEntity != null) && (position < activity.listEntity.companyList.size())) ? (Company) activity.listEntity.companyList.get(position) : null;
	}
	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CompanyViewHolder hd = null;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the XML root are not applied
			// here.
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_company_list_item, null);
			hd = new CompanyViewHolder(this);
			hd.logoView = (ImageView)convertView.findViewById(R.id.logo);
			hd.nameView = (TextView)convertView.findViewById(R.id.name);
			hd.descView = (TextView)convertView.findViewById(R.id.desc);
			convertView.setTag(hd);
		} else {
			hd = (CompanyViewHolder)convertView.getTag();
		}
		
		Company c = getCompany(position);
		if (c != null) {
			activity.loadImage(hd.logoView, c.logo, this);
			hd.nameView.setText(c.name);
			hd.descView.setText(c.desc);
			hd.companyId = c.id;
			hd.companyName = c.name;
			convertView.setOnClickListener(this);
		}
		
		// Position and view are stored on every call, even when no company was bound, because the
		// height listener reads them on each layout pass.
		hd.position = position;
		hd.itemView = convertView; 
		hd.alignItemHeights();
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		CompanyViewHolder holder = (CompanyViewHolder)v.getTag();
		if (holder != null) {
			Intent goCompanyDetailIntent = new Intent(activity, CompanySpecialActivity.class);
			goCompanyDetailIntent.putExtra("id", (int)holder.companyId);
			goCompanyDetailIntent.putExtra("type", TopicType.ENUM_TOPIC_TYPE_COMPANY.ordinal());
			goCompanyDetailIntent.putExtra("channel_id", activity.channelId);
			goCompanyDetailIntent.putExtra("title", holder.companyName);
			goCompanyDetailIntent.putExtra("filter", false);
			activity.startActivity(goCompanyDetailIntent);
		}
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// Only views with the logo id are rescaled.
		if (view.getId() == R.id.logo) {
			int width = activity.gridView.getColumnWidth();
			if (width > 0) {
				// Keeps a fixed width-to-height ratio of 2.47: a 494 px column gives a 494 x 200
				// bitmap. While the column width is still 0, before the grid is measured, this
				// step is skipped and the loader's own bitmap stays in place.
				int height= (int) (width / 2.47F);
				loadedImage = Bitmap.createScaledBitmap(loadedImage, width, height, true);
				((ImageView)view).setImageBitmap(loadedImage);
			}
		}
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}
}

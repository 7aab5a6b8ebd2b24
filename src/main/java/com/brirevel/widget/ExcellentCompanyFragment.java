/*
 * Shows one page of up to eight companies in a grid. onCreateView reads the page position,
 * channelId and the shared data list from its arguments, then attaches a CompanyGridAdapter that
 * reads this fragment's dataList, itemCount and pageOffset directly. Page 0 computes its slice at
 * once; other pages post message 0 to a main-looper handler, which computes it 200 ms later.
 * updateItemCount sets the slice fields and tells the adapter to redraw.
 */
package com.brirevel.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.brirevel.R;

import java.util.ArrayList;
import java.util.List;

public final class ExcellentCompanyFragment extends Fragment 
		implements Handler.Callback, ImageLoadingListener {
	int channelId = -1;
	private int position = -1;
	private GridView gridView = null;
	private CompanyGridAdapter adapter = null;
	DisplayImageOptions displayOptions = null;
	List dataList = null;
	/**
	 * itemCount and pageOffset stay 0 until updateItemCount runs, so the grid starts empty.
	 */
	int itemCount = 0;
	int pageOffset = 0;
	private Handler handler = null;

	public ExcellentCompanyFragment() {
		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		// Arguments must be set before the view is created, or getInt is called on null.
		this.position = bundle.getInt("position", -1);
		this.channelId = bundle.getInt("channelId", -1);
		this.dataList = ((ArrayList)(bundle.getSerializable("data")));
		View view = inflater.inflate(R.layout.view_excellent_company_fragment, 
				container, false);
		this.handler = new Handler(Looper.getMainLooper(), this);
		this.gridView = (GridView)view.findViewById(R.id.grid);
		this.adapter = new CompanyGridAdapter(this);
		this.gridView.setAdapter(this.adapter);
		if (this.position == 0) {
			updateItemCount();
		} else {
			this.handler.sendEmptyMessageDelayed(0, 200);
		}
		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	// Each page shows up to eight entries of the data list.
	private void updateItemCount() {
		// With a negative position or no list, the slice fields keep their old values, but the
		// adapter is still notified.
		if ((this.position >= 0) && (this.dataList != null)) {
			this.itemCount = 8;
			// Shifting by 3 multiplies by 8, so page 2 starts at index 16.
			this.pageOffset = (this.position << 3);
			if (this.dataList.size() <= this.pageOffset) {
				this.itemCount = 0;
			} else {
				int count = pageOffset + 8;
				if (count > this.dataList.size()) {
					// Trims the last page: with 19 items on page 2, count is 24, so itemCount
					// becomes 8 - (24 - 19) = 3, covering indices 16 to 18.
					this.itemCount -= count -  this.dataList.size();
				}
			}
		}
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			updateItemCount();
		}
		// Returning true marks every message as handled.
		return true;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
	}


	@Override
	public final void onResume() {
		super.onResume();
	}
	
	
}

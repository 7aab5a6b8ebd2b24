/*
 * Base for row renderers used by list adapters. Subclasses inflate rows with the shared inflater
 * and load images through displayImage, which uses the app-wide image loader with memory and disk
 * caching. release drops the context, the inflater and the loader once the renderer is finished.
 */
package com.brirevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brirevel.app.BrireVelApp;

public abstract class BaseItemAdapter implements View.OnClickListener {
	
	protected LayoutInflater inflater = null;
	
	protected Context context = null;
	
	private DisplayImageOptions displayOptions = null;
	
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = BrireVelApp.getImageLoader();
	
	protected BaseItemAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build(); 
	}
	
	public abstract View createHeaderView(Object... args);
	
	public abstract View getItemView(int position, View convertView, Object data);
	
	public abstract void updateHeader(Object... args);
	
	protected final void displayImage(ImageView iconView, String url) {
		// Skips the load when the view is null or the URL is null or empty.
		if(null != iconView && !TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, iconView, displayOptions);
		}
	}
	
	protected final void displayImage(ImageView iconView, String url, ImageLoadingListener listener) {
		if(null != iconView && !TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, iconView, displayOptions, listener);
		}
	}
	
	public void release() {
		// getItemView and displayImage rely on these fields, so call this only after the last
		// render.
		context = null;
		inflater = null;
		imageLoader = null;
	}
}

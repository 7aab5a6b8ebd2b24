package com.brirevel.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.entity.AppImageListEntity;

/**
 * Grid adapter for background images. It is also the image-load listener, so its callback finishes
 * big-image downloads started by the use button.
 */
final class BackgroupListAdapter extends BaseAdapter implements View.OnClickListener, com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final SelectBackgroupActivity activity;
    private DisplayImageOptions imageOptions;
    private String currentUri;

    @Override
    public final Object getItem(int position) {
        return this.getUri(position);
    }

    public BackgroupListAdapter(SelectBackgroupActivity activity) {
        super();
        this.imageOptions = null;
        this.currentUri = null;
        this.activity = activity;
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The current selection comes from the stored string. When that is empty, it falls back to
        // the big-image uri of activity.backgroundUrl.
        this.currentUri = BrireVelApp.instance.getBackgroundUri();
        if(TextUtils.isEmpty(this.currentUri)) {
            this.currentUri = AppImageListEntity.getBigImageUri(activity.backgroundUrl);
        }
    }

    @Override
    public final int getCount() {
        return this.activity.imageList != null ? this.activity.imageList.list.size() : 0;
    }

    private String getUri(int position) {
        String uri = null;
        if(this.activity.imageList != null) {
            // Returns null when imageList is null or the position is past the end. getView then
            // leaves the row unbound.
            if(this.activity.imageList.list.size() > position) {
                uri = (String) this.activity.imageList.list.get(position);
            }
        }

        return uri;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BackgroupViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.view_backgroup_list_item, null);
            holder = new BackgroupViewHolder(this);
            holder.image = ((ImageView)convertView.findViewById(R.id.image));
            holder.useButton = ((ImageView) convertView.findViewById(R.id.btn));
            holder.selectedMark = ((ImageView) convertView.findViewById(R.id.selected));
            holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.progressbar));
            convertView.setTag(holder);
        }
        else {
            holder = (BackgroupViewHolder) convertView.getTag();
        }

        String uri = this.getUri(position);
        if(!TextUtils.isEmpty(uri)) {
            BrireVelApp.getImageLoader().displayImage(uri, holder.image, this.imageOptions, this);
            String bigImageUri = AppImageListEntity.getBigImageUri(uri);
            // A thumbnail is directly selectable when the file looked up for its big uri exists,
            // or when it is the current background. Otherwise the use button is shown so the big
            // image is fetched first.
            if(BrireVelApp.getImageLoader().getDiskCache().get(bigImageUri).exists() || (this.activity.backgroundUrl.equals(uri))) {
                holder.useButton.setVisibility(View.GONE);
                // The key_uri tag carries the big uri, which onClick reads back when the thumbnail
                // is tapped.
                holder.image.setTag(R.id.key_uri, bigImageUri);
                holder.image.setOnClickListener(this);
            }
            else {
                holder.image.setOnClickListener(null);
                // holder.uri is set only on this branch. The btn click reads it to start the
                // download.
                holder.uri = uri;
                holder.useButton.setVisibility(View.VISIBLE);
                holder.useButton.setOnClickListener(this);
            }

            // The comparison uses the big uri, because currentUri is assigned big-image uris in
            // this class.
            if(bigImageUri.equals(this.currentUri)) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            }
            else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.image: {
                // Tap on a ready thumbnail: make it current, hide every visible mark, and show
                // this row's mark. Then CHANGE_BACKGROUP is posted with the uri.
                this.currentUri = view.getTag(R.id.key_uri).toString();
                this.clearSelection();
                ViewGroup itemView = (ViewGroup) view.getParent();
                ((ImageView)itemView.findViewById(R.id.selected)).setVisibility(View.VISIBLE);
                AppMessage message = new AppMessage();
                message.action = "CHANGE_BACKGROUP";
                message.type = 100007;
                message.payload = this.currentUri;
                BrireVelApp.instance.postMessage(message);
                break;
            }
            case R.id.btn: {
                // The button's parent is the row root, whose tag is the holder set in getView.
                BackgroupViewHolder holder = (BackgroupViewHolder)((View)view.getParent()).getTag();
                if(holder != null && (!TextUtils.isEmpty(holder.uri))) {
                    view.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // The row's own hidden holder view carries the holder. This lets the load
                    // callback find this row's progress bar when the big image arrives, while
                    // other rows load at the same time.
                    ImageView target = (ImageView) ((View) view.getParent()).findViewById(R.id.holder);
                    target.setTag(holder);
                    BrireVelApp.getImageLoader().displayImage(AppImageListEntity.getBigImageUri(holder.uri), target, this.imageOptions, this);
                }

                break;
            }
        }
    }

    private void clearSelection() {
        int index;
        // Only rows currently attached to the grid are touched. Recycled rows get their mark reset
        // in getView.
        for(index = 0; index < this.activity.gridView.getChildCount(); ++index) {
            BackgroupViewHolder holder = (BackgroupViewHolder) this.activity.gridView.getChildAt(index).getTag();
            if(holder != null) {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // Thumbnail loads report through the same listener; only uris ending in .big.jpg finish a
        // download. Here the view is the row's holder view, whose tag is the holder.
        if(imageUri.endsWith(".big.jpg")) {
            BackgroupViewHolder holder = (BackgroupViewHolder) view.getTag();
            holder.progressBar.setVisibility(View.GONE);
            holder.image.setTag(R.id.key_uri, imageUri);
            holder.image.setOnClickListener(this);
        }
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
    }
}

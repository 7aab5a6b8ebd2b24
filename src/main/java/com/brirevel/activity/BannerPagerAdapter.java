/*
 * Supplies banner ImageViews to a ViewPager from the activity's ad topics. With more than one
 * banner the count is Integer.MAX_VALUE, so swiping can go on, and each position is mapped to a
 * banner index through wrapBannerIndex. One ImageView is cached per index and reused for every
 * position that maps to it. Each view gets a BannerInfo tag, and the activity serves as its click
 * listener and image-load callback.
 */
package com.brirevel.activity;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.brirevel.R;
import com.brirevel.entity.TopicListEntity;

final class BannerPagerAdapter extends PagerAdapter {

	final HomeActivity3 activity;
	private SparseArray viewCache = new SparseArray();

	BannerPagerAdapter(HomeActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// With one banner or none the real count is returned, so a single banner does not scroll.
		if (this.activity.getBannerCount() > 1) {
			return Integer.MAX_VALUE;
		}

		return this.activity.getBannerCount();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		TopicListEntity.TopicSummary topic = null;
		int index = this.activity.wrapBannerIndex(position);

		ImageView header = (ImageView) viewCache.get(index);
		if (header == null) {
			header = new ImageView(activity);
			header.setId(R.id.banner_img);

			ViewGroup.LayoutParams layoutParams = header
					.getLayoutParams();
			// A freshly built ImageView has no layout params yet, so this branch normally runs and
			// sizes it to screen width by banner height.
			if (layoutParams == null) {
				header.setLayoutParams(new ViewGroup.LayoutParams(
						this.activity.screenWidth, this.activity.bannerHeight));
			} else {
				layoutParams.width = this.activity.screenWidth;
				layoutParams.height = this.activity.bannerHeight;
			}
			header.setScaleType(ImageView.ScaleType.CENTER_CROP);

			viewCache.put(index, header);
		}

		// When the index is past the end of adTopics, the view keeps what it showed before. A null
		// topic hides it with GONE.
		if (this.activity.topicList.adTopics.size() > index) {
			topic = (TopicListEntity.TopicSummary) this.activity.topicList.adTopics.get(index);
			if (topic != null) {
				header.setVisibility(View.VISIBLE);

				BannerInfo info = new BannerInfo(activity);
				info.topicId = topic.id;
				info.type = topic.type;
				info.title = topic.title;
				info.displayTitle = topic.title;
				info.jobId = topic.jobId;

				info.url = topic.url;
				info.shareContent = topic.shareContent;
				info.shareUrl = topic.shareUrl;
				info.shareTitle = topic.shareTitle;
				info.shareImageUrl = topic.shareImageUrl;

				header.setTag(info);

				header.setOnClickListener(this.activity);

				this.activity.loadImage(header, topic.fgPic, this.activity);
			} else {
				header.setVisibility(View.GONE);
			}
		}

		// The cached view may still be attached for another position that maps to the same index.
		// addView throws on a view that already has a parent, so it is detached first.
		ViewParent parent = header.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(header);
		}

		header.invalidate();
		container.addView(header);
		return header;
	}

	@Override
	public final void destroyItem(View container, int position,
			Object object) {
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

}

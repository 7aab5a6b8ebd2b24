/*
 * Builds a horizontally scrolling row of category labels from a data source and tracks which one
 * is selected. Children alternate label, divider, label, so category k sits at child index 2k, and
 * selectedIndex stores that child index. Taps and external select calls both go through
 * scrollToIndex, which centers the child and marks only it selected; taps also report the category
 * index to the listener. createView must run before select or reset, since both use the inflated
 * container and scroll view.
 */
package com.brirevel.mainpage;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreria.libs.widget.CategoryHorizontalScrollView;
import com.brirevel.R;
import com.brirevel.adapter.CategoryDataSource;
import com.brirevel.crypto.AppUtils;

public final class CategoryBar implements OnClickListener
{
	private CategoryHorizontalScrollView scrollView = null;

	private Activity activity = null;

	private CategoryListener listener = null;

	private LinearLayout container = null;

	/**
	 * Holds a child index, not a category index, so 0 marks the first label when items are first
	 * built.
	 */
	private int selectedIndex = 0;

	private int itemWidth;

	private int screenWidth;

	private CategoryDataSource dataSource = null;

	private int dividerWidth = 0;

	public CategoryBar(Activity activity, CategoryDataSource dataSource)
	{
		this.activity = activity;
		this.dataSource = dataSource;
		this.dividerWidth = AppUtils.dpToPx(1.0F);
		this.screenWidth = AppUtils.getScreenWidth();
	}
	
	public final void setListener(CategoryListener listener)
	{
		this.listener = listener;
	}
	
	public final View createView(ViewGroup container)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.view_main_page_category, container, true);
		this.scrollView = (CategoryHorizontalScrollView) view.findViewById(R.id.columns_panel);
		this.container = (LinearLayout) view.findViewById(R.id.radio_group_content);
		buildItems();

		return scrollView;
	}

	/**
	 * 外部选中某个item
	 */
	public final void select(int index)
	{
		// Shifting left by one turns a category index into its child index, e.g. category 3
		// becomes child 6, which skips the dividers between labels.
		if(selectedIndex != (index << 1))
			scrollToIndex(index << 1);
	}

	public final void reset()
	{
		buildItems();
	}

	public final void release()
	{
		this.scrollView = null;
		this.activity = null;
		this.listener = null;
		this.container = null;
		this.dataSource = null;
	}

	private void buildItems()
	{
		// An empty or released source returns early and leaves any existing children as they are.
		if(dataSource == null || dataSource.getCount() <= 0)
			return;
		
		// Each label is the screen width divided by 4.56, e.g. a 1080 px screen gives 236 px per
		// label.
		this.itemWidth = (int)(screenWidth / 4.56);
		container.removeAllViews();
		// n categories need n labels plus n - 1 dividers, e.g. 4 categories give 7 children.
		int count = dataSource.getCount() * 2 - 1;
		Activity activity = this.activity;
		LinearLayout container = this.container;
		CategoryHorizontalScrollView.noOp();

		int padding = AppUtils.dpToPx(5.0F);

		for (int i = 0; i < count; i++)
		{
			if ((i % 2) == 0)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);

				TextView itemView = new TextView(activity);
				itemView.setTextAppearance(activity, R.style.category_item_text);
				itemView.setGravity(Gravity.CENTER);
				itemView.setPadding(padding, padding, padding, padding);
				// The id equals the child index, so even ids are labels.
				itemView.setId(i);
				// i / 2 maps the even child index back to its category, e.g. child 4 shows
				// category 2.
				itemView.setText(dataSource.getCategory(i / 2).name);
				itemView.setTextColor(activity.getResources().getColorStateList(R.drawable.selector_category_item_text));
				// Rebuilding through reset keeps the current selection because selectedIndex is
				// not cleared.
				if (selectedIndex == i)
					itemView.setSelected(true);
				itemView.setOnClickListener(this);
				container.addView(itemView, i, params);
			}
			else
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dividerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				View coverLine = new View(activity);
				coverLine.setBackgroundResource(R.color.f2);
				params.setMargins(0, (int) (padding * 2.5), 0, (int) (padding * 2.5));
				container.addView(coverLine, i, params);
			}
		}
	}

	private void scrollToIndex(int index)
	{
		selectedIndex = index;

		if (index < container.getChildCount())
		{
			View tempView = container.getChildAt(index);
			int itemWidth = tempView.getMeasuredWidth();
			// Scrolls so the child's center lands at the screen center, e.g. left 600, width 236,
			// screen 1080 gives 600 + 118 - 540 = 178.
			int scrollX = tempView.getLeft() + itemWidth / 2 - screenWidth / 2;
			scrollView.smoothScrollTo(scrollX, 0);
		}

		// Dividers are deselected here too; only the child at index stays selected.
		for (int i = 0; i < container.getChildCount(); i++)
		{
			View childView = container.getChildAt(i);
			if (i == index)
				childView.setSelected(true);
			else
				childView.setSelected(false);
		}
	}

	@Override
	public final void onClick(View view)
	{
		// Clicks arriving after release find no container and are ignored.
		if (container == null)
			return;

		View cView = null;
		for (int i = 0; i < container.getChildCount(); i++)
		{
			cView = container.getChildAt(i);
			if (cView != view)
				cView.setSelected(false);
			else
			{
				cView.setSelected(true);
				// The listener gets the category index i / 2 before the bar scrolls to the tapped
				// child.
				if (listener != null)
					listener.onCategorySelected(i / 2);
				
				scrollToIndex(i);
			}
		}
	}
}

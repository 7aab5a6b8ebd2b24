/*
 * Builds the app's left sliding menu. inflateMenu inflates the menu layout into the given parent
 * and adds one LeftMenuItem row per menuItems entry, using the entry's number as the row's view id
 * and this view as its click listener. onClick maps those ids back to actions: 0 returns to the
 * main content, and 1 to 4 open the progress list, account, news and feedback screens. Clicks are
 * ignored unless the main activity reports the left pane open.
 */
package com.brirevel.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brirevel.MainActivity;
import com.brirevel.R;
import com.brirevel.activity.AppFeedbackActivity;
import com.brirevel.activity.MyAccountActivity;
import com.brirevel.activity.RecPorgressListActivity;
import com.brirevel.activity.BrireVelNewsActivity;
import com.brirevel.entity.NumberLabel;
import com.brirevel.mainpage.LeftMenuItem;

public class LeftSlidingMeunView extends View implements View.OnClickListener {

	public View menuView = null;
	public LinearLayout menuContainer = null;
	/**
	 * Set only by the Activity constructor, and only for a MainActivity; onClick reads it before
	 * anything else, so it must be set before any menu click.
	 */
	public MainActivity mainActivity;
	
	/**
	 * Each number becomes a row's view id and selects the case in onClick, so both must change
	 * together.
	 */
	private NumberLabel[] menuItems = {
			new NumberLabel(0, "今 日 主 推"),
			new NumberLabel(1, "推 荐 进 展"), 
			new NumberLabel(2, "奖 金 账 户"), 
			new NumberLabel(3, "推 客 攻 略"), 
			new NumberLabel(4, "意 见 反 馈") 
			};

	public LeftSlidingMeunView(Activity context) {
		super(context);
		if (context instanceof MainActivity) {
			this.mainActivity = (MainActivity)context;
		}
	}

	public LeftSlidingMeunView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftSlidingMeunView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final View inflateMenu(ViewGroup parent) {
		// With attachToRoot true, inflate returns the parent itself, so menuView is the parent and
		// the lookup below searches all of it.
		this.menuView = LayoutInflater.from(getContext()).inflate(R.layout.view_main_page_left_menu, parent, true);
		this.menuContainer = (LinearLayout) this.menuView.findViewById(R.id.menu_container);
		if (this.menuContainer != null) {
			for (int i = 0; i < this.menuItems.length; ++i) {
				LeftMenuItem menuItem = new LeftMenuItem(getContext());
				View menuEntry = menuItem.createView();
				menuEntry.setId(this.menuItems[i].number);
				menuItem.setMenuText(this.menuItems[i].label);
				// The last row hides its bottom divider.
				if (i == this.menuItems.length -1) {
					View divider = menuEntry.findViewById(R.id.bottom_divider);
					divider.setVisibility(View.GONE);
				}
				menuEntry.setOnClickListener(this);
				menuContainer.addView(menuEntry);
			}
		}
		return this.menuView;
	}

	@Override
	public void onClick(View v) {
		if (!this.mainActivity.isLeftPaneOpen()) {
			return;
		}
		switch (v.getId()) {
		case 2:
			Intent accountIntent = new Intent(getContext(), MyAccountActivity.class);
			getContext().startActivity(accountIntent);
			break;
		case 3:
			Intent newsIntent = new Intent(getContext(), BrireVelNewsActivity.class);
			getContext().startActivity(newsIntent);
			break;
		case 4:
			Intent feedbackIntent = new Intent(getContext(), AppFeedbackActivity.class);
			getContext().startActivity(feedbackIntent);
			break;
		case 1:
			Intent intent = new Intent(getContext(), RecPorgressListActivity.class);
			getContext().startActivity(intent);
			break;
		case 0:
			if (this.mainActivity != null) {
				this.mainActivity.showContent();
			}
			break;
		default:
			return;
		}
	}


}

/*
 * Hosts a JobListPage for one category. onCreateView reads the id and type from its arguments,
 * builds the page and returns the page's view. markPendingRefresh, called before the view is
 * created, makes the page load on creation through loadOnCreate. refresh and sendEvent forward to
 * the page, matches lets callers find the fragment by id and type, and release hides and frees the
 * page.
 */
package com.brirevel.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevel.app.AppMessage;
import com.brirevel.mainpage.BasePage;
import com.brirevel.mainpage.JobListPage;

public final class TopicDetailFragment extends Fragment {
	protected BasePage presenter = null;
	protected View rootView = null;
	
	private boolean pendingRefresh = false;
	private long categoryId = -1;
	private int categoryType = -1;
	
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		this.categoryId = bundle.getLong("id", -1);
		this.categoryType = bundle.getInt("type", -1);
		this.presenter = new JobListPage(this.getActivity(), this.categoryId, this.categoryType);
		// pendingRefresh is read only here, so marking it after the view exists has no effect
		// until the view is created again.
		this.presenter.loadOnCreate = this.pendingRefresh;
		this.rootView = this.presenter.createView();
		return this.rootView; 
	}

	/**
	 * refresh and sendEvent do nothing before onCreateView or after release.
	 */
	public final void refresh() {
		if (this.presenter != null) {
			this.presenter.load();
		}
	}
	
	public final boolean matches(long id, int type) {
		return this.categoryId == id && this.categoryType == type;
	}
	
	public final void sendEvent(AppMessage event) {
		if (this.presenter != null) {
			this.presenter.onEvent(event);
		}
	}

	public final void markPendingRefresh() {
		this.pendingRefresh = true;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Expects a live presenter: calling it before onCreateView or a second time dereferences null.
	 */
	public final void release() {
		this.presenter.onHide();
		this.presenter.release();
		this.presenter = null;
		this.rootView = null;
	}
	
	
}

/*
 * Shows one company's job list, with a header holding the company's logo, description, keywords,
 * award total and office thumbnails, and an optional footer that switches between a filtered and a
 * full list. handleEvent sends a GetJobListReq, and onSuccess passes the reply to bindEntity.
 * bindEntity counts the jobs to show, updates the footer, hands the entity to the base class, then
 * rebuilds the share settings from the reply's summary. Share settings start from intent extras
 * and are replaced once a summary arrives. handleMessage flips the selected state of a job row and
 * updates that job's applied and interested flags.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetJobListReq;
import com.brirevel.crypto.AppUtils;
import com.brirevel.crypto.ShareHelper;
import com.brirevel.crypto.ShareInfo;
import com.brirevel.entity.JobListEntity;
import com.brirevel.net.ApiClient;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class CompanySpecialActivity extends JobSpecialActivity implements
		View.OnClickListener {
	private ImageView logoView = null;
	private TextView descView = null;
	private TextView viewMoreView = null;
	private TextView nameView = null;
	private TextView keywordsView = null;
	private LinearLayout officeImagesLayout = null;
	private View officeImagesContainer = null;
	private TextView totalAwardView = null;
	/**
	 * When true, only jobs flagged show are counted and the footer exists. The footer click
	 * toggles it.
	 */
	private boolean filterEnabled = false;
	/**
	 * Number of jobs counted by the last bindEntity call: either the show-flagged items or the
	 * whole list.
	 */
	int jobCount = 0;
	/**
	 * Row views keyed by list position. Message 6760 looks up its arg1 here and removes the entry
	 * once it has toggled that row.
	 */
	private SparseArray viewsByPosition = null;
	private View footerView = null;
	private UMSocialService shareService = null;
	private ShareInfo shareInfo = null;
	private DisplayImageOptions officeImageOptions = null;

	@Override
	public final void onSuccess(BaseResponse result) {
		bindEntity((JobListEntity) result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "";
		// Extras are read before super.onCreate, because createFooterView reads filterEnabled and
		// updateShareConfig reads shareInfo. A missing "jtid" keeps jobId's current value.
		jobId = getIntent().getLongExtra("jtid", jobId);
		filterEnabled = getIntent().getBooleanExtra("filter", filterEnabled);

		Intent intent = getIntent();
		this.shareInfo = new ShareInfo();
		this.shareInfo.content = intent.getStringExtra("share_desc");
		this.shareInfo.targetUrl = intent.getStringExtra("share_url");
		this.shareInfo.title = intent.getStringExtra("share_title");
		this.shareInfo.imageUrl = intent.getStringExtra("share_image_url");

		officeImageOptions = AppUtils.defaultImageOptions();

		super.onCreate(savedInstanceState);
		// The title bar exists only once the base has set the content view.
		updateShareConfig();

		((ListView) listView.getRefreshableView()).setDividerHeight(0);
		((ListView) listView.getRefreshableView()).setDivider(null);

		viewsByPosition = new SparseArray();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Caches the last reply so it outlives the pause.
		if (response != null) {
			((JobListEntity) response).saveCacheData();
		}
	}

	@Override
	public final void onTitleClick() {

	}

	@Override
	public void onRightButtonClick(View buttonView) {
		// shareService exists only after updateShareConfig found a non-empty share URL, so this
		// does nothing when sharing is off.
		if (shareService != null) {
			shareService.openShare(this, false);
		}
	}

	/**
	 * Layout click handler. It ignores the tap until a reply with company details has been bound.
	 */
	public void gotoWebsite(View v) {
		if (this.response != null
				&& ((JobListEntity) response).summary != null
				&& ((JobListEntity) response).summary.companyDetail != null) {
			AppUtils.openUrl(this, ((JobListEntity) response).summary.companyDetail.url);
		}
	}

	public void viewCompanyDesc(View v) {
		if (this.response != null
				&& ((JobListEntity) response).summary != null
				&& ((JobListEntity) response).summary.companyDetail != null) {
			Intent intent = new Intent(this, CompanyDescDetailActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("desc",
					((JobListEntity) response).summary.companyDetail.desc);
			startActivity(intent);
		}
	}

	@Override
	protected final View createHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.view_company_special_header, null);
		this.logoView = (ImageView) headerView.findViewById(R.id.logo);
		this.descView = (TextView) headerView.findViewById(R.id.desc);

		this.nameView = (TextView) this.findViewOf(R.id.name, headerView);
		this.keywordsView = (TextView) this.findViewOf(R.id.keywords,
				headerView);
		this.officeImagesLayout = (LinearLayout) this.findViewOf(
				R.id.office_enrionment_img, headerView);
		this.officeImagesContainer = this.findViewOf(
				R.id.office_enrionment_img_layout, headerView);
		// Stays hidden until bindSummary finds at least one thumbnail.
		this.officeImagesContainer.setVisibility(View.GONE);
		this.totalAwardView = (TextView) this.findViewOf(R.id.total_award,
				headerView);

		return headerView;
	}

	@Override
	protected final View createFooterView() {
		View footerView = null;
		// Without the filter there is no footer, so null is returned and viewMoreView stays null.
		// onListBound checks for that.
		if (filterEnabled) {
			this.footerView = LayoutInflater.from(this).inflate(
					R.layout.view_company_special_footer, null);
			this.footerView.setOnClickListener(this);
			this.viewMoreView = (TextView) this.footerView
					.findViewById(R.id.view_more);
			footerView = this.footerView;
		}
		return footerView;
	}

	@Override
	protected final void bindSummary() {
		if (response != null && ((JobListEntity) response).summary != null
				&& ((JobListEntity) response).summary.companyDetail != null) {
			this.loadPhoto(this.logoView,
					((JobListEntity) response).summary.companyDetail.logo);
			this.descView.setText(((JobListEntity) response).summary.companyDetail.desc);

			this.nameView.setText(this.title);
			this.keywordsView.setText(((JobListEntity) response).summary.companyDetail.extra);
			// The award text hides or shows its parent row, so the row's label disappears together
			// with an empty value.
			if (!TextUtils.isEmpty(((JobListEntity) response).summary.totalAward)) {
				this.totalAwardView
						.setText(((JobListEntity) response).summary.totalAward);
				((View) this.totalAwardView.getParent())
						.setVisibility(View.VISIBLE);
			} else {
				((View) this.totalAwardView.getParent())
						.setVisibility(View.GONE);
			}
			if (((JobListEntity) response).summary.companyDetail.thumbList
					.size() == 0) {
				officeImagesContainer.setVisibility(View.GONE);
			} else {
				officeImagesContainer.setVisibility(View.VISIBLE);
				// Cleared first so that rebinding the same reply does not append a second set of
				// thumbnails.
				officeImagesLayout.removeAllViews();
				for (int i = 0; i < ((JobListEntity) response).summary.companyDetail.thumbList
						.size(); i++) {
					ImageView imageView = (ImageView) LayoutInflater.from(this)
							.inflate(R.layout.view_office_environment_img,
									officeImagesLayout, false);
					// The index stored as the tag is read back by startPictureViewer as the
					// picture to open first.
					imageView.setTag(i);
					officeImagesLayout.addView(imageView);

					String imgUri = ((JobListEntity) response).summary.companyDetail.thumbList
							.get(i);
					if (imageView != null) {
						BrireVelApp.getImageLoader()
								.displayImage(imgUri, imageView,
										officeImageOptions,
										new SpecialLogoLoadingListener(this));
					}
				}
			}
		}
	}

	@Override
	protected final void onListBound() {
		if (this.viewMoreView != null) {
			// The label follows the current mode: the "view more" text while filtered, the "hide"
			// text while showing everything.
			if (filterEnabled) {
				this.viewMoreView.setText(R.string.company_sepcial_view_more);
			} else {
				this.viewMoreView
						.setText(R.string.company_sepcial_hide_more);
			}
		}
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return new JobListAdapter2(this);
	}

	@Override
	public final int handleEvent(Object... args) {
		// Switches the empty view to a loading state while the request is in flight. args[0] must
		// be present; its string form is the last request argument.
		this.listView.getEmptyView().setProgressVisible(true);
		this.listView.getEmptyView().setMessageRes(R.string.loading_tips);
		return ApiClient.getInstance().send(
				new GetJobListReq(this, listType, channelId, entityId,
						jobId, args[0].toString()));
	}

	@Override
	public final void bindEntity(JobListEntity entity) {
		if (entity != null) {
			if (filterEnabled) {
				// Example: five jobs with two flagged show give jobCount 2. The footer depends
				// only on the raw list size, so it is visible whenever there are at least two
				// items, whatever the filter says.
				jobCount = 0;
				for (JobListEntity.JobSummary item : entity.mList) {
					if (item.show) {
						jobCount++;
					}
				}
				if (entity.mList.size() > 1) {
					this.footerView.setVisibility(View.VISIBLE);
				} else {
					this.footerView.setVisibility(View.GONE);
				}
			} else {
				jobCount = entity.mList.size();
			}
		}
		super.bindEntity(entity);
		if (response != null
				&& ((JobListEntity) response).summary != null) {
			// Share values from the summary overwrite those from the intent extras. The share
			// button is then set up again from them.
			this.shareInfo.targetUrl = ((JobListEntity) response).summary.shareUrl;
			this.shareInfo.title = ((JobListEntity) response).summary.shareTitle;
			this.shareInfo.imageUrl = ((JobListEntity) response).summary.shareImageUrl;
			this.shareInfo.content = ((JobListEntity) response).summary.shareContent;
			updateShareConfig();
		}
		// Message 6761 is consumed in handleMessage without further action.
		uiHandler.sendEmptyMessageDelayed(6761, 50L);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.footer) {
			// Rebinds the same reply so that jobCount and the footer follow the new mode.
			filterEnabled = !filterEnabled;
			this.bindEntity((JobListEntity) response);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case 6760:
			showToast(msg.obj.toString());
			// Position 0 and negative values skip the row update; only the toast is shown.
			if (msg.arg1 > 0) {
				View targetView = (View) viewsByPosition.get(msg.arg1);
				if (targetView != null) {
					viewsByPosition.delete(msg.arg1);
					JobViewHolder jvh = (JobViewHolder) targetView.getTag();
					JobListEntity.JobSummary job = (JobListEntity.JobSummary) this.adapter
							.getItem(jvh.position);
					if (job != null) {
						job.applied = true;
						// interested is set from the state before the flip. Example: an unselected
						// row marks the job interested and then becomes selected.
						job.interested = !targetView.isSelected();
					}
					targetView.setSelected(!targetView.isSelected());

				}
			}
			break;
		case 6761:
			break;
		default:
			handled = super.handleMessage(msg);
			break;
		}
		return handled;
	}

	private void updateShareConfig() {
		// With a share URL, the share icon appears and the share service is built and loaded with
		// shareInfo. Without one, the right icon is cleared with -1.
		if (ShareHelper.isNotEmpty(this.shareInfo.targetUrl)) {
			this.setRightImageRes(R.drawable.icon_share);
			shareService = UMServiceFactory
					.getUMSocialService("com.umeng.share");
			ShareHelper.initSdks(this, shareService);
			ShareHelper.share(this, shareService, shareInfo);
		} else {
			this.setRightImageRes(-1);
		}
	}

	public void startPictureViewer(View v) {
		Intent intent = new Intent(this, PictureViewerActivity.class);
		// Click handler for the office thumbnails. It sends the full image list plus the tapped
		// view's index.
		intent.putExtra("picts", ((JobListEntity) response).summary.companyDetail.imgList);
		intent.putExtra("position", (Integer) v.getTag());
		startActivity(intent);
	}

}

/*
 * Shows the logged-in user's bonus account: a header with the available amount, the total, a
 * coupon line and an exchange button, above a pull-to-refresh list of account log entries.
 * onCreate first binds any cached MyAccountEntity through postDelayedTip. Pull-down and load-more
 * call handleEvent, which sends a GetMyAccountReq; the sequence number it returns lets onResponse
 * tell a load-more reply from a refresh. bindEntity copies each reply into the one long-lived
 * accountEntity, which an exchange result also updates and onDestroy saves. A logged-out user gets
 * an error layout whose button starts login and, on success, relaunches this screen.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetMyAccountReq;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.MeEntity;
import com.brirevel.entity.MyAccountEntity;
import com.brirevel.crypto.AppUtils;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;

/**
 * 我的奖金账户
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshListener {

	private TextView cashView = null;
	private TextView availableAcctView = null;
	private Button exchangeButton = null;
	private TextView couponInfoView = null;

	/**
	 * Mirrors accountEntity.mAvalibleScore; onClick opens the exchange screen, and
	 * showAvailableAmount enables the button, only while it is above 0.
	 */
	private int availableScore = 0;

	/**
	 * The single entity the screen keeps; bindEntity overwrites its fields in place instead of
	 * replacing it, so onLoadMore's paging state and onDestroy's save see the latest bound data.
	 */
	MyAccountEntity accountEntity = new MyAccountEntity();

	private BrireVelPullToRefreshListView listView = null;
	private View headerView = null;
	private AccountLogAdapter adapter = null;

	/**
	 * Sequence numbers returned by handleEvent, -1 until a request is sent; onResponse compares
	 * loadMoreSeq with the reply's mSeqNo.
	 */
	private int refreshSeq = -1;
	private int loadMoreSeq = -1;

	@Override
	public final void onResponse(BaseResponse resp) {
		MyAccountEntity u = (MyAccountEntity) resp;
		if (u != null) {
			// A reply to the latest load-more request gets the entries already shown put in front,
			// e.g. 20 shown plus 10 new gives 30 in display order; a refresh reply keeps only its
			// own entries.
			if (loadMoreSeq == u.mSeqNo) {
				u.mList.addAll(0, accountEntity.mList);
			}

			u.saveCacheData();

			// After each non-null reply, the cached AppInitEntity loses its meRpId and an app
			// message under the "me_activity_event" action is posted, both before the base class
			// sees the response.
			AppInitEntity appInit = AppInitEntity.getCache();
			if(appInit != null){
				appInit.meRpId = "";
				appInit.saveCacheData();
			}
			
			AppMessage msg = new AppMessage();
			msg.action = "me_activity_event";
			msg.type = 9979;
			msg.payload = false;
			BrireVelApp.instance.postMessage(msg);

		}
		// Null replies are passed on too; non-null ones arrive here with the merged list.
		super.onResponse(u);
	}

	@Override
	public final void onSuccess(BaseResponse resp) {
		// Cached data and the server's reply both bind. bindEntity ignores null, so a null response
		// leaves the screen unchanged.
		bindEntity((MyAccountEntity) resp);
	}

	@Override
	public final void onServerResponse(BaseResponse resp) {
		// Same binding as onSuccess, for a reply that comes from the server.
		bindEntity((MyAccountEntity) resp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		setLeftIcon(R.drawable.menu_back);

		// With this activity as callback, delayed messages 102 and 103 reach handleMessage below.
		uiHandler = new Handler(this);

		// Views are looked up only in this branch, so listView and the header views stay null when
		// logged out; handleEvent and bindEntity rely on them.
		if (BrireVelApp.isLoggedIn()) {
			listView = (BrireVelPullToRefreshListView) this
					.findViewById(R.id.list);

			headerView = LayoutInflater.from(this).inflate(
					R.layout.view_my_account_header, null);
			((ListView) listView.getRefreshableView())
					.addHeaderView(headerView);

			adapter = new AccountLogAdapter(this);

			// Only pull-down mode is set, but labels are given for both directions; enableFooter
			// and setLoadMoreListener provide paging at the bottom.
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			listView.setPullLabel(
					AppUtils.getStringRes(R.string.pull_to_refresh_pull_down_label),
					PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			listView.setPullLabel(
					AppUtils.getStringRes(R.string.pull_to_refresh_pull_up_label),
					PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			listView.enableFooter();

			listView.setOnRefreshListener(this);

			((ListView) listView.getRefreshableView())
					.setAdapter(adapter);
			listView.setLoadMoreListener(this);
			headerView.findViewById(R.id.acct_desc).setOnClickListener(this);
			
			cashView = (TextView) headerView.findViewById(R.id.cash);
			availableAcctView = (TextView) headerView
					.findViewById(R.id.avaliable_acct);
			exchangeButton = (Button) headerView
					.findViewById(R.id.opt_btn_exchange);
			exchangeButton.setOnClickListener(this);
			couponInfoView = (TextView) headerView
					.findViewById(R.id.coupon_info);

			// Placeholder text and a non-clickable button stay until bindEntity fills the header
			// and calls setClickable(true).
			cashView.setText("加载中...");
			availableAcctView.setText("加载中...");
			exchangeButton.setClickable(false);

			// Binds cached data first when there is any; see postDelayedTip.
			postDelayedTip("", 5);
			
		} else {
			// Logged out: the list is hidden and the stubbed error layout is inflated; its opt_btn
			// goes to login with request code 80.
			findViewById(R.id.list).setVisibility(View.GONE);
			ViewStub errorLayout = (ViewStub) findViewById(R.id.error_layout);
			errorLayout.inflate();

			((TextView) findViewById(R.id.warning_title)).setText("尚未登录");
			((TextView) findViewById(R.id.warning_content)).setText("您当前尚未登录，请登录后再试！");
			((TextView) findViewById(R.id.opt_btn)).setText("登录");
			findViewById(R.id.opt_btn).setVisibility(View.VISIBLE);

			findViewById(R.id.opt_btn).setOnClickListener(this);
		}

	}

	@Override
	public void onLeftButtonClick(View v) {
		this.finish();
	}

	@Override
	public final void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.opt_btn_exchange:
			if (availableScore > 0) {
				Intent intent = new Intent(this, ExchangeActivity.class);
				intent.putExtra("ava_acct", availableScore);
				// Request code 81 is handled in onActivityResult, which takes the new amounts from
				// the returned extras.
				startActivityForResult(intent, 81);
			} else {
				showToast("您当前没有可提现的金额");
			}
			break;
		case R.id.opt_btn:
			startActivityForResult(new Intent(this, LoginActivity.class), 80);
			break;
		case R.id.acct_desc:
			// Clearing the stored flag lets showGuideIfNeeded launch the guide again; the guide
			// sets the flag back to true when it opens.
			BrireVelApp.instance.storeBoolean(false, "acct");
			showGuideIfNeeded();
			break;
		}
	}

	@Override
	protected final String getPageTitle() {
		return "奖金账户";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the last bound state, including any amounts written by onActivityResult after
		// an exchange.
		if (accountEntity != null) {
			accountEntity.saveCacheData();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a successful login the screen relaunches itself, so onCreate runs again and takes
		// the logged-in branch.
		if (requestCode == 80) {
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(this, MyAccountActivity.class));
				finish();
			}
		} else if (requestCode == 81) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// If the extra is absent this becomes 0, which disables the exchange button in
					// showAvailableAmount.
					availableScore = data.getIntExtra("ava_amount", 0);
					String ava_amount_str = data.getStringExtra("ava_amount_str");
					String total_amount = data.getStringExtra("total_amount");
					if (accountEntity != null) {
						accountEntity.avaibleScoreStr = ava_amount_str;
						accountEntity.mAvalibleScore = availableScore;
						accountEntity.sums = total_amount;
					}

					// Sets the total text and enables the exchange button only if the returned
					// amount is above 0.
					this.showAvailableAmount();
					cashView.setText(ava_amount_str);
				}
			}
		}
	}

	@Override
	public final void postDelayedTip(String message, long delayInMills) {
		// When a cached entity exists it is bound at once, and the delay handed to the base class
		// becomes 100, e.g. onCreate's 5 becomes 100; with no cache the requested delay is kept.
		MyAccountEntity cache = (MyAccountEntity) accountEntity.getCacheData();
		if (cache != null) {
			bindEntity(cache);
			delayInMills = 100;
		}
		super.postDelayedTip(message, delayInMills);
	}

	@Override
	public final int handleEvent(Object... p) {
		// Returns the result of ApiClient.send, or 0 when called with null. p[0] is the paging
		// argument: onRefresh passes an empty string, onLoadMore the mAttachInfo of the last
		// reply.
		int res = 0;
		if (p == null) {
		} else {
			// Shows the loading state in the list's empty view while the request is out.
			this.listView.getEmptyView().setProgressVisible(true);
			this.listView.getEmptyView().setMessageRes(R.string.loading_tips);
			MeEntity me = MeEntity.getCache();
			// awardRpId comes from the cached MeEntity when there is one, otherwise an empty
			// string is sent.
			String awardRpId = "";
			if (me != null) {
				awardRpId = me.awardRpId;
			}
			res = ApiClient.getInstance().send(
					new GetMyAccountReq(this, p[0].toString(), awardRpId));
		}
		return res;
	}

	private void bindEntity(MyAccountEntity u) {
		if (u != null) {
			// Ends the refresh and passes mHasMore, so the footer knows whether another page can
			// be loaded.
			listView.onRefreshComplete(true, u.mHasMore);
			accountEntity.mHasMore = u.mHasMore;
			accountEntity.mAttachInfo = u.mAttachInfo;
			accountEntity.mAvalibleScore = u.mAvalibleScore;
			accountEntity.mCoupon = u.mCoupon;
			accountEntity.mCouponExpire = u.mCouponExpire;
			accountEntity.mTotalScore = u.mTotalScore;
			accountEntity.avaibleScoreStr = u.avaibleScoreStr;
			accountEntity.sums = u.sums;

			// Clear and refill keep the same list object; in a load-more reply, u.mList already
			// holds the earlier pages from onResponse.
			accountEntity.mList.clear();
			accountEntity.mList.addAll(u.mList);
			adapter.notifyDataSetChanged();

			availableScore = accountEntity.mAvalibleScore;
			cashView.setText(accountEntity.avaibleScoreStr);
			this.showAvailableAmount();
			exchangeButton.setClickable(true);

			// Shown only while the coupon amount is positive.
			if (accountEntity.mCoupon > 0) {
				couponInfoView.setText("现金券余额 " + accountEntity.mCoupon
						+ " 元" + "    于" + accountEntity.mCouponExpire + "过期");
				couponInfoView.setVisibility(View.VISIBLE);
			} else {
				couponInfoView.setVisibility(View.GONE);
			}
			
			// show the guide shortly after the data is bound
			uiHandler.sendEmptyMessageDelayed(102, 10);
		}
	}

	@Override
	public final void showErrorMessage(String errMsg, int errCode) {
		// A failed request still ends the refresh with hasMore true, so loading more stays
		// possible.
		listView.onRefreshComplete(false, true);
		showToast(errMsg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 103: { // finish loading more
			if (listView != null) {
				// msg.obj is the Boolean set by onLoadMore; finishLoad(false) stops further
				// paging.
				boolean hasMore = (Boolean) msg.obj;
				listView.finishLoad(hasMore);
			}
			break;
		}
		case 102: // show guide
			showGuideIfNeeded();
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public final void onMessage(AppMessage message) {
	}

	private void showAvailableAmount() {
		// The summary shows the sums string, while the button state follows availableScore.
		availableAcctView.setText(accountEntity.sums);
		if (availableScore > 0) {
			exchangeButton.setEnabled(true);
		} else {
			exchangeButton.setEnabled(false);
		}
	}
	
	private void showGuideIfNeeded(){
		// Runs only while the screen is visible and the stored "acct" flag is false, so the guide
		// opens once until acct_desc clears the flag.
		if(this.isVisible()){
			boolean acct = BrireVelApp.instance.getStoredBoolean("acct");
			if (!acct) {
				int top1 = 0;
				int top2 = 0;
				int top3 = 0;
				int bottom1 = 0;
				int height1 = 0;
				int height2 = 0;
				int height3 = 0;
				
				// Current layout positions of the header panels, in pixels relative to their
				// parents, plus the title bar height, let the guide overlay line up its areas with
				// them.
				View cashPanel = headerView.findViewById(R.id.cash_panel);
				top1 = cashPanel.getTop();
				height1 = cashPanel.getHeight();
				
				View cash = headerView.findViewById(R.id.cash);
				bottom1 = cash.getBottom();
				
				View couponView = headerView.findViewById(R.id.coupon_info);
				top2 = couponView.getTop();
				height2 = couponView.getHeight();
				
				View availableLayout = headerView.findViewById(R.id.avaliable_layout);
				top3 = availableLayout.getTop();
				height3 = availableLayout.getHeight();
				
				Intent intent = new Intent(this, MyAccountGuideActivity.class);

				intent.putExtra("top1", top1);
				intent.putExtra("top2", top2);
				intent.putExtra("top3", top3);

				intent.putExtra("bottom1", bottom1);
				
				intent.putExtra("height1", height1);
				intent.putExtra("height2", height2);
				intent.putExtra("height3", height3);
				intent.putExtra("height4", this.getTitleBarHeight());
				
				this.startActivity(intent);
			}
		}
	}

	@Override
	public final void onRefresh() {
		// A refresh sends an empty paging argument, so its reply replaces the list.
		refreshSeq = handleEvent(new Object[] { "" });
	}

	@Override
	public final void onLoadMore() {
		// With no further pages no request is sent; message 103 carrying false reaches
		// handleMessage after 20 ms and closes the footer.
		if (accountEntity.mHasMore) {
			loadMoreSeq = handleEvent(new Object[] { accountEntity.mAttachInfo });
		} else {
			Message message = uiHandler.obtainMessage(103);
			message.obj = false;
			uiHandler.sendMessageDelayed(message, 20L);
		}
	}

}

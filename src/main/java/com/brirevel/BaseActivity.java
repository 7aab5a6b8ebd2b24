package com.brirevel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calreria.libs.net.http.HttpError;
import com.brirevel.app.AppMessage;
import com.brirevel.app.MessageListener;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.crypto.LockManager;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ResponseStatus;
import com.brirevel.widget.TitleBar;
import com.brirevel.widget.TitleBarListener;

/**
 * Base of most screens: the twin of BaseActivity2 under the names its subclasses call. Draws a
 * TitleBar over the content view, registers its page event with the app while it lives, and posts
 * network callbacks to uiHandler. A successful response reaches onServerResponse, cached data onSuccess.
 */
public abstract class BaseActivity extends FragmentActivity implements Handler.Callback, MessageListener, ApiCallback, ResponseListener, TitleBarListener {

	public static final String TAG = BaseActivity.class.getSimpleName();

	protected TitleBar titleBar = null;

	public boolean active = true;

	public Handler uiHandler = null;

	protected AppMessage event = null;

	private boolean resumed = false;

	private int titleBarHeight = 0;

	private ProgressDialog progressDialog = null;

	protected abstract String getPageTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new TitleBar(this);
		titleBar.setListener(this);
		uiHandler = new Handler(this);
		this.event = this.createDefaultEvent();
		if(null != this.event) {
			BrireVelApp.instance.addMessageListener(this, this.event);
		}
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		addTitleBar();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		addTitleBar();
	}

	/**
	 * The bar goes over the frame's first child, whose top padding grows by the bar's height.
	 */
	private void addTitleBar() {
		ViewGroup rootView = (ViewGroup)findViewById(android.R.id.content);
		this.titleBar.createView(rootView, false);
		this.titleBar.rootView.measure(0, 0);
		this.titleBarHeight = this.titleBar.rootView.getMeasuredHeight();
		View child = rootView.getChildAt(0);
		child.setPadding(child.getPaddingLeft(), child.getPaddingTop() + this.titleBarHeight,
				child.getPaddingRight(), child.getPaddingBottom());
		this.titleBar.setTitle(getPageTitle());
		rootView.addView(this.titleBar.rootView, 1);
	}

	/**
	 * The gesture lock screen: full window, no title bar.
	 */
	protected final void setLockLayout() {
		super.setContentView(R.layout.activity_lock_app);
	}

	/**
	 * A negative icon hides the left menu.
	 */
	protected final void setLeftIcon(int icon) {
		if(0 > icon) {
			this.titleBar.hideLeftMenu();
		} else {
			this.titleBar.setLeftIcon(icon);
		}
	}

	/**
	 * Right button text; null hides the right button.
	 */
	public final void setRightText(String text) {
		if(null == text) {
			this.titleBar.setRightLayoutVisibility(View.GONE);
		} else {
			this.titleBar.setRightText(text);
		}
	}

	/**
	 * Right button image from a drawable; -1 hides the right button.
	 */
	protected final void setRightImageRes(int drawableId) {
		if(0 > drawableId) {
			this.titleBar.setRightLayoutVisibility(View.GONE);
		} else {
			this.titleBar.setRightImage(drawableId);
		}
	}

	/**
	 * Right button text from a string resource.
	 */
	protected final void setRightTextRes(int stringId) {
		this.titleBar.setRightTextRes(stringId);
	}

	protected final void setTitleText(String title) {
		this.titleBar.setTitle(title);
	}

	protected final int getTitleBarHeight() {
		return titleBarHeight;
	}

	protected final View findViewOf(int id, View parent) {
		return parent.findViewById(id);
	}

	protected final boolean isVisible() {
		return resumed;
	}

	/**
	 * Umeng page tracking on resume and pause; a screen may turn it off.
	 */
	protected boolean isTrackingEnabled() {
		return true;
	}

	@Override
	protected void onResume() {
		resumed = true;
		active = true;
		super.onResume();
		if(isTrackingEnabled() && BrireVelApp.instance.isStatsStarted()) {
			com.umeng.a.b.b(this);
		}
		LockManager.getInstance().showLockScreen(this);
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
		if(isTrackingEnabled() && BrireVelApp.instance.isStatsStarted()) {
			com.umeng.a.b.a(this);
		}
		LockManager.getInstance().updateActiveTime();
	}

	@Override
	protected void onDestroy() {
		active = false;
		if(null != this.event) {
			BrireVelApp.instance.removeMessageListener(this.event);
		}
		hideProgress();
		super.onDestroy();
		if(null != this.uiHandler) {
			this.uiHandler.removeCallbacksAndMessages(null);
			this.uiHandler = null;
		}
	}

	/**
	 * Codes of this base; subclasses handle their own and call super for the rest.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case _HMSG_HTTP_SUCCESS: {
			titleBar.hideProgress();
			this.onServerResponse((BaseResponse)msg.obj);
		} break;
		case _HMSG_HTTP_FAILURE:
		case _HMSG_HTTP_CANCELLED:
		case _HMSG_HTTP_TIMEOUT: {
			titleBar.hideProgress();
			ResponseStatus rs = (ResponseStatus)msg.obj;
			this.showErrorMessage(rs.msg, rs.code);
		} break;
		case _HMSG_SHOW_PROGRESS_TIMEOUT: {
			titleBar.showProgress();
			uiHandler.removeMessages(_HMSG_HIDE_PROGRESS_TIMEOUT);
			uiHandler.sendEmptyMessageDelayed(_HMSG_HIDE_PROGRESS_TIMEOUT, _HMSG_PROGRESS_TIMEOUT_INTERVAL);
			this.handleEvent(msg.obj);
		} break;
		case _HMSG_HIDE_PROGRESS_TIMEOUT: {
			titleBar.hideProgress();
		} break;
		default:
			break;
		}
		return true;
	}

	/**
	 * After the delay, shows progress for at most 30 s and calls handleEvent(tip). Subclasses
	 * draw cached data first and shorten the delay.
	 */
	public void postDelayedTip(String tip, long delayMillis) {
		final Message msg = this.uiHandler.obtainMessage(_HMSG_SHOW_PROGRESS_TIMEOUT);
		msg.obj = tip;
		this.uiHandler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * Sends the screen's request; by default through sendRequest.
	 */
	@Override
	public int handleEvent(Object... args) {
		return sendRequest(args);
	}

	public int sendRequest(Object... args) {
		return 0;
	}

	/**
	 * Binds (cached) data.
	 */
	protected void processResponse(BaseResponse response) {
		this.onSuccess(response);
	}

	@Override
	public final boolean isActive() {
		return active;
	}

	/**
	 * Network thread: a null response becomes a failure with the default message.
	 */
	@Override
	public void onResponse(BaseResponse object) {
		if(active && null != uiHandler) {
			Message msg = uiHandler.obtainMessage();
			if(null != object) {
				msg.what = _HMSG_HTTP_SUCCESS;
				msg.obj = object;
			} else {
				msg.what = _HMSG_HTTP_FAILURE;
				ResponseStatus rs = new ResponseStatus();
				rs.msg = "请求失败！";
				msg.obj = rs;
			}
			uiHandler.sendMessageDelayed(msg, 100);
		}
	}

	@Override
	public final void onFailed(HttpError error) {
		ResponseStatus rs = null;
		if(null != error && error.detail instanceof ResponseStatus) {
			rs = (ResponseStatus)error.detail;
		} else {
			rs = new ResponseStatus();
			rs.msg = "请求失败！";
		}
		postStatus(_HMSG_HTTP_FAILURE, rs);
	}

	@Override
	public final void onTimeout() {
		ResponseStatus rs = new ResponseStatus();
		rs.msg = getString(R.string.error_tips_canceled);
		postStatus(_HMSG_HTTP_TIMEOUT, rs);
	}

	@Override
	public final void onCancelled() {
		ResponseStatus rs = new ResponseStatus();
		rs.msg = getString(R.string.error_tips_canceled);
		postStatus(_HMSG_HTTP_CANCELLED, rs);
	}

	private void postStatus(int what, ResponseStatus rs) {
		Handler h = this.uiHandler;
		if(null != h) {
			h.sendMessage(h.obtainMessage(what, rs));
		}
	}

	/**
	 * Listens to connectivity changes; a subclass may return another event, or null for none.
	 */
	protected AppMessage createDefaultEvent() {
		AppMessage e = new AppMessage();
		e.action = "CONNECTIVITY_CHANGE";
		e.type = 100000;
		e.sessionId = "es_" + System.currentTimeMillis();
		return e;
	}

	public void showToast(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	/**
	 * A modal progress dialog with the message, until hideProgress.
	 */
	protected void showProgress(String message) {
		hideProgress();
		progressDialog = ProgressDialog.show(this, null, message, true, false);
	}

	protected void hideProgress() {
		if(null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private static final int _HMSG_HTTP_SUCCESS = 8881;
	private static final int _HMSG_HTTP_FAILURE = 8882;
	private static final int _HMSG_HTTP_CANCELLED = 8883;
	private static final int _HMSG_HTTP_TIMEOUT = 8884;
	private static final int _HMSG_SHOW_PROGRESS_TIMEOUT = 9999;
	private static final int _HMSG_HIDE_PROGRESS_TIMEOUT = 9998;

	private static final long _HMSG_PROGRESS_TIMEOUT_INTERVAL = 30000;
}

/*
 * Base FragmentActivity that lays a TitleBar over the content, runs HTTP results and delayed
 * progress timers through one Handler, and registers a default AppMessage listener with
 * BrireVelApp. onCreate creates the title bar and the handler, so subclasses must call
 * super.onCreate before setContentView. The network callbacks only post messages. handleMessage
 * later hides the progress and calls onServerResponse or showErrorMessage. onDestroy removes the
 * listener, drops pending messages and clears the title bar.
 */
package com.brirevel;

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

public abstract class BaseActivity2 extends FragmentActivity implements Handler.Callback, MessageListener, ApiCallback, ResponseListener, TitleBarListener {

	public static final String TAG = BaseActivity2.class.getSimpleName();

	protected TitleBar titleBar = null;

	private ViewGroup rootView = null;
	private View contentChild = null;
	
	
	/**
	 * Starts true, is set true again on every resume and becomes false only in onDestroy, so a
	 * paused activity still accepts results in onResponse.
	 */
	protected boolean active = true;

	public Handler handler = null;

	/**
	 * The event this activity is registered for with BrireVelApp. When it is null, onCreate
	 * registers nothing and onDestroy removes nothing.
	 */
	protected AppMessage pageEvent = null;

	private boolean resumed = false; 
	
	
	protected abstract String getTitleBarTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		titleBar = new TitleBar(this);
		titleBar.setListener(this);
		handler = new Handler(this);
		this.pageEvent = this.createDefaultEvent();
		if(null != this.pageEvent) {
			BrireVelApp.instance.addMessageListener(this, this.pageEvent);
		}
	}

	
	@Override
	public void setContentView(View view) {
		
		super.setContentView(view);
		
		this.rootView = findContentView();
		this.titleBar.createView(this.rootView, false);
		// measure(0, 0) passes UNSPECIFIED specs, so the bar reports its natural height before any
		// layout pass.
		this.titleBar.rootView.measure(0, 0);
		this.titleBarHeight = this.titleBar.rootView.getMeasuredHeight();
		this.contentChild = rootView.getChildAt(0);
		// Pushes the first content child down by the bar height so the bar does not hide it. For
		// example, a 48 px bar over a layout with 8 px top padding gives 56 px.
		this.contentChild.setPadding(this.contentChild.getPaddingLeft(),
				                     this.contentChild.getPaddingTop() + this.titleBarHeight,
				                     this.contentChild.getPaddingRight(),
				                     this.contentChild.getPaddingBottom());
		this.titleBar.setTitle(getTitleBarTitle());
		// Index 1 places the bar after the content child, so it is drawn on top of it.
		rootView.addView(this.titleBar.rootView, 1);
	}
	
	
	@Override
	public void setContentView(int layoutResID) {
		
		super.setContentView(layoutResID);
		
		this.rootView = findContentView();
		this.titleBar.createView(this.rootView, false);
		this.titleBar.rootView.measure(0, 0);
		this.titleBarHeight = this.titleBar.rootView.getMeasuredHeight();
		this.contentChild = rootView.getChildAt(0);
		this.contentChild.setPadding(this.contentChild.getPaddingLeft(),
				                     this.contentChild.getPaddingTop() + this.titleBarHeight,
				                     this.contentChild.getPaddingRight(),
				                     this.contentChild.getPaddingBottom());
		this.titleBar.setTitle(getTitleBarTitle());
		rootView.addView(this.titleBar.rootView, 1);
	}
	
	
	protected final void initMainLayout() {
		// Calls the framework setContentView directly, which skips the overlay. The bar is built
		// inside main_panel_header instead, and titleBarHeight is not updated.
		super.setContentView(R.layout.activity_main);
		View v = findViewById(R.id.main_panel_header);
		if(v instanceof ViewGroup) {
			this.titleBar.createView((ViewGroup)v, true);
			this.titleBar.setTitle(getTitleBarTitle());
		}
	}
	
	protected final void initHomeLayout() {
		// Also bypasses the overlay, so this layout gets no title bar.
		super.setContentView(R.layout.activity_home);
	}
	
	protected final void setTitleText(String title) {
		if(null != titleBar) {
			this.titleBar.setTitle(title);
		}
	}

	protected final void setLeftIcon(int icon) {
		if(null != titleBar) {
			// A negative icon id hides the left menu, and zero or more is passed on as the icon.
			if(0 > icon) {
				this.titleBar.hideLeftMenu();
			} else {
				this.titleBar.setLeftIcon(icon);
			}
		}
	}
	
	protected final int getTitleBarHeight() {
		// Stays 0 until one of the setContentView overloads has measured the bar.
		return titleBarHeight;
	}
	
	@Override
	protected void onResume() {
		
		resumed = true;
		active = true;

		super.onResume();

		if(BrireVelApp.instance.isStatsStarted()) {
			com.umeng.a.b.b(this);
		}
		
		// Each resume passes this activity to LockManager.showLockScreen, and onPause records the
		// time through updateActiveTime.
		LockManager.getInstance().showLockScreen(this);
	}

	@Override
	protected void onPause() {
		
		resumed = false;
		super.onPause();

		if(BrireVelApp.instance.isStatsStarted()) {
			com.umeng.a.b.a(this);
		}
		
		LockManager.getInstance().updateActiveTime();
	}


	@Override
	protected void onDestroy() {

		active = false;

		if(null != this.pageEvent) {
			BrireVelApp.instance.removeMessageListener(this.pageEvent);
		}

		super.onDestroy();

		// Dropping queued messages keeps delayed HTTP or progress messages from reaching the title
		// bar after it is cleared below.
		if(null != this.handler) {
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
		
		// After this, setTitleText and setLeftIcon do nothing because of their null checks.
		this.titleBar.rootView = null;
		this.titleBar = null;
	}

	
	@Override
	public void onLowMemory() {
		
		super.onLowMemory();
		this.rootView = null;
		this.contentChild = null;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		// Returning true for every code marks each message as consumed here.
		switch(msg.what) {
		case _HMSG_HTTP_SUCCESS: {
			titleBar.hideProgress();
			this.onServerResponse((BaseResponse)msg.obj);
		} break;
		// Failure, cancel and timeout share this path. A null status falls back to the
		// default message.
		case _HMSG_HTTP_FAILURE:
		case _HMSG_HTTP_CANCELLED:
		case _HMSG_HTTP_TIMEOUT:
		{
			titleBar.hideProgress();
			ResponseStatus rs = (ResponseStatus)msg.obj;
			if(null == rs) {
				rs = new ResponseStatus();
				rs.msg = "请求失败！";
			}
			this.showErrorMessage(rs.msg, rs.code);
		} break;
		case _HMSG_SHOW_PROGRESS_TIMEOUT: {
			// Shows the progress, restarts the 30-second auto-hide timer and passes the tag to
			// handleEvent. An HTTP result hides the progress sooner.
			titleBar.showProgress();
			handler.removeMessages(_HMSG_HIDE_PROGRESS_TIMEOUT);
			handler.sendEmptyMessageDelayed(_HMSG_HIDE_PROGRESS_TIMEOUT, _HMSG_PROGRESS_TIMEOUT_INTERVAL);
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
	 * Example: sendTimeoutMessage("load", 500) shows the progress and calls handleEvent("load") at
	 * 500 ms. The progress then hides at 30500 ms unless a result arrives first.
	 */
	public void sendTimeoutMessage(String tag, long interval) {
		final Message msg = this.handler.obtainMessage(_HMSG_SHOW_PROGRESS_TIMEOUT);
		msg.obj = tag;
		this.handler.sendMessageDelayed(msg, interval);
	}
	

	@Override
	public final boolean isActive() {
		return active;
	}
	
	@Override
	public void onResponse(BaseResponse object) {
		// Results that arrive after onDestroy are dropped. A null response becomes a failure with
		// the default text, and either kind is posted 100 ms later.
		if(active) {
			Message msg = handler.obtainMessage();
			if(null != object) {
				msg.what = _HMSG_HTTP_SUCCESS;
				msg.obj = object;
			} else {
				msg.what = _HMSG_HTTP_FAILURE;
				ResponseStatus rs = new ResponseStatus();
				rs.msg = "请求失败！";
				msg.obj = rs;
			}
			handler.sendMessageDelayed(msg, 100);
		}
	}

	@Override
	public final void onFailed(HttpError error) {
		final Message msg = handler.obtainMessage(_HMSG_HTTP_FAILURE);
		ResponseStatus rs = null;
		// A ResponseStatus carried in error.detail keeps its own text and code. Anything else,
		// including a null error, gets the default text.
		if(null != error && error.detail instanceof ResponseStatus) {
			rs = (ResponseStatus)error.detail;
		} else {
			rs = new ResponseStatus();
			rs.msg = "请求失败！";
		}
		msg.obj = rs;
		handler.sendMessage(msg);
	}

	@Override
	public final void onTimeout() {
		Message msg = this.handler.obtainMessage(_HMSG_HTTP_TIMEOUT);
		ResponseStatus rs = new ResponseStatus();
        // Timeouts reuse the error_tips_canceled text.
        rs.msg = getString(R.string.error_tips_canceled);
        msg.obj = rs;
        handler.sendMessage(msg);
	}

	@Override
	public final void onCancelled() {
		// Same as onTimeout, but with the CANCELLED code.
		final Message msg = handler.obtainMessage(_HMSG_HTTP_CANCELLED);
		ResponseStatus rs = new ResponseStatus();
        rs.msg = getString(R.string.error_tips_canceled);
        msg.obj = rs;
        handler.sendMessage(msg);
	}
	
	protected AppMessage createDefaultEvent() {
		// A subclass can override this to return null and register nothing.
		AppMessage e = new AppMessage();
		e.action = "CONNECTIVITY_CHANGE";
		e.type = 100000;
		e.sessionId = "es_" + System.currentTimeMillis();
		return e;
	}
	
	protected final void showToast(final String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}
	
	
	private ViewGroup findContentView() {
		return (ViewGroup)findViewById(android.R.id.content);
	}

	
	/**
	 * handleMessage switches on these codes, so each one must stay distinct.
	 */
	private static final int _HMSG_HTTP_SUCCESS = 8881;
	private static final int _HMSG_HTTP_FAILURE = 8882;
	private static final int _HMSG_HTTP_CANCELLED = 8883;
	private static final int _HMSG_HTTP_TIMEOUT = 8884;
	private static final int _HMSG_SHOW_PROGRESS_TIMEOUT = 9999;
	private static final int _HMSG_HIDE_PROGRESS_TIMEOUT = 9998;
	
	private static final long _HMSG_PROGRESS_TIMEOUT_INTERVAL = 30000;
	
	
	private int titleBarHeight;
}

/*
 * Settings screen for subscription, pattern lock, cache clearing and an about page.
 * showSubscriptionState reads the cached init data into the subscription label and into the two
 * fields. It runs at creation and again whenever the subscription page returns under request code
 * 0x5FF. For the subscription and lock entries, onClick first sends users who aren't logged in to
 * the login screen. A second switch then opens the page for the clicked entry.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevel.BaseActivity;
import com.brirevel.LockPatternSetupActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.cache.CacheManager;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.entity.AppInitEntity;

/**
 * 设置页面，可设置订阅和图案锁，能清除缓存
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set by showSubscriptionState from the cached init data's subscription. It is passed to the
	 * subscription page.
	 */
	private boolean subscribed = false;
	/**
	 * Copied from the cache's subscribedNotSeted and passed to the subscription page as "hasset".
	 */
	private boolean subscribedNotSet = false;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.activity_setting);
		setLeftIcon(R.drawable.menu_back);
		
		showSubscriptionState();
		findViewById(R.id.lock_pattern).setOnClickListener(this);
		findViewById(R.id.clear_cache).setOnClickListener(this);
		findViewById(R.id.subs_layout).setOnClickListener(this);
		findViewById(R.id.about_us_panel).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		// The label is reread from the cache whatever the result code is; the lock setup's request
		// code 1 matches no case and does nothing here.
		switch (reqCode) {
			case 0x5FF:
				showSubscriptionState();
				break;
		}
	}

	private void showSubscriptionState() {
		AppInitEntity cache = AppInitEntity.getCache();
		// A missing cache gives false for both: not marked as unset, and unsubscribed.
		subscribedNotSet = (cache != null && cache.subscribedNotSeted);
		TextView subsTips = (TextView) findViewById(R.id.subs_tips);
		if (cache != null && cache.subscribed) {
			subsTips.setTextColor(getResources().getColor(R.color.enable_status));
			subsTips.setText("开启");
			subscribed = true;
		} else {
			subsTips.setTextColor(getResources().getColor(R.color.disable));
			subsTips.setText("关闭");
			subscribed = false;
		}
	}

	@Override
	public final int handleEvent(Object... args) {
		return 0;
	}
	
	@Override
	public final void onSuccess(BaseResponse resp) {}

	@Override
	public final void onServerResponse(BaseResponse resp) {}
	
	@Override
	public final void showErrorMessage(String message, int status) {}
	
	@Override
	public final void onMessage(AppMessage message) {}

	@Override
	protected final String getPageTitle() {
		return "设置";
	}

	@Override
	public final void onTitleClick() {}

	@Override
	public void onLeftButtonClick(View v) {
		finish();
	}
	
	@Override
	public void onRightButtonClick(View v) {}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only these two entries need a login. A logged-in user falls out of this switch,
			// which has no break, into the next one; clear_cache and about_us_panel skip the
			// check.
			case R.id.lock_pattern:
			case R.id.subs_layout:
				if (!BrireVelApp.isLoggedIn()) {
					// 未登录
					BrireVelApp.openLogin(this);
					return;
				}
		}
		switch (v.getId()) {
			// 订阅
			case R.id.subs_layout : {
				// 跳转到订阅设置页面
				Intent intent = new Intent(this, SubscribeSettingActivity.class);
				intent.putExtra("subscribed", subscribed);
				intent.putExtra("hasset", subscribedNotSet);
				startActivityForResult(intent, 0x5FF);
				break;
			}
			// 图案锁设置
			case R.id.lock_pattern : {
				startActivityForResult(new Intent(this, LockPatternSetupActivity.class), 1);
				break;
			}
			// 清除缓存
			case R.id.clear_cache : {
				// 清楚缓存完成后弹出Toast提示
				if (CacheManager.clearCache()) {
					// The toast appears only when clearCache reports success, and a failed clear
					// shows nothing. It uses a custom layout, so the view is inflated without a
					// parent and set on a Toast built from the application context.
					View toastView = LayoutInflater.from(this).inflate(R.layout.view_custom_toast, null);
					((TextView) toastView.findViewById(R.id.text)).setText("缓存已清除");
					Toast t = new Toast(getApplicationContext());
					t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					t.setDuration(Toast.LENGTH_SHORT);
					t.setView(toastView);
					t.show();
				}
				break;
			}
			// 关于我们
			case R.id.about_us_panel : {
				startActivity(new Intent(this, AboutUsActivity.class));
				break;
			}
		}
	}

}

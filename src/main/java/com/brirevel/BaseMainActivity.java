package com.brirevel;

import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * BaseActivity2 with a loading indicator that the main screen shows while its channels load.
 */
public abstract class BaseMainActivity extends BaseActivity2 {

	protected ProgressDialog loadingBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingBar = new ProgressDialog(this);
		loadingBar.setMessage("正在加载...");
	}

	@Override
	protected void onDestroy() {
		loadingBar.dismiss();
		super.onDestroy();
	}
}

/*
 * Lets the user pick an ability evaluation and add notes for a candidate passed in as the "info"
 * extra, then forwards the edited candidate to SubmitConfirmActivity. Checking a radio button
 * copies its label into the candidate's evaluation field. The next button refuses to go on while
 * that field is empty. The class also sends a worker status request through handleEvent and stores
 * each non-null reply in the two-day cache. Whenever such an entry exists, the tip delay is
 * shortened.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.cache.CacheManager;
import com.brirevel.component.cache.TwoDayCache;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.WorkerStatusRequest;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.entity.WorkerStatusEntity;

/**
 * 候选人状态设置页面
 */
public class CandidateStateActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Read from the "info" extra in onCreate and null if that extra is absent. Its evaluation and
	 * desc fields are changed in place before it is forwarded.
	 */
	private MyRecFriListEntity.RecFriendInfo candidateInfo = null;
	private EditText additionalInfoView = null;
	private RadioGroup evaluationGroup = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		candidateInfo = (MyRecFriListEntity.RecFriendInfo) getIntent().getSerializableExtra("info");
		setContentView(R.layout.activity_candidate_state);
		setLeftIcon(R.drawable.menu_back);
		setRightTextRes(R.string.title_bar_btn_text_next);
		evaluationGroup = (RadioGroup) findViewById(R.id.group);
		evaluationGroup.setOnCheckedChangeListener(this);
		additionalInfoView = (EditText) findViewById(R.id.addtional_info);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including each time the activity becomes visible again, not only on
		// the first launch.
		BrireVelApp.instance.flushPending();
	}

	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}

	@Override
	public final void onTitleClick() {
	}
	
	@Override
	public void onRightButtonClick(View view) {
		// The empty-evaluation check applies only when a candidate exists. A null candidate falls
		// through to the error toast below.
		if (candidateInfo != null && TextUtils.isEmpty(candidateInfo.evaluation)) {
			showToast("请选择能力评价");
			return;
		}
		
		if (candidateInfo != null) {
			// Trimming turns whitespace-only notes into an empty desc.
			candidateInfo.desc = additionalInfoView.getText().toString().trim();
			Intent intent = new Intent(this, SubmitConfirmActivity.class);
			intent.putExtra("info", candidateInfo);
			// SINGLE_TOP reuses a SubmitConfirmActivity already at the top of the task instead of
			// stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {
			showToast("数据有误（201）");
		}
	}

	@Override
	protected final String getPageTitle() {
		return "人选评价";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public final void postDelayedTip(String tip, long delayMillis) {
		// If a cached worker status exists, the delay passed on is replaced by 100.
		WorkerStatusEntity cached = (WorkerStatusEntity) CacheManager.getInstance().loadCachedResponse(TwoDayCache.class);
		// Only the presence of a cached entry matters here; its content is not read.
		if (cached != null) {
			delayMillis = 100;
		}
		super.postDelayedTip(tip, delayMillis);
	}
	
	@Override
	public final int handleEvent(Object... args) {
		return ApiClient.getInstance().send(new WorkerStatusRequest(this));
	}

	@Override
	public final void showErrorMessage(String errorMessage, int errorCode) {
	}
	
	@Override
	public final void onResponse(BaseResponse response) {
		WorkerStatusEntity status = (WorkerStatusEntity) response;
		if (status != null) {
			// A null reply is not cached, so an earlier entry stays in place; the reply is still
			// passed to the superclass either way.
			CacheManager.getInstance().save(TwoDayCache.class, status);
		}
		super.onResponse(status);
	}
	
	@Override
	public final void onMessage(AppMessage msg) {
	}

	@Override
	public final void onSuccess(BaseResponse response) {
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A cleared group reports -1, which leaves the stored evaluation unchanged.
		if (checkedId >= 0) {
			// radio4 also opens DialogActivity with the dialog_tips text, and the choice is still
			// recorded below.
			if (checkedId == R.id.radio4) {
				Intent intent = new Intent(this, DialogActivity.class);
				intent.putExtra("msg", getString(R.string.dialog_tips));
				startActivity(intent);
			}
			TextView checkedButton = (TextView) evaluationGroup.findViewById(checkedId);
			// The stored evaluation is the button's displayed label, not its id.
			candidateInfo.evaluation = checkedButton.getText().toString(); 
		}
	}
}

/*
 * Reuses the liked-jobs list for subscribed jobs. A right-hand "订阅" button opens
 * SubscribeSettingActivity with request code 1556. Any return with that code reloads the list
 * through handleEvent(""), whatever the result code. An empty list shows a hint that points to the
 * button.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.entity.JobListEntity;

/**
 * 我的订阅岗位
 */
public class MySubscribeJobListActivity extends ILikeJobsActivity {

	@Override
	public final void onSuccess(BaseResponse baseResp) {
		bindEntity((JobListEntity) baseResp);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setRightText("订阅");
	}

	@Override
	public final void bindEntity(JobListEntity entity) {
		super.bindEntity(entity);

		// Reads the inherited response field, which the base bindEntity sets, to decide whether to
		// show the empty hint.
		if (((JobListEntity) response).mList.size() == 0)
			this.listView.getEmptyView().setMessage("暂无相关订阅岗位信息，请点击右上角[订阅]进行设置.");
	}

	@Override
	public void onRightButtonClick(View v) {

		startActivityForResult(new Intent(this, SubscribeSettingActivity.class),
				1556);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1556) {
			handleEvent("");
		}
	}
}

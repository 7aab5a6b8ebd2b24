/*
 * Turns API results for JobListPage's requests into messages on the page's handler: a parsed
 * entity becomes 8881, a null response or a failure 8882, a timeout 8883 and a cancellation 8884.
 * Error messages carry either a string resource in arg1 or text in obj, which handleMessage picks
 * between.
 */
package com.brirevel.mainpage;

import android.os.Message;

import com.calreria.libs.net.http.HttpError;
import com.brirevel.R;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.entity.JobListEntity;
import com.brirevel.net.ApiCallback;

final class JobRequestCallback implements ApiCallback
{
	final JobListPage page;
	
	JobRequestCallback(JobListPage page)
	{
		this.page = page;
	}
	
	@Override
	public boolean isActive()
	{
		return page.visible;
	}

	@Override
	public void onResponse(BaseResponse response)
	{
		JobListEntity entity = (JobListEntity) response;
		Message msg = page.handler.obtainMessage();
		
		if(entity != null)
		{
			// For a load-more response the page's current rows are put in front, so the saved
			// cache and the shown list hold every page loaded so far.
			if(page.loadMoreSeq == entity.mSeqNo)
				entity.mList.addAll(0, page.entity.mList);

			// The identity is set from listIdentity before saving, so the cache entry is keyed to
			// this list.
			entity.identity = JobListEntity.getIdentity(page.listIdentity, 0L, 0, 0L);
			entity.saveCacheData();
			
			msg.what = 8881;
			msg.obj = entity;
		}
		else
		{
			// 这里并没有区分错误是否发生在loadMore时，可以方便在出错时进行重用
			msg.what = 8882;
			msg.arg1 = R.string.error_tips_common;
		}

		if (page.handler != null)
			page.handler.sendMessageDelayed(msg, 10L);
	}

	@Override
	public void onTimeout()
	{
		Message msg = page.handler.obtainMessage(8883);
		msg.arg1 = R.string.error_tips_timeout;
		page.handler.sendMessage(msg);
	}

	@Override
	public void onFailed(HttpError error)
	{
		Message msg = page.handler.obtainMessage(8882);
		msg.obj = error.getMessage();
		page.handler.sendMessage(msg);
	}

	@Override
	public void onCancelled()
	{
		// A cancelled request shows the cancel message.
		Message msg = page.handler.obtainMessage(8884);
		msg.arg1 = R.string.error_tips_canceled;
		page.handler.sendMessage(msg);
	}
}

package com.brirevel.mainpage;

import android.os.Handler;
import android.os.Message;

import com.brirevel.entity.JobListEntity;

/**
 * Runs on the background worker and only posts messages to the page's handler. A page released
 * before it runs (no entity or handler left) is skipped.
 */
final class CacheLoadTask implements Runnable
{
	final JobListPage page;
	
	CacheLoadTask(JobListPage page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		JobListEntity current = page.entity;
		Handler handler = page.handler;
		if (current == null || handler == null)
			return;
		// The cache is always read on the first run; later runs read it only while the list is
		// empty and no request is pending.
		if (!page.cacheChecked || (current.mList.size() <= 0 && !page.requesting))
		{
			page.cacheChecked = true;
			JobListEntity entity = (JobListEntity) current.getCacheData();
			long delayTime = 5L;
			
			if(entity != null && entity.mList != null)
			{
				Message msg = handler.obtainMessage(1001);
				msg.obj = entity;
				handler.sendMessage(msg);
				// When cached data is shown, the network request waits 100ms instead of 5ms.
				delayTime = 100L;
			}

			// 显示缓存后，再加载数据
			handler.sendEmptyMessageDelayed(100, delayTime);
		}
	}
}

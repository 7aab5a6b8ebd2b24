// Stand-in for the Umeng social SDK's BackgroundTask (the real SDK can't be had): a SocializeAsyncTask that
// calls its start hook onStart.
package com.umeng.socialize.common;

public abstract class BackgroundTask extends SocializeAsyncTask {
	protected void onStart() {
	}

	@Override
	protected void onPreExecute() {
		onStart();
	}
}

// Stand-in for the Umeng social SDK's BackgroundTask (the real SDK can't be had): doInBackground on a worker thread between
// onStart and onPostExecute on the main thread.
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask {
	protected void onStart() {
	}

	protected void onPostExecute(Object result) {
	}

	protected abstract Object doInBackground();

	public final void execute() {
		final Handler main = new Handler(Looper.getMainLooper());
		onStart();
		new Thread() {
			@Override
			public void run() {
				final Object result = doInBackground();
				main.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}.start();
	}
}

/*
 * Lazily created singleton that owns one HandlerThread named "sub_work", so posted runnables run
 * there one after another. destroy clears pending work, quits the thread and drops the instance,
 * so the next getInstance starts a fresh thread.
 */
package com.brirevel.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class BackgroundWorker {
	
	private static BackgroundWorker instance = null;
	
	private HandlerThread thread = null;
	private Handler handler = null;
	
	private BackgroundWorker(){
		
		this.thread = new HandlerThread("sub_work");
		
		this.thread.start();
		
		this.handler = new Handler(this.thread.getLooper());
	}
	
	public synchronized static BackgroundWorker getInstance(){
		
		if (instance == null) {
		
			instance = new BackgroundWorker();
		}
		
		return instance;
	}
	
	public final void postDelayed(Runnable r, long delay){
		
		// A delay of zero or less posts the runnable at once.
		if (delay > 0) {
		
			this.handler.postDelayed(r, delay);
		}
		else{
			
			this.handler.post(r);
		}
	}
	
	public final Looper getLooper() {
		
		return this.thread.getLooper();
	}
	
	public synchronized static void destroy(){
	
		if (instance != null) {
			
			if (instance.handler != null) {
				
				// A null token removes every pending callback and message.
				instance.handler.removeCallbacksAndMessages(null);
			}
			
			instance.handler = null;
			instance.thread.quit();
			instance.thread = null;
		}
		
		instance = null;
	}
}

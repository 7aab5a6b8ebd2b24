/*
 * Shows a full-screen guide overlay whose steps advance on each finger press. Opening it stores
 * true under the key "home". The first two presses swap which overlay views are visible. The third
 * press updates LockManager's active time and closes the screen; other touch actions go to the
 * default handling.
 */
package com.brirevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.crypto.LockManager;

public class HomeGuideActivity extends Activity {
	private int guidePage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_guide);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Stored on creation, so the flag is set even if the guide is closed before the last step.
        BrireVelApp.instance.storeBoolean(true, "home");
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		if (guidePage == 0) {
    			guidePage++;
    			this.findViewById(R.id.top).setVisibility(View.GONE);
    			this.findViewById(R.id.tran1).setVisibility(View.GONE);
    			this.findViewById(R.id.tran2).setVisibility(View.VISIBLE);
    			this.findViewById(R.id.top2).setVisibility(View.VISIBLE);
    		} else if (guidePage == 1) {
    			guidePage++;
    			this.findViewById(R.id.tran2).setVisibility(View.GONE);
    			this.findViewById(R.id.top2).setVisibility(View.GONE);
    			this.findViewById(R.id.top3).setVisibility(View.VISIBLE);
    		} else {
    			LockManager.getInstance().updateActiveTime();
    			this.finish();
    		}
    		// Returning true consumes the press so the overlay does not pass it on.
    		return true;
    	} else {
    		return super.onTouchEvent(event);
    	}
    }
}

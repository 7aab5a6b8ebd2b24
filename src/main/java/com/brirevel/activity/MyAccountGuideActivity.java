/*
 * Full-screen, two-step guide overlay sized from the positions MyAccountActivity passes in as
 * extras. onCreate sizes the top spacer and tips area around the cash panel, then stores the
 * "acct" flag so the guide is not launched again. The first tap moves the tips to the coupon line
 * if its top was nonzero, and the next tap closes the guide.
 */
package com.brirevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.crypto.AppUtils;
import com.brirevel.crypto.LockManager;

public class MyAccountGuideActivity extends Activity{
	private int stepIndex = 0;
	private ImageView tipsImage = null;

	private int top1 = 0;
	private int top2 = 0;
	private int top3 = 0;
	
	private int bottom1 = 0;
	private int height2 = 0;
	private int height3 = 0;
	private int height4 = 0;
	
	private int marginPx = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_account_guide);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		tipsImage = (ImageView) findViewById(R.id.tips_text);
		marginPx = AppUtils.dpToPx(20.0F);
		
		Intent intent = this.getIntent();

		top1 = intent.getIntExtra("top1", 0);
		top2 = intent.getIntExtra("top2", 0);
		top3 = intent.getIntExtra("top3", 0);

		bottom1 = intent.getIntExtra("bottom1", 0);
		
		height2 = intent.getIntExtra("height2", 0);
		height3 = intent.getIntExtra("height3", 0);
		height4 = intent.getIntExtra("height4", 0);
		
		// Example: top1 100, title bar height4 48 and marginPx 40 give a 128 px spacer; bottom1
		// 160 then gives a 100 px tips area, the cash panel plus one margin.
		findViewById(R.id.top).getLayoutParams().height = top1 + height4 - marginPx / 2;

		findViewById(R.id.tips_layout).getLayoutParams().height = bottom1 - top1
				+ marginPx;

		BrireVelApp.instance.storeBoolean(true, "acct");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (stepIndex == 0) {
				// stepIndex advances even when top2 is 0, so the next tap closes the guide without
				// a second step.
				stepIndex++;

				if (top2 != 0) {
					findViewById(R.id.top).getLayoutParams().height = top2
							+ height4;

					findViewById(R.id.tips_layout).getLayoutParams().height = height2
							+ marginPx;

					tipsImage.setImageResource(R.drawable.tips_text5);
				}
				
			} else {
				LockManager.getInstance().updateActiveTime();
				finish();
			}
			break;
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}
}

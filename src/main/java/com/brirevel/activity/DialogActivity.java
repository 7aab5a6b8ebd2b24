/*
 * Shows the "msg" extra as a dialog that can only be dismissed with its button. The press records
 * user activity with LockManager before the dialog closes.
 */
package com.brirevel.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.crypto.LockManager;

public class DialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and above, touches outside the dialog do not close it.
            setFinishOnTouchOutside(false);
        }
		
		String msg = this.getIntent().getStringExtra("msg");
		
		TextView textView = (TextView) this.findViewById(R.id.text);
		textView.setText(msg);
		
		this.findViewById(R.id.dimmis).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		LockManager.getInstance().updateActiveTime();
		this.finish();
	}	
	
}

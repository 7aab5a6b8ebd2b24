/*
 * Shows an update prompt whose text, flag and download URL come from the launching intent. Both
 * buttons close the dialog, and with flag 2 either one also exits the app. The back key and
 * touches outside the dialog are ignored, so the buttons are the only way out.
 */
package com.brirevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.app.BrireVelApp;

/*
 * the activity provide confirm dialog UI for user to update to new version
 */
public class UpdateVersionDialogActivity extends Activity implements View.OnClickListener {

    private int dialogFlag = 0;

    private String updateUrl = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_dialog);

		// setFinishOnTouchOutside exists only from API 11 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		Intent intent = getIntent();
		if (intent != null) {
			String tips = intent.getStringExtra("msg");
			TextView messageTips = (TextView) findViewById(R.id.text);
			messageTips.setText(tips);

			dialogFlag = intent.getIntExtra("flag", dialogFlag);
			updateUrl = intent.getStringExtra("url");
		}

		findViewById(R.id.dimmis).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dimmis:
			// flag 2 marks a forced update
			if (dialogFlag == 2) {
				BrireVelApp.exitApp(this);
			}

			finish();

			break;
		case R.id.ok:

			try {

				// If parsing or launching throws, the exception is swallowed and the dialog stays
				// open, so flag 2 does not exit the app on that path.
				Uri uri = Uri.parse(updateUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));

				if (dialogFlag == 2) {
					BrireVelApp.exitApp(this);
				}

				finish();
			} catch (Exception e) {
			}

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}

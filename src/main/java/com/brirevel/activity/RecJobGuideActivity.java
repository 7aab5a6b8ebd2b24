/*
 * Full-screen two-step guide laid over the recommend screen, placed using geometry passed in the
 * intent ("top", "bottom", "height", "th"). It finishes at once if top, bottom or height is 0, and
 * otherwise stores "recjob" as true as soon as it is created. The first touch-down hides the first
 * step and shows the second, sized from the bar numbers; the second touch-down updates
 * LockManager's active time and closes.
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

/**
 * 推荐页开场引导画面
 * 
 * */
public class RecJobGuideActivity extends Activity {

    private int clickCount = 0;
    private int barBottom = 0;
    private int barHeight = 0;
    private int titleBarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int top = getIntent().getIntExtra("top", 0);
        barBottom = getIntent().getIntExtra("bottom", 0);
        barHeight = getIntent().getIntExtra("height", 0);
        titleBarHeight = getIntent().getIntExtra("th", 0);

        if (top == 0 || barBottom == 0 || barHeight == 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_rec_guide);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        View view = findViewById(R.id.award);
        // Measuring with unspecified size gives the natural height before layout has run.
        view.measure(0, 0);
        int height = view.getMeasuredHeight();

        view = findViewById(R.id.top);
        LayoutParams lp = view.getLayoutParams();
        // Example: top 500 and a measured height of 253 give a spacer of 500 - 100 = 400.
        lp.height = top - (int) (height / 2.53);

        view = findViewById(R.id.award_layout);
        lp = view.getLayoutParams();
        lp.height = height;

        // The flag is stored on creation, before the user has tapped through the guide.
        BrireVelApp.instance.storeBoolean(true, "recjob");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (clickCount == 0) {
                    clickCount++;
                    findViewById(R.id.top).setVisibility(View.GONE);
                    findViewById(R.id.award_layout).setVisibility(View.GONE);

                    // The second step's height is barBottom - barHeight + titleBarHeight, e.g. 900
                    // - 120 + 60 = 840.
                    findViewById(R.id.rec_layout).getLayoutParams().height = barBottom
                            - barHeight + titleBarHeight;
                    findViewById(R.id.rec_btn).getLayoutParams().height = barHeight;

                    findViewById(R.id.rec_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.rec_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.rec_friends).setVisibility(View.VISIBLE);
                } else {
                    LockManager.getInstance().updateActiveTime();
                    finish();
                }
                // Only ACTION_DOWN advances the guide; every other action goes to the default
                // handling.
                consumed = true;
                break;
            default:
                consumed = super.onTouchEvent(event);
                break;
        }

        return consumed;
    }
}

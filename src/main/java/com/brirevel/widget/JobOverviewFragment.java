/*
 * Shows one job topic as a clickable panel filled from the Serializable "data" argument. The time
 * left is derived from the topic's expireTime, in seconds, against the device clock. A day or more
 * shows whole days; less than a day starts a JobCountdownTimer that rewrites countdownView every
 * second, and onDestroy cancels that timer. A click stores the period and job title on the
 * application object and opens AwardDetailActivity with the topic id. As an image-loading
 * listener, the fragment sets a completed bitmap as the panel background.
 */
package com.brirevel.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.brirevel.R;
import com.brirevel.activity.AwardDetailActivity;
import com.brirevel.app.BrireVelApp;
import com.brirevel.entity.TopicEntity;

public final class JobOverviewFragment extends Fragment 
    implements View.OnClickListener, ImageLoadingListener {
    private int topicId = -1;
    private int position = -1;
    private DisplayImageOptions imageOptions = null;
    private View rootView = null;
    TextView countdownView = null;
    private JobCountdownTimer countdownTimer = null;
    /**
     * Filled from the argument in onCreateView and read by onClick; both keep "" when no data was
     * passed.
     */
    private String period = "";
    private String jobTitle = "";

    public JobOverviewFragment() {
        imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    }
    /**
     * Fills the panel from the "data" topic argument and starts the countdown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without "data", rootView stays null and onCreateView returns null.
        TopicEntity.Topic data = (TopicEntity.Topic) args.getSerializable("data");
        position = args.getInt("position", -1);
        if (data != null) {
            topicId = data.topicId;
            period = data.lTopLeft;
            jobTitle = data.lTopicTitle;
            // Inflated with no parent, so the layout root's own layout parameters are not applied
            // from a container.
            rootView = inflater.inflate(R.layout.view_job_overview_panel, null);
            rootView.setOnClickListener(this);
            ((TextView)rootView.findViewById(R.id.period)).setText(data.lTopLeft);
            ((TextView)rootView.findViewById(R.id.job)).setText(data.lTopicTitle);
            ((TextView)rootView.findViewById(R.id.head_count)).setText(data.lNeedCount);
            ((TextView)rootView.findViewById(R.id.award_total)).setText(data.lTotalReward);
            ((TextView)rootView.findViewById(R.id.award_unit)).setText(data.lTotalRewardUnit);
            ((TextView)rootView.findViewById(R.id.award_note)).setText(data.lRewardNote);
            ((TextView)rootView.findViewById(R.id.lable1)).setText(data.label1);
            ((TextView)rootView.findViewById(R.id.label2)).setText(data.label2);
            ((TextView)rootView.findViewById(R.id.label3)).setText(data.label3);
            ((TextView)rootView.findViewById(R.id.label4)).setText(data.label4);
            ((TextView)rootView.findViewById(R.id.label5)).setText(data.label5);
            ((TextView)rootView.findViewById(R.id.label6)).setText(data.label6);
            ((TextView)rootView.findViewById(R.id.keywords)).setText(data.lBottomMsg);
            countdownView = (TextView) rootView.findViewById(R.id.countdown);
            // Example: an expiry 90,000 s ahead leaves 90,000,000 ms, which is 1 whole day, so the
            // panel shows 剩余1天. An expiry 3,600 s ahead gives 0 days and starts a one-hour timer.
            long remains = 1000L * data.expireTime - System.currentTimeMillis();
            // One second or less already counts as expired, so the timer never starts with less
            // than one tick to run.
            if (remains <= 1000L) {
                countdownView.setText("（已经过期）");
            } else {
                long days = remains / (1000L * 60 * 60 * 24);
                if (days >= 1L) {
                    countdownView.setText("剩余" + days + "天");
                } else {
                    countdownTimer = new JobCountdownTimer(this, remains);
                    countdownTimer.start();
                }
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Drops references held past destruction; rootView being null also stops
        // onLoadingComplete.
        imageOptions = null;
        rootView = null;
    }
    
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View imageviews, FailReason failReason) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only a view whose id is R.id.root takes this branch, so the panel's layout root must
            // carry that id for clicks to work.
            case R.id.root: {
                // Only the topic id travels in the intent; the period and title are handed over
                // through the application instance.
                BrireVelApp.instance.setRecPeriod(period);
                BrireVelApp.instance.setRecJobTitle(jobTitle);
                Intent intent = new Intent(getActivity(), AwardDetailActivity.class);
                intent.putExtra("topicId", topicId);
                startActivity(intent);
            } break;
        }
    }    
    
    @Override
    public void onLoadingComplete(String imageUri, View imageviews, Bitmap bitmap) {
        if (rootView == null) return;
        // isAdded guards getResources, which needs the fragment to be attached to an activity.
        if (isAdded()) {
            // setBackground exists from API 16; older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                rootView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            } else {
                rootView.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        }
    }
    @Override
    public void onLoadingCancelled(String imageUri, View imageviews) {
    }

    /**
     * Matches this page by topic id; the id stays -1 when no data was passed.
     */
    public final boolean isTopic(int id)
    {
        return topicId == id;
    }
    public final int getPosition() {
        return position;
    }
}

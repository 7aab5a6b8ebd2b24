/*
 * Counts down to a job's expiry once a second. Each tick writes the time left into the owning
 * JobOverviewFragment's countdownView, and the expired text is written when the timer finishes.
 */
package com.brirevel.widget;

import android.os.CountDownTimer;

final class JobCountdownTimer extends CountDownTimer {

    final JobOverviewFragment fragment;

    public JobCountdownTimer(JobOverviewFragment fragment, long millisInFuture){
        super(millisInFuture, 1000L);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.countdownView.setText("（已经过期）");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (fragment.countdownView !=  null) {
            long seconds = (millisUntilFinished / 1000L) % 60;
            // Example: 3,725,000 ms left gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
            // Hours are not wrapped at 24.
            long minutes = (millisUntilFinished % (1000L * 60 * 60)) / (1000L * 60);
            long hours = millisUntilFinished / (1000L * 60 * 60);
            
            String hms = String.format("剩余%1$02d:%2$02d:%3$02d", hours, minutes, seconds);
            fragment.countdownView.setText(hms);
        }
    }

}

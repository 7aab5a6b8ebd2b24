/*
 * Runnable that calls loadData on its JobListFragment; scheduleLoad posts it 500 ms later.
 */
package com.brirevel.widget;

final class LoadDataTask implements Runnable {
    final JobListFragment fragment;
    LoadDataTask(JobListFragment jobListFragment) {
        fragment = jobListFragment;
    }
    @Override
    public final void run() {
        fragment.loadData();
    }
}

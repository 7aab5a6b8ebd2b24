/*
 * Hosts a JobListPage for one job: reads the job id, type and display fields from the intent,
 * passes the display fields to a RecPostView, builds the page's view, sets it as the content and
 * then starts the page loading. Every request and response callback of the base activity is a
 * no-op here, and handleEvent returns 0.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.adapter.RecPostView;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.mainpage.JobListPage;

public class RecJobListActivity extends
        BaseActivity {

    private JobListPage jobPresenter = null;

    private int jobId;
    private int jobType;
    private String imageUrl;
    private String companyName; // com_name
    private String jobName; // job_name
    private String award;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The id arrives as a long extra and is narrowed to int, defaulting to -1 when missing.
        jobId = (int) intent.getLongExtra("id", -1);
        jobType = intent.getIntExtra("type", -1);
        imageUrl = intent.getStringExtra("image");
        companyName = intent.getStringExtra("com_name");
        jobName = intent.getStringExtra("job_name");
        award = intent.getStringExtra("award");

        jobPresenter = new JobListPage(this, jobId, jobType, new RecPostView(this, imageUrl, companyName,
                jobName, award));
        // The view must be built and set before load() is called.
        View view = jobPresenter.createView();
        setContentView(view);

        setLeftIcon(R.drawable.menu_back);

        jobPresenter.load();
    }

    @Override
    public void onLeftButtonClick(View view) {
        finish();
    }

    @Override
    public final void onTitleClick() {
    }

    @Override
    public void onRightButtonClick(View view) {
    }

    @Override
    public final void onMessage(AppMessage msg) {
    }

    @Override
    protected final String getPageTitle() {
        return "推荐";
    }

    @Override
    public final void onSuccess(BaseResponse result) {
    }

    @Override
    public final void onServerResponse(BaseResponse result) {
    }

    @Override
    public final int handleEvent(Object... objs) {
        // Sends no request; this screen's loading is done by jobPresenter.
        return 0;
    }

    @Override
    public final void showErrorMessage(String errorInfo, int errorCode) {
    }
}

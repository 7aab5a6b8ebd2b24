/*
 * Shows a swipeable home screen whose pages come from HomeChannelPagerAdapter, and fetches the
 * channel list through ApiClient. handleEvent sends a GetChannelListReq; onResponse caches the
 * returned CategoryData and then hands it to the base class. onSuccess and onServerResponse are
 * empty, so this activity draws nothing from the reply itself. Selecting a page asks the adapter
 * to refresh the fragment at that position.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevel.R;
import com.brirevel.BaseActivity2;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetChannelListReq;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.CategoryData;

public class HomeActivity2 extends BaseActivity2 implements OnPageChangeListener {
    private LinearLayout rootLayout = null;
    private View emptyView = null;
    private ViewPager pager;
    private HomeChannelPagerAdapter pagerAdapter;

    @Override
    public final void onResponse(BaseResponse response) {
        // The cast assumes the reply to this activity's request is CategoryData; a null reply
        // skips caching but is still passed up to the base class.
        CategoryData categoryList = (CategoryData) response;
        if (categoryList != null) {
            categoryList.saveCacheData();
        }
        super.onResponse(categoryList);
    }

    @Override
    public final void onSuccess(BaseResponse response) {
    }

    @Override
    public final void onServerResponse(BaseResponse response) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);
        setLeftIcon(-1);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to ten pages on each side of the current one alive, so swiping among them does
        // not rebuild their fragments.
        pager.setOffscreenPageLimit(10);
        pagerAdapter = new HomeChannelPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The listener must be registered after the adapter is set, because onPageSelected uses
        // pagerAdapter.
        pager.setOnPageChangeListener(this);
    }

    @Override
    public final void sendTimeoutMessage(String tag, long interval) {
        super.sendTimeoutMessage(tag, interval);
    }

    @Override
    public final int handleEvent(Object... params) {
        return ApiClient.getInstance().send(new GetChannelListReq(this));
    }

    @Override
    public final void showErrorMessage(String errorMessage, int errorCode) {
        showToast(errorMessage);
    }

    @Override
    public void onLeftButtonClick(View btn) {}

    @Override
    public final void onTitleClick() {}

    @Override
    public void onRightButtonClick(final View view) {}

    @Override
    public final void onMessage(AppMessage msg) {}

    @Override
    protected final String getTitleBarTitle() {
        return "跳槽大师";
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Only the newly selected page is refreshed, so pages kept offscreen show data from their
        // last refresh.
        pagerAdapter.refreshFragment(pos);
    }
}

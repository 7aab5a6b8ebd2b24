/*
 * Builds the main screen from a sliding left menu pane, a category bar header and a ViewPager of
 * category pages, with categoryData holding the list currently shown. After building the views,
 * onCreate calls sendTimeoutMessage, which shows any cached category data at once and shortens the
 * interval to 100 before passing it to the base implementation. handleEvent requests the channel
 * list. onResponse caches the reply, and the success callbacks display it through showCategories,
 * which copies changed data into categoryData and refreshes the bar and pager. On error, loaded
 * categories stay on screen with a toast; with none loaded, the message replaces the pager. Back
 * closes the menu first, then needs two presses within two seconds to exit.
 */
package com.brirevel;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calreria.libs.widget.SlidingPaneLayout;
import com.calreria.libs.widget.ViewPager;
import com.brirevel.adapter.CategoryDataSource;
import com.brirevel.adapter.CategoryPagerAdapter;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetChannelListReq;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.CategoryData;
import com.brirevel.entity.ContactList;
import com.brirevel.mainpage.CategoryBar;
import com.brirevel.mainpage.CategoryListener;
import com.brirevel.net.ApiClient;
import com.brirevel.widget.LeftSlidingMeunView;

/**************************************************
 * Class Description: 菜单入口activity.
 **************************************************/
public class MainActivity extends BaseMainActivity  {
  ViewPager viewPager = null;

  SlidingPaneLayout slidingPane = null;

  private RelativeLayout leftPane = null;

  private LinearLayout headerLayout = null;
  
  private TextView loadingTips = null;

  CategoryPagerAdapter pagerAdapter = null;

  private CategoryDataSource dataSource = null;

  private LeftSlidingMeunView leftMenu = null;

  CategoryBar categoryBar = null;

  private CategoryListener listener = null;
  
  /**
   * Updated in place by showCategories rather than replaced, so the same object stays referenced.
   */
  CategoryData categoryData = new CategoryData();
  
  @Override
  public final void onResponse(BaseResponse response) {
    // The cast is unchecked; non-null data is written to the cache before the base class sees it.
    CategoryData entity = (CategoryData)response;
    if(entity != null)
      entity.saveCacheData();
    super.onResponse(entity);
  }

  @Override
  public final void onSuccess(BaseResponse response) {
    showCategories((CategoryData)response);
  }

  @Override
  public final void onServerResponse(BaseResponse response) {
    // Same display path as onSuccess, with visibility set explicitly first through
    // refreshCategories.
    refreshCategories((CategoryData)response);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initMainLayout();
    leftPane = (RelativeLayout)findViewById(R.id.left_pane);
    leftMenu = new LeftSlidingMeunView(this);
    leftMenu.inflateMenu(leftPane);

    headerLayout = (LinearLayout)this.findViewById(R.id.main_panel_header);
    slidingPane = (SlidingPaneLayout)this.findViewById(R.id.sliding_pane_layout);
    viewPager = (ViewPager)this.findViewById(R.id.container);
    loadingTips = (TextView)this.findViewById(R.id.loading_tips);

    dataSource = new MainCategoryProvider(this);
    listener = new MainPageListener(this);
    categoryBar = new CategoryBar(this, dataSource);
    categoryBar.setListener(listener);
    categoryBar.createView(headerLayout);
    View line = new View(this);
    // The divider is 0.5 dp converted to pixels, full width and gray, drawn under the category
    // bar.
    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(0.5f));
    line.setBackgroundColor(this.getResources().getColor(R.color.gray));
    headerLayout.addView(line, lineParams);
    
    slidingPane.enableDrag();
    slidingPane.setShadowDrawable(this.getResources().getDrawable(R.drawable.main_panel_left_shadow));
    slidingPane.setLoadingStateListener(new MainLoadingListener(this));
    viewPager.setOnSelectionChangedListener(new MainSectionListener(this));

    pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this, dataSource);
    viewPager.setAdapter(pagerAdapter);
    // Starts loading with an empty tag and interval 5; cached data, if any, is shown straight
    // away.
    sendTimeoutMessage("", 5);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Pending handler messages, including the delayed 1000 message, are removed before destruction
    // so handleMessage does not run on a destroyed activity.
    active = false;
    handler.removeCallbacksAndMessages(null);
    handler = null;
    super.onDestroy();

    // The category bar and pager fragments are released after the base teardown.
    categoryBar.release();
    pagerAdapter.releaseFragments();
  }

  @Override
  public void onRightButtonClick(View v) {

  }

  @Override
  public final void onTitleClick() {
    // Tapping the title deletes the stored contact list.
    ContactList.delete();
  }

  private long lastBackPressTime = 0;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back always returns true, so the base class never handles it.
    boolean result = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (slidingPane.isOpen())
        slidingPane.closePane();
      else {
        // Example: a press at 10000 ms shows the toast and records that time; a press at 11500
        // gives 1500, which is at most 2000, so the app exits; a press at 12500 gives 2500, so the
        // toast shows again and the timer restarts.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) { // 2秒内按两次back
          Toast.makeText(this, R.string.exit_app_tips, Toast.LENGTH_SHORT).show();
          lastBackPressTime = System.currentTimeMillis();
        } else {
          this.finish();
        }
      }
    } else
      result = super.onKeyDown(keyCode, event);
    return result;
  }

  @Override
  public void onLeftButtonClick(View v) {
    if (slidingPane.isOpen())
      slidingPane.closePane();
    else
      slidingPane.openPane();
  }

  /**
   * Description: 显示内容界面.
   */
  public final void showContent() {
    // Closes the menu and jumps to the first page; viewPager is null-checked here while
    // slidingPane is not.
    this.slidingPane.closePane();
    if (this.viewPager != null)
      this.viewPager.selectPage(0);
  }

  /**
   * Description: 是否打开了左菜单.
   */
  public final boolean isLeftPaneOpen() {
    return this.slidingPane.isOpen();
  }

  /**
   * Loading indicators are always hidden. Null or empty data changes nothing else, so an empty
   * reply leaves the current categories in place.
   */
  private void showCategories(CategoryData data) {
    loadingBar.hide();
    loadingTips.setVisibility(View.GONE);
    viewPager.setVisibility(View.VISIBLE);
    if (data != null && data.mList.size()>0) {
      // Copies only when CategoryData.equals reports a difference; the bar and pager are refreshed
      // either way.
      if(!categoryData.equals(data)){
        categoryData.mAttachInfo = data.mAttachInfo;
        categoryData.mHasMore = data.mHasMore;
        categoryData.mOffset = data.mOffset;
        categoryData.mList.clear();
        categoryData.mList.addAll(data.mList);  
      }

      if(categoryBar != null) {
        categoryBar.reset();
      }
      
      if (pagerAdapter != null && viewPager != null) {
        viewPager.setVisibility(View.VISIBLE);
        pagerAdapter.notifyDataSetChanged();
        // Keeps every page alive by setting the offscreen limit to the full page count.
        viewPager.setOffscreenPageLimit(dataSource.getCount());
        // Re-selects the current page 10 ms later through handleMessage, after the adapter change.
        handler.sendEmptyMessageDelayed(1000, 10);
      }
    }
  }
  
  @Override
  public final void sendTimeoutMessage(String tag, long interval) {
    // With cached data present, categories show immediately and the interval passed on drops to
    // 100.
    CategoryData data = (CategoryData)categoryData.getCacheData();
    if(data != null) {
      loadingTips.setVisibility(View.GONE);
      showCategories(data);
      interval = 100;
    }
    
    super.sendTimeoutMessage(tag, interval);
  }


  @Override
  public final int handleEvent(Object... args) {
    // The loading tip and bar are shown before the request goes out; showErrorMessage or
    // showCategories hides them.
    loadingTips.setVisibility(View.VISIBLE);
    loadingBar.show();
    return ApiClient.getInstance().send(new GetChannelListReq(this));
  }

  @Override
  public final void showErrorMessage(String message, int status) {
    loadingBar.hide();
    // With categories already loaded, they stay visible and the error appears only as a toast;
    // otherwise the pager is hidden and the tip shows the message.
    if(categoryData.mList.size() > 0){
      refreshCategories(categoryData);
      Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }else{
      loadingTips.setVisibility(View.VISIBLE);
      viewPager.setVisibility(View.GONE);
      loadingTips.setText(message);
    }
  }  

  private void refreshCategories(CategoryData data) {
    loadingTips.setVisibility(View.GONE);
    viewPager.setVisibility(View.VISIBLE);
    showCategories(data);
  }

  @Override
  protected final String getTitleBarTitle() {
    return "跳槽大师";
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 1000:
        // Re-selecting the current item refreshes it after the data change scheduled in
        // showCategories.
        viewPager.selectPage(viewPager.getCurrentItem());
        break;
  
      default:
        break;
    }
    return super.handleMessage(msg);
  }

  @Override
  public final void onMessage(AppMessage message) {
    // App messages go only to the fragment of the page currently selected.
    pagerAdapter.sendEvent(viewPager.getCurrentItem(),message);
  }
}

/*
 * Runs a two-tab picker inside a ViewFlipper. One tab is an alphabetically indexed contact list
 * with a search box, and the other is a pull-to-refresh list of recommended friends with its own
 * search box. Contacts are loaded by a task posted to BackgroundWorker. When message 1000 reaches
 * handleMessage, the full contacts list is copied into displayContacts, which backs
 * ContactListAdapter. Recommended-friend responses and cached data are first stored in
 * recFriendCache, then copied into recFriends, and recAdapter is notified. Tapping a contact
 * returns its details as the activity result and closes the screen, and typing filters whichever
 * tab selectedTab names.
 */
package com.brirevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.calreria.libs.widget.AlphaSectionIndexer;
import com.calreria.libs.widget.BladeView;
import com.calreria.libs.widget.LetterSelectListener;
import com.calreria.libs.widget.PinnedHeaderListView;
import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.adapter.ContactListAdapter;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetMyRecFriListReq;
import com.brirevel.entity.Contact;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.entity.MyRecFriListEntity2;
import com.brirevel.net.ApiClient;
import com.brirevel.crypto.AppUtils;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;
import com.brirevel.util.BackgroundWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the handler callback, as the text watcher for both search boxes, as the contact click
 * listener, as the index-letter listener and as the pull-to-refresh listener.
 */
public class MyFriendsListActivity2 extends BaseActivity implements Handler.Callback,
		TextWatcher, AdapterView.OnItemClickListener, LetterSelectListener,
		PullToRefreshListener {

	private PinnedHeaderListView pinnedListView;

	private ContactListAdapter adapter;

	private BladeView bladeView;

	private AlphaSectionIndexer sectionIndexer;

	private EditText contactSearchEdit;

	/**
	 * Has one slot per BladeView letter and is shared by reference with sectionIndexer;
	 * handleMessage passes it to the indexer again before each redisplay.
	 */
	int[] sectionCounts;

	/**
	 * Holds the complete contact list; search filters and resets always read from it, never from
	 * displayContacts.
	 */
	List contacts = new ArrayList();
	/**
	 * Is the list instance given to ContactListAdapter, so it is emptied and refilled in place and
	 * never replaced while the adapter is in use.
	 */
	private List displayContacts = new ArrayList();

	private BrireVelPullToRefreshListView pullToRefreshListView = null;
	private ContactPickerAdapter recAdapter = null;
	private EditText recSearchEdit;
	/**
	 * Holds the latest recommended-friend list together with its hasMore flag and attach info;
	 * filtering and empty checks read from it.
	 */
	private MyRecFriListEntity2 recFriendCache = new MyRecFriListEntity2();// 推荐好友缓存信息

	/**
	 * Is the recommended list currently shown, rebuilt from recFriendCache on each response or
	 * filter change.
	 */
	List recFriends = new ArrayList();// 推荐好友信息

	private InputMethodManager inputMethodManager;

	/**
	 * Is built with this activity as its callback, so messages sent to it end up in handleMessage.
	 */
	Handler handler = new Handler(this);

	private ViewFlipper viewFlipper = null;
	/**
	 * Holds 0 for the contact tab and 1 for the recommended tab; it chooses which search box and
	 * which filter afterTextChanged uses.
	 */
	private int selectedTab = 0;// 当前功能栏位置
	private Runnable loadTask = new ContactSortTask(this);

	/**
	 * 保存已选择的功能按钮
	 */
	private ArrayList tabViews = new ArrayList();

	@Override
	public final void onResponse(BaseResponse baseResp) {
		// Stores the response in recFriendCache and saves it before handing it to the base class.
		// The cast assumes every response here is a MyRecFriListEntity.
		MyRecFriListEntity data = (MyRecFriListEntity) baseResp;
		if (cacheRecFriends(data))
			recFriendCache.saveCacheData();
		super.onResponse(baseResp);
	}

	@Override
	public final void onSuccess(BaseResponse baseResp) {
		showRecFriends((MyRecFriListEntity) baseResp);
	}

	/**
	 * Shown the same way as cached data.
	 */
	@Override
	public final void onServerResponse(BaseResponse baseResp) {
		showRecFriends((MyRecFriListEntity) baseResp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);		
		setContentView(R.layout.activity_my_friends2);		
		setLeftIcon(R.drawable.menu_back);		
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		pinnedListView = (PinnedHeaderListView) findViewById(R.id.list);
		pullToRefreshListView = (BrireVelPullToRefreshListView) findViewById(R.id.rec_list);
		//构造联系人tab头
		View contactHeaderView = findViewById(R.id.tab_contact);
		contactHeaderView.setSelected(true);
		tabViews.add(contactHeaderView);
		//构造联系人搜索框
		View cSearchView = LayoutInflater.from(this).inflate(R.layout.view_search_box, null);
		contactSearchEdit = (EditText) cSearchView.findViewById(R.id.edit_search);
		contactSearchEdit.addTextChangedListener(this);
		// The search box becomes list row 0, so every adapter position is shifted by one. For that
		// reason onItemClick subtracts 1 and onLetterSelected adds 1.
		pinnedListView.addHeaderView(cSearchView);
		//构造推荐搜索框
		View rSearchView = LayoutInflater.from(this).inflate(R.layout.view_search_box, null);
		recSearchEdit = (EditText) rSearchView.findViewById(R.id.edit_search);
		recSearchEdit.addTextChangedListener(this);
		((ListView)pullToRefreshListView.getRefreshableView()).addHeaderView(rSearchView);
		bladeView = (BladeView) findViewById(R.id.blade);
		bladeView.setOnLetterSelectListener(this);
		// Sizes the counts array to match the letters the index bar shows, so each letter has its
		// own section.
		sectionCounts = new int[bladeView.letters.length];
		sectionIndexer = new AlphaSectionIndexer(bladeView.letters,
				sectionCounts);
		adapter = new ContactListAdapter(displayContacts,
				sectionIndexer, this);
		pinnedListView.setAdapter(adapter);
		// The adapter also receives the list's scroll events, on top of supplying its rows.
		pinnedListView.setOnScrollListener(adapter);
		pinnedListView.setOnItemClickListener(this);
		//推荐tab
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);		
		pullToRefreshListView.setPullLabel(AppUtils.getStringRes(R.string.pull_to_refresh_pull_down_label), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		pullToRefreshListView.refreshLabels();
		pullToRefreshListView.setOnRefreshListener(this);		
		recAdapter = new ContactPickerAdapter(this);
		((ListView)pullToRefreshListView.getRefreshableView()).setAdapter(recAdapter);		
		// Starts contact loading off the main thread with no delay; the result is applied later in
		// handleMessage.
		BackgroundWorker.getInstance().postDelayed(loadTask, 0l);
		//启动加载指示器
		postDelayedTip("", 5L);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops view and adapter references once the screen is destroyed; handleMessage checks
		// adapter for null, so a late message 1000 does nothing.
		pinnedListView = null;
		adapter = null;
		bladeView = null;
		sectionIndexer = null;
		displayContacts = null;
	}

	@Override
	public void onLeftButtonClick(View v) {
		finish();
	}

	@Override
	public final void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View v) {

	}

	@Override
	protected final String getPageTitle() {
		return "选择候选人";
	}

	/**
	 * 底部索引条字母选中回调
	 */
	@Override
	public final void onLetterSelected(String s) {
		if (s != null) {
			// Maps the letter to a section index: "#" gives 0, "A" gives 1 and "C" gives 3. A
			// string that is not in the alphabet gives -1.
			int section = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(s);
			int position = sectionIndexer.getPositionForSection(section);
			
			if (position != -1) {
				// Adds 1 to skip the search-box header row; a section with no position (-1) causes
				// no scroll.
				this.pinnedListView.scrollToPosition(position + 1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		// Position 0 is the search header, so it gives index -1 and is ignored. Position 3, for
		// example, maps to displayContacts index 2.
		if(position-1>=0&&position-1<displayContacts.size()){
			Intent result = new Intent();
			result.putExtra("_id", ((Contact)displayContacts.get(position-1)).id);
			result.putExtra("name", ((Contact)displayContacts.get(position-1)).name);
			result.putExtra("number", ((Contact)displayContacts.get(position-1)).getFirstPhoneNumber());
			result.putExtra("email", ((Contact)displayContacts.get(position-1)).getEmail());
			result.putExtra("im", ((Contact)displayContacts.get(position-1)).getIm());
			result.putExtra("origName", ((Contact)displayContacts.get(position-1)).origName);
			result.putExtra("title", ((Contact)displayContacts.get(position-1)).title);
			// Returns the contact's id, name, first phone number, email, IM, original name and
			// title to the caller.
			MyFriendsListActivity2.this.setResult(Activity.RESULT_OK, result);
			MyFriendsListActivity2.this.finish();
		}
	}
		

	/**
	 * 点击联系人或推荐功能按钮
	 * 
	 * @param v
	 */
	public void tabOnclick(View v) {
		hideKeyboard();
		if (!tabViews.contains(v))
			tabViews.add(v);
		// The tab's tag must be a numeric string, because Integer.valueOf throws otherwise. The
		// number is both the flipper child index and the new selectedTab.
		int position = Integer.valueOf(v.getTag().toString());// 当前显示组件
		viewFlipper.setDisplayedChild(position);
		selectedTab = position;
		// Clears the selected state on every known tab before marking the clicked one, so only one
		// tab is highlighted.
		for (Object t : tabViews) {
			((View) t).setSelected(false);
		}
		v.setSelected(true);
	}

	/**
	 * Replaces the cached list contents rather than the list object. It returns false, leaving the
	 * cache unchanged, when data is null.
	 */
	private boolean cacheRecFriends(MyRecFriListEntity data) {
		boolean result = false;
		if (data != null && recFriendCache != null) {
			recFriendCache.mHasMore = data.mHasMore;
			recFriendCache.mAttachInfo = data.mAttachInfo;
			recFriendCache.mList.clear();
			recFriendCache.mList.addAll(data.mList);
			result = true;
		}
		return result;
	}

	private void filterRecFriends(String filter) {
		// Matches names case-insensitively by substring. When nothing matches, the shown list
		// keeps its previous contents; an empty filter restores the whole cache.
		if (!TextUtils.isEmpty(filter)) {
			filter = filter.toLowerCase().trim();
			if (recFriendCache != null
					&& recFriendCache.mList.size() > 0) {
				List list = new ArrayList();
				for (MyRecFriListEntity.RecFriendInfo friend : (List<MyRecFriListEntity.RecFriendInfo>) recFriendCache.mList) {
					if (friend != null
							&& friend.name.toLowerCase()
									.contains(filter)) {
						list.add(friend);
					}
				}
				if (list.size() > 0) {
					recFriends.clear();
					recFriends.addAll(list);
					recAdapter.notifyDataSetChanged();
				}
			}
		} else {
			recFriends.clear();
			recFriends.addAll(recFriendCache.mList);
			recAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Does nothing when no view has focus, because a window token is needed to hide the
		// keyboard.
		View focused = getCurrentFocus();
		if (focused != null)
			inputMethodManager.hideSoftInputFromWindow(
					focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private EditText getSearchEdit(int position) {
		// Tab 1 maps to the recommended search box, and any other value maps to the contact box.
		return position == 1 ? recSearchEdit : contactSearchEdit;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:// 联系人排序完成
			// Rebuilds displayContacts from the full contact list and refreshes the section
			// counts, so any active search filter is discarded at this point.
			if (adapter != null && contacts != null) {
				sectionIndexer.setSectionCounts(sectionCounts);
				displayContacts.clear();
				displayContacts.addAll(contacts);
				adapter.notifyDataSetChanged();
			}
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public final void postDelayedTip(final String message,
			final long defaultDelayed) {
		// If cached recommended friends exist, they are shown at once and the tip delay becomes
		// 100 instead of the given default (5 from onCreate).
		long delay = defaultDelayed;

		MyRecFriListEntity2 cacheData = (MyRecFriListEntity2) this.recFriendCache
				.getCacheData();
		if (cacheData != null) {
			showRecFriends(cacheData);
			delay = 100;
		}
		super.postDelayedTip(message, delay);
	}

	@Override
	public final int handleEvent(Object... params) {
		// Switches the empty view to a loading state before sending the request. params[0] must be
		// present and is sent as a string; the value from ApiClient.send is returned unchanged.
		pullToRefreshListView.getEmptyView().setProgressVisible(true);
		pullToRefreshListView.getEmptyView().setMessageRes(R.string.loading_tips);

		return ApiClient.getInstance().send(
				new GetMyRecFriListReq(this, params[0].toString(),
						(byte) 0));
	}

	private void showRecFriends(MyRecFriListEntity entity) {
		// Ends the refresh animation with the response's hasMore flag, then routes the data
		// through recFriendCache so the cache and the display stay in step.
		pullToRefreshListView.onRefreshComplete(true, entity.mHasMore);
		cacheRecFriends(entity);

		recFriends.clear();
		recFriends.addAll(recFriendCache.mList);
		recAdapter.notifyDataSetChanged();
		// An empty result replaces the loading indicator with the empty-list message.
		if (this.recFriends.size() <= 0) {

			pullToRefreshListView.getEmptyView().setProgressVisible(false);
			pullToRefreshListView.getEmptyView().setMessageRes(R.string.empty_tips);
		}
	}

	@Override
	public final void showErrorMessage(String message, int errorCode) {
		// With nothing cached, the error text goes into the empty view; otherwise the cached list
		// stays visible and the error is shown as a toast.
		pullToRefreshListView.onRefreshComplete(false, true);

		if (this.recFriendCache.mList.size() == 0) {

			pullToRefreshListView.getEmptyView().setProgressVisible(false);
			pullToRefreshListView.getEmptyView().setMessage(message);
		} else
			showToast(message);
	}

	@Override
	public final void onMessage(AppMessage event) {

	}

	/**
	 * 刷新回调
	 */
	@Override
	public final void onRefresh() {
		// A pull-down sends the request with an empty-string parameter.
		handleEvent("");
	}

	@Override
	public final void onLoadMore() {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the search box of the current tab, not necessarily the box that fired the event.
		String filter = getSearchEdit(selectedTab).getText().toString().trim();
		if (selectedTab == 0) {
			if(!TextUtils.isEmpty(filter)){
				filter=filter.toLowerCase().trim();
				if(contacts!=null&&contacts.size()>0){
					List list=new ArrayList();
					for(Contact contact:(List<Contact>)contacts){
						// A contact matches if its name contains the filter, or if the filter
						// contains the contact's sortKey, both compared in lower case.
						if(contact!=null&&(contact.name.toLowerCase().contains(filter)||filter.contains(contact.sortKey.toLowerCase()))){
							list.add(contact);
						}
					}
					// With no match, displayContacts stays as it was. With matches, the list is
					// refreshed through forceHeaderUpdate rather than notifyDataSetChanged.
					if(list.size()>0){
						this.displayContacts.clear();
						this.displayContacts.addAll(list);
						this.adapter.forceHeaderUpdate();
					}
				}
			}else{
				this.displayContacts.clear();
				this.displayContacts.addAll(contacts);
				this.adapter.notifyDataSetChanged();
			}
		} else if (selectedTab == 1) {
			filterRecFriends(filter);
		}
		// Clearing a search box also removes its focus and hides the keyboard.
		if(TextUtils.isEmpty(filter)){
			this.getSearchEdit(selectedTab).clearFocus();
			hideKeyboard();
		}
	}

}

/*
 * Lets the user pick friends from an alphabetically indexed contact list, up to 10 in all counting
 * those passed in as "slist", and returns the picks as "list" with RESULT_OK. A FriendsLoadTask is
 * posted to BackgroundWorker, and message 1000 copies allContacts into visibleContacts, the list
 * the adapter shows, and hands sectionCounts to the indexer. Typing in the search header filters
 * visibleContacts, and the letter bar jumps to a section. Each checked contact with a valid phone
 * number gets a name chip in a horizontal strip; view tags keep selectedContacts, checkboxes and
 * chips in step.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreria.libs.widget.AlphaSectionIndexer;
import com.calreria.libs.widget.BladeView;
import com.calreria.libs.widget.LetterSelectListener;
import com.calreria.libs.widget.PinnedHeaderListView;
import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.adapter.ContactListAdapter;
import com.brirevel.adapter.ContactViewHolder;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetMyRecFriListReq;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.Contact;
import com.brirevel.util.BackgroundWorker;
import com.brirevel.crypto.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsListActivity extends BaseActivity implements
		Handler.Callback, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
		LetterSelectListener {
	private PinnedHeaderListView contactList;
	private ContactListAdapter contactAdapter;
	private BladeView indexBar;
	private AlphaSectionIndexer letterIndexer;
	private EditText searchInput;
	private View clearButton;
	/**
	 * Per-letter counts, one slot for each entry in indexBar.letters; given to the indexer in
	 * onCreate and again on message 1000.
	 */
	int[] sectionCounts;
	List<Contact> allContacts = new ArrayList<Contact>();
	/**
	 * The list the adapter shows; search filtering and message 1000 replace its contents in place.
	 */
	private ArrayList<Contact> visibleContacts = new ArrayList<Contact>();
	Handler handler = new Handler(this);
	private HorizontalScrollView selectedScroll = null;
	private LinearLayout selectedContainer = null;
	private TextView selectedCountView = null;
	/**
	 * Contacts picked on this screen; shared with the adapter and returned by onRightButtonClick.
	 */
	private ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
	
	/**
	 * How many more contacts may be picked: 10 minus the preselected count, e.g. 3 preselected
	 * leave 7. Without an "slist" extra it stays 0, and onItemClick refuses every new pick.
	 */
	private int maxSelect = 0;
	ArrayList<Contact> preselected = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);

		this.setLeftIcon(R.drawable.menu_back);
		preselected = (ArrayList<Contact>) this.getIntent().getSerializableExtra("slist");
		if(preselected != null){
			maxSelect = 10 - preselected.size();
		}

		contactList = (PinnedHeaderListView) findViewById(R.id.list);

		selectedScroll = (HorizontalScrollView) findViewById(R.id.selected);
		selectedContainer = (LinearLayout) findViewById(R.id.container);
		selectedCountView = (TextView) findViewById(R.id.selected_count);

		// 内容为EditText的header view
		View searchView = LayoutInflater.from(this).inflate(
				R.layout.view_search_box, null);
		searchInput = (EditText) searchView.findViewById(R.id.edit_search);
		searchInput.addTextChangedListener(this);
		clearButton = searchView.findViewById(R.id.search_clear);
		clearButton.setOnClickListener(this);

		// The search box is list header 0, so onItemClick and onLetterSelected shift positions by
		// one.
		contactList.addHeaderView(searchView);

		indexBar = ((BladeView) findViewById(R.id.blade));
		indexBar.setOnLetterSelectListener(this);

		sectionCounts = new int[indexBar.letters.length];
		letterIndexer = new AlphaSectionIndexer(indexBar.letters, sectionCounts);

		contactAdapter = new ContactListAdapter(visibleContacts, letterIndexer, this, selectedContacts);
		contactList.setAdapter(contactAdapter);

		contactList.setOnScrollListener(this.contactAdapter);
		contactList.setOnItemClickListener(this);
		contactList.setOnTouchListener(new HideKeyboardListener(this));

		this.showSelectedCount();
		
		BackgroundWorker.getInstance().postDelayed(loadTask, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		contactList = null;
		contactAdapter = null;
		indexBar = null;
		letterIndexer = null;
		visibleContacts = null;
	}

	@Override
	public void onLeftButtonClick(View v) {
		this.finish();
	}

	@Override
	public final void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View v) {
		Intent intent = new Intent();
		// Holds only the picks made on this screen, not the preselected ones.
		intent.putExtra("list", selectedContacts);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected final String getPageTitle() {
		return "批量选择";
	}

	@Override
	public final void onLetterSelected(String s) {
		if (s != null) {
			// The letter's index in this string is its section: "#" is 0, "A" 1, "C" 3; a letter
			// not in it gives -1.
			int section = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(s);
			int position = letterIndexer.getPositionForSection(section);
			// A result of -1 is skipped; otherwise +1 steps over the search header.
			if (position != -1) {
				contactList.scrollToPosition(position + 1);
			}
		}
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		if (holder != null) {
			// A new pick is allowed only below maxSelect, while unchecking is always allowed; with
			// maxSelect 7 and 7 picked, an eighth is refused but any checked row can still be
			// cleared.
			if(selectedContacts.size() < maxSelect || holder.checkBox.isChecked()){
				holder.checkBox.setChecked(!holder.checkBox.isChecked());
			}else{
				this.showToast(String.format("最多能选择%1$s个朋友哦！", maxSelect));
				return;
			}
			
			if (holder.checkBox.isChecked()) {
				// Shifts past the search header so the index fits visibleContacts.
				position--;
				if (position >= 0 && position < visibleContacts.size()) {
					Contact c = visibleContacts.get(position);
					// Only contacts whose stripped first phone number passes isPhoneNumber are
					// added; others are unchecked again with a toast.
					if (AppUtils.isPhoneNumber(AppUtils.stripPhoneNumber(c
							.getFirstPhoneNumber()))) {
						LayoutInflater inflater = LayoutInflater.from(this);
						View contactView = inflater.inflate(
								R.layout.view_selected_name, selectedContainer,
								false);
						((TextView) contactView).setText(holder.nameView
								.getText().toString());
						// Tags link chip and row both ways: the chip carries the holder and, under
						// tagId, the contact; the checkbox carries the chip. onClick and the
						// uncheck branch use them to undo a pick.
						contactView.setTag(holder);
						contactView.setOnClickListener(this);
						holder.checkBox.setTag(contactView);

						this.selectedContacts.add(c);
						contactView.setTag(R.id.tagId, c);

						this.showSelectedCount();

						selectedContainer.addView(contactView);
						// scroll the selected names to the end
						this.handler.sendEmptyMessageDelayed(1001, 10);
					} else {
						holder.checkBox.setChecked(false);
						this.showToast(String.format("%1$s的手机号\"%2$s\"不对！",
								c.name, c.getFirstPhoneNumber()));
					}
				}
			} else {
				// Unchecking finds the chip through the checkbox tag, then removes both the chip
				// and its contact.
				View contactView = (View) holder.checkBox.getTag();
				if (contactView != null) {
					Contact c = (Contact) contactView.getTag(R.id.tagId);
					
					this.selectedContacts.remove(c);
					selectedContainer.removeView(contactView);
					this.showSelectedCount();
				}
			}
		} else {
			// A row without a ContactViewHolder tag only gets the limit toast.
			this.showToast(String.format("最多能选择%1$s个朋友哦！", maxSelect));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Matching ignores case: a contact matches if its name contains the query or the query
		// contains its sortKey, e.g. query "li" matches name "Lily".
		String query = searchInput.getText().toString().trim();
		if (!TextUtils.isEmpty(query)) {
			query = query.toLowerCase().trim();
			if (this.allContacts != null && this.allContacts.size() > 0) {
				List<Contact> result = new ArrayList<Contact>();
				for (Contact c : allContacts) {
					if (c != null) {
						if (c.name.toLowerCase()
								.contains(query)
								|| query.contains(c.sortKey
										.toLowerCase())) {
							result.add(c);
						}
					}
				}
				// When nothing matches, visibleContacts keeps its previous contents rather than
				// being emptied.
				if (result.size() > 0) {
					visibleContacts.clear();
					visibleContacts.addAll(result);
					contactAdapter.forceHeaderUpdate();
				}
			}
		} else {
			// An empty query, including after the clear button, restores the full list, hides the
			// keyboard and hides the clear button.
			visibleContacts.clear();
			visibleContacts.addAll(allContacts);
			contactAdapter.notifyDataSetChanged();
		}

		if (TextUtils.isEmpty(query)) {
			AppUtils.hideKeyboard(this);
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private Runnable loadTask = new FriendsLoadTask(this);


	@Override
	public final void onSuccess(BaseResponse resp) {
	}

	@Override
	public final void onServerResponse(BaseResponse resp) {
	}

	private void showSelectedCount() {
		// Shows picked/limit, e.g. "2/7", and offers the confirm action only while something is
		// picked.
		this.selectedCountView.setText(String.format("%1$s/%2$s", this.selectedContacts.size(), this.maxSelect));
		if(this.selectedContacts.size() > 0){
			this.setRightText("确定");
		}else{
			this.setRightText(null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000: // contacts loaded
			// Guarded so a message arriving after onDestroy has nulled contactAdapter changes
			// nothing.
			if (contactAdapter != null && allContacts != null) {
				letterIndexer.setSectionCounts(sectionCounts);
				visibleContacts.clear();
				visibleContacts.addAll(this.allContacts);
			contactAdapter.notifyDataSetChanged();
			}
			break;
		case 1001: // scroll the selected names to the end
			selectedScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public final void postDelayedTip(String message, long delayInMills) {
		super.postDelayedTip(message, delayInMills);
	}

	@Override
	public final int handleEvent(Object... p) {
		// Sends p[0] as text with a fixed 0 byte and returns ApiClient's result.
		return ApiClient.getInstance().send(new GetMyRecFriListReq(this, p[0].toString(),(byte) 0));
	}

	@Override
	public final void showErrorMessage(String errMsg, int errCode) {
		showToast(errMsg);
	}

	@Override
	public final void onMessage(AppMessage message) {
	}

	@Override
	public void onClick(View v) {
		// Chips carry a ContactViewHolder tag, so tapping one undoes that pick and unchecks its
		// row.
		if(v.getTag() instanceof ContactViewHolder){
			ContactViewHolder holder = (ContactViewHolder) v.getTag();
			if (holder != null) {
				Contact c = (Contact) v.getTag(R.id.tagId);
				this.selectedContacts.remove(c);
				holder.checkBox.setChecked(false);
				selectedContainer.removeView(v);
				this.showSelectedCount();
			}
		}else if(v.getId() == R.id.search_clear){
			// Clearing the text fires afterTextChanged, which restores the full list.
			this.searchInput.getText().clear();
		}
	}
}

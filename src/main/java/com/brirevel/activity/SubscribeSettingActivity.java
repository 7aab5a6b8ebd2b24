/*
 * Lets the user choose locations, job categories, a salary range and company types for a job
 * subscription, then submits them with an on/off mode. The choice lists and current selections
 * arrive in a SubscriptionItemsEntity, drawn from cache first and then from the server, and are
 * held in items. Each row opens SubsOptionListActivity and writes the returned keys back into
 * items. The toggle mirrors the stored subscribed flag, and restoreToggle puts it back after a
 * reload or a failed submit.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.SubscribeReq;
import com.brirevel.component.protocol.request.SubscriptionItemsRequest;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.SubscriptionItemsEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Subscription settings screen
 */
public class SubscribeSettingActivity extends BaseActivity {

	private View buttonLayout = null;

	private ToggleButton toggleButton = null;

	private View locationView = null;
	private View jobView = null;
	private View salaryView = null;
	private View companyView = null;

	private EditText locationEdit = null;
	private EditText jobEdit = null;
	private EditText salaryEdit = null;
	private EditText companyEdit = null;

	private SubscriptionItemsEntity items = null;

	/**
	 * subscribed and subscribedNotSet come from the cached app-init data, and both stay false when
	 * there is none.
	 */
	private boolean subscribed = false;

	private boolean subscribedNotSet = false;

	int mode = 0;

	/**
	 * Set by restoreToggle when the toggle differed from the stored state before it was reset.
	 */
	boolean changed = false;

	private ApiCallback callback = new SubscribeCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_subs_setting);
		setRightText("确认");

		AppInitEntity initEntity = AppInitEntity.getCache();
		if (initEntity != null) {
			subscribed = initEntity.subscribed;
			subscribedNotSet = initEntity.subscribedNotSeted;
		}

		buttonLayout = findViewById(R.id.subs_btn_layout);

		toggleButton = (ToggleButton) findViewById(R.id.subs_btn);
		toggleButton
				.setOnCheckedChangeListener(new SubscribeCheckListener(this));

		locationView = findViewById(R.id.subs_location);
		jobView = findViewById(R.id.subs_job);
		salaryView = findViewById(R.id.subs_salary);
		companyView = findViewById(R.id.subs_company);

		locationEdit = (EditText) findViewOf(R.id.options, locationView);
		locationEdit.setHint("选择地区");
		setItemText(locationView, "地区选项");

		jobEdit = (EditText) findViewOf(R.id.options, jobView);
		jobEdit.setHint("选择岗位类别");
		setItemText(jobView, "岗位类别");

		salaryEdit = (EditText) findViewOf(R.id.options, salaryView);
		salaryEdit.setHint("选择待遇范围");
		setItemText(salaryView, "待遇范围");

		companyEdit = (EditText) findViewOf(R.id.options, companyView);
		companyEdit.setHint("选择公司属性");
		setItemText(companyView, "公司属性");

		// Starts empty and serves as the cache handle in postDelayedTip, until showSubscription
		// replaces it with a received entity.
		items = new SubscriptionItemsEntity();

		postDelayedTip("", 5);
	}

	@Override
	protected void onDestroy() {
		if (items != null) {
			// Saving here keeps the latest selections, including ones never submitted, for the
			// cached display on a later visit.
			items.saveCacheData();
		}
		super.onDestroy();
	}

	private static void setItemText(View view, String text) {
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(text);
	}

	/**
	 * An empty value leaves the field as it was, so a selection that maps to no names does not
	 * clear earlier text.
	 */
	private static void setEditText(EditText edit, String value) {
		if (edit != null && !TextUtils.isEmpty(value)) {
			edit.setText(value);
		}
	}

	/**
	 * Joins the display names of the selected keys with two spaces. For keys [a, b] and names {a:
	 * X, b: Y} the text goes from "" to "  X" to "  X  Y" and trims to "X  Y". A key with no name
	 * adds an empty slot, so inner gaps can widen.
	 */
	private static String formatSelected(Map<String, String> collection,
			List<String> selected) {

		String result = "";
		if (selected != null) {
			for (int i = 0; i < selected.size(); ++i) {
				result = String.format("%1$s  %2$s", result,
						lookupName(collection, selected.get(i)));
			}
		}

		return result.trim();
	}

	private static String lookupName(Map<String, String> collection,
			String selected) {

		String result = "";
		// A null map, an empty key and an unknown key all give the empty string, never null.
		if (collection != null && !TextUtils.isEmpty(selected)) {
			result = collection.get(selected);
			if (result == null) {
				result = "";
			}
		}

		return result;
	}

	void submitSubscribe(String message) {

		// The checks run in a fixed order: company types, job categories, locations, then salary.
		// Only the first missing choice is reported, and nothing is sent until all four are set.
		if (items.subscribedCompanyTypes == null
				|| items.subscribedCompanyTypes.size() == 0) {
			showToast("请选择公司属性！");
		} else if (items.subscribedJobCategories == null
				|| items.subscribedJobCategories.size() == 0) {
			showToast("请选择岗位类别！");
		} else if (items.subscribedPositions == null
				|| items.subscribedPositions.size() == 0) {
			showToast("请选择地区！");
		} else if (TextUtils.isEmpty(items.subscribedSalaryRanges)) {
			showToast("请选择待遇范围！");
		} else {

			showProgress(message);

			// Mode is 1 whenever the subscription was never set, whatever the toggle shows.
			// Otherwise it follows the toggle, so notSet false with the toggle off gives 0.
			mode = (subscribedNotSet || toggleButton.isChecked()) ? 1 : 0;

			ApiClient.getInstance().send(
					new SubscribeReq(callback, mode, items.subscribedPositions,
							items.subscribedJobCategories,
							items.subscribedCompanyTypes,
							items.subscribedSalaryRanges));
		}
	}

	/**
	 * Records in changed whether the toggle disagreed with the stored state, then resets it.
	 * setChecked fires the check listener when the state actually changes.
	 */
	private void restoreToggle() {

		if (subscribed != toggleButton.isChecked()) {
			changed = true;
		}

		toggleButton.setChecked(subscribed);
	}

	public void selectItem(View view) {

		// The clicked control sits two levels below the row container, and that container's id
		// tells which of the four rows was tapped.
		view = (View) view.getParent().getParent();

		Intent intent = new Intent(this, SubsOptionListActivity.class);

		int requestCode = 0;

		switch (view.getId()) {
		case R.id.subs_location:

			requestCode = REQ_LOCATIONS;

			// The keys go as an array in the map's own iteration order, next to the map itself
			// cast to LinkedHashMap for the extra.
			String[] locationKeys = new String[items.positions.size()];
			locationKeys = (String[]) items.positions.keySet().toArray(locationKeys);

			intent.putExtra("data_key", locationKeys);
			intent.putExtra("data", (LinkedHashMap<String, String>) items.positions);
			intent.putExtra("title", "地区选择");
			intent.putExtra("choiced", items.subscribedPositions);
			intent.putExtra("mode", true);

			break;
		case R.id.subs_job:

			requestCode = REQ_JOB_CATEGORIES;

			String[] jobCategoryKeys = new String[items.jobCategories.size()];
			jobCategoryKeys = (String[]) items.jobCategories.keySet().toArray(jobCategoryKeys);

			intent.putExtra("data_key", jobCategoryKeys);
			intent.putExtra("data", (LinkedHashMap<String, String>) items.jobCategories);
			intent.putExtra("title", "岗位类型选择");
			intent.putExtra("choiced", items.subscribedJobCategories);
			intent.putExtra("mode", true);

			break;
		case R.id.subs_salary:

			// The salary row sends no current choice and no mode extra, and its result comes back
			// as one string instead of a list.
			requestCode = REQ_SALARY_RANGE;

			String[] salaryRangeKeys = new String[items.salaryRanges.size()];
			salaryRangeKeys = (String[]) items.salaryRanges.keySet().toArray(salaryRangeKeys);

			intent.putExtra("data_key", salaryRangeKeys);
			intent.putExtra("data", (LinkedHashMap<String, String>) items.salaryRanges);
			intent.putExtra("title", "待遇范围选择");

			break;
		case R.id.subs_company:

			requestCode = REQ_COMPANY_TYPES;

			String[] companyTypeKeys = new String[items.companyTypes.size()];
			companyTypeKeys = (String[]) items.companyTypes.keySet().toArray(companyTypeKeys);

			intent.putExtra("data_key", companyTypeKeys);
			intent.putExtra("data", (LinkedHashMap<String, String>) items.companyTypes);
			intent.putExtra("title", "公司属性选择");
			intent.putExtra("choiced", items.subscribedCompanyTypes);
			intent.putExtra("mode", true);

			break;
		}

		startActivityForResult(intent, requestCode);
	}

	private static final int REQ_LOCATIONS = 1131;
	private static final int REQ_JOB_CATEGORIES = 1132;
	private static final int REQ_SALARY_RANGE = 1133;
	private static final int REQ_COMPANY_TYPES = 1134;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and empty selections leave items untouched, while a non-empty list
		// replaces the old choice in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_LOCATIONS:

				List<String> locations = data.getStringArrayListExtra("choiced");
				if (locations != null && locations.size() > 0) {
					items.subscribedPositions.clear();
					items.subscribedPositions.addAll(locations);

					setEditText(locationEdit, formatSelected(items.positions,
							items.subscribedPositions));
				}

				break;
			case REQ_JOB_CATEGORIES:

				List<String> jobs = data.getStringArrayListExtra("choiced");
				if (jobs != null && jobs.size() > 0) {
					items.subscribedJobCategories.clear();
					items.subscribedJobCategories.addAll(jobs);

					setEditText(jobEdit, formatSelected(items.jobCategories,
							items.subscribedJobCategories));
				}

				break;
			case REQ_SALARY_RANGE:

				String salary = data.getStringExtra("choiced");
				if (!TextUtils.isEmpty(salary)) {
					items.subscribedSalaryRanges = salary;

					setEditText(salaryEdit, lookupName(items.salaryRanges,
							items.subscribedSalaryRanges));
				}

				break;
			case REQ_COMPANY_TYPES:

				List<String> companies = data.getStringArrayListExtra("choiced");
				if (companies != null && companies.size() > 0) {
					items.subscribedCompanyTypes.clear();
					items.subscribedCompanyTypes.addAll(companies);

					setEditText(companyEdit, formatSelected(items.companyTypes,
							items.subscribedCompanyTypes));
				}

				break;
			}
		}
	}

	@Override
	protected final String getPageTitle() {
		return "订阅";
	}

	@Override
	public final void onTitleClick() {
	}

	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onRightButtonClick(View view) {
		submitSubscribe("正在设置订阅，请稍候...");
	}

	@Override
	public final void onMessage(AppMessage message) {
	}

	@Override
	public final void onResponse(BaseResponse response) {
		SubscriptionItemsEntity entity = (SubscriptionItemsEntity) response;
		if (entity != null) {
			entity.saveCacheData();
		}
		super.onResponse(entity);
	}

	@Override
	public final void onSuccess(BaseResponse response) {
		showSubscription((SubscriptionItemsEntity) response);
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
		// showSubscription ignores null.
		showSubscription((SubscriptionItemsEntity) response);
	}

	@Override
	public final void postDelayedTip(String message, long delayTime) {

		// Cached choices, if any, are drawn straight away and the delay rises from 5 to 100 ms.
		SubscriptionItemsEntity cacheData = (SubscriptionItemsEntity) items
				.getCacheData();
		if (cacheData != null) {
			showSubscription(cacheData);
			delayTime = 100L;
		}

		super.postDelayedTip(message, delayTime);
	}

	@Override
	public final int handleEvent(Object... params) {
		// The parameters are ignored, and every call requests the full choice list.
		return ApiClient.getInstance().send(new SubscriptionItemsRequest(this));
	}

	private void showSubscription(SubscriptionItemsEntity entity) {
		if (entity != null) {
			// The whole entity replaces items, so later edits and the cache saved in onDestroy use
			// the newest copy.
			items = entity;
			restoreToggle();

			// The toggle row is hidden only when not subscribed and the subscription was never
			// set. For example, subscribed false with notSet true hides it, while notSet false
			// shows it.
			if (subscribed || !subscribedNotSet) {
				buttonLayout.setVisibility(View.VISIBLE);
			} else {
				buttonLayout.setVisibility(View.GONE);
			}

			if (items != null) {
				String subscribedPositions = formatSelected(items.positions,
						items.subscribedPositions);
				setEditText(locationEdit, subscribedPositions);

				String subscribedJobCategories = formatSelected(
						items.jobCategories, items.subscribedJobCategories);
				setEditText(jobEdit, subscribedJobCategories);

				String subscribedSalary = lookupName(items.salaryRanges,
						items.subscribedSalaryRanges);
				setEditText(salaryEdit, subscribedSalary);

				String subscribedCompanies = formatSelected(
						items.companyTypes, items.subscribedCompanyTypes);
				setEditText(companyEdit, subscribedCompanies);
			}
		}
	}

	@Override
	public final void showErrorMessage(String message, int status) {
	}

	@Override
	public boolean handleMessage(Message message) {
		boolean result = true;

		switch (message.what) {
		// On success the progress is closed, RESULT_OK goes back to the caller and the screen
		// closes.
		case 0x06C0:
			hideProgress();

			showToast("处理成功！");
			setResult(RESULT_OK);

			finish();
			break;
		// On failure the screen stays open and the toggle goes back to the stored subscribed
		// state.
		case 0x06C1:
			hideProgress();

			showToast("处理失败，请稍后重试！");
			restoreToggle();
			break;
		// Any other message goes to the base class, and its result is returned.
		default:
			result = super.handleMessage(message);
			break;
		}

		return result;
	}
}

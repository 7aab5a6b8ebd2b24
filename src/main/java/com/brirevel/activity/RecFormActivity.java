/*
 * Collects a candidate's details for a recommendation (name, phone, company, work location, work
 * years, skill level, current status) and, once every field passes validation, writes them into
 * the RecFriendInfo received as the "info" extra and opens CandidateStateActivity with it.
 * onCreate wires the views and listeners, posts RecFormLoadTask to the background worker and shows
 * company name suggestions from the weekly cache or, failing that, lets the base class go on to a
 * NameListRequest whose reply is cached and shown. Contact data can be filled from the name
 * dropdown or from the friend list screen (request code 100). Radio selections write straight into
 * friendInfo, which validation and submission read back.
 */
package com.brirevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calreria.libs.uitls.NetworkChecker;
import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.cache.CacheManager;
import com.brirevel.component.cache.WeeklyCache;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.RecommendCheckReq;
import com.brirevel.component.protocol.request.NameListRequest;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.CompanyJobNameListEntity;
import com.brirevel.entity.Contact;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.util.BackgroundWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐表单
 * */
public class RecFormActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so these lists are shared by every instance of this screen and outlive it;
     * handleMessage replaces contacts on message 1002, and nameSuggestions backs the name dropdown
     * adapter.
     */
    static List contacts = new ArrayList();
    static List nameSuggestions = new ArrayList();

    /**
     * The record being edited, taken from the "info" extra and replaced in onNewIntent; the radio
     * handlers and validation dereference it, so it must be present before the user picks
     * anything.
     */
    MyRecFriListEntity.RecFriendInfo friendInfo = null;

    private AutoCompleteTextView nameEdit = null;
    EditText phoneEdit = null;
    private AutoCompleteTextView companyEdit = null;
    private EditText locationEdit = null;
    private View friendListButton = null;
    private View friendStateView = null;
    /**
     * Filled only by fillContact and cleared on every edit of the name field, so they are copied
     * into friendInfo on submit only while they still belong to the chosen contact.
     */
    private String email = "";
    private String qq = "";

    /**
     * False when there was no network at creation; in that case the form views are never looked
     * up, so onRightButtonClick must return before touching them.
     */
    private boolean networkOk = true;

    private ArrayAdapter nameAdapter = null;
    private ArrayAdapter companyAdapter = null;
    /**
     * Backs companyAdapter; showCompanyNames refills this same list in place so the adapter keeps
     * seeing it.
     */
    private List companyNames = new ArrayList();

    /**
     * Each question's four options are split across two RadioGroups; onCheckedChanged clears the
     * sibling group so only one option per question stays checked.
     */
    private RadioGroup workYearGroup = null;
    private RadioGroup workYearGroup2 = null;
    private RadioGroup levelGroup = null;
    private RadioGroup levelGroup2 = null;

    private RadioGroup statusGroup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        friendInfo = (MyRecFriListEntity.RecFriendInfo) getIntent().getSerializableExtra("info");

        setContentView(R.layout.activity_rec_form);
        setLeftIcon(R.drawable.menu_back);
        setRightTextRes(R.string.title_bar_btn_text_next);

        friendStateView = findViewById(R.id.friend_state);

        // Offline path: inflate the error stub, hide the form and return early, so no field,
        // listener, adapter or load task is set up.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            networkOk = false;
            ViewStub stub = (ViewStub) findViewById(R.id.error_layout);
            stub.inflate();
            TextView tv = (TextView) findViewById(R.id.warning_title);
            tv.setText("网络未连接");
            tv = (TextView) findViewById(R.id.warning_content);
            tv.setText("网络失败请检查你的网络设置");
            tv = (TextView) findViewById(R.id.opt_btn);
            tv.setText("刷新");

            findViewById(R.id.layout_form).setVisibility(View.GONE);
            friendStateView.setVisibility(View.GONE);
            return;
        }

        nameEdit = (AutoCompleteTextView) findViewById(R.id.name_edit);
        phoneEdit = (EditText) findViewById(R.id.name_phone);
        companyEdit = (AutoCompleteTextView) findViewById(R.id.cur_company);
        locationEdit = (EditText) findViewById(R.id.work_location);
        friendListButton = findViewById(R.id.btn_open_friend_list);

        nameEdit.setOnItemClickListener(this);
        nameEdit.addTextChangedListener(this);
        friendListButton.setOnClickListener(this);

        phoneEdit.setOnFocusChangeListener(phoneFocusListener);

        View radios = findViewById(R.id.radios_work_exp);
        workYearGroup = (RadioGroup) radios.findViewById(R.id.radio_group1);
        workYearGroup2 = (RadioGroup) radios.findViewById(R.id.radio_group2);
        workYearGroup.setOnCheckedChangeListener(this);
        workYearGroup2.setOnCheckedChangeListener(this);

        radios = findViewById(R.id.radios_skill);
        levelGroup = (RadioGroup) radios.findViewById(R.id.radio_group1);
        levelGroup2 = (RadioGroup) radios.findViewById(R.id.radio_group2);
        levelGroup.setOnCheckedChangeListener(this);
        levelGroup2.setOnCheckedChangeListener(this);

        statusGroup = (RadioGroup) findViewById(R.id.radio_group_cs);
        statusGroup.setOnCheckedChangeListener(this);

        // Both questions reuse the same two-group layout ids, so labels are set here; group 1
        // holds options 1 and 3, group 2 holds options 2 and 4.
        RadioButton rb = (RadioButton) workYearGroup.findViewById(R.id.radio_1_1);
        rb.setText(R.string.rec_form_cand_work_exp_radio1);
        rb = (RadioButton) workYearGroup.findViewById(R.id.radio_1_2);
        rb.setText(R.string.rec_form_cand_work_exp_radio3);
        rb = (RadioButton) workYearGroup2.findViewById(R.id.radio_2_1);
        rb.setText(R.string.rec_form_cand_work_exp_radio2);
        rb = (RadioButton) workYearGroup2.findViewById(R.id.radio_2_2);
        rb.setText(R.string.rec_form_cand_work_exp_radio4);

        rb = (RadioButton) levelGroup.findViewById(R.id.radio_1_1);
        rb.setText(R.string.rec_form_cand_skill_radio1);
        rb = (RadioButton) levelGroup.findViewById(R.id.radio_1_2);
        rb.setText(R.string.rec_form_cand_skill_radio3);
        rb = (RadioButton) levelGroup2.findViewById(R.id.radio_2_1);
        rb.setText(R.string.rec_form_cand_skill_radio2);
        rb = (RadioButton) levelGroup2.findViewById(R.id.radio_2_2);
        rb.setText(R.string.rec_form_cand_skill_radio4);

        nameAdapter = new ContactSuggestAdapter(this, nameSuggestions);
        nameEdit.setAdapter(nameAdapter);
        companyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1,
                companyNames);
        companyEdit.setAdapter(companyAdapter);

        BackgroundWorker.getInstance().postDelayed(loadTask, 0);

        // Shows cached company names at once if any exist; otherwise the base class is given the 5
        // ms interval.
        postDelayedTip("", 5L);
    }

    private Runnable loadTask = new RecFormLoadTask(this);

    @Override
    protected void onStart() {
        super.onStart();
        BrireVelApp.instance.flushPending();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The form views are released here; code that may still run after destruction must not
        // assume they are set.
        nameEdit = null;
        phoneEdit = null;
        companyEdit = null;
        locationEdit = null;
    }

    @Override
    protected final String getPageTitle() {
        return "基本信息";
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
        if (!networkOk) {
            showToast("网络或参数不对！");
            return;
        }

        // Fields are checked in form order and the first failure wins, so only one message is
        // shown. valid holds pass or fail, and message holds that message.
        RecFormState state = new RecFormState(this);
        state.valid = true;
        // The name must be at least 2 characters after trimming, e.g. a single character fails and
        // two pass.
        String personName = "" + nameEdit.getText().toString().trim();
        state.valid = (!TextUtils.isEmpty(personName) && personName.length() >= 2);
        if (!state.valid) {
            state.message = "请输入候选人姓名";
        } else {
            // The phone is stripped by AppUtils before the check, and the same stripped form is
            // what gets stored on submit.
            String phone = AppUtils.stripPhoneNumber(phoneEdit.getText().toString());
            if (!AppUtils.isPhoneNumber(phone)) {
                state.valid = false;
                state.message = "请输入11位有效手机号码";
            } else {
                String company = companyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(company) || company.length() < 2) {
                    state.valid = false;
                    state.message = "请输入当前公司名称";
                } else {
                    String location = locationEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(location) || location.length() < 2) {
                        state.valid = false;
                        state.message = "请输入正确的工作地点";
                    } else if (TextUtils.isEmpty(friendInfo.workYear)) {
                        state.valid = false;
                        state.message = "请选择工作年限";
                    } else if (TextUtils.isEmpty(friendInfo.level)) {
                        state.valid = false;
                        state.message = "请选择能力等级";
                    } else if (friendInfo.status <= 0) {
                        state.valid = false;
                        state.message = "请选择目前状态";
                    }
                }
            }
        }

        if (!state.valid) {
            // posting toast
            showLongToast(state.message);
        } else {
            // Copies the trimmed, validated values into friendInfo and passes it on as "info";
            // onActivityResult has no branch for request code 101, so that screen's result is
            // ignored here.
            if (friendInfo != null) {
                Intent intent = new Intent(this, CandidateStateActivity.class);

                friendInfo.name = nameEdit.getText().toString().trim();
                friendInfo.phoneNum = phoneEdit.getText().toString();
                friendInfo.phoneNum = AppUtils.stripPhoneNumber(friendInfo.phoneNum);
                friendInfo.companyName = companyEdit.getText().toString().trim();
                friendInfo.city = locationEdit.getText().toString().trim();
                friendInfo.email = email;
                friendInfo.qq = qq;
                intent.putExtra("info", friendInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String logText = "#CLA onItemClick position " + position + " , id " + id + ",DATA:" + view.getTag().toString();

        // Each dropdown row carries its Contact as the view tag; the name is passed as null so the
        // text already in the name field stays, while origName goes to the company field and title
        // to the work location.
        Contact contact = (Contact) view.getTag();
        if (contact != null) {
            fillContact(null, contact.getFirstPhoneNumber(), contact.origName, contact.title, contact.getEmail(),
                    contact.getIm());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change to the name clears the email and QQ picked with an earlier contact.
        email = "";
        qq = "";
    }

    private View.OnFocusChangeListener phoneFocusListener = new FormFocusListener(this);

    /**
     * Receives the reply to the RecommendCheckReq sent by checkPhoneNumber.
     */
    ApiCallback phoneCheckCallback = new PhoneCheckCallback(this);

    // Sends the entered phone number to the server once it is a valid number
    static void checkPhoneNumber(RecFormActivity activity) {
        // The number is trimmed and stripped first; nothing is sent unless it is a valid phone
        // number, and the request carries friendInfo's topicId.
        String phone = AppUtils.stripPhoneNumber(activity.phoneEdit.getText().toString().trim());
        if (AppUtils.isPhoneNumber(phone)) {
            ApiClient.getInstance().send(
                    new RecommendCheckReq(activity.phoneCheckCallback, activity.friendInfo.topicId, phone));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_open_friend_list:
            Intent intent = new Intent(this, MyFriendsListActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 100 is the one onActivityResult uses to fill the form from the chosen
            // friend.
            startActivityForResult(intent, 100);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with data fills the form; a missing "name" extra arrives as null, which
        // leaves the name field untouched.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                fillContact(data.getStringExtra("name"), data.getStringExtra("number"),
                        data.getStringExtra("origName"), data.getStringExtra("title"), data.getStringExtra("email"),
                        data.getStringExtra("im"));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Swaps in the new record; choices already checked on screen are not copied onto it,
            // so it gets workYear, level and status only from later selections.
            friendInfo = (MyRecFriListEntity.RecFriendInfo) intent.getSerializableExtra("info");
        }
    }

    /**
     * Order matters: the name is set before email and qq are assigned, because setting it fires
     * afterTextChanged, which clears both fields. Focus then ends on the phone field with the
     * cursor at its end.
     */
    private void fillContact(String name, String phoneNumber, String companyName, String workaddress, String email,
            String qq) {
        if (name != null) {
            nameEdit.setText(name);
            nameEdit.clearFocus();
        }
        phoneEdit.setText(phoneNumber);
        companyEdit.setText(companyName);
        companyEdit.clearFocus();
        locationEdit.setText(workaddress);
        locationEdit.clearFocus();
        this.email = email;
        this.qq = qq;
        phoneEdit.requestFocus();
        phoneEdit.setSelection(phoneEdit.getText().length());
    }

    @Override
    public final void showErrorMessage(String errorInfo, int errorCode) {
    }

    // cache relative
    @Override
    public final void onResponse(BaseResponse result) {
        // Caches the company list in the weekly cache before the base class handles the reply.
        CompanyJobNameListEntity names = (CompanyJobNameListEntity) result;
        if (names != null) {
            CacheManager.getInstance().save(WeeklyCache.class, names);
        }
        super.onResponse(names);
    }

    @Override
    public final void onSuccess(BaseResponse result) {
        // Cached data and the server's reply both go through showCompanyNames, which ignores null.
        showCompanyNames((CompanyJobNameListEntity) result);
    }

    @Override
    public final void onServerResponse(BaseResponse result) {
        showCompanyNames((CompanyJobNameListEntity) result);
    }

    @Override
    public final void onMessage(AppMessage msg) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1002 replaces the shared contacts list when the message carries one; 1003 with a
        // negative arg1 returns focus to the phone field and shows msg.obj's text in
        // DialogActivity. Every message is still passed to the base class.
        switch (msg.what) {
        case 1002:
            if (msg.obj != null) {
                contacts = (ArrayList) msg.obj;
            }
            break;
        case 1003:
            if (msg.arg1 < 0) {
                phoneEdit.requestFocus();
                phoneEdit.setSelection(phoneEdit.getText().length());
                Intent i = new Intent(this, DialogActivity.class);
                i.putExtra("msg", msg.obj.toString());
                startActivity(i);
            }
            break;
        }

        return super.handleMessage(msg);
    }

    @Override
    public final void postDelayedTip(String tip, long interval) {
        CacheManager.getInstance();
        // When the cache has a list it is shown and the base class is not called, so no deferred
        // tip is scheduled.
        CompanyJobNameListEntity resp = (CompanyJobNameListEntity) CacheManager.loadResponse(WeeklyCache.class);
        if (resp != null) {
            showCompanyNames(resp);
        } else {
            super.postDelayedTip(tip, interval);
        }
    }

    @Override
    public final int handleEvent(Object... objs) {
        // Ignores its arguments and returns whatever ApiClient.send returns for the company name
        // request.
        NameListRequest req = new NameListRequest(this);
        return ApiClient.getInstance().send(req);
    }

    /**
     * A null result is ignored, leaving the current suggestions in place.
     */
    private void showCompanyNames(CompanyJobNameListEntity result) {
        if (result != null) {
            companyNames.clear();
            companyNames.addAll(result.mCompanyNameList);
            companyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The listener is detached while the sibling group is cleared so that clear does not
        // re-enter here, and the non-negative check skips callbacks that report no selection. E.g.
        // checking an option in workYearGroup2 after one in workYearGroup clears the first group
        // and sets workYear to the new button's label.
        if (checkedId >= 0) {
            if (workYearGroup.equals(group)) {
                workYearGroup2.setOnCheckedChangeListener(null);
                workYearGroup2.clearCheck();
                workYearGroup2.setOnCheckedChangeListener(this);
                TextView tv = (TextView) workYearGroup.findViewById(checkedId);
                friendInfo.workYear = tv.getText().toString();
            } else if (workYearGroup2.equals(group)) {
                workYearGroup.setOnCheckedChangeListener(null);
                workYearGroup.clearCheck();
                workYearGroup.setOnCheckedChangeListener(this);
                TextView tv = (TextView) workYearGroup2.findViewById(checkedId);
                friendInfo.workYear = tv.getText().toString();
            } else if (levelGroup.equals(group)) {
                levelGroup2.setOnCheckedChangeListener(null);
                levelGroup2.clearCheck();
                levelGroup2.setOnCheckedChangeListener(this);
                TextView tv = (TextView) levelGroup.findViewById(checkedId);
                friendInfo.level = tv.getText().toString();
            } else if (levelGroup2.equals(group)) {
                levelGroup.setOnCheckedChangeListener(null);
                levelGroup.clearCheck();
                levelGroup.setOnCheckedChangeListener(this);
                TextView tv = (TextView) levelGroup2.findViewById(checkedId);
                friendInfo.level = tv.getText().toString();
            } else if (statusGroup.equals(group)) {
                // Maps each status button to a code (4, 2 or 8); any other id leaves status as it
                // was.
                if (checkedId == R.id.radio_cs_1) {
                    friendInfo.status = 4l;
                } else if (checkedId == R.id.radio_cs_2) {
                    friendInfo.status = 2l;
                } else if (checkedId == R.id.radio_cs_3) {
                    friendInfo.status = 8l;
                }
            }
        }
    }
}

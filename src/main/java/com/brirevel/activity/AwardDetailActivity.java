/*
 * Shows the rules and job list of one bonus topic, chosen by the topicId intent extra, and lets
 * the user go on to recommend a friend once the rules box is ticked. Cached topic data, if any, is
 * shown at once from postDelayedTip, and a TopicJobRequest sent by sendRequest can refresh it.
 * Each response passing through onResponse is saved to the cache before the base class handles it.
 * Both onSuccess and onServerResponse funnel into updateTopicInfo, which copies the fields into
 * the shared topicInfo and repaints the list, rules text and title.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.TopicJobRequest;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.entity.TopicJobEntity;
import com.brirevel.net.ApiClient;

public class AwardDetailActivity extends BaseActivity implements View.OnClickListener {
    private ListView awardList = null;
    /**
     * Holds the state shown on screen. updateTopicInfo copies into this object rather than
     * replacing it.
     */
    TopicJobEntity topicInfo = new TopicJobEntity();
    private AwardDetailAdapter awardAdapter = null;
    private CheckBox rulesCheckBox = null;
    private TextView rulesText;

    @Override
    public final void onResponse(BaseResponse response) {
        TopicJobEntity res = (TopicJobEntity)response;
        if (res != null) {
            // The response is saved before super.onResponse runs. A null response skips the save
            // but is still passed on.
            res.saveCacheData();
        }
        super.onResponse(res);
    }
    
    @Override
    public final void onSuccess(BaseResponse response) {
        updateTopicInfo((TopicJobEntity)response);
    }

    @Override
    public final void onServerResponse(BaseResponse response) {
        updateTopicInfo((TopicJobEntity)response);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields topic 0. identity carries the same id as text, and both are set
        // before postDelayedTip reads topicInfo's cache below.
        topicInfo.topicId = getIntent().getIntExtra("topicId", 0);
        topicInfo.identity = "" + topicInfo.topicId;
        setContentView(R.layout.activity_award_detail);
        setLeftIcon(R.drawable.menu_back);
        findViewById(R.id.btn_recommend).setOnClickListener(this);
        findViewById(R.id.rules_chck_box).setOnClickListener(this);
        rulesCheckBox = (CheckBox)findViewById(R.id.check);
        rulesText = (TextView)findViewById(R.id.game_rules);
        awardList = (ListView)findViewById(R.id.award_list);
        // The header is added before setAdapter, which older ListView versions require.
        awardList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.view_award_list_header, null));
        awardAdapter = new AwardDetailAdapter(this);
        awardList.setAdapter(awardAdapter);
        postDelayedTip("", 5);
    }

    @Override
    protected final String getPageTitle() {
        return "本期奖金规则";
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
    public final void showErrorMessage(String error, int code) {
        showToast(error);
    }

    @Override 
    public final int sendRequest(Object... args) {
        return ApiClient.getInstance().send(new TopicJobRequest(this, topicInfo.topicId));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rules_chck_box: {
                // The whole rules row toggles the checkbox, so a tap anywhere on it flips the
                // tick.
                rulesCheckBox.setChecked(!rulesCheckBox.isChecked());
                break;
            }
            
            case R.id.btn_recommend: {
                // Only the topic id is filled on the RecFriendInfo. FLAG_ACTIVITY_SINGLE_TOP
                // reuses a RecFormActivity already at the top of the stack instead of adding a
                // second one.
                if (rulesCheckBox.isChecked()) {
                    Intent intent = new Intent(this, RecFormActivity.class);
                    MyRecFriListEntity.RecFriendInfo info = new MyRecFriListEntity.RecFriendInfo();
                    info.topicId = topicInfo.topicId;
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("info", info);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.rules_uncheck_tips, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            
            default:
                break;
        }
    }
    
    @Override
    public final void postDelayedTip(String message, long delayMillis) {
        // With cached data the screen is filled at once, and the delay passed on becomes 100
        // instead of the caller's value (5 from onCreate). Without a cache the value passes
        // through unchanged.
        TopicJobEntity cacheData = (TopicJobEntity)topicInfo.getCacheData();
        if (cacheData != null) {
            updateTopicInfo(cacheData);
            delayMillis = 100;
        }
        super.postDelayedTip(message, delayMillis);
    }
    
    private void updateTopicInfo(TopicJobEntity res) {
        if (res != null) {
            topicInfo.lRuleList = res.lRuleList;
            topicInfo.lTitle = res.lTitle;
            topicInfo.periodId = res.periodId;
            // The list is refilled in place instead of being reassigned, so anything holding the
            // jobList reference sees the new rows. A null response leaves everything as it was.
            topicInfo.jobList.clear();
            topicInfo.jobList.addAll(res.jobList);
            awardAdapter.notifyDataSetChanged();
            rulesText.setText(topicInfo.lRuleList);
            setTitleText(topicInfo.lTitle);
        }
    }
}

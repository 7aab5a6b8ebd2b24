/*
 * Collects a short feedback text and submits it through the ApiClient singleton when the title
 * bar's right button is pressed. A server reply shows a thanks toast and closes the screen. An
 * error only toasts its message and leaves the text in place for another try.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.AppFeedbackReq;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.net.ApiClient;

public class AppFeedbackActivity extends BaseActivity {
    private EditText feedbackEdit = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setLeftIcon(R.drawable.menu_back);
        setRightTextRes(R.string.title_bar_btn_text_submit);
        feedbackEdit = (EditText)findViewById(R.id.feedback);
    }
    
    @Override
    protected final String getPageTitle() {
        return "意见反馈";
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
        String content = feedbackEdit.getText().toString().trim();
        // Accepted input is 1 to 140 characters after trimming. An empty box or a 141-character
        // text both fall to the error toast below.
        if (!TextUtils.isEmpty(content) && content.length() <= 140) {
            ApiClient.getInstance();
            // Text that ApiClient recognises as a host tag switches the API host instead of being
            // sent as feedback. The outcome is reported only by a toast.
            if (ApiClient.isHostTag(content)) {
                if (ApiClient.getInstance().switchHost(content)) {
                    showToast("切换成功！");
                } else {
                    showToast("切换失败！");
                }
            } else {
                ApiClient.getInstance().send(new AppFeedbackReq(this, "", content));
            }
        } else {
            showToast("内容不对！");
        }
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
        return 0;
    }

    @Override
    public final void onSuccess(BaseResponse response) {
        
    }

    @Override
    public final void onServerResponse(BaseResponse response) {
        showToast("提交成功，谢谢您的反馈！");
        finish();
    }
}

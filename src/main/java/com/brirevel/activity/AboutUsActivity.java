/*
 * Shows a static about page under a title bar whose left icon is a back arrow that closes the
 * screen. It sends no request, so the network and message callbacks required by BaseActivity are
 * left empty.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.view.View;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;

public class AboutUsActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setLeftIcon(R.drawable.menu_back);
    }
    
    @Override
    protected final String getPageTitle() {
        return "关于我们";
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
        
    }

    @Override
    public final int sendRequest(Object... args) {
        // No request is ever issued, so 0 is returned as the request result.
        return 0;
    }

    @Override
    public final void onSuccess(BaseResponse response) {
        
    }

    @Override
    public final void onServerResponse(BaseResponse response) {
        
    }
}

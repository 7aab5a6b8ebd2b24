/*
 * Shows the user agreement as a web page. onCreate sets the back icon and hands a fixed agreement
 * address to loadPage, inherited from com.brirevel.AgreementActivity, a class with the same simple
 * name. Only the left button does anything, and the other callbacks stay empty because no API
 * request is made.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.view.View;

import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;

public class AgreementActivity extends com.brirevel.AgreementActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.menu_back);
        // The page is loaded once per creation of the screen, and nothing in this class reloads it
        // later.
        loadPage("http://www.recruit.example/agreement.html");
    }
    
    @Override
    protected final String getPageTitle() {
        return "用户协议";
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
        return 0;
    }

    @Override
    public final void onSuccess(BaseResponse response) {
        
    }

    @Override
    public final void onServerResponse(BaseResponse response) {
        
    }
}

/*
 * Shows a full-screen gesture lock that the user must pass before returning to the app, and the
 * back key cannot dismiss it. A drawn pattern is checked locally through LockManager when a
 * pattern is stored. When none is stored, the pattern goes to the server with VerifyPwdReq, and
 * the reply refreshes the stored pattern data. Local mismatches and server-rejected patterns share
 * one counter, and the fifth failure blanks the local pattern and salt, marks the lock as locked
 * and sends LockUserRequest.
 */
package com.brirevel;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calreria.libs.widget.LockPatternView;
import com.calreria.libs.widget.LockPatternView.DisplayMode;
import com.calreria.libs.widget.PatternListener;
import com.brirevel.activity.DialogActivity;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.LockUserRequest;
import com.brirevel.component.protocol.request.VerifyPwdReq;
import com.brirevel.crypto.LockManager;
import com.brirevel.entity.PatternEntity;
import com.brirevel.net.ApiClient;

import java.util.List;

/**************************************************
 * Class Description: 应用程序锁屏解锁界面.
 **************************************************/
public class LockAppActivity extends BaseActivity implements View.OnClickListener,PatternListener {
  private LockPatternView patternView;

  private TextView tipsView = null;

  /**
   * Consecutive wrong attempts for this screen instance; nothing here lowers it, and a correct
   * pattern finishes the screen instead.
   */
  private int errorCount = 0;
  
  @Override
  public final void onResponse(BaseResponse response) {
    // The cast is unchecked; a null response skips the local update but is still passed to the
    // base class.
    PatternEntity entity = (PatternEntity)response;
    if(entity != null) {
      //更新本地密码信息
      LockManager.getInstance().setPwdEnabled(true);
      LockManager.getInstance().setPatternEntity(entity);
      // Saved last, so the cache holds both the enabled flag and the new entity.
      LockManager.getInstance().saveCache();
    }
    
    super.onResponse(entity);
  }

  @Override
  public final void onSuccess(BaseResponse response) {
  }

  @Override
  public final void onServerResponse(BaseResponse response) {
    // The server accepted the pattern, so the lock screen closes.
    showToast("解锁成功");
    finish();
  }    
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLockLayout();
    // Stretches the window to the full width and height, so the lock covers the whole display.
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
    patternView = (LockPatternView)findViewById(R.id.lock_pattern);
    tipsView = (TextView)findViewById(R.id.tips);
    // This activity receives each finished drawing through onPatternDetected.
    patternView.setOnPatternListener(this);
    findViewById(R.id.forgot).setOnClickListener(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;
    // Back is reported as handled with no action, so it cannot close the lock; other keys go to
    // the base class.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      result = true;
    } else
      result = super.onKeyDown(keyCode, event);
    return result;
  }

  @Override
  public final void onPatternStart() {

  }

  @Override
  public final void onPatternCleared() {

  }

  @Override
  public final void onPatternCellAdded() {

  }

  @Override
  public final void onPatternDetected(List pattern) {
    String patternStr = LockPatternView.patternToString(pattern);
    // With no local pattern, input stays disabled while the server checks the drawing, so a second
    // drawing cannot send a second request; onPatternWrong re-enables it on error.
    if (LockManager.getInstance().isPatternEmpty()) {
      patternView.disableInput();
      this.handleEvent(patternStr);
    } else
      // 判断手势密码是否正确
      if (LockManager.getInstance().checkPattern(patternStr)) {
        // Records this unlock time before closing.
        LockManager.getInstance().updateActiveTime();
        finish();
      } else
        onPatternWrong();
  }

  @Override
  public final int handleEvent(Object... args) {
    // The first argument is the pattern string; the request id from ApiClient.send is returned.
    return ApiClient.getInstance().send(new VerifyPwdReq(this, args[0].toString()));
  }

  @Override
  public final void showErrorMessage(String message, int status) {
    // Any server error counts as a wrong pattern, whatever the message or status, so it uses up
    // one of the five attempts.
    onPatternWrong();
  }

  private void onPatternWrong() {
    patternView.setDisplayMode(DisplayMode.Wrong);
    tipsView.setTextColor(getResources().getColor(R.color.highlight_text));
    errorCount++;
    // Example: after the third wrong attempt errorCount is 3 and the tip shows 5 - 3 = 2 tries
    // left; the fifth attempt reaches the limit.
    if (errorCount >= 5) {
      patternView.disableInput();
      // 清除手势密码
      LockManager lockMgr = LockManager.getInstance();
      // Blanks the stored pattern and salt and sets the locked flag before the server is told to
      // lock the user.
      lockMgr.setPattern("");
      lockMgr.setSalt("");
      lockMgr.setLocked(true);
      tipsView.setText(String.format("您已经连续%1$s次输入手势错误，为了您的安全，账户已经被锁定，请电话联系客服解锁！", 5));
      active = false;
      ApiClient.getInstance().send(new LockUserRequest(this));
    } else {
      patternView.enableInput();
      tipsView.setText(String.format(getString(R.string.lockpattern_count_down_tips), 5 - errorCount));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.forgot:{
        // The forgot link opens DialogActivity and passes the forgot-pattern tip under the "msg"
        // extra.
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("msg", getString(R.string.lock_pattern_forgot_tips));
        startActivity(intent);
        break;
      }
    }
  }
  
  @Override
  public final void onMessage(AppMessage message) {      
  }

  @Override
  public void onLeftButtonClick(View v) {
  }

  @Override
  public final void onTitleClick() {
  }

  @Override
  public void onRightButtonClick(View v) {

  }
  
  @Override
  protected final String getPageTitle() {
    // This screen has no page title.
    return null;
  }  
}

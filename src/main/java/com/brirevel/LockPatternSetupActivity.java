/*
 * Lets the user create, change or turn off the gesture password through numbered steps kept in
 * step. When a password is enabled, setup starts at step 0, which verifies the old pattern
 * locally, or on the server with VerifyPwdReq when no local pattern is stored. Otherwise it starts
 * at step 1, which records a first drawing. The right button then moves step 2 to the repeat
 * drawing, and step 4 compares the two drawings. mode chooses which request handleEvent sends and
 * what finishWithResult does, and savedPassword holds the verified old pattern that the change and
 * turn-off requests need.
 */
package com.brirevel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calreria.libs.widget.LockPatternView;
import com.calreria.libs.widget.LockPatternView.DisplayMode;
import com.calreria.libs.widget.PatternListener;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.ChangeGesturePwdReq;
import com.brirevel.component.protocol.request.CreateGesturePwdReq;
import com.brirevel.component.protocol.request.VerifyPwdReq;
import com.brirevel.crypto.LockManager;
import com.brirevel.entity.PatternEntity;
import com.brirevel.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**************************************************
 * Class Description: 设置手势密码
 **************************************************/
public class LockPatternSetupActivity extends BaseActivity implements View.OnClickListener,PatternListener {

  /**
   * First drawing copied in step 1, or the old pattern being confirmed on the server; handleEvent
   * sends the serialized form of this list.
   */
  private List firstPattern;

  private LockPatternView patternView;

  private Button leftButton, rightButton;

  /**
   * 0 verifies the old pattern, 1 waits for the first drawing, 2 has it and waits for the right
   * button, 3 waits for the repeat, and 4 has compared the repeat.
   */
  private int step;

  private TextView tipsView = null;

  /**
   * Starts as MODE_SETUP. onCreate switches it to MODE_CHANGE, step 0 may switch it to
   * MODE_CONFIRM, restartSetup sets MODE_CHANGE, and turning the password off sets MODE_OFF.
   */
  private int mode = MODE_SETUP;

  private static final int MODE_SETUP = 0; // 第一次设置手势密码

  private static final int MODE_CHANGE = 1; // 修改

  private static final int MODE_OFF = 2; // 关闭
  
  private static final int MODE_CONFIRM = 3; // 确认当前手势密码存在

  /**
   * True only after a step-4 repeat matched the first drawing; the right button submits only then.
   */
  private boolean patternValid = false;

  /**
   * Empty until restartSetup stores a verified old pattern; while empty, turning the password off
   * is refused.
   */
  private String savedPassword = "";

  /**
   * Wrong old-pattern attempts; at five, input stays disabled for this screen instance.
   */
  private int errorCount = 0;
  
  @Override
  public final void onResponse(BaseResponse response) {
    PatternEntity entity = (PatternEntity)response;
    if(entity != null) {
      //更新本地密码信息
      LockManager.getInstance().setPwdEnabled(mode != MODE_OFF);
      LockManager.getInstance().setPatternEntity(entity);
      LockManager.getInstance().saveCache();
    }
    
    super.onResponse(entity);
  }

  @Override
  public final void onSuccess(BaseResponse response) {
    // Both success callbacks end in finishWithResult, which decides by mode.
    finishWithResult();
  }

  @Override
  public final void onServerResponse(BaseResponse response) {
    finishWithResult();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_lock_setup);
    this.setLeftIcon(R.drawable.menu_back);
    this.setRightText("关闭密码");
    patternView = (LockPatternView)findViewById(R.id.lock_pattern);
    patternView.setOnPatternListener(this);
    leftButton = (Button)findViewById(R.id.left_btn);
    // Both step buttons start disabled and are enabled only as the steps progress.
    leftButton.setEnabled(false);
    leftButton.setOnClickListener(this);
    rightButton = (Button)findViewById(R.id.right_btn);
    rightButton.setEnabled(false);
    rightButton.setOnClickListener(this);
    tipsView = (TextView)findViewById(R.id.tips);
    // An enabled password forces old-pattern verification at step 0 in MODE_CHANGE; otherwise the
    // default MODE_SETUP starts directly at step 1.
    if (LockManager.getInstance().isPwdEnabled()) {
      tipsView.setText("修改/关闭手势密码请输入旧手势");
      step = 0;
      mode = MODE_CHANGE;
    } else {
      step = 1;
      updatePatternView();
    }
  }

  /**
   * Applies the view state for the current step; step 0 has no case, so nothing changes there.
   */
  private void updatePatternView() {
    switch (step) {
      case 1:
        rightButton.setEnabled(false);
        firstPattern = null;
        // Entering step 1 discards any earlier drawing and match result, so setup restarts from
        // scratch.
        patternValid = false;
        patternView.clearPattern();
        patternView.enableInput();
        break;
        
      case 2:
        patternView.clearPattern();
        break;
        
      case 3:
        patternView.clearPattern();
        patternView.enableInput();
        break;
        
      case 4:
        // A match freezes the view until submission; a mismatch shows the wrong state and accepts
        // another repeat, which is compared against the same first drawing.
        if (patternValid)
          patternView.disableInput();
        else {
          patternView.setDisplayMode(DisplayMode.Wrong);
          patternView.enableInput();
        }
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn: {
        // Restarts at step 1 from any step except 0, so the left button cannot skip verifying the
        // old pattern.
        if (step != 0) {
          step = 1;
          tipsView.setText(R.string.lock_pattern_setup_tips);
          updatePatternView();
        }
        break;
      }

      case R.id.right_btn: {
        // Step 2 moves on to the repeat drawing, and step 4 submits only a matching repeat; the
        // button does nothing in other steps.
        if (step == 2) {
          step = 3;
          updatePatternView();
        }else if (step == 4) {
          if (patternValid)
            handleEvent("");
        }
        break;
      }
    }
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
    // Drawings under four cells are rejected in every step without changing step or counting an
    // error; for example, three dots only shows the too-short tip.
    if (pattern.size() < 4) {
      tipsView.setText(R.string.lockpattern_recording_incorrect_too_short);
      patternView.setDisplayMode(DisplayMode.Wrong);
    } else if (step == 0) {
      // No local pattern to compare with, so the server verifies it in MODE_CONFIRM; the copy in
      // firstPattern is what handleEvent sends and restartSetup later keeps.
      if (LockManager.getInstance().isPatternEmpty()) {
        mode = MODE_CONFIRM;
        patternView.disableInput();
        firstPattern = new ArrayList(pattern);
        handleEvent("");
      } else {
        String patternStr = LockPatternView.patternToString(pattern);
        // A local match moves on to drawing the new pattern; a mismatch counts toward the
        // five-attempt limit.
        if (LockManager.getInstance().checkPattern(patternStr))
          restartSetup(patternStr);
        else
          onPatternError();
      }
    } else if (step == 1) {
      // Kept only when empty; entering step 1 through updatePatternView or restartSetup always
      // clears it first.
      if (firstPattern == null)
        firstPattern = new ArrayList(pattern);
      leftButton.setEnabled(true);
      tipsView.setText(R.string.lock_pattern_setup_tips1);
      step = 2;
      updatePatternView();
    } else {
      // Any step from 2 on compares against the first drawing by list equality, so the same cells
      // must come in the same order.
      if (firstPattern.equals(pattern)) {
        tipsView.setText(R.string.lock_pattern_setup_tips3);
        rightButton.setEnabled(true);
        patternValid = true;
      } else {
        tipsView.setText(R.string.lock_pattern_setup_tips2);
        rightButton.setEnabled(false);
        patternValid = false;
      }
      step = 4;
      updatePatternView();
    }
  }

  private void onPatternError() {
    patternView.setDisplayMode(DisplayMode.Wrong);
    errorCount++;
    // Example: the third wrong attempt shows 5 - 3 = 2 tries left; the fifth disables input and
    // shows a try-later message.
    if (errorCount >= 5) {
      patternView.disableInput();
      tipsView.setText(String.format("您已经连续%1$s次输入手势错误，请稍后再试！", 5));
    } else {
      patternView.enableInput();
      tipsView.setText(String.format(getString(R.string.lockpattern_count_down_tips), 5 - errorCount));
    }
  }

  /**
   * Keeps the verified old pattern and switches to MODE_CHANGE, so the final submit sends
   * ChangeGesturePwdReq with both the old and new pattern.
   */
  private void restartSetup(String patternStr) {
    savedPassword = patternStr;
    tipsView.setText(R.string.lock_pattern_setup_tips);
    step = 1;
    patternView.clearPattern();
    patternView.enableInput();
    firstPattern = null;
    mode = MODE_CHANGE;
  }

  @Override
  public final int handleEvent(Object... args) {
    int requestId = 0;
    // The arguments are ignored and firstPattern is sent instead. An empty pattern string sends
    // nothing and returns 0.
    String patternStr = LockPatternView.patternToString(firstPattern);
    if (!TextUtils.isEmpty(patternStr)) {
      // The button is disabled while a request is pending; showErrorMessage re-enables it for
      // create and change.
      rightButton.setEnabled(false);
      if (mode == MODE_SETUP) {
        requestId = ApiClient.getInstance().send(new CreateGesturePwdReq(this, patternStr));
      } else if (mode == MODE_CHANGE){
        requestId = ApiClient.getInstance().send(new ChangeGesturePwdReq(this, savedPassword, patternStr));
      }else if (mode == MODE_CONFIRM) {
        requestId = ApiClient.getInstance().send(new VerifyPwdReq(this, patternStr));
      }
    }
    return requestId;
  }

  private void finishWithResult() {
    if (mode == MODE_SETUP) {
      showToast("创建成功！");
      finish();
    } else if (mode == MODE_CHANGE) {
      showToast("修改成功！");
      finish();
    }else if (mode == MODE_OFF) {
      showToast("关闭成功！");
      finish();
    }else if (mode == MODE_CONFIRM) {
      // Confirming does not finish the screen; the server-verified pattern becomes savedPassword
      // and drawing the new pattern begins.
      restartSetup(LockPatternView.patternToString(firstPattern));
    }
  }

  @Override
  public final void showErrorMessage(String message, int status) {
    // A rejected confirmation counts as a wrong old pattern; other errors show the server's
    // message.
    if (mode == MODE_CONFIRM) {
      onPatternError();
    } else {
      tipsView.setText(message);
    }
    if (mode == MODE_CHANGE || mode == MODE_SETUP)
      rightButton.setEnabled(true);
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
    // Turning the password off needs the verified old pattern first; the request sends an empty
    // new pattern, and MODE_OFF makes onResponse store the password as disabled.
    if (TextUtils.isEmpty(savedPassword))
      showToast("关闭密码请先输入旧手势！");
    else {
      mode = MODE_OFF;
      ApiClient.getInstance().send(new ChangeGesturePwdReq(this, savedPassword, ""));
    }
  }
  
  @Override
  public final void onMessage(AppMessage message) {      
  }
  
  @Override
  protected final String getPageTitle() {
    // Fixed page title.
    return "设置安全保护";
  }  
}

/*
 * Lets the user withdraw part of an available balance to WeChat. A digits-only amount between 1
 * and the balance starts a WeChat authorization request. Its reply returns as an AppMessage
 * matched by the session tag made in createDefaultEvent, and a success sends SendWxHbReq with the
 * auth code and the amount. The server reply is passed back to the caller through setResult and
 * closes the screen, while an error re-enables the submit button. The amount box shows "0" as a
 * placeholder, which is cleared on focus and restored when the box is left empty.
 */
package com.brirevel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.SendWxHbReq;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.SendWxHbEntity;
import com.brirevel.net.ApiClient;

/**
 * 现金提现界面
 */
public class ExchangeActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private EditText amountEdit = null;
	private TextView balanceView = null;
	private Button submitButton = null;
	/**
	 * Balance passed in as "ava_acct". It is the upper bound for a withdrawal.
	 */
	private int availableAmount = 0;
	/**
	 * Amount validated in onClick. It is kept until the auth reply arrives, when it is sent with
	 * the code.
	 */
	private int withdrawAmount = 0;
	private IWXAPI wxApi = null;
	/**
	 * Session id of this screen's auth event. onMessage drops replies carrying any other id.
	 */
	private String requestTag = "";
	private View cashPanel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		this.setLeftIcon(R.drawable.menu_back);
		
		Intent intent = this.getIntent();
		if (intent != null) {
			availableAmount = intent.getIntExtra("ava_acct", 0);
		}
		
		this.cashPanel = this.findViewById(R.id.cash_panel);
		this.amountEdit = (EditText)this.findViewById(R.id.exchange_amount);
		this.amountEdit.setText("0");
		this.amountEdit.setOnFocusChangeListener(this);
		this.balanceView = (TextView)this.findViewById(R.id.avaliable_acct);
		String text = this.getString(R.string.current_avaliable_exchange_amouunt);
		// The string resource must contain '#'. Its index is taken before the replacement, so the
		// span covers exactly the inserted digits. Example: with a balance of 150, three
		// characters starting at the '#' position are coloured.
		int valuePos = text.indexOf("#");
		SpannableString spannableString = new SpannableString(text.replace("#", String.valueOf(this.availableAmount)));
		spannableString.setSpan(
                new ForegroundColorSpan(this.getResources().getColor(R.color.avaliable_acct_text)),
                valuePos,
                valuePos + String.valueOf(this.availableAmount).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.balanceView.setText(spannableString);
		this.submitButton = (Button)this.findViewById(R.id.opt_btn_exc_submit);
		this.submitButton.setOnClickListener(this);		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	public final int handleEvent(Object... args) {

		return 0;
	}

	@Override
	public final void onSuccess(BaseResponse result) {
	}

	@Override
	public final void onServerResponse(BaseResponse result) {
		SendWxHbEntity wxResp = (SendWxHbEntity)result;
		this.showLongToast(wxResp.mTipsMsg);
		Intent intent = new Intent();
		// Three extras give the caller the updated balance as text and as a number, plus a total.
		intent.putExtra("ava_amount_str", wxResp.avaibleScoreStr);
		intent.putExtra("ava_amount", wxResp.mAvaibleScore);
		intent.putExtra("total_amount", wxResp.sums);		
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public final void showErrorMessage(String message, int errorCode) {
		this.showToast(message);
		// Re-enables the submit button that was disabled before the withdrawal request, so the
		// user can try again.
		submitButton.setClickable(true);
	}

	@Override
	public void onLeftButtonClick(View buttonView) {
		this.finish();
	}

	@Override
	public final void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View buttonView) {
	}

	@Override
	public final void onMessage(AppMessage msg) {
		// Only auth replies tagged with this screen's session id are handled.
		if (msg != null && msg.sessionId.equals(requestTag)) {
			if (msg.payload instanceof SendAuth.Resp) {
				SendAuth.Resp resp = (SendAuth.Resp) msg.payload;
				if (resp.errCode != 0) {
					// -4: authorization denied, -2: cancelled by the user
					if (resp.errCode == -4) {
						this.showToast("\u672a\u80fd\u83b7\u53d6\u6388\u6743\uff0c\u63d0\u73b0\u5931\u8d25\uff01");
					} else if (resp.errCode != -2) {
						this.showToast(resp.errStr);
					}
				} else {
					// Disabled before sending so repeated taps cannot send a second withdrawal.
					// showErrorMessage enables it again.
					this.submitButton.setClickable(false);
					ApiClient.getInstance().send(
							new SendWxHbReq(this, resp.code, withdrawAmount));
				}
			}
		}
	}

	@Override
	protected final AppMessage createDefaultEvent() {
		AppMessage event = new AppMessage();
		event.action = "WX_AUTH_RESP";
		event.type = 100002;
		// The timestamp makes the session id distinct for each event, and requestTag keeps it for
		// matching in onMessage.
		event.sessionId = "ex_" + System.currentTimeMillis();
		this.requestTag = event.sessionId;
		
		return event;
	}

	@Override
	protected final String getPageTitle() {
		return "\u63d0\u73b0";
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.opt_btn_exc_submit:
			String amountText = this.amountEdit.getText().toString();
			if (TextUtils.isEmpty(amountText)) {
				this.showToast("\u8bf7\u8f93\u5165\u63d0\u73b0\u91d1\u989d\uff01");
			} else if (!TextUtils.isDigitsOnly(amountText)) {
				this.showToast("\u63d0\u73b0\u91d1\u989d\u683c\u5f0f\u4e0d\u5bf9\uff01");
			} else {
				this.withdrawAmount = AppUtils.parseIntSafe(amountText);
				// Valid range is 1 to availableAmount. Example: with a balance of 100, an entry of
				// 150 or 0 only shows the balance toast.
				if (withdrawAmount > this.availableAmount || withdrawAmount <= 0) {
					this.showToast("\u60a8\u5f53\u524d\u53ef\u63d0\u73b0\u91d1\u989d\u4e3a\uff1a" + this.availableAmount + " RMB\uff0c\u8bf7\u8f93\u5165\u6709\u6548\u91d1\u989d\uff01");
				} else {
					// send auth request to weixin
					// 检测本地是否安装了微信客户端
					if (this.wxApi.isWXAppInstalled() && this.wxApi.isWXAppSupportAPI()) {
						final SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "jobapp14";
						wxApi.sendReq(req);
					} else {
						this.showToast("\u5fae\u4fe1\u672a\u5b89\u88c5\u6216\u7248\u672c\u53f7\u8fc7\u4f4e\uff0c\u8bf7\u5b89\u88c5\u6216\u5347\u7ea7\u5fae\u4fe1\uff01");
					}
				}
			}
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String text = this.amountEdit.getText().toString().trim();
		if (hasFocus) {
			// The "0" placeholder is removed on focus so typing does not append to it.
			if (text.equals("0")) {
				this.amountEdit.setText("");
			}
		} 
		if (!hasFocus) {
			if (text.length() == 0) {
				// An empty box gets "0" back on blur, with the cursor placed after it.
				this.amountEdit.setText("0");
				this.amountEdit.setSelection(1);
			}
		}
	}
	
	@Override     
	public boolean dispatchTouchEvent(MotionEvent event) {  
	    if(event.getAction() == MotionEvent.ACTION_DOWN) { 
	    	// A press outside the focused amount box moves focus to cashPanel and hides the
	    	// keyboard. Losing focus this way also triggers the "0" restore in onFocusChange.
	    	if(this.amountEdit.isFocused()) {   
			    Rect r = new Rect(); 
			    this.amountEdit.getGlobalVisibleRect(r);     
			    if(!r.contains((int)event.getRawX(), (int)event.getRawY())) {   
			    	// clean foucs  
			    	this.amountEdit.clearFocus(); 
			    	this.cashPanel.requestFocus(); 
			    	// hide keyboard  
			    	InputMethodManager imm = (InputMethodManager)cashPanel.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			    	imm.hideSoftInputFromWindow(cashPanel.getWindowToken(), 0); 
			    }    
	    	} 
	    }  
	    // The event is always passed on, so the tapped view still gets its touch.
	    return super.dispatchTouchEvent(event);  
	}
	
}

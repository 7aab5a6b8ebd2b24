/*
 * Base for API requests. Each instance takes the next sequence number, builds a RequestPayload for
 * its command and holds its callback weakly. Subclasses supply getCommand, prepare (which adds
 * params through putParam before serialization) and parseResult. handleResponse decodes the reply
 * and ends in either onResponse or one of four HttpError subclasses, and nothing is delivered once
 * the callback is gone or inactive.
 */
package com.brirevel.net;

import android.text.TextUtils;

import com.calreria.libs.net.http.HttpError;
import com.brirevel.R;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.crypto.AppUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
	
	/**
	 * Atomic, so requests built at the same time get distinct numbers: the first is 100, then 101,
	 * and so on.
	 */
	private static volatile AtomicInteger seqCounter = new AtomicInteger(100);
	
	@SuppressWarnings("unused")
	public static String statCounterName = "Statistic.Request.Counter";
	
	@SuppressWarnings("unused")
	public static String statFormat = "[SeqNo:%d] [Cmd:%s] ALL = %dms |INIT = %dms |QUEUE = %dms |NETWORK = %dms |REQ_SIZE = %db |RSP SIZE = %db |DECOMPRESSED RSP SIZE = %db";
	
	private int timeout = 30000;
	
	@SuppressWarnings("unused")
	private boolean flag = false;
	
	protected RequestPayload body;
	
	/**
	 * Weak, so a pending request does not keep its callback alive; once it is collected,
	 * getCallback returns null and results are dropped.
	 */
	protected WeakReference callbackRef;
	
	protected long bodySize;
	
	protected long startTime;
	
	@SuppressWarnings("unused")
	protected long queuedTime = -1;
	
	@SuppressWarnings("unused")
	protected long sentTime = -1;
	
	protected int seqNo = seqCounter.getAndIncrement();
	
	protected String cmdName;
	
	@SuppressWarnings("unused")
	protected String debugTag = null;
	
	public BaseRequest(ApiCallback callback) {
		
		this.init(callback);
	}
	
	public BaseRequest(ApiCallback callback, byte flagByte) {
		
		this.init(callback);
		
		this.flag = true;
	}
	
	private void init(ApiCallback callback) {
		
		this.startTime = System.currentTimeMillis();
		
		this.callbackRef = new WeakReference(callback);
		
		// getCommand runs here, inside the base constructor, before subclass field initializers,
		// so it must not depend on subclass fields. If the payload cannot be built, body stays
		// null: putParam then returns false and buildBody throws.
		try {
			this.body = new RequestPayload(this.getCommand());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final byte[] buildBody() {
		
		if (this.body == null) {
			throw new IllegalStateException(
					"Request body can not be null while doRequest!");
		}
		
		// prepare must run before serialization so the params it adds are included; bodySize
		// records the final byte count.
		this.prepare();
		
		byte[] bytes = this.body.toBytes();
		
		this.bodySize = bytes.length;

		return bytes;
	}
	
	protected abstract void prepare();
	
	public final boolean putParam(String key, Object value) {
		
		return this.body != null ? this.body.addParam(key, value) : false;
	}
	
	public final ApiCallback getCallback() {
	
		return this.callbackRef != null ? (ApiCallback) this.callbackRef.get() : null;
	}
	
	public final int getTimeout() {
	
		return this.timeout;
	}
	
	public final String getCmd() {
	
		// Computed lazily, once, from getCommand.
		if (this.cmdName == null) {
			
			this.cmdName = this.getCommand();
		}
		
		return this.cmdName;
	}
	
	public final int getSeqNo() {
	
		return this.seqNo;
	}
	
	public final void markSent() {
	
		// Only the first call records a time; the fields start at -1, which is why the test is <=
		// 0 (markQueued works the same way).
		if (this.sentTime <= 0) {
			
			this.sentTime = System.currentTimeMillis();
		}
	}
	
	public final void markQueued() {
	
		if (this.queuedTime <= 0) {
			
			this.queuedTime = System.currentTimeMillis();
		}
	}
	
	protected abstract String getCommand();
	
	public void handleResponse(String charsetName, byte[] bytes) {
		
		// Bail out early when no live, active callback will take the result.
		if (getCallback() != null && getCallback().isActive()) {
			
			ResponseStatus status = new ResponseStatus();
			
			status.seqNo = seqNo;
			
			try {
				
				if (TextUtils.isEmpty(charsetName)) {
					
					charsetName = "utf-8";
				}
				
				String json = new String(bytes, charsetName);
				
				JSONObject jObj = new JSONObject(json);
				
				// A missing code reads as -1 and is treated as a server error; a missing msg
				// becomes error_tips_common2 formatted with the code.
				int code = jObj.optInt("code", -1);
				String msg = jObj.optString("msg", String.format(AppUtils.getStringRes(R.string.error_tips_common2), code));
				
				status.code = code;
				status.msg = msg;

				// For example {"code":0,"result":{...}} ends in onResponse, a null parse result
				// becomes status 104, and {"code":5} becomes a ServerErrorFailure. Encoding errors
				// map to 101 and JSON errors to 102.
				if (code == 0) {
					
					JSONObject result = jObj.optJSONObject("result");
					
					BaseResponse response = parseResult(result);
					
					if (response != null) {
						
						response.mSeqNo = seqNo;
						response.code = code;
						response.msg = msg;
						
						// Checked again because parseResult runs in between, and the weak
						// reference can clear or the callback can turn inactive.
						ApiCallback callback = getCallback();
						if (callback != null && callback.isActive())
							callback.onResponse(response);
					}
					else {
						
						status.code = 104;
						status.msg = String.format(AppUtils.getStringRes(R.string.error_tips_common), status.code);
						
						// Each failure gets the request's seqNo as its error code and the
						// ResponseStatus as its data.
						handleFailure(new EmptyResultFailure(this, seqNo, status));
					}
				} else {

					handleFailure(new ServerErrorFailure(this, seqNo, status));
				}
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
				
				status.code = 101;
				status.msg = String.format(AppUtils.getStringRes(R.string.error_tips_common), status.code);

				handleFailure(new EncodingErrorFailure(this, seqNo, status));
			} catch (JSONException e) {
				
				e.printStackTrace();
				
				status.code = 102;
				status.msg = String.format(AppUtils.getStringRes(R.string.error_tips_common), status.code);
				
				handleFailure(new ParseErrorFailure(this, seqNo, status));
			}
		}
	}

	protected abstract BaseResponse parseResult(JSONObject jObj);

	/**
	 * The single gate for failures: it delivers only to a live, active callback.
	 */
	public final void handleFailure(HttpError failure) {
		
		ApiCallback callback = getCallback();
		if (callback != null && callback.isActive()) {
		
			callback.onFailed(failure);
		}
	}
	
	public final void notifyTimeout() {
		
		ApiCallback callback = getCallback();
		if (callback != null && callback.isActive()) {
			
			callback.onTimeout();
		}
	}
	
	public final void notifyCancelled() {
		
		ApiCallback callback = getCallback();
		if (callback != null && callback.isActive()) {
			
			callback.onCancelled();
		}
	}
	
	public static String getLogTag() {
		
		return "";
	}
}

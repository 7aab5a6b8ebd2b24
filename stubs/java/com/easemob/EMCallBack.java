// Stands in for the Easemob chat SDK (com.easemob.EMCallBack): result of a login or a send.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}

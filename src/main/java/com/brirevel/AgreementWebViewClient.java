/*
 * Keeps link navigation inside the agreement WebView.
 */
package com.brirevel;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgreementWebViewClient extends WebViewClient {
	
	final AgreementActivity activity;

	AgreementWebViewClient(final AgreementActivity activity) {
		super();
		this.activity = activity;
	}

	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
        return true;
	}
	

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	
}

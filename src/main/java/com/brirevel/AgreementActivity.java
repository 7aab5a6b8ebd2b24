/*
 * Hosts a WebView that shows service and agreement content. onCreate inflates activity_agreement,
 * finds the agreement_site WebView, configures its settings and installs AgreementWebViewClient.
 * After that, subclasses call loadPage with a URL.
 */
package com.brirevel;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Brirevel "服务与协议"
 */

public abstract class AgreementActivity extends BaseActivity {
	
	protected WebView webView = null;
	
	/**
	 * Does nothing when the layout has no agreement_site view, and it only has an effect once
	 * onCreate has run.
	 */
	protected final void loadPage(String url) {
		if(null != webView) {
			webView.loadUrl(url);
		}
	}
	
	@Override
	protected String getPageTitle() {
		return "";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		
		webView = (WebView)this.findViewById(R.id.agreement_site);
		if(null != webView) {
			webView.setDrawingCacheEnabled(false);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings settings = webView.getSettings();
            if(null != settings) {
            	// Cached copies are used even when they are stale, and the network is used only
            	// when nothing is cached.
            	settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            	settings.setSaveFormData(false);
                settings.setSavePassword(false);
    			settings.setBuiltInZoomControls(true);
    			settings.setSupportZoom(false);
                
                // setPluginState exists only from API level 8.
                if(Build.VERSION.SDK_INT >= 8) {
                	settings.setPluginState(WebSettings.PluginState.ON);
                }
                
            	settings.setJavaScriptEnabled(true);
				settings.setUseWideViewPort(true);
				settings.setSavePassword(false);
				settings.setAllowFileAccess(false);
				settings.setDatabaseEnabled(true);
				// getDir returns a private app directory named "database", creating it if it is
				// absent, and the WebView keeps its databases there.
				String dir = this.getApplicationContext().getDir("database",
						Context.MODE_PRIVATE).getPath();
				settings.setDatabasePath(dir);
				settings.setDomStorageEnabled(true);
            }
            webView.setWebViewClient(new AgreementWebViewClient(this));
		}
	}
}

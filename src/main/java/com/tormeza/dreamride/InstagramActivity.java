/*
 * Shows one fixed external profile page in an embedded WebView with JavaScript enabled.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InstagramActivity extends Activity {

    private static final String IG_URL = "http://instagram.com/example_account";
    
    private WebView mWebView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram);
        
        mWebView = (WebView) findViewById(R.id.webView);
        // Loading the URL in the same view and returning true keeps every link tap inside this
        // WebView rather than passing it to another app.
        mWebView.setWebViewClient(new WebViewClient(){            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(IG_URL);
    }
}

/*
 * Opens one fixed albums page in the layout's WebView as soon as the Activity is created, with
 * scripts allowed and followed links kept inside the same view.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the site's albums page in a WebView.
 */
public class AlbumsActivity extends Activity {

    private static final String ALBUMS_URL = "https://www.charity-event.example/albums";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);

        mWebView = (WebView) findViewById(R.id.webView);
        // Followed links stay in this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        // Scripts are switched on before loadUrl, so the first page already runs them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(ALBUMS_URL);
    }
}

/*
 * Opens a WebView on the URL passed in the intent. The back key steps back through the page
 * history before it leaves the screen.
 */
package com.evvenix.report.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenix.corelib.R;
import com.evvenix.ui.BaseActivity;

/**
 * A web page in the app: loads PARAM_WEBURL under the title PARAM_TITLE.
 */
public class WebViewActivity extends BaseActivity {
    public static final String PARAM_TITLE = "VIEWTEMPLET_PARAM_TITLE";
    public static final String PARAM_WEBURL = "VIEWTEMPLET_PARAM_WEBURL";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setActionBar();
        setTitle(getIntent().getStringExtra(PARAM_TITLE));
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link clicks load inside this WebView instead of going to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(PARAM_WEBURL));
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page while the WebView has one. Only at the first page does
        // it close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

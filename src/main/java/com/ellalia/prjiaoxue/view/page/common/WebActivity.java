/*
 * Opens one web page in a WebView under a toolbar whose back arrow finishes the activity.
 */
package com.ellalia.prjiaoxue.view.page.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.view.page.BaseActivity;

/**
 * Shows the page at the "url" extra under the "title" extra. Links open in the same view.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.webView);
        // Without a WebViewClient, link taps would be handed to another app instead of staying in
        // this view.
        webView.setWebViewClient(new WebViewClient());
        // The default WebSettings leave JavaScript off, so pages that need it load without running
        // scripts.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

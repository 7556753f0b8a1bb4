package com.draralia.privacy.policy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draralia.privacy.policy.common.Constants;
import com.draralia.privacy.policy.common.Tag;

/**
 * Shows one agreement page in a WebView. The "tag" extra is the page's Tag ordinal.
 */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tag tag = Tag.values()[getIntent().getIntExtra("tag", Tag.USER_AGREEMENT.ordinal())];

        WebView webView = new WebView(this);
        // Links inside the page open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(Constants.getUrl(this, tag));
    }
}

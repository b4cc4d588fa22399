/*
 * Builds its WebView in code instead of from a layout, and loads a page only for the one request
 * type it knows.
 */
package com.velroto.partner;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows in a WebView the page that the extra "RequestType" names. The login screen names
 * "registration", its sign-up terms link, whose text calls it the Privacy Policy.
 */
public class WebActivity extends AppCompatActivity {
    static final String PRIVACY_POLICY_URL = "https://partner-info.example/privacy-policy.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // With a WebViewClient set, links tapped in the page open inside this view instead of in
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // Any other or missing RequestType leaves the view empty.
        if ("registration".equals(getIntent().getStringExtra("RequestType"))) {
            webView.loadUrl(PRIVACY_POLICY_URL);
        }
    }
}

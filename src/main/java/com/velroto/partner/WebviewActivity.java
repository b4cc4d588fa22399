/*
 * Loads the caller's link into the layout's WebView and keeps any further navigation inside that
 * view.
 */
package com.velroto.partner;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;

/** Shows the page whose address comes in the "LINK" extra (a dashboard card's link). */
public class WebviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = findViewById(R.id.webview);
        // JavaScript is off by default in a WebView, so it is switched on before the page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("LINK"));
    }
}

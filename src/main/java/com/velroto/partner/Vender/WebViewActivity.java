/*
 * Shows the blog site in a WebView starting at homeUrl, with JavaScript and automatic image
 * loading turned on. A custom WebViewClient keeps https links whose host matches homeUrl inside
 * the view and sends every other link to an outside app through ACTION_VIEW.
 */
package com.velroto.partner.Vender;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;

public class WebViewActivity extends AppCompatActivity {

     WebView webView;
     /**
      * Besides being the start page, its host is the only host allowed to load inside the view.
      */
     String homeUrl = "https://www.vendor-portal.example/blogs/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView=(WebView)findViewById(R.id.WebView);
        webView.setWebViewClient(new BlogUrlClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(homeUrl);
    }

    private class BlogUrlClient extends WebViewClient {

        BlogUrlClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String homeHost = Uri.parse(homeUrl).getHost();
            if ("https".equalsIgnoreCase(uri.getScheme()) && homeHost != null
                    && homeHost.equalsIgnoreCase(uri.getHost())) {
                view.loadUrl(url);
                return true;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}

/*
 * Stand-in for the Paytm SDK's assist WebView client (easypay), made for the paying activity.
 */
package com.paytm.pgsdk.p.b;

import android.app.Activity;
import android.webkit.WebViewClient;

public class b extends WebViewClient {
    final Activity activity;

    public b(Activity activity) {
        this.activity = activity;
    }
}

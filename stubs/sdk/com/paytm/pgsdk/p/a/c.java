/*
 * Stand-in for the Paytm SDK's bank-page assist fragment (easypay), which the SDK pieces in
 * src/main/java/com/paytm/pgsdk/p add over the payment WebView: a swipe up shows it, a swipe down
 * hides it.
 */
package com.paytm.pgsdk.p.a;

import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.paytm.pgsdk.p.b.b;

public class c extends Fragment {
    b client;
    Integer containerId;
    WebView webView;

    public static c t(b client, Integer containerId, WebView webView) {
        c fragment = new c();
        fragment.client = client;
        fragment.containerId = containerId;
        fragment.webView = webView;
        return fragment;
    }

    public void m() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void l() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }
}

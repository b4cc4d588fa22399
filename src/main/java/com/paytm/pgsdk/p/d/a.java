/*
 * Connects a WebView page to the rest of this helper through one lazily created shared instance.
 * r() stores the context, flags, container id, order id, mid and activity, and exposes this object
 * to page JavaScript as "Android" so the page can call sendEvent. q() then posts the mid as JSON
 * on a background thread. Once a response body arrives, it runs k() on the UI thread. k() either
 * starts the loader service and adds a fragment built from the stored WebView and container, or,
 * when SMS reading is off, only passes app details on to g. r() must run before q() or sendEvent,
 * because both read what it stores.
 */
package com.paytm.pgsdk.p.d;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.paytm.pgsdk.easypay.utils.EasypayLoaderService;
import com.paytm.pgsdk.p.a.c;
import com.paytm.pgsdk.p.a.d;
import com.paytm.pgsdk.p.b.b;

import com.google.gson.GsonBuilder;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class a implements EasypayLoaderService.a {
    /**
     * Shared by every instance and set by r() and l(). d() starts the service only when this is
     * non-null.
     */
    private static Context j;
    /**
     * Both flags default to true and are overwritten by r(). Only l picks the branch in k(), while
     * d() sends k && l to the service.
     */
    private static boolean k = true;
    private static boolean l = true;
    protected Activity c_3;
    public b a_4;
    public WebView b = null;
    private String f;
    private d g;
    private String h;
    private c d;
    /**
     * Container view id that j() adds the fragment to.
     */
    private Integer e;
    /**
     * Single shared instance that e() returns.
     */
    private static a i;

    /**
     * Runs the request off the main thread because execute() blocks until the server answers. A
     * null h sends nothing. Any exception is caught and dropped, and in that case k() never runs.
     */
    private void c() {
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (h != null) {
                        HashMap<String, String> payload = new HashMap<>();
                        payload.put("mid", h);
                        MediaType MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
                        OkHttpClient client = new OkHttpClient();
                        String url = "https://securegw.paytm.in/merchant-settlement-service/paytmAssist/enable";
                        // The body is the JSON object {"mid": h} as serialized by Gson.
                        RequestBody body = RequestBody.create(MEDIA_TYPE, new GsonBuilder().create().toJson(payload));
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(url);
                        requestBuilder.post(body);
                        // Only the presence of a response body is checked here; the HTTP status
                        // code is not read.
                        if (client.newCall(requestBuilder.build()).execute().body() != null) {
                            if (c_3 != null) {
                                // Moves k() to the UI thread because it commits a fragment
                                // transaction and reads the activity. If c_3 is null, the reply is
                                // ignored.
                                c_3.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        k();
                                    }
                                });
                            }

                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        backgroundThread.start();
    }

    /**
     * Starts the loader service through the static context j, with enableEasyPay set to k && l.
     * When j is null no service is started, but c() is still called on the locally built service
     * object with an empty callback.
     */
    private void d() {
        EasypayLoaderService smsTokenizationService = new EasypayLoaderService(a.this);
        if (j != null) {
            Intent smsTokenizationIntent = new Intent(c_3, EasypayLoaderService.class);
            smsTokenizationIntent.putExtra("enableEasyPay", k && l);
            j.startService(smsTokenizationIntent);
        }
        smsTokenizationService.c(new EasypayLoaderService.a() {
        });
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static a e() {
        if (null == i) {
            i = new a();
        }
        return i;
    }

    public c f() {
        return d;
    }

    public b g() {
        return a_4;
    }

    public WebView h() {
        return b;
    }

    public d i() {
        return g;
    }

    public void m(c fragment) {
        this.d = fragment;
    }

    public void n(Integer containerId) {
        this.e = containerId;
    }

    /**
     * Builds the fragment from a_4, e and b, adds it to container e, then passes the package name,
     * order id, app version and mid to g. commitAllowingStateLoss lets the commit go through after
     * the activity has saved its state instead of throwing. Any exception is swallowed, including
     * one from a null c_3, and then nothing after the failing step runs.
     */
    private void j() {
        try {
            if (!c_3.isFinishing()) {
                d = c.t(a_4, e, b);
                m(d);
                FragmentManager fragmentManager = c_3.getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(e, d);
                ft.commitAllowingStateLoss();
                // This is the versionName of the app's own package, read from the package manager.
                String APP_VERSION = c_3.getPackageManager().getPackageInfo(c_3.getPackageName(), 0).versionName;
                g.g(true);
                g.d(c_3.getPackageName(), f, APP_VERSION);
                g.m(h);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Entry point after r(): it starts the background request whose reply triggers k().
     */
    public void q() {
        c();
    }

    /**
     * The Boolean arguments are unboxed into the static flags. Passing null for easyPay or readSms
     * throws NullPointerException right after j is set, before anything else is stored. The method
     * returns true whenever it completes.
     */
    @SuppressLint("JavascriptInterface")
    public boolean r(Context context, Boolean easyPay, Boolean readSms, Integer containerId, WebView webView, Activity activity, String orderId, String mid) {
        j = context;
        k = easyPay;
        l = readSms;
        p(webView);
        l(context);
        n(containerId);
        this.f = orderId;
        g = new d();
        this.e = containerId;
        this.c_3 = activity;
        this.h = mid;
        this.getClass().getName();
        // Only methods marked @JavascriptInterface, here sendEvent, can be called from the page
        // under the name Android on API 17 and later.
        webView.addJavascriptInterface(this, "Android");
        // This must come after c_3 is assigned, because o() builds a_4 from c_3 and skips it when
        // c_3 is null.
        o(this.c_3);
        return true;
    }

    /**
     * Called from page JavaScript rather than Java. It packs the event name and two data strings
     * into a broadcast that setPackage limits to this app's package. c_3 must already be set by
     * r().
     */
    @JavascriptInterface
    public void sendEvent(String eventName, String data0, String data1) {
        Intent callbackIntent = new Intent();
        callbackIntent.setAction("com.paytm.com.paytm.pgsdk.easypay.CUSTOM_EVENT");
        callbackIntent.setPackage(this.c_3.getPackageName());
        callbackIntent.putExtra("eventName", eventName);
        callbackIntent.putExtra("data0", data0);
        callbackIntent.putExtra("data1", data1);
        this.c_3.sendBroadcast(callbackIntent);
    }

    public static void l(Context context){
        j = context;
    }

    /**
     * When l is true, the first two branches do the same work whatever the READ_SMS permission
     * state: start the service, set g.k(true), add the fragment, then report app details with
     * g.g(true). When l is false, only the report is made, with g.g(false). Exceptions from
     * reading the version are swallowed.
     */
    private void k() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(c_3, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED && l) {
            d();
            g.k(true);
            j();
            try {
                String APP_VERSION = c_3.getPackageManager().getPackageInfo(c_3.getPackageName(), 0).versionName;
                g.g(true);
                g.d(c_3.getPackageName(), f, APP_VERSION);
            } catch (Exception e) {

            }
        } else if (androidx.core.content.ContextCompat.checkSelfPermission(c_3, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && l) {
            d();
            g.k(true);
            j();
            try {
                String APP_VERSION = c_3.getPackageManager().getPackageInfo(c_3.getPackageName(), 0).versionName;
                g.g(true);
                g.d(c_3.getPackageName(), f, APP_VERSION);
            } catch (Exception e) {

            }
        } else {
            try {
                String APP_VERSION = c_3.getPackageManager().getPackageInfo(c_3.getPackageName(), 0).versionName;
                g.g(false);
                g.d(c_3.getPackageName(), f, APP_VERSION);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The parameter is not read; a_4 is built from the stored c_3 instead.
     */
    private void o(Activity activity) {
        if (this.c_3 != null) {
            this.a_4 = new b(this.c_3);
        }
    }

    private void p(WebView webView) {
        this.b = webView;
    }

}

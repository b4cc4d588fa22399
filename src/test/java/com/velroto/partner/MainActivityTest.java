/*
 * MainActivity hosts the vendor portal in a WebView. The tests read the last loaded URL and call
 * the activity's WebViewClient directly to stand for page navigation. Sign-in state lives in
 * PartnerPrefs as Login "1" or "0", along with Number. The mobile and otp extras build the sign-in
 * URL, and reaching the portal's index page marks the partner signed in. Logout and login pages
 * return to LoginActivity, tel and sms links are handled by the app, and with no network nothing
 * loads.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the same preferences the activity writes, since both use the application context
     * and the PartnerPrefs name.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);

    private MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static WebView webView(MainActivity portal) {
        return portal.findViewById(R.id.desc_detail_webview);
    }

    private static WebViewClient client(MainActivity portal) {
        // This is the client the activity installed, so calling it runs the activity's own URL
        // handling.
        return shadowOf(webView(portal)).getWebViewClient();
    }

    @Test
    public void signsInWithMobileAndOtpAndRemembersTheVendorHome() {
        MainActivity portal = open(new Intent(context, MainActivity.class)
                .putExtra("mobile", "9800000001").putExtra("otp", "123456"));
        // The mobile and otp extras are appended as query parameters of the sign-in page.
        assertEquals("https://www.vendor-portal.example/vendor/well.php?mobile=9800000001&otp=123456",
                shadowOf(webView(portal)).getLastLoadedUrl());

        // False lets the WebView load the home page itself; the visit records Login "1" and the
        // mobile as Number.
        assertFalse(client(portal).shouldOverrideUrlLoading(webView(portal),
                "https://www.vendor-portal.example/vendor/index.php"));
        assertEquals("1", prefs.getString("Login", null));
        assertEquals("9800000001", prefs.getString("Number", null));

        // True means the app handles logout itself: it starts LoginActivity and sets Login back to
        // "0".
        assertTrue(client(portal).shouldOverrideUrlLoading(webView(portal),
                "https://www.vendor-portal.example/vendor/logout.php"));
        assertEquals(LoginActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", prefs.getString("Login", null));
    }

    @Test
    public void signedInPortalOpensHomeAndLogoutReturnsToSignIn() {
        // Login "1" is stored before opening, so the portal starts on the home page instead of the
        // sign-in URL.
        prefs.edit().putString("Login", "1").apply();
        MainActivity portal = open(new Intent(context, MainActivity.class));
        assertEquals("https://www.vendor-portal.example/vendor/index.php",
                shadowOf(webView(portal)).getLastLoadedUrl());

        assertTrue(client(portal).shouldOverrideUrlLoading(webView(portal),
                "https://www.vendor-portal.example/vendor/logout.php"));
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login extra is "false" after logout and "true" after reaching the login page, which
        // tells LoginActivity which case it is in.
        assertEquals("false", next.getStringExtra("login"));
        assertEquals("0", prefs.getString("Login", null));
    }

    @Test
    public void loginPageOfASignedInPortalReturnsToTheSignInScreen() {
        prefs.edit().putString("Login", "1").apply();
        MainActivity portal = open(new Intent(context, MainActivity.class));
        assertTrue(client(portal).shouldOverrideUrlLoading(webView(portal),
                "https://www.vendor-portal.example/vendor/login.php"));
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals("true", next.getStringExtra("login"));
        assertTrue(portal.isFinishing());

        // With login "true", LoginActivity stays open and does not send the user back to the
        // portal.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void telephoneLinkCallsOnceThePermissionIsGranted() {
        MainActivity portal = open(new Intent(context, MainActivity.class));
        // The app handles tel links; without CALL_PHONE it requests the permission before placing
        // any call.
        assertTrue(client(portal).shouldOverrideUrlLoading(webView(portal), "tel:9800000002"));
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(portal).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started intent, which is taken out of
        // the queue here.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(portal).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // A grant delivered with request code 1 makes the activity call the number from the link
        // it held.
        portal.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(portal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9800000002", call.getDataString());
    }

    @Test
    public void smsLinkWithoutAnSmsAppSaysSo() {
        // checkActivities(true) makes startActivity throw when nothing can handle the intent,
        // which is how a device with no SMS app behaves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity portal = open(new Intent(context, MainActivity.class));
        assertTrue(client(portal).shouldOverrideUrlLoading(webView(portal), "sms:?body=Visit%3A%2F%2Fshop"));
        assertEquals("No SMS app found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkNothingLoads() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before opening, so creating the screen shows the toast and never
        // loads a URL.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity portal = open(new Intent(context, MainActivity.class));
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(webView(portal)).getLastLoadedUrl());
    }
}

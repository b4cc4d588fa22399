/*
 * Hosts the partner portal in a WebView and turns the portal's special links into actions in other
 * apps. onCreate reads the mobile, OTP and mode extras, picks a start page from the mode and from
 * the "Login" and "URL" values in the PartnerPrefs store, and installs a chrome client for file
 * uploads. UrlInterceptClient then checks every navigation: reaching index.php records the login,
 * login and logout links hand control to LoginActivity, and share, tel and sms links open other
 * apps. Chosen files return through onActivityResult to the stored callback, and a tel link that
 * waits for CALL_PHONE is finished in onRequestPermissionsResult through pendingCallUrl.
 */
package com.velroto.partner;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ldb.partner.R;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code for the Lollipop-and-later file chooser; onActivityResult matches on it to find
     * the pending upload callback.
     */
    private static final int INPUT_FILE_REQUEST_CODE=100;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * In-memory copy of the "Login" preference, where "1" means logged in and the default "0"
     * means not; the interceptor reads it before acting on login and logout links and sets it to
     * "1" once index.php is reached.
     */
    String loginStatus;
    String mobileNumber;
    String otpCode;
    private WebView webView;
    private ValueCallback<Uri> filePathCallback;
    /**
     * Upload callback handed over by onShowFileChooser, held until the chooser result arrives,
     * then answered once and cleared so the page can open another chooser.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * tel: URL kept while the CALL_PHONE prompt is open, so the call can still be placed once the
     * permission result comes back.
     */
    String pendingCallUrl;
    /**
     * Set from the "a" extra and defaulted to "b" in onCreate; "b" opens the vendor pages
     * directly, and any other value goes through well.php with smt2=1 and the saved URL.
     */
    public static String loginMode;
    /**
     * When true, the interceptor swallows every navigation that none of its other rules handle, so
     * the WebView stays on the current page.
     */
    boolean isVendorPage=false;
    /**
     * The interceptor is installed before loadUrl, so even the first redirect of the start page
     * passes through it.
     */
    private void loadPage(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlInterceptClient());
        webView.loadUrl(url);
    }
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == INPUT_FILE_REQUEST_CODE) {
                if (filePathCallbackLollipop == null) {
                    return;
                }
                // parseResult turns the chooser result into a Uri array, or null when the pick was
                // cancelled, so the page is always answered.
                filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallbackLollipop = null;
            }
        }
        else{
            if (requestCode == 1) {
                if (filePathCallback == null) {
                    return;
                }
                // Older path: a single Uri, null unless the result is OK and carries data, so a
                // cancelled pick still answers the callback.
                Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            } else {
                Toast.makeText(MainActivity.this, "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; the activity closes only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTextView = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // These values arrive from the starting activity; mobileNumber and otpCode later go
            // into the well.php query and into PartnerPrefs once index.php loads.
            mobileNumber = getIntent().getStringExtra("mobile");
            otpCode = getIntent().getStringExtra("otp");
            loginMode=getIntent().getStringExtra("a");
            getIntent().getStringExtra("user_id");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(loginMode==null)
        {
            loginMode="b";
        }
        // PartnerPrefs holds Login, URL, Number and Otp; a Login or URL of "0" means not logged in
        // or no saved page.
        prefs = this.getSharedPreferences(
                "PartnerPrefs", Context.MODE_PRIVATE);
         prefsEditor = prefs.edit();
         loginStatus=prefs.getString("Login","0");
         String url = prefs.getString("URL","0");
        webView=(WebView)findViewById(R.id.desc_detail_webview);
        if(NetworkUtils.isConnected(this)){
            if(loginMode.equalsIgnoreCase("b"))
            {
                // Mode "b" with a stored login: with no saved URL open index.php, otherwise open
                // the saved URL once.
                if(loginStatus.equalsIgnoreCase("1"))
                {
                    if(url.equalsIgnoreCase("0"))
                    {
                        isVendorPage=true;
                        loadPage("https://www.vendor-portal.example/vendor/index.php");
                        Log.wtf("TAG","index");
                    }
                    else
                    {
                        loadPage(url);
                        // Resetting URL to "0" after loading it means the next start goes back to
                        // index.php instead of reopening that page.
                        prefsEditor.putString("URL","0");
                        prefsEditor.apply();
                    }

                }
                else {
                    // Not logged in: well.php gets the mobile and OTP, and its move to index.php
                    // is what makes the interceptor store the login.
                    isVendorPage=true;
                    url="https://www.vendor-portal.example/vendor/well.php?mobile=" + mobileNumber + "&otp=" + otpCode;
                    loadPage(url);
                }
            }
            else
            {
                isVendorPage=false;
                // The saved URL, possibly "0", becomes the url parameter; for example mobile 111,
                // OTP 222 and no saved page give well.php?mobile=111&otp=222&smt2=1&url=0.
                url="https://www.vendor-portal.example/vendor/well.php?mobile=" + mobileNumber + "&otp=" + otpCode+"&smt2=1"+"&url="+url;
                loadPage(url);
            }

        }
        else
        {
            // Offline nothing is loaded, but the settings and the chrome client below are still
            // applied.
            Toast.makeText(this,"Please check internet connection",Toast.LENGTH_LONG).show();
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacktemp, FileChooserParams fileChooserParams) {
                // Only one chooser may be pending: an older callback is answered with null first,
                // since the WebView expects every callback to be answered before it offers another
                // chooser.
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                filePathCallbackLollipop = filePathCallbacktemp;
                final Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, INPUT_FILE_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    filePathCallbackLollipop = null;
                    Toast.makeText(MainActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the activity instead of stepping back through the
            // WebView history.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returning false lets the WebView load the URL; returning true means the app has handled it.
     * The checks run in order, so a URL containing both index.php and logout is treated as
     * index.php.
     */
    private class UrlInterceptClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view,String url,Bitmap favicon){
            super.onPageStarted(view,url,favicon);
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
            super.onReceivedError(view,request,error);
            Toast.makeText(MainActivity.this,"Error",Toast.LENGTH_SHORT).show();
        }
        @Override
        public  boolean shouldOverrideUrlLoading(WebView view,String url){
            if (url != null && url.contains("index.php")) {
                // Vendor home reached: remember the login and let the WebView load it.
                prefsEditor.putString("Login","1");
                // Number and Otp are saved with the login flag so the same credentials stay next
                // to it in PartnerPrefs.
                prefsEditor.putString("Number",mobileNumber);
                prefsEditor.putString("Otp",otpCode);
                prefsEditor.apply();
                loginStatus="1";
                return false;
            }
            else if(url != null && url.contains("login.php"))
            {
                // Never load the login page; a logged-in user goes back to LoginActivity.
                if(loginStatus.equalsIgnoreCase("1"))
                {
                    Log.wtf("TAG","2");
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("login", "true");
                    // This clears the default shared preferences, a separate store from
                    // PartnerPrefs, so the stored Login stays "1".
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.commit();
                    startActivity(intent);
                    finish();
                }
                // True whether or not the user is logged in, so login.php is never shown in this
                // WebView.
                return true;
            }
           else  if(url != null && url.contains("logout"))
            {
                if(loginStatus.equalsIgnoreCase("1"))
                {
                    //here logout the user
                        Log.wtf("TAG","3");
                        // Logout resets the PartnerPrefs values to "0" before leaving, so the next
                        // onCreate treats the user as not logged in.
                        prefsEditor.putString("Login","0");
                        prefsEditor.putString("Number","0");
                        prefsEditor.putString("Otp","0");
                        prefsEditor.apply();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("login", "false");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    preferences.edit().clear().apply();
                    startActivity(intent);
                    finish();

                }
                // When no login is stored, the logout link is ignored and the page stays as it is.
                return true;
            }
            else  if(url != null && url.startsWith("whatsapp://"))
            {
                Log.wtf("TAG","4");
                String parts[]=url.split("=");
                String text=parts[0];
                String encodedText=parts[1];

                Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                sendIntent.setAction(Intent.ACTION_SEND);
                // Decode the escaped ':' and '/' of the shared text
                text=encodedText.replace("%3A",":");
                text=text.replace("%2F","/");
                sendIntent.setType("text/plain");
                // setPackage limits the send to the com.whatsapp package; when no such app is
                // installed, startActivity throws and the toast is shown instead.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                try {
                    startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(MainActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            else
              if(url != null && url.startsWith("tel:"))
            {
                // Stored before the permission check so onRequestPermissionsResult can place the
                // call later.
                pendingCallUrl=url;
                // Below Android M the permission is granted at install time, so the call starts at
                // once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                    startActivity(callIntent);
                }
                else {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                            // Request code 1 is what onRequestPermissionsResult checks before
                            // calling pendingCallUrl.
                            requestPermissions(
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    1);
                    } else {
                        callNumber(url);
                    }
                }

                return true;
            }
            else if(url != null && url.startsWith("sms:?"))
            {
                // Same '=' split and ':' and '/' decoding as the share branch above; the text
                // becomes the sms_body of the SMS composer.
                String parts[]=url.split("=");
                String text=parts[0];
                String encodedText=parts[1];
                text=encodedText.replace("%3A",":");
                text=text.replace("%2F","/");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("sms_body", text);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "No SMS app found.", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            else if(url != null && url.startsWith("https://www.facebook.com/sharer.php?"))
            {
                // Looks through the apps that accept a text/plain send for an activity whose class
                // name contains "facebook" and sends the sharer URL straight there; the loop stops
                // at the first match.
                Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse(url));
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                final PackageManager pm = getPackageManager();
                final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(shareIntent, 0);
                for (final ResolveInfo app : resolveInfos) {
                    if (app.activityInfo.name.contains("facebook"))
                    {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(componentName);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                        startActivity(shareIntent);
                        break;
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this, "Facebook have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                }
                // The sharer page itself is never loaded in the WebView, whether or not a matching
                // app was found.
                return true;
            }

            else if(isVendorPage)
            {
                Log.wtf("TAG","START");
                // Swallow any other navigation while on the vendor pages
                    return true;
            }
            else
                return false;
                }
       }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the CALL_PHONE request made for a tel: link; the call waits for it.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && pendingCallUrl != null) {
            callNumber(pendingCallUrl);
        }
    }
    /**
     * ACTION_CALL dials without a confirmation step, which is why the tel branch checks CALL_PHONE
     * before reaching here.
     */
    public void callNumber(String url){
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
        startActivity(callIntent);
    }
}

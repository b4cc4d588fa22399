/*
 * Shows the OTP entry screen for the mobile number passed in the launching intent, runs a resend
 * countdown, and checks the entered code with the server. Verification starts from the submit
 * button or the keyboard action. It runs a web-service call and an OTP check task side by side. If
 * the check succeeds, the task stores the user id and API token, registers the Firebase messaging
 * token with the server, opens the dashboard and closes this screen and any open login screen. A
 * rejected code shows a dialog; closing it clears the pin boxes and holds the submit button behind
 * a countdown whose length comes from the response. An SMS receiver fills the static pin view from
 * matching messages, so it relies on onCreate having set that view.
 */
package com.velroto.partner;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.goodiebag.pinview.Pinview;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.installations.FirebaseInstallations;
import com.ldb.partner.R;
import com.velroto.partner.fetch.TextFetcher;
import com.velroto.partner.api.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the loader callback for profile email rows, so it can build and read a contacts
 * cursor.
 */
public class OtpActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Static so the static SmsListener can reach it; it holds the pin view of the most recently
     * created instance.
     */
    private static Pinview pinView;
    Button submitButton, timerButton;
    TextView mobileText, resendText, timerText, modifyText;
    String mobile;
    /**
     * Parsed once from the "timer" extra and reused for every resend countdown.
     */
    int timerSeconds = 0;
    String timerValue;
    /**
     * Seconds to lock the submit button after a rejected code, read from the "submit" field of the
     * response and parsed when the wrong-OTP dialog is closed.
     */
    String resendSeconds;
    String otp;
    private EditText otpField;

    /**
     * Read from AppPrefs at creation and sent with both the login and web-service requests.
     */
    String deviceId;
    private String userId;

    /**
     * Filled from a successful verification response; sendTokenToServer sends it as the "token"
     * header, so it must be set before that call.
     */
    private String apiToken;
    private String fcmToken;
    private String logTag = "OtpActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);
        // Both extras come from the launching screen; a missing or non-numeric "timer" makes
        // parseInt throw and onCreate fails.
        mobile = getIntent().getStringExtra("mobile");
        timerValue = getIntent().getStringExtra("timer");

        resendText = findViewById(R.id.resend_otp);
        modifyText = findViewById(R.id.mob_modify);
        mobileText = findViewById(R.id.tv_mobile);
        timerText = findViewById(R.id.timer_tv);
        timerButton = findViewById(R.id.timer_in_button);
        timerButton.setVisibility(View.GONE);
        mobileText.setText("+91 " + mobile);


        resendText.setVisibility(View.GONE);
        // For example "30" gives 30, and the resend countdown starts at once, with the resend link
        // hidden until it ends.
        timerSeconds = Integer.parseInt(timerValue.toString());
        startResendCountdown(timerSeconds, timerText);

        pinView = findViewById(R.id.pin_view);
        otpField = (EditText) findViewById(R.id.password);
        otpField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Handles both the layout's custom login action and IME_NULL, which is what a
                // hardware Enter key reports; other actions fall through to default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    verifyOtp();
                    return true;
                }
                return false;
            }
        });
        AppPrefs appPrefs = new AppPrefs(this);
        // The same AppPrefs value is later replaced with the Firebase token once verification
        // succeeds.
        deviceId = appPrefs.getToken();
        submitButton = (Button) findViewById(R.id.email_sign_in_button);
        submitButton.setText("Submit");
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOtp();
            }
        });

        resendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the link back to the timer and restarts the countdown with the original
                // length before repeating the login request for this number.
                resendText.setVisibility(View.GONE);
                timerText.setVisibility(View.VISIBLE);
                startResendCountdown(timerSeconds, timerText);
                new LoginTask().execute();
            }
        });
        modifyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing returns to the screen underneath, where the number can be entered
                // again.
                finish();

            }
        });

        findViewById(R.id.login_form);
        findViewById(R.id.login_progress);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(this,
                // Retrieve data rows for the device user's 'profile' contact.
                Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                        ContactsContract.Contacts.Data.CONTENT_DIRECTORY), EmailQuery.projection,
                // Select only email addresses.
                ContactsContract.Contacts.Data.MIMETYPE +
                        " = ?", new String[]{ContactsContract.CommonDataKinds.Email
                .CONTENT_ITEM_TYPE},

                // Show primary email addresses first. Note that there won't be
                // a primary email address if the user hasn't specified one.
                ContactsContract.Contacts.Data.IS_PRIMARY + " DESC");
    }


    private void verifyOtp() {
        // OtpVerifyTask reads the otp field, not its constructor argument, so the field must be
        // assigned here before the task starts.
        otp = pinView.getValue();
        final String password = otpField.getText().toString();
        // With no network nothing runs and no message is shown; otherwise both tasks start at
        // once, each with its own progress dialog.
        if(NetworkUtils.isNetworkAvailable(this)) {
            new WebServiceTask().execute();
            OtpVerifyTask otpVerifyTask = new OtpVerifyTask(otp);
            otpVerifyTask.execute();
        }
    }

    private void clearPinFields() {
        // Every child of the pin view is cast to EditText; each box is emptied and focus is moved
        // to the first one.
        for (int i = 0; i < pinView.getChildCount(); i++) {
            EditText pinEt = (EditText) pinView.getChildAt(i);
            pinView.getChildAt(0).requestFocus();
            pinEt.setText("");
        }
    }

    /**
     * Posts the user id and messaging token as JSON on a new Volley queue; for user "42" and token
     * "abc" the body is {"user_id":"42","token":"abc"}. Results are only logged.
     */
    private void sendTokenToServer(String userId, String token) {

        try {
            RequestQueue queue = Volley.newRequestQueue(this);
            String url = "https://www.merchant-hub.example/app/partner/app_id.php";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("user_id", userId);
            jsonBody.put("token", token);
            final String requestBody = jsonBody.toString();
            Log.d(logTag, "JSON_BODY: " + requestBody);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(logTag, "responseForTokenSent" + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.d(logTag, "errorResponseForTokenSent: " + error.getMessage());
                }
            }) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Only the HTTP status code is kept, so a 200 reply reaches onResponse as the
                    // string "200" and the body is discarded.
                    String responseString = "";
                    if (response != null) {
                        responseString = String.valueOf(response.statusCode);
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Body is encoded as UTF-8 to match the content type declared in
                        // getBodyContentType.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Sends the API token saved from the verification response; if verification
                    // has not set it yet, the header value is null.
                    headers.put("token", apiToken);
                    return headers;
                }
            };

            queue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Reads column 0, the email address, because of the order set in EmailQuery. An empty
        // cursor leaves moveToFirst false and isAfterLast true, so the loop is skipped.
        List<String> emails = new ArrayList<String>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            emails.add(cursor.getString(0));
            cursor.moveToNext();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * Column order matters: index 0 is the address read in onLoadFinished.
     */
    private interface EmailQuery {
        String[] projection = {
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.IS_PRIMARY,
        };
    }


    /**
     * Sends the mobile number and code to the verification endpoint via TextFetcher and handles
     * the JSON reply on the UI thread.
     */
    private class OtpVerifyTask extends AsyncTask<String, Void, String> {
        ProgressDialog pdg = null;
        String responseJson = null;

        OtpVerifyTask(String otp) {

        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject objResponse = new JSONObject();

            try {
                TextFetcher textFetcher = new TextFetcher();
                // Query parameters are type=2, mobile_no and otp, with the values appended as
                // given; any exception leaves responseJson null.
                responseJson = textFetcher.fetchText("https://www.merchant-hub.example/app.php?type=2&mobile_no=" + mobile + "&otp=" + otp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJson;
        }

        @Override
        protected void onPostExecute(String responseJson) {
            super.onPostExecute(responseJson);
            // A null response, meaning the fetch failed, only dismisses the progress dialog, with
            // no message.
            if (responseJson != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    // Status "0" means the code was rejected; any other value is treated as
                    // success.
                    String status = jsonObject.getString("status");
                    Log.d("respoanssssjhdhgd", responseJson.toString());
                    if (status.equals("0")) {
                        String message = jsonObject.getString("message");
                        // "submit" holds the lock seconds, stored here and parsed later when the
                        // dialog is closed.
                        resendSeconds = jsonObject.getString("submit");
                        WrongOtpDialog wrongOtpDialog = new WrongOtpDialog();
                        wrongOtpDialog.showWrongOtpDialog(OtpActivity.this, message);
                    } else {
                        // Missing user_id or token keys throw JSONException and end in the
                        // slow-internet toast instead of the dashboard.
                        userId = jsonObject.getString("user_id");
                        apiToken = jsonObject.getString("token");
                        Log.d("TOKEN", "TOKEN_BY_OTP");

                        SharedPreferences prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("user_id", userId);
                        editor.putString("api_token", apiToken);
                        editor.apply();

                        // The installation ID is only logged; nothing else uses it.
                        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (task.isSuccessful()) {
                                    String installationId = task.getResult();
                                    Log.d("Installations", "Installation ID: " + installationId);
                                } else {
                                    Log.e("Installations", "Unable to get Installation ID");
                                }
                            }
                        });

                        com.google.firebase.FirebaseApp.initializeApp(OtpActivity.this);
                        // Token retrieval is asynchronous; the listener is tied to this activity.
                        // When it runs it registers the token with the server and saves it in
                        // AppPrefs, replacing the value read as deviceId.
                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(OtpActivity.this, result -> {
                            fcmToken = result.getToken();
                            Log.e(logTag, "User_ID: " + userId);
                            Log.e(logTag, "User_Token" + fcmToken);
                            sendTokenToServer(userId, fcmToken);
                            AppPrefs appPrefs = new AppPrefs(OtpActivity.this);
                            appPrefs.setToken(fcmToken);

                        });
                        // The dashboard receives the number, code, user id and fixed marker extras
                        // describing how the user arrived.
                        Intent iv = new Intent(OtpActivity.this, DashboardActivity.class);
                        iv.putExtra("mobile", mobile);
                        iv.putExtra("otp", otp);
                        iv.putExtra("a", "b");
                        iv.putExtra("user_id", userId);
                        iv.putExtra("firebaseapi", "otp");
                        iv.putExtra("popupImageDashboard", "1");
                        util.prefs.PreferenceHelper.putString(OtpActivity.this, "TutorialStatus", "Disable");
                        startActivity(iv);
                        // LoginActivity exposes a static instance; if it is still set, that screen
                        // is finished so back does not return to it.
                        Activity loginActivity = LoginActivity.instance;
                        // close the login screen if it is still open
                        if (loginActivity != null) {
                            loginActivity.finish();
                        }
                        finish();
                    }
                    // Reached after both branches; the dialog was created in onPreExecute, so it
                    // exists here.
                    pdg.dismiss();
                } catch (Exception e) {

                    // Any parse or key error ends here and shows the slow-internet toast.
                    pdg.dismiss();
                    Toast.makeText(OtpActivity.this, "OOPS ! Looks Internet to be slow,Try again", Toast.LENGTH_LONG).show();
                }

            } else {
                pdg.dismiss();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdg = new ProgressDialog(OtpActivity.this);
            // Outside touches do not dismiss the dialog; only onPostExecute closes it.
            pdg.setCanceledOnTouchOutside(false);
            pdg.show();
        }
    }

    /**
     * Inner, not static, so the close handler can reach the activity's buttons and resendSeconds.
     */
    public class WrongOtpDialog {
        public WrongOtpDialog() {
        }

        public void showWrongOtpDialog(Activity activity, String msg) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cannot be cancelled by back or an outside touch; only the cancel_action view closes
            // it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.wrong_otp_dialog);
            TextView text = (TextView) dialog.findViewById(R.id.text_msg);
            text.setText(msg);

            RelativeLayout dialogButton = (RelativeLayout) dialog.findViewById(R.id.cancel_action);
            dialogButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For example, with "submit" = "60" the pin boxes are cleared, submit is
                    // hidden and the timer button counts 01:00 down to 00:00, then submit returns.
                    clearPinFields();
                    submitButton.setVisibility(View.GONE);
                    timerButton.setVisibility(View.VISIBLE);
                    int timer = Integer.parseInt(resendSeconds.toString());
                    startTimerCountdown(timer, timerButton);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * Repeats the login request with the device id and mobile number; the reply is not read, only
     * the progress dialog is closed.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {
        ProgressDialog pdg = null;
        String responseJson = null;
        String loginURL = null;
        @Override
        protected String doInBackground(String... urls) {
            try {
                loginURL = "https://www.merchant-hub.example/app/partner/login.php";
                LoginRequest loginRequest = new LoginRequest();
                responseJson = loginRequest.send(loginURL, deviceId, mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJson;
        }
        @Override
        protected void onPostExecute(String responseJson) {
            super.onPostExecute(responseJson);
            if (responseJson != null) {
                try {
                    // Only the dismiss call is inside the try, so the toast appears only if that
                    // call throws.
                    pdg.dismiss();
                } catch (Exception e) {
                    pdg.dismiss();
                    Toast.makeText(OtpActivity.this, "OOPS ! Looks Internet to be slow,Try again", Toast.LENGTH_LONG).show();
                }
            } else {
                pdg.dismiss();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdg = new ProgressDialog(OtpActivity.this);
            pdg.setCanceledOnTouchOutside(false);
            pdg.show();
        }
    }

    /**
     * Runs alongside OtpVerifyTask on each verification attempt; its reply is not read, it only
     * closes its own progress dialog.
     */
    private class WebServiceTask extends AsyncTask<String, Void, String> {

        ProgressDialog pdg = null;
        String responseJson = null;
        String serviceURL = null;

        @Override
        protected String doInBackground(String... urls) {
            try {
                serviceURL = "https://www.merchant-hub.example/appwebservice.php";
                WebServiceRequest webServiceRequest = new WebServiceRequest();
                responseJson = webServiceRequest.send(serviceURL, deviceId, mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJson;
        }

        @Override
        protected void onPostExecute(String responseJson) {
            super.onPostExecute(responseJson);
            if (responseJson != null) {
                try {
                    pdg.dismiss();

                } catch (Exception e) {
                    pdg.dismiss();
                    Toast.makeText(OtpActivity.this, "OOPS ! Looks Internet to be slow,Try again", Toast.LENGTH_LONG).show();
                }
            } else {
                pdg.dismiss();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdg = new ProgressDialog(OtpActivity.this);
            pdg.setCanceledOnTouchOutside(false);
            pdg.show();
        }
    }
    
    public static class SmsListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to SMS-received broadcasts; other actions are ignored.
            if (intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    try {
                        // The raw PDUs sit under the "pdus" extra; each is decoded on its own, so
                        // a multi-part message is handled part by part.
                        Object[] pdus = (Object[]) data.get("pdus");
                        int length = pdus.length;
                        SmsMessage[] messages = new SmsMessage[length];

                        for (int i = 0; i < length; i++) {
                            messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                            String address = messages[i].getDisplayOriginatingAddress();
                            messages[i].getOriginatingAddress();

                            // the OTP is the first four characters of the message
                            String otp = messages[i].getMessageBody().substring(0, 4);

                            // Only messages whose display address contains the fixed sender tag
                            // fill the pin view. For a body "4821 is your code" the value set is
                            // "4821". A shorter body, missing PDUs or an unset pin view throw and
                            // are silently swallowed by the catch.
                            if (address.contains("LDBVIA")) {

                                pinView.setValue(otp);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Adds one second to the duration because the first tick arrives just under the full time.
     * With 90 the total is 91000 ms; the first tick sees about 90990 ms, which truncates to 90 and
     * shows "Resend in : 01:30". On finish the timer is hidden and the resend link appears.
     */
    public void startResendCountdown(int secondsRemaining, TextView timerText) {

        new CountDownTimer((secondsRemaining * 1000) + 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                timerText.setText("Resend in : " + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            @Override
            public void onFinish() {
                timerText.setVisibility(View.GONE);
                resendText.setVisibility(View.VISIBLE);
            }
        }.start();

    }

    /**
     * Same timing as startResendCountdown but shows plain mm:ss on the given view, for example 60
     * shows 01:00. On finish the timer button is swapped back for the submit button.
     */
    public void startTimerCountdown(int secondsRemaining, TextView timerText) {

        new CountDownTimer((secondsRemaining * 1000) + 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;

                timerText.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            @Override
            public void onFinish() {
                timerButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            }
        }.start();

    }

    @Override
    public void onBackPressed() {
        Intent intent;
        intent = new Intent(OtpActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}

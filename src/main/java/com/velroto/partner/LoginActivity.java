/*
 * A login screen that checks a 10-digit mobile number, requires the terms box to be ticked, and
 * then asks a server whether the number is known. MobileCheckTask fetches a JSON reply. Status "1"
 * opens OtpActivity with the number and a timer. Status "0" stores link and userId on the activity
 * and shows RegisterDialog. Tapping that dialog's message runs FormDetailsTask, which saves or
 * clears a referral code in the "My_reffer" preferences and opens VenderActivity when link is
 * "registration". The activity also acts as loader callbacks for the device profile's email rows
 * and sends the back key to the home screen.
 */
package com.velroto.partner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;
import com.velroto.partner.Vender.VenderActivity;
import com.velroto.partner.fetch.TextFetcher;
import com.velroto.partner.request.JsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that verifies the user's mobile number.
 */
public class LoginActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Overwritten with the newest instance each time onCreate runs.
     */
    public static LoginActivity instance;

    Button emailSignInButton;
    TextView conditionText, registrationText, resultText;
    /**
     * mobileNumber is set by attemptLogin and read by MobileCheckTask; link, userId and timer are
     * filled from the server reply, and link later steers RegisterDialog and FormDetailsTask.
     */
    String mobileNumber, link, userId, timer;
    CheckBox termsCheckBox;
    // UI references.
    private EditText numberField;
    private EditText passwordField;
    /**
     * Validation state for attemptLogin: cancel is reset on every attempt, and focusView is set
     * whenever cancel becomes true, so it is non-null whenever it is used.
     */
    View focusView = null;
    boolean cancel = false;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set up the login form.

        numberField = (EditText) findViewById(R.id.number);
        instance = this;
        passwordField = (EditText) findViewById(R.id.password);
        conditionText = (TextView) findViewById(R.id.textCondition);
        registrationText = (TextView) findViewById(R.id.Registration);
        termsCheckBox = (CheckBox) findViewById(R.id.cbTerms);
        // Rendered as HTML so the phrase appears as a link; the actual navigation is done by the
        // click listener below.
        conditionText.setText(Html.fromHtml("By signing up I agree to the <a href='registration'>Privacy Policy</a> "));
        resultText = (TextView) findViewById(R.id.textResult);

        // Gives the keyboard's action key the same terms check and login as the sign-in button;
        // returning true marks the event as handled.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Responds to the login IME action id or IME_NULL, which is sent for the hardware
                // enter key; other actions fall through with false.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    if (!termsCheckBox.isChecked()) {
                        termsCheckBox.setError("Please Agree Terms and conditions");
                        termsCheckBox.requestFocus();
                    } else {
                        attemptLogin();
                    }
                    return true;
                }
                return false;
            }
        });


        // Opens the privacy policy in a browser; the catch keeps a device with no app for
        // ACTION_VIEW from crashing the screen.
        conditionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://partner-info.example/privacy-policy.php"));
                    startActivity(browserIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Hidden at start, so its click handler below only matters if the view is made visible
        // again.
        registrationText.setVisibility(View.GONE);

        emailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        emailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!termsCheckBox.isChecked()) {
                    termsCheckBox.setError("Please Agree Terms and conditions");
                    termsCheckBox.requestFocus();
                } else {
                    attemptLogin();
                }
            }
        });

        findViewById(R.id.login_form);
        findViewById(R.id.login_progress);

        String loginExtra = null;
        try {
           loginExtra = getIntent().getStringExtra("login");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loginExtra != null && loginExtra.equalsIgnoreCase("true")) {
            String otp = null;
            if ("1".equalsIgnoreCase(otp)) {
                String otpMatched = null;
                if (!otpMatched.equalsIgnoreCase("0")) {
                String trialExpired = null;

                    if (!trialExpired.equalsIgnoreCase("0")) {
                        Intent i = new Intent(LoginActivity.this,
                                MainActivity.class);
                        i.putExtra("mobile", (String) null);
                        i.putExtra("otp", (String) null);
                        i.putExtra("a", "a");
                        startActivity(i);
                        finish();
                    }
                }
            }
        }
        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });

        registrationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webPage = new Intent(LoginActivity.this, WebActivity.class);
                webPage.putExtra("RequestType", "registration");
                startActivity(webPage);
                finish();
            }

        });
        // The "register here" text goes straight to VenderActivity in registration mode and closes
        // this screen.
        findViewById(R.id.textRegHere).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerIntent = new Intent(LoginActivity.this, VenderActivity.class);
                registerIntent.putExtra("RequestType", "registration");
                startActivity(registerIntent);
                finish();
            }
        });
    }

    /**
     * Validates the number and, only if it passes and the device is online, starts
     * MobileCheckTask. When offline, nothing is sent and no message is shown.
     */
    private void attemptLogin() {
        // Reset errors.
        numberField.setError(null);

        // Store values at the time of the login attempt.
        mobileNumber = numberField.getText().toString().trim();
        passwordField.getText().toString();
        // Reset so that an error from an earlier attempt does not block this one.
        cancel = false;

        // Check for a valid mobile number
        if (TextUtils.isEmpty(mobileNumber)) {
            numberField.setError("This field is required");
            focusView = numberField;
            cancel = true;
        } else if (numberField.getText().toString().length() != 10) {
            numberField.setError("Mobile Number is not valid");
            focusView = numberField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Kick off a background task to verify the mobile number.

            if (NetworkUtils.isConnected(LoginActivity.this)) {
                // Make api call here for mobile verification
                new MobileCheckTask(mobileNumber).execute();
            }
        }
    }

    /**
     * Sends the user to the launcher instead of going back, so this activity stays in its task
     * rather than being finished.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Column 0 of the projection is the email address, which onLoadFinished reads.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(this,

                // Retrieve data rows for the device user's 'profile' contact.
                Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                        ContactsContract.Contacts.Data.CONTENT_DIRECTORY), ProfileQuery.PROJECTION, ContactsContract.Contacts.Data.MIMETYPE + " = ?",

                // Select only email addresses.
                new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE},

                // Show primary email addresses first. Note that there won't be
                // a primary email address if the user hasn't specified one.
                ContactsContract.Contacts.Data.IS_PRIMARY + " DESC");
    }

    /**
     * Gathers column 0 of every row into a local list that is dropped when the method returns. On
     * an empty cursor, moveToFirst fails, isAfterLast is already true, and the loop never runs.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        List<String> emails = new ArrayList<String>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            emails.add(cursor.getString(0));
            cursor.moveToNext();
        }

    }

    /**
     * Column order matters because rows are read by index; ADDRESS must stay first.
     */
    private interface ProfileQuery {
        String[] PROJECTION = {ContactsContract.CommonDataKinds.Email.ADDRESS,

                ContactsContract.CommonDataKinds.Email.IS_PRIMARY,};
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    /**
     * An inner class, so it reads the activity's link field. The dialog is not cancelable and can
     * only be closed with the close control or by tapping the message, which also starts
     * FormDetailsTask.
     */
    public class RegisterDialog {
        public void showDialog(Activity activity, String msg) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.register_dialog);

            ImageView imageRegister = (ImageView) dialog.findViewById(R.id.ImgRegBusiness);
            // A link of "registration" shows the register image; any other value, including null,
            // shows the expiry image.
            if (link != null && link.equals("registration"))
                imageRegister.setBackgroundResource(R.drawable.img_register);
            else
                imageRegister.setBackgroundResource(R.drawable.img_expire);

            TextView text = (TextView) dialog.findViewById(R.id.textResult_register);
            text.setText(Html.fromHtml(msg));

            RelativeLayout close = (RelativeLayout) dialog.findViewById(R.id.cancel_action);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    new FormDetailsTask().execute();
                }
            });

            dialog.show();
        }
    }

    /**
     * The constructor argument is not stored; doInBackground reads the outer mobileNumber field,
     * which attemptLogin sets just before execute.
     */
    private class MobileCheckTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        MobileCheckTask(String mobile) {

        }

        @Override
        protected String doInBackground(String... params) {

            new JSONObject();
            String result = null;
            try {
                // A GET with type=1 and the number in the query; any failure leaves result null,
                // which onPostExecute handles by only closing the progress dialog.
                result = new TextFetcher().fetchText("https://www.partner-api.example/app.php?type=1&mobile_no=" + mobileNumber);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    Log.d("responecsssggg", result);
                    String status = jObj.getString("status");
                    if (status.equals("0")) {
                        String msg = jObj.getString("message");
                        // Must be stored before the dialog is shown, because both RegisterDialog
                        // and FormDetailsTask branch on it.
                        link = jObj.getString("link");
                        userId = jObj.getString("user_id");
                        new RegisterDialog().showDialog(LoginActivity.this, msg);
                        resultText.setVisibility(View.GONE);


                    } else if (status.equalsIgnoreCase("1")) {
                        timer = jObj.getString("timer");
                        Intent i = new Intent(LoginActivity.this, OtpActivity.class);
                        i.putExtra("mobile", mobileNumber);
                        i.putExtra("timer", timer);
                        startActivity(i);
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "OOPS ! Looks Internet to be slow,Try again", Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * POSTs the number both as a JSON body field and as a query parameter. result stays null if
     * the request throws, because the exception is swallowed.
     */
    private class FormDetailsTask extends AsyncTask<String, String, JSONObject> {
        ProgressDialog progressDialog;
        private JSONObject result;


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading...", false);
        }

        @Override
        @SuppressLint("WrongThread")
        protected JSONObject doInBackground(String... params) {

            try {

                JSONObject loginParam = new JSONObject();
                loginParam.put("mobile_no", numberField.getText().toString());
                JsonRequest request = new JsonRequest();
                request.method = "POST";
                request.url = "https://www.partner-api.example/app/partner/partner_form_details.php?mobile_no=" + numberField.getText().toString();
                request.requestBody = loginParam;
                result = request.execute();
                Log.i("MSGggggogog", result.toString());

            } catch (Exception e) {

            }


            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            JSONObject loginResult;
            try {
                loginResult = new JSONObject(String.valueOf(result));
                Log.e("response", String.valueOf(result));

                if (loginResult.getString("status")
                        .equalsIgnoreCase("1")) {
                    JSONObject responseObject = loginResult
                            .getJSONObject("details");
                    String mobileNo = responseObject.getString("mobileno");
                    String refferCode = responseObject.getString("refer_code");

                    // apply() writes the referral code in the background; the key name must match
                    // wherever it is read back.
                    SharedPreferences Myreffer = getSharedPreferences("My_reffer", MODE_PRIVATE);

                    SharedPreferences.Editor editor = Myreffer.edit();
                    editor.putString("reeffer_code", refferCode);
                    editor.apply();

                    // With status "1", navigation happens only for a registration link; otherwise
                    // the user stays on this screen after the dialog closes.
                    if (link.equalsIgnoreCase("registration")) {
                        Intent reg = new Intent(LoginActivity.this,
                                VenderActivity.class);
                        reg.putExtra("RequestType", link);
                        reg.putExtra("mobile_no", numberField.getText().toString());
                        startActivity(reg);
                        finish();
                    }


                } else {


                    if (link.equalsIgnoreCase("registration")) {
                        // Any other status wipes the whole "My_reffer" file with a synchronous
                        // commit before moving on, so no earlier referral code carries over to
                        // registration.
                        context.getSharedPreferences("My_reffer", MODE_PRIVATE).edit().clear().commit();
                        Intent reg = new Intent(LoginActivity.this,
                                VenderActivity.class);
                        reg.putExtra("RequestType", link);
                        reg.putExtra("mobile_no", numberField.getText().toString());
                        startActivity(reg);
                        finish();
                    }

                }
                progressDialog.dismiss();
            } catch (JSONException e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }

        }
    }


}

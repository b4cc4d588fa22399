/*
 * Runs a timed setup screen and then starts an OTP login for the mobile number passed in. onCreate
 * reads the "mobile" extra, builds a loading dialog and binds the views. It then starts a
 * background thread that raises progressValue by one every 300 ms and posts each step to the UI
 * handler, which ticks off seven step icons and, at 100, enables the button and swaps the layouts.
 * The button runs MobileStatusTask, which posts the number to a status endpoint. A status of "1"
 * stores the returned timer and chains LoginOtpTask, which opens OtpActivity with the number and
 * timer. Both tasks share loadingDialog, which is dismissed on each failure branch and before
 * OtpActivity opens.
 */
package com.velroto.partner.Vender;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;
import com.velroto.partner.LoginActivity;
import com.velroto.partner.LoginService;
import com.velroto.partner.OtpActivity;
import com.velroto.partner.request.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateMicroApp extends AppCompatActivity {

    private ProgressBar circularProgressBar;
    private ImageView step1Image, step2Image, step3Image, step4Image, step5Image, step6Image, step7Image;
    private Button sellingAppButton;
    private LinearLayout awesomeLayout;
    private RelativeLayout progressLayout;
    /**
     * Set from the "timer" field of the status response and passed to OtpActivity; stays null
     * until a status of "1" arrives.
     */
    String otpTimer;
    /**
     * Taken from the "mobile" intent extra; it is sent in both the request body and the query
     * string, and passed on to OtpActivity.
     */
    String mobileNumber;
    /**
     * Shared by MobileStatusTask and LoginOtpTask: the first task shows it and the chain's outcome
     * dismisses it.
     */
    ProgressDialog loadingDialog;
    TextView percentText;
    TextView hurrayText;


    /**
     * Written by the worker thread in startProgressAnimation and read by the runnables it posts.
     * Each runnable reads the field when it runs, not a copy taken when it was posted.
     */
    int progressValue = 0;

    /**
     * Built with no Looper argument while the activity is constructed on the main thread, so
     * posted runnables run on the UI thread where views may be touched.
     */
    Handler uiHandler = new Handler();

    /**
     * Confirms leaving: Yes opens LoginActivity and closes this screen, No only closes the dialog.
     */
    private void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(CreateMicroApp.this);
        // Setting Dialog Title
        builder.setTitle(getResources().getString(R.string.Exit));
        // Setting Dialog Message
        builder.setMessage("Are you sure you want to exit, you will lose your data?");
        // Setting Cancelable to True
        builder.setCancelable(true);

        // Setting Positive Yes Button
        builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(CreateMicroApp.this, LoginActivity.class);
                intent.setFlags(0);

                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from LoginActivity cannot return here.
                androidx.core.app.ActivityCompat.finishAffinity(CreateMicroApp.this);

            }
        });
        // Setting Negative No Button
        builder.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves the screen and the running progress untouched.
                dialog.cancel();
            }
        });

        // Showing Alert Dialog
        builder.show();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void bindViews() {
        step1Image = (ImageView) findViewById(R.id.img1);
        step2Image = (ImageView) findViewById(R.id.img2);
        step3Image = (ImageView) findViewById(R.id.img3);
        step4Image = (ImageView) findViewById(R.id.img4);
        step5Image = (ImageView) findViewById(R.id.img5);
        step6Image = (ImageView) findViewById(R.id.img6);
        step7Image = (ImageView) findViewById(R.id.img7);
        hurrayText = (TextView) findViewById(R.id.tv_hurray);
        percentText = (TextView) findViewById(R.id.tv);
        sellingAppButton = (Button) findViewById(R.id.btn_selling_app);
        // Kept disabled until the progress reaches 100, so the status request cannot start early.
        sellingAppButton.setEnabled(false);
        sellingAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task object is needed on each tap because an AsyncTask instance can be
                // executed only once.
                new MobileStatusTask().execute();
            }
        });
        awesomeLayout = (LinearLayout) findViewById(R.id.layout_awesome);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progress);
    }

    /**
     * Counts from the current progressValue to 100, sleeping 300 ms per step, so a full run takes
     * about 30 seconds. circularProgressBar must be assigned before this is called, because the
     * posted runnables use it.
     */
    private void startProgressAnimation() {
        new Thread(new Runnable() {
            public void run() {
                while (progressValue < 100) {
                    progressValue += 1;
                    uiHandler.post(new Runnable() {
                        public void run() {
                            circularProgressBar.setProgress(progressValue);
                            percentText.setText(progressValue + "%");
                            // Thresholds 10, 20, 35, 50, 75, 85 and 100 mark steps one to seven.
                            // For example, step three is ticked at 35, about 10.5 seconds in.
                            if (progressValue == 10) {
                                step1Image.setImageDrawable(getResources().getDrawable(R.drawable.done));
                            }
                            if (progressValue == 20) {
                                step2Image.setImageDrawable(getResources().getDrawable(R.drawable.done));
                            }
                            if (progressValue == 35) {
                                step3Image.setImageDrawable(getResources().getDrawable(R.drawable.done));
                            }
                            if (progressValue == 50) {
                                step4Image.setImageDrawable(getResources().getDrawable(R.drawable.done));
                            }
                            if (progressValue == 75) {
                                step5Image.setImageDrawable(getResources().getDrawable(R.drawable.done));
                            }
                            if (progressValue == 85) {
                                step6Image.setImageDrawable(getResources().getDrawable(R.drawable.done));
                            }
                            // Final step: enable the button, show the finished layout and hide the
                            // progress layout.
                            if (progressValue == 100) {
                                step7Image.setImageDrawable(getResources().getDrawable(R.drawable.done));
                                sellingAppButton.setEnabled(true);
                                hurrayText.setText("Hurray !");
                                awesomeLayout.setVisibility(View.VISIBLE);
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop continues counting.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the confirmation dialog instead of finishing directly.
        showExitDialog();
    }
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_micro_app);

        mobileNumber = getIntent().getStringExtra("mobile");
        String userId = getIntent().getStringExtra("userId");
     loadingDialog = new ProgressDialog(CreateMicroApp.this);
        // Not cancelable, so back cannot hide it while the requests are running.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading...");

        bindViews();

        Drawable drawable = getResources().getDrawable(R.drawable.circular);
        // Assigned before startProgressAnimation below, which relies on it being non-null.
        circularProgressBar = (ProgressBar) findViewById(R.id.circularProgressbar);
        circularProgressBar.setProgress(0);   // Main Progress
        circularProgressBar.setSecondaryProgress(100); // Secondary Progress
        circularProgressBar.setMax(100); // Maximum Progress

        circularProgressBar.setProgressDrawable(drawable);
        startProgressAnimation();
    }

    private class LoginOtpTask extends AsyncTask<String, Void, String> {
        String loginUrl = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject object = new JSONObject();
            String result = null;
            try {
                loginUrl = "https://www.vendor-hub.example/app/partner/login.php";
                object.put("mobile", mobileNumber);
                object.put("smt1", "1");
                // Any exception leaves result null, which onPostExecute treats as failure.
                result = new LoginService().login(loginUrl, mobileNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String loginResult) {
            super.onPostExecute(loginResult);
            // A null result only dismisses the dialog, with no message to the user.
            if (loginResult != null) {
                try {
                    loadingDialog.dismiss();
                    Intent intent = new Intent(CreateMicroApp.this, OtpActivity.class);
                    intent.putExtra("mobile", mobileNumber);
                    intent.putExtra("timer", otpTimer);
                    getSharedPreferences("mobile_number", MODE_PRIVATE).edit().clear();
                    intent.setFlags(0);
                    startActivity(intent);
                    // Finishing means back from OtpActivity does not return to this screen.
                    finish();
                }
                catch (Exception e) {
                    // If opening OtpActivity throws, the user sees a retry toast instead.
                    loadingDialog.dismiss();
                    Toast.makeText(CreateMicroApp.this, "OOPS ! Looks Internet to be slow,Try again", Toast.LENGTH_LONG).show();
                }
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    private class MobileStatusTask extends AsyncTask<String, String, JSONObject> {

        /**
         * Stays null if the request throws before assignment.
         */
        private JSONObject response;

        @Override
        protected void onPreExecute() {
            // Shown until the chain ends, so the button cannot be tapped again meanwhile.
            loadingDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {

                JSONObject requestBodyObject = new JSONObject();

                requestBodyObject.put("mobile_no", mobileNumber);

                JsonRequest request = new JsonRequest();
                request.method = "POST";

                request.url = "https://www.vendor-hub.example/app.php?type=1&mobile_no=" + mobileNumber;
                request.requestBody = requestBodyObject;
                response = request.execute();
                // If execute returns null, toString throws here, and the empty catch makes the
                // method return null.
                Log.i("MSGgggg", response.toString());
                Log.i("MSGgghh", requestBodyObject.toString());

            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // Reads the field, which holds the same object as the parameter. A null response
                // becomes the text "null", which JSONObject rejects with a JSONException, so the
                // catch dismisses the dialog.
                JSONObject responseJson = new JSONObject(String.valueOf(response));
                // Compares status as a string, ignoring case. A missing status or timer key throws
                // JSONException and is handled by the catch below.
                if (responseJson.getString("status").equalsIgnoreCase("1")) {
                    otpTimer = responseJson.getString("timer");
                    // The dialog stays visible here; LoginOtpTask dismisses it when it finishes.
                    new LoginOtpTask().execute();
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(CreateMicroApp.this, "Status == 0", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                loadingDialog.dismiss();
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }
}

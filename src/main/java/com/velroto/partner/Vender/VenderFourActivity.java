/*
 * Runs the final step of vendor sign-up. Details gathered on earlier screens arrive as intent
 * extras, and six checkboxes plus a two-column grid of feature checkboxes set "1"/"0" flag strings
 * in fields. Users can also scan a QR code and enter a referral code. A scan comes back through
 * onActivityResult, which stores it in qrResult and starts QrCheckTask to verify it with the
 * server. Pressing Next runs SignupTask, which reads all these fields, posts them as one JSON body
 * and, on status "1", opens CreateMicroApp with the mobile number and the returned user id.
 */
package com.velroto.partner.Vender;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ldb.partner.R;
import com.ldb.partner.scanner.QrCodeScanner;
import com.velroto.partner.PermissionHelper;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.model.LabelItem;
import com.velroto.partner.request.JsonRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VenderFourActivity extends AppCompatActivity {
    /**
     * Wired in onCreate to the six toggle handlers below, each of which writes one of the flag
     * strings.
     */
    CheckBox homeDeliveryCheck, cardPaymentCheck, ewalletCheck, bookingCheck, codCheck, acCheck;
    /**
     * Filled from intent extras in onCreate and copied unchanged into the signup body; an extra
     * that is absent stays null.
     */
    String location, pAddress, contact, yourWallet, wallet, digital, lat, longitude, identity, map, monday, tuesday, wednesday, thursday, friday, saturday, sunday, km, orderValue, deliveryCharge;
    String firstName, lastName, org, apiToken, orderAddress;
    String category, startTime, endTime, minimumOrder, minimumDelivery, minimumCharge;
    /**
     * Set only by a successful scan in onActivityResult, then read by QrCheckTask and again by
     * SignupTask; it stays null if no scan was done.
     */
    String qrResult;
    String business;
    String currentCity;
    EditText referralInput;
    TextView qrText;
    //variable for check/rc box features
    String homeDeliveryOn= "0";
    /**
     * Each flag is a string "1" or "0", sent as-is under its own key (HD, CP, EWP, AB, COD, AC).
     */
    String cardPaymentOn= "0";
    String ewalletOn= "0";
    String bookingOn= "0";
    String codOn= "0";
    String acOn= "0";
    RecyclerView featureView;
    ArrayList<LabelItem> features;
    FeatureAdapter featureAdapter;
    SharedPreferences prefs;
    Button NextButton;
    RelativeLayout qrScanLayout;
    String referralCode;
    SharedPreferences refferPrefs;
    String stateId;
    String newCity;

    /**
     * bookingOn is also written by row 4 of the feature grid, so whichever of the two toggles
     * changed last decides the value sent.
     */
    private void onBookingToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            bookingCheck.setTextColor(Color.WHITE);
            bookingOn = "1";
        }else {
            bookingOn = "0";
            bookingCheck.setTextColor(Color.BLACK);
        }
    }

    private void onCodToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            codCheck.setTextColor(Color.WHITE);
            codOn = "1";
        }else {
            codOn = "0";
            codCheck.setTextColor(Color.BLACK);
        }
    }
    private void onAcToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            acCheck.setTextColor(Color.WHITE);
            acOn = "1";
        }else {
            acOn = "0";
            acCheck.setTextColor(Color.BLACK);
        }
    }
    private void onHomeDeliveryToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            homeDeliveryCheck.setTextColor(Color.WHITE);
            homeDeliveryOn = "1";
        }else {
            homeDeliveryOn= "0";
            homeDeliveryCheck.setTextColor(Color.BLACK);
        }
    }
    private void onCardPaymentToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            cardPaymentCheck.setTextColor(Color.WHITE);
            cardPaymentOn = "1";
        }else {
            cardPaymentOn = "0";
            cardPaymentCheck.setTextColor(Color.BLACK);
        }
    }
    private void onEwalletToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ewalletCheck.setTextColor(Color.WHITE);
            ewalletOn = "1";
        }else {
            ewalletOn = "0";
            ewalletCheck.setTextColor(Color.BLACK);
        }
    }

    /**
     * On API 23 and above, this asks for storage and camera whenever Settings.System.canWrite
     * reports false; below API 23 it does nothing. The context is cast to Activity, so callers
     * must pass an Activity, as both callers here do with this screen.
     */
    public void requestStoragePermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasWritePermission = Settings.System.canWrite(context);
            if (!hasWritePermission) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the scanner launch in the scan click listener. A cancelled scan (not
        // RESULT_OK) leaves any earlier qrResult and its text unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            qrResult = data.getStringExtra("result");
            qrText.setText(qrResult);
            // Green text marks a code as scanned; QrCheckTask may clear the text again depending
            // on the server status.
            qrText.setTextColor(Color.GREEN);
            Log.e("Result", qrResult);
            new QrCheckTask().execute();
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vender_step_four);
        // The token is null if none was stored, and that null is passed to
        // both requests as authToken.
        prefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        apiToken = prefs.getString("api_token", null);

        // The keys must match those the previous step put; any missing key yields null. When
        // SignupTask later puts a null value, org.json drops that key from the body.
        Intent intent = getIntent();
            contact = intent.getStringExtra("Contact");
            firstName = intent.getStringExtra("Fname");
            lastName = intent.getStringExtra("Lname");
            org = intent.getStringExtra("Org");
            orderAddress = intent.getStringExtra("OrdAdd");
            yourWallet = intent.getStringExtra("YourWallet");
            wallet = intent.getStringExtra("Wallet");
            digital = intent.getStringExtra("Digital");
            stateId = intent.getStringExtra("state_id");
            newCity = intent.getStringExtra("new_city");
            location = intent.getStringExtra("Location");
            intent.getStringExtra("City");
            pAddress = intent.getStringExtra("PAddress");
            map = intent.getStringExtra("Map");
            identity = intent.getStringExtra("Identity");
            category = intent.getStringExtra("Category");
            startTime = intent.getStringExtra("StartTime");
            endTime = intent.getStringExtra("EndTime");
            minimumOrder = intent.getStringExtra("MinimumOrder");
            minimumDelivery = intent.getStringExtra("MinimumDelivery");
            minimumCharge = intent.getStringExtra("MinimumCharge");
            lat = intent.getStringExtra("Lat");
            longitude = intent.getStringExtra("Long");
            monday = intent.getStringExtra("Monday");
            tuesday = intent.getStringExtra("Tuesday");
            wednesday = intent.getStringExtra("Wed");
            thursday = intent.getStringExtra("Thrusday");
            friday = intent.getStringExtra("Fri");
            saturday = intent.getStringExtra("Sat");
            sunday = intent.getStringExtra("Sun");
            km = intent.getStringExtra("km");
            orderValue = intent.getStringExtra("orderValue");
            deliveryCharge = intent.getStringExtra("delCharge");
            business = intent.getStringExtra("Business");
            currentCity = intent.getStringExtra("currentCity");

        //request storage and camera permissions

            if (!PermissionHelper.hasStoragePermissions(VenderFourActivity.this)) {
                requestStoragePermissions(VenderFourActivity.this);
            }

        Log.d("fourActivity", km + orderValue + deliveryCharge);


        //set recycler view
        featureView = (RecyclerView) findViewById(R.id.recycler_feature);
        // Row order matters: index 4 is " BOOKING", and FeatureViewHolder maps position 4 to
        // bookingOn. The other rows only change their text colour and send nothing.
        features = new ArrayList<LabelItem>();
        LabelItem item1 = new LabelItem();
        item1.label = "HOME DELIVERY";
        features.add(item1);

        LabelItem item6 = new LabelItem();
        item6.label = "AC";
        features.add(item6);

        LabelItem item2 = new LabelItem();
        item2.label = "CARD PAYMENT";
        features.add(item2);

        LabelItem item3 = new LabelItem();
        item3.label = "EWALLET";
        features.add(item3);

        LabelItem item4 = new LabelItem();
        item4.label = " BOOKING";
        features.add(item4);

        LabelItem item7 = new LabelItem();
        item7.label = "LOYALTY PROGRAME";
        features.add(item7);

        LabelItem item10 = new LabelItem();
        item10.label ="CASHBACK PROGRAME ";
        features.add(item10);

        LabelItem item8 = new LabelItem();
        item8.label = "HYGENE    WASHROOM";
        features.add(item8);

        LabelItem item9 = new LabelItem();
        item9.label = "SMOKING ZONE";
        features.add(item9);

        LabelItem item11 = new LabelItem();
        item11.label = "SELF SERVICE";
        features.add(item11);

        //a stored referral code is filled in and locked

        //Enable referral code if it will not be filled
        referralInput = (EditText) findViewById(R.id.referal);
        refferPrefs = getSharedPreferences("My_reffer", Context.MODE_PRIVATE);

        referralCode = refferPrefs.getString("reeffer_code", null);
        // Either way the field's text is read when SignupTask builds the body, so a stored code is
        // sent even though it can't be edited.
        if (referralCode != null) {
            referralInput.setEnabled(false);
            referralInput.setText(referralCode);
        } else {
            referralInput.setEnabled(true);
        }

        // Two columns, filled top to bottom.
        StaggeredGridLayoutManager featureGridManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        featureView.setLayoutManager(featureGridManager);
        featureAdapter = new FeatureAdapter(VenderFourActivity.this,features);
        featureView.setAdapter(featureAdapter);
        Log.e("values", contact+firstName+lastName+org+orderAddress+yourWallet+
                wallet+digital+lat+longitude+identity+map+monday+tuesday+wednesday+thursday+friday+
                saturday+sunday);


        // ids cb through cb5 map in order to home delivery, card payment, e-wallet, booking, COD
        // and AC.
        homeDeliveryCheck = (CheckBox) findViewById(R.id.cb);
        cardPaymentCheck = (CheckBox) findViewById(R.id.cb1);
        ewalletCheck = (CheckBox) findViewById(R.id.cb2);
        bookingCheck = (CheckBox) findViewById(R.id.cb3);
        codCheck = (CheckBox) findViewById(R.id.cb4);
        acCheck = (CheckBox) findViewById(R.id.cb5);
        ImageView qrBarCode = (ImageView) findViewById(R.id.sccaner);
        qrText = (TextView) findViewById(R.id.tv_scan_qr);

        NextButton = (Button) findViewById(R.id.next_btn_step4);
        qrScanLayout = (RelativeLayout) findViewById(R.id.rl_qrcode_scan);

        //set listeners for features


        homeDeliveryCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onHomeDeliveryToggled(buttonView, isChecked));

        cardPaymentCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onCardPaymentToggled(buttonView, isChecked));


        ewalletCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onEwalletToggled(buttonView, isChecked));

        bookingCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onBookingToggled(buttonView, isChecked));

        codCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onCodToggled(buttonView, isChecked));

        acCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onAcToggled(buttonView, isChecked));




        // The scanner opens only when permissions are already held. Otherwise this tap just asks
        // for them, and the user must tap again after granting.
        qrScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionHelper.hasStoragePermissions(VenderFourActivity.this)) {
                    requestStoragePermissions(VenderFourActivity.this);
                }else {
                    Intent scanIntent = new Intent(VenderFourActivity.this, QrCodeScanner.class);
                    startActivityForResult(scanIntent, 100);
                }
            }
        });
        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // A fresh task is created on each tap because an AsyncTask instance can be executed
            // only once.
            new SignupTask().execute();
            }
        });
    }
    /**
     * Shows one checkbox per label. It keeps a reference to the list passed in rather than a copy,
     * so later changes to that list show up after a notify call.
     */
    public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder>{
        Context context;
        ArrayList<LabelItem> features;
        public FeatureAdapter(Context context, ArrayList<LabelItem> features) {
            this.context = context;
            this.features = features;
        }

        @Override
        public int getItemCount() {
            return features.size();
        }

        @Override
        public void onBindViewHolder(FeatureViewHolder holder, int position) {
            // Only the label is bound here; the checked state and colour are whatever the checkbox
            // view currently holds.
            LabelItem item = features.get(position);
            holder.checkBox.setText(item.label);
        }

        @Override
        public FeatureAdapter.FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.feature_item, parent, false);
            return new FeatureViewHolder(itemView);
        }

        /**
         * Holder for a feature checkbox
         */
        public class FeatureViewHolder extends RecyclerView.ViewHolder{
            CheckBox checkBox;
            public FeatureViewHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_feature);
                // The listener is set once, when the holder is created. getAdapterPosition is
                // evaluated at toggle time, so it reflects the row the holder is bound to then.
                checkBox.setOnCheckedChangeListener((checkBox, isChecked) -> onFeatureToggled(checkBox, isChecked));
            }

            /**
             * Only position 4 changes state, writing the activity's bookingOn field; every row
             * turns its text white when checked and black when unchecked.
             */
            private void onFeatureToggled(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox.setTextColor(Color.WHITE);
                    if (getAdapterPosition() == 4) bookingOn = "1";
                }else {
                    if (getAdapterPosition() == 4) bookingOn = "0";
                    checkBox.setTextColor(Color.BLACK);
                }
            }
        }
    }
    /**
     * Builds the signup body on a background thread from the activity's fields and posts it with
     * the stored token to the registration URL. The response is then handled on the UI thread in
     * onPostExecute.
     */
    private class SignupTask extends AsyncTask<String, String, JSONObject> {
        ProgressDialog progressDialog;
        /**
         * doInBackground stores the response here and returns it, so the parameter and the field
         * seen in onPostExecute are the same object.
         */
        private JSONObject result;

        @Override
        protected JSONObject doInBackground(String... arg) {
            try {
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("mobile_no", contact);
                jsonBody.put("fname", firstName);
                jsonBody.put("Lname", lastName);
                jsonBody.put("Org", org);
                jsonBody.put("OrdAdd", orderAddress);
                jsonBody.put("YourWallet", yourWallet);
                jsonBody.put("Wallet", wallet);
                jsonBody.put("Digital", digital);
                jsonBody.put("Location", location);
                jsonBody.put("state_id", stateId);
                jsonBody.put("new_city", newCity);
                Log.d("TAG", "SelectedStateVendorFourActivity: " + stateId);
                jsonBody.put("map_city", currentCity);
                jsonBody.put("PAddress", pAddress);
                jsonBody.put("Map", map);
                jsonBody.put("Identity", identity);
                jsonBody.put("Business", business);


                jsonBody.put("Category", category);
                jsonBody.put("StartTime", startTime);
                jsonBody.put("EndTime", endTime);
                jsonBody.put("MinimumOrder", minimumOrder);
                jsonBody.put("MinimumDelivery", minimumDelivery);
                jsonBody.put("MinimumCharge", minimumCharge);
                //add features to request
                jsonBody.put("HD",homeDeliveryOn);
                jsonBody.put("CP",cardPaymentOn);
                jsonBody.put("EWP",ewalletOn);
                jsonBody.put("AB",bookingOn);
                jsonBody.put("COD",codOn);
                jsonBody.put("AC",acOn);

                jsonBody.put("Lat", lat);
                jsonBody.put("Long", longitude);
                jsonBody.put("Monday", monday);
                jsonBody.put("Tuesday", tuesday);
                jsonBody.put("Wed", wednesday);
                jsonBody.put("Thrusday", thursday);
                jsonBody.put("Fri", friday);
                jsonBody.put("Sat", saturday);
                jsonBody.put("Sun", sunday);
                jsonBody.put("km", km);
                // The referral EditText is read here, from the background thread.
                jsonBody.put("Referal", referralInput.getText().toString());
                jsonBody.put("orderValue", orderValue);
                // If no scan was done, qrResult is null and the QRresult key is left out of the
                // body.
                jsonBody.put("QRresult",qrResult);
                JsonRequest jsonRequest = new JsonRequest();
                jsonRequest.method = "POST";
                jsonRequest.authToken = apiToken;
                jsonRequest.url = ApiUrls.registrationNewUrl;
                jsonRequest.requestBody = jsonBody;
                result = jsonRequest.execute();

                // If execute returned null, this line throws inside the try, and null is still
                // returned.
                Log.i("MSGhjhjdhdjd", result.toString());
                Log.i("MSGgghh", jsonBody.toString());
            } catch (Exception e) {
            }
            // Stays null if an exception was thrown before the request completed; the catch above
            // keeps no trace of it.
            return result;
        }

        protected void onProgressUpdate(String... a) {
        }

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(VenderFourActivity.this, "", "Loading...", false);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // The response is parsed from its string form. A null result becomes the text
                // "null", which JSONObject rejects with JSONException, so only the dialog is
                // dismissed and no message is shown.
                JSONObject json = new JSONObject(String.valueOf(this.result));
                Log.e("response", String.valueOf(this.result));
                // getString throws JSONException if "status" is missing, which lands in the catch.
                // A numeric 1 is returned as "1", so a number or a string both pass.
                if (json.getString("status").equalsIgnoreCase("1")) {
                    // user_id must be present on success; if it is missing, the catch runs and the
                    // next screen is not opened.
                    String userId = json.getString("user_id");
                    Intent intent = new Intent(VenderFourActivity.this, CreateMicroApp.class);
                    intent.putExtra("mobile", contact);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                } else {
                    //Show message
                    Toast.makeText(VenderFourActivity.this, "Problem on signup please check again", Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on both the success and the failure branch; the catch
                // below covers parse errors.
                progressDialog.dismiss();
            } catch (JSONException e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }

    }
    /**
     * Sends only the scanned code, under the key "qrscan", to the verify URL with the stored
     * token. The server's status then decides whether the shown code is kept.
     */
    private class QrCheckTask extends AsyncTask<String, String, JSONObject> {
        ProgressDialog progressDialog;
        /**
         * Holds the same response object that doInBackground returns, as in SignupTask.
         */
        private JSONObject result;

        @Override
        protected JSONObject doInBackground(String... arg) {
            try {
                JSONObject jsonBody = new JSONObject();

                jsonBody.put("qrscan", qrResult);


                JsonRequest jsonRequest = new JsonRequest();
                jsonRequest.method = "POST";
                jsonRequest.authToken = apiToken;
                jsonRequest.url = ApiUrls.verifyQrCodeUrl;
                jsonRequest.requestBody = jsonBody;
                result = jsonRequest.execute();

                Log.i("MSGhjhjdhdjd", result.toString());
                Log.i("MSGgghh", jsonBody.toString());
            } catch (Exception e) {
            }
            return result;
        }

        protected void onProgressUpdate(String... a) {
        }

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(VenderFourActivity.this, "", "Loading...", false);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The dialog is dismissed before parsing, so it closes even when the response is null
            // or malformed.
            progressDialog.dismiss();
            try {
                JSONObject json = new JSONObject(String.valueOf(this.result));
                Log.e("responsecheckqr", String.valueOf(this.result));
                // Both "status" and "msg" must be present. If either is missing, JSONException is
                // thrown and no toast appears, while the scanned code stays on screen.
                String status = json.getString("status");
                String msg = json.getString("msg");
                // Example: status "2" keeps the green code text, while "1" or any other value
                // clears it. In every case the server's msg is shown. qrResult itself isn't reset,
                // so the scanned value is still sent with the signup.
                if (status.equalsIgnoreCase("1")) {
                    qrText.setText("");
                    // Prefixing an empty string keeps the toast text a String even if msg were not
                    // one.
                    Toast.makeText(VenderFourActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                }
                else if (status.equalsIgnoreCase("2")){
                    Toast.makeText(VenderFourActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                }else {
                    qrText.setText("");
                    Toast.makeText(VenderFourActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}

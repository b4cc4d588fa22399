/*
 * Final step of a multi-step vendor sign-up. onCreate copies every earlier value from the
 * launching Intent into fields, and the user picks exactly one plan from five checkboxes and must
 * accept the terms. SubmitDealTask then posts all fields as one JSON body to the registration
 * endpoint, off the main thread. On status "1" it stores the returned dealid and opens the login
 * screen. After the response is handled, uploadDealImage sends the compressed image keyed by that
 * deal id. The fields are shared state: onCreate fills them, the plan listeners rewrite plan,
 * submitForm reads the referral box, and the task reads them all.
 */
package com.velroto.partner.Vender;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ldb.partner.R;
import com.velroto.partner.LoginActivity;
import com.velroto.partner.NetworkUtils;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.api.ServerRequest;
import com.velroto.partner.request.JsonRequest;

import app.runtime.init.context.ContextInitializer;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VenderSevenActivity 

extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * The five plan checkboxes form a single-choice group by hand, since each listener clears the
     * other four and writes its own value into plan.
     */
    CheckBox cbPlan1;
    CheckBox cbPlan12;
    CheckBox cbPlan3;
    CheckBox cbPlan5;
    CheckBox cbPlan6;
    Button backButton;
    /**
     * Both maps are rebuilt on every uploadDealImage call. fileParams holds the image under key
     * Image only when compression produced a file.
     */
    HashMap<String, File> fileParams;
    HashMap<String, String> postParams;
    public SharedPreferences ldbPrefs;
    public SharedPreferences referPrefs;
    Button nextButton;
    /**
     * Sent as Plan. onCreate sets it to "12" and the listeners only ever assign non-empty values,
     * so the empty check in submitForm fails only if that default is removed.
     */
    String plan = "";
    CheckBox termsCheckBox;
    TextView termsText;
    /**
     * These fields are copied from Intent extras in onCreate and sent in the registration body. An
     * extra that was not passed leaves its field null.
     */
    String contact;
    String firstName;
    String lastName;
    String organization;
    String orderAddress;
    String yourWallet;

    String wallet;
    String digital;
    String location;
    String currentCity;
    String personalAddress;
    String map;
    String identity;
    String category;
    String startTime;
    String endTime;
    String minimumOrder;
    String minimumDelivery;
    String minimumCharge;
    String productValue;
    String discount;
    String productCategory;
    String expiryDate;
    String image;
    String referalCode;
    String business;
    String promoCode;
    String homeDelivery;
    String cpOption;
    String ewalletPay;
    String acceptBank;
    String cashOnDelivery;
    String acceptCard;
    String product;
    String productName;
    String productDesc;
    String productQuantity;
    String productUnit;
    String latitude;
    String longitude;
    String monday;
    String tuesday;
    String wednesday;
    String thursday;
    String friday;
    String saturday;
    String sunday;
    String apiToken;
    String km;
    String orderValue;
    /**
     * Set only when a registration response has status "1"; until then it is null, and it is what
     * uploadDealImage receives.
     */
    String dealId;
    String referCode;
    EditText referralInput;
    /**
     * Path of the uncompressed source image. It is also sent as text under ImagePath in the
     * registration body.
     */
    String imagePath;
    /**
     * Compressed copy of imageSourceFile. It stays null when no ImagePath extra was given or when
     * compression threw.
     */
    File imageFile = null;
    File imageSourceFile = null;
    /*
     * Validating form
     */
    private void submitForm(View v) {
        // Read at submit time, so the body carries whatever the box holds then, whether prefilled
        // from the stored referral code or typed by the user.
        referalCode = referralInput.getText().toString();

        // Checks run in order: plan, then terms, then connectivity. Each failure only shows a
        // message, and nothing is sent.
        if (!plan.equals("")) {

            if (!termsCheckBox.isChecked()) {
                // The error marker stays on the checkbox until it is cleared elsewhere. Returning
                // here stops the task from being created.
                termsCheckBox.setError("Accept Terms and conditions");

                termsCheckBox.requestFocus();
                return;
            }else {
                // The connectivity check runs before the task starts, so no progress dialog opens
                // when offline.
                if (NetworkUtils.isNetworkAvailable(VenderSevenActivity.this)) {
                    // A fresh task is built on every tap because an AsyncTask instance can be
                    // executed only once.
                    VenderSevenActivity.SubmitDealTask submitDealTask = new VenderSevenActivity.SubmitDealTask();
                    submitDealTask.execute();
                } else {
                    Toast.makeText(VenderSevenActivity.this, "No Internet Please Check Now", Toast.LENGTH_SHORT).show();
                }

            }
        }else {
            Toast.makeText(VenderSevenActivity.this, "Select Plan", Toast.LENGTH_SHORT).show();
        }


    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    @SuppressLint("WrongThread")
    protected void onCreate(Bundle savedInstanceStated) {
        super.onCreate(savedInstanceStated);
        setContentView(R.layout.vender_step_sevan);
        // The token is read once here. A later change to the stored token is not seen by a submit
        // from this screen.
        ldbPrefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        apiToken = ldbPrefs.getString("api_token",null);
        ContextInitializer.initialize(VenderSevenActivity.this);
        km = getIntent().getStringExtra("km");
        orderValue = getIntent().getStringExtra("orderValue");
        getIntent().getStringExtra("delCharge");
        contact = getIntent().getStringExtra("Contact");
        firstName = getIntent().getStringExtra("Fname");
        lastName = getIntent().getStringExtra("Lname");
        organization = getIntent().getStringExtra("Org");
        orderAddress = getIntent().getStringExtra("OrdAdd");
        yourWallet = getIntent().getStringExtra("YourWallet");
        wallet = getIntent().getStringExtra("Wallet");
        digital = getIntent().getStringExtra("Digital");
        location = getIntent().getStringExtra("Location");
        getIntent().getStringExtra("City");
        personalAddress = getIntent().getStringExtra("PAddress");
        map = getIntent().getStringExtra("Map");
        identity = getIntent().getStringExtra("Identity");
        category = getIntent().getStringExtra("Category");
        startTime = getIntent().getStringExtra("StartTime");
        endTime = getIntent().getStringExtra("EndTime");
        minimumOrder = getIntent().getStringExtra("MinimumOrder");
        minimumDelivery = getIntent().getStringExtra("MinimumDelivery");
        minimumCharge = getIntent().getStringExtra("MinimumCharge");
        getIntent().getStringExtra("Text");
        productName = getIntent().getStringExtra("Product");
        productValue = getIntent().getStringExtra("ProductValue");
        discount = getIntent().getStringExtra("Discount");
        productCategory = getIntent().getStringExtra("PCategory");
        expiryDate = getIntent().getStringExtra("EDate");
        image = getIntent().getStringExtra("Image");
        latitude = getIntent().getStringExtra("Lat");
        longitude = getIntent().getStringExtra("Long");
        monday = getIntent().getStringExtra("Monday");
        tuesday = getIntent().getStringExtra("Tuesday");
        wednesday = getIntent().getStringExtra("Wed");
        thursday = getIntent().getStringExtra("Thrusday");
        friday = getIntent().getStringExtra("Fri");
        saturday = getIntent().getStringExtra("Sat");
        sunday = getIntent().getStringExtra("Sun");
        cpOption = getIntent().getStringExtra("CP");
        homeDelivery = getIntent().getStringExtra("HD");
        ewalletPay = getIntent().getStringExtra("EWP");
        acceptBank = getIntent().getStringExtra("AB");
        cashOnDelivery = getIntent().getStringExtra("COD");
        acceptCard = getIntent().getStringExtra("AC");
        business = getIntent().getStringExtra("Business");
        promoCode = getIntent().getStringExtra("promo_code");
        currentCity = getIntent().getStringExtra("currentCity");
        product = getIntent().getStringExtra("product");
        productDesc = getIntent().getStringExtra("productDesc");
        productQuantity = getIntent().getStringExtra("productQuntity");
        productUnit = getIntent().getStringExtra("productUnit");


        referralInput = (EditText) findViewById(R.id.referal);
        referPrefs = getSharedPreferences("My_reffer", Context.MODE_PRIVATE);
        // A stored referral code locks the field to that code; with none stored, the user may type
        // one.
        referCode =   referPrefs.getString("reeffer_code", null);
        if (referCode != null) {
            referralInput.setEnabled(false);
            referralInput.setText(referCode);
        } else {
            referralInput.setEnabled(true);
        }
        imagePath = getIntent().getStringExtra("ImagePath");
        // Compression runs synchronously on the main thread. On IOException, imageFile stays null
        // and the later upload sends only dealid.
        if (imagePath != null) {
            imageSourceFile = new File(imagePath);

            try {
                imageFile = new Compressor(VenderSevenActivity.this).compressToFile(imageSourceFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.e("sh", contact+expiryDate);

        termsText = (TextView)findViewById(R.id.term_condtion);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page through ACTION_VIEW, so an external app that handles the
                // URI shows it.
                Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendorportal.example/tac.php"));
                startActivity(browserIntent1);
            }
        });

        // View id to plan value: cb is 12, cb1 is 6, cb2 is 5, cb3 is 3 and cb4 is 1.
        cbPlan12 = (CheckBox) findViewById(R.id.cb);
        cbPlan6 = (CheckBox) findViewById(R.id.cb1);
        cbPlan5 = (CheckBox) findViewById(R.id.cb2);
        cbPlan3 = (CheckBox) findViewById(R.id.cb3);
        cbPlan1 = (CheckBox) findViewById(R.id.cb4);

        // Plan 12 is preselected so the form starts valid. Its text colour is not changed here,
        // only on a click.
        cbPlan12.setChecked(true);
        plan = "12";
        cbPlan12.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view)
            {
                // When onClick runs, the checkbox has already toggled. If it is now checked, the
                // other four are cleared and recoloured. If the tap unchecked it, the code below
                // re-checks it, so a chosen plan cannot be deselected. Example: tapping the
                // already-checked 12 turns it off, the else path turns it back on, and plan stays
                // "12".
                if (cbPlan12.isChecked())
                {
                    cbPlan6.setChecked(false);
                    cbPlan5.setChecked(false);
                    cbPlan3.setChecked(false);
                    cbPlan1.setChecked(false);
                    cbPlan12.setTextColor(Color.WHITE);
                    cbPlan6.setTextColor(Color.BLACK);
                    cbPlan5.setTextColor(Color.BLACK);
                    cbPlan3.setTextColor(Color.BLACK);
                    cbPlan1.setTextColor(Color.BLACK);
                    plan = "12";
                    return;
                }
                cbPlan12.setTextColor(Color.WHITE);
                plan = "12";
                cbPlan12.setChecked(true);
            }
        });

        /*
         **** Click Listner for plan 6
         */
        cbPlan6.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view)
            {
                // Same rule as plan 12: selecting 6 clears and blackens the other four, and a tap
                // that unchecks 6 re-checks it.
                if (cbPlan6.isChecked())
                {
                    cbPlan12.setChecked(false);
                    cbPlan5.setChecked(false);
                    cbPlan3.setChecked(false);
                    cbPlan1.setChecked(false);
                    cbPlan12.setTextColor(Color.BLACK);
                    cbPlan6.setTextColor(Color.WHITE);
                    cbPlan5.setTextColor(Color.BLACK);
                    cbPlan3.setTextColor(Color.BLACK);
                    cbPlan1.setTextColor(Color.BLACK);
                    plan = "6";
                    return;
                }
                cbPlan6.setTextColor(Color.WHITE);
                plan = "6";
                cbPlan6.setChecked(true);
            }
        });


        cbPlan5.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view)
            {
                // Plan 5 follows the same exclusive toggle, ending with plan = "5" on either path.
                if (cbPlan5.isChecked())
                {
                    cbPlan6.setChecked(false);
                    cbPlan12.setChecked(false);
                    cbPlan3.setChecked(false);
                    cbPlan1.setChecked(false);
                    cbPlan5.setTextColor(Color.WHITE);
                    cbPlan6.setTextColor(Color.BLACK);
                    cbPlan12.setTextColor(Color.BLACK);
                    cbPlan3.setTextColor(Color.BLACK);
                    cbPlan1.setTextColor(Color.BLACK);
                    plan = "5";
                    return;
                }
                cbPlan5.setTextColor(Color.WHITE);
                plan = "5";
                cbPlan5.setChecked(true);
            }
        });


        /*
         **** Click Listner for plan 3
         */
        cbPlan3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view)
            {
                // Plan 3 uses the same pattern; only the order of the clears differs, which has no
                // effect.
                if (cbPlan3.isChecked())
                {
                    cbPlan6.setChecked(false);
                    cbPlan12.setChecked(false);
                    cbPlan1.setChecked(false);
                    cbPlan5.setChecked(false);
                    cbPlan3.setTextColor(Color.WHITE);
                    cbPlan6.setTextColor(Color.BLACK);
                    cbPlan12.setTextColor(Color.BLACK);
                    cbPlan1.setTextColor(Color.BLACK);
                    cbPlan5.setTextColor(Color.BLACK);
                    plan = "3";
                    return;
                }
                cbPlan3.setTextColor(Color.WHITE);
                plan = "3";
                cbPlan3.setChecked(true);
            }
        });


        cbPlan1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view)
            {
                // Plan 1 closes the group; after any tap exactly one of the five boxes remains
                // checked.
                if (cbPlan1.isChecked())
                {
                    cbPlan6.setChecked(false);
                    cbPlan12.setChecked(false);
                    cbPlan3.setChecked(false);
                    cbPlan5.setChecked(false);
                    cbPlan1.setTextColor(Color.WHITE);
                    cbPlan6.setTextColor(Color.BLACK);
                    cbPlan12.setTextColor(Color.BLACK);
                    cbPlan3.setTextColor(Color.BLACK);
                    cbPlan5.setTextColor(Color.BLACK);
                    plan = "1";
                    return;
                }
                cbPlan1.setTextColor(Color.WHITE);
                plan = "1";
                cbPlan1.setChecked(true);
            }
        });

        // Found in onCreate before any tap can reach submitForm, which reads its checked state.
        termsCheckBox = (CheckBox) findViewById(R.id.cbTerms);
        backButton = (Button) findViewById(R.id.back_btn_step7);
        // Capture Back button click
        backButton.setOnClickListener(v -> onBackClicked(v));

        nextButton = (Button) findViewById(R.id.next_btn_step7);
        // Capture Next button click
        nextButton.setOnClickListener(v -> submitForm(v));


    }




    /**
     * Sends dealid as a form field and, if compression gave a file, the image as part Image
     * through ServerRequest. The callback parses the reply and reads status. A parse error is only
     * printed, and nothing in the activity changes.
     */
    public void uploadDealImage(String dealid) {

        // Fresh maps on each call, so no earlier call's entries are carried over.
        fileParams = new HashMap<>();
        postParams = new HashMap<>();

        postParams.put("dealid",dealid);

        if (imageFile != null) {
            fileParams.put("Image", imageFile);
        }
        Log.e("postData",postParams.toString());
        Log.e("metadata",fileParams.toString());

        new ServerRequest(this, ApiUrls.registrationImageUrl, res -> {
            Log.e("res",res);

            try
            {
                JSONObject responseObj = new JSONObject (res);
                // Throws JSONException when status is missing or the reply is not a JSON object;
                // that case is caught just below.
                responseObj.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        },fileParams,postParams,true);


    }

    /**
     * Runs the registration POST off the main thread. onPreExecute shows the dialog,
     * doInBackground builds and sends the body, and onPostExecute reads status and either moves to
     * login or shows an error.
     */
    private class SubmitDealTask extends AsyncTask<String, String, JSONObject> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request starts. Both the success or failure path
            // and the parse-error path in onPostExecute dismiss it.
            progressDialog = ProgressDialog.show(VenderSevenActivity.this, "", "Loading...", false);
        }

        /**
         * Kept in a field and read back in onPostExecute instead of the passed result. It stays
         * null if building or sending the request throws.
         */
        private JSONObject response;
        @Override
        protected JSONObject doInBackground(String... args) {
            try {

                // Keys match the extras' names except mobile_no, fname, map_city and
                // product_model_code. JSONObject.put with a null value adds no key, so extras that
                // were never passed are left out of the body.
                JSONObject data = new JSONObject();
                data.put("mobile_no", contact);
                data.put("fname", firstName);
                data.put("Lname", lastName);
                data.put("Org", organization);
                data.put("OrdAdd", orderAddress);
                data.put("YourWallet", yourWallet);
                data.put("Wallet", wallet);
                data.put("Digital", digital);
                data.put("Location", location);
                data.put("map_city", currentCity);
                data.put("PAddress", personalAddress);
                data.put("Map", map);
                data.put("Identity", identity);
                data.put("Business", business);
                data.put("promo_code", promoCode);
                data.put("Category", category);
                data.put("StartTime", startTime);
                data.put("EndTime", endTime);
                data.put("MinimumOrder", minimumOrder);
                data.put("MinimumDelivery", minimumDelivery);
                data.put("MinimumCharge", minimumCharge);
                data.put("HD", homeDelivery);
                data.put("CP", cpOption);
                data.put("EWP", ewalletPay);
                data.put("AB", acceptBank);
                data.put("COD", cashOnDelivery);
                data.put("AC", acceptCard);
                data.put("Product", productName);
                data.put("ProductValue", productValue);
                data.put("Discount", discount);
                data.put("PCategory", productCategory);
                data.put("EDate", expiryDate);
                data.put("Plan", plan);
                data.put("Lat", latitude);
                data.put("Long", longitude);
                data.put("Image", image);
                // referalCode was set by submitForm just before execute, so it reflects the box at
                // the moment of the tap.
                data.put("Referal", referalCode);
                data.put("Monday", monday);
                data.put("Tuesday", tuesday);
                data.put("Wed", wednesday);
                data.put("Thrusday", thursday);
                data.put("Fri", friday);
                data.put("Sat", saturday);
                data.put("Sun", sunday);
                data.put("ImagePath", imagePath);
                data.put("km", km);
                data.put("orderValue", orderValue);
                data.put("product_model_code", product);
                data.put("productDesc", productDesc);
                data.put("productQuntity", productQuantity);
                data.put("productUnit", productUnit);

                // execute() blocks this worker thread until a reply arrives, and the JSON it
                // returns becomes the task result.
                JsonRequest jsonRequest = new JsonRequest();
                jsonRequest.method = "POST";
                // apiToken comes from PartnerPrefs and is null if no token was stored.
                jsonRequest.authToken = apiToken;
                jsonRequest.url = ApiUrls.registrationUrl;
                jsonRequest.requestBody = data;
                response = jsonRequest.execute();
                // If execute returns null, toString throws here. The catch below swallows it, and
                // response stays null.
                Log.i("MSGhjhjdhdjd", response.toString());
                Log.i("MSGgghh", data.toString());

            } catch (Exception e) {

            }

            return response;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // String.valueOf turns a null response into the text "null". That text does not
                // parse as an object, so control goes to the JSONException branch.
                JSONObject responseJson=new JSONObject(String.valueOf(response));
                Log.e("response",String.valueOf(response));

                // getString turns a numeric status into text, so 1 and "1" both pass. A missing
                // status key throws and takes the catch path.
                if (responseJson.getString("status").equalsIgnoreCase("1")){

                    dealId = responseJson.getString("dealid");
                    // finish() removes this step, so pressing back on the login screen does not
                    // return here.
                    Intent intent = new Intent(VenderSevenActivity.this, LoginActivity.class);
                    intent.putExtra("login", "false");
                    startActivity(intent);
                    finish();

                }else {
                    Toast.makeText(VenderSevenActivity.this, "Problem on signup please check again", Toast.LENGTH_SHORT).show();

                }

                progressDialog.dismiss();
            }catch (JSONException e){
                e.printStackTrace();
                // a missing or malformed response must not leave the dialog open
                progressDialog.dismiss();
            }finally {
                // The finally block runs after the success path, the failure path and the catch,
                // so an image upload is always started. It receives whatever dealId holds at that
                // point.
                uploadDealImage(dealId);
            }
        }

    }


}

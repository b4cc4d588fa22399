/*
 * Runs a Paytm payment from order parameters passed in as a JSON string in the "allData" extra.
 * onCreate reads the saved token and the caller's mobile and userId, parses the order fields, and
 * starts PaymentStartTask. That task's onPostExecute picks the staging or production service,
 * builds a PaytmOrder and starts the transaction with this activity as the callback. Paytm then
 * calls the PaytmPaymentTransactionCallback methods. onTransactionResponse copies every response
 * field into this activity's fields, starts TransactionReportTask to post them to the server, and
 * opens the success or failure screen. The report task reads those shared fields, so they must be
 * filled in before it runs.
 */
package com.velroto.partner.subscriptionpaytm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.velroto.partner.PaymentFailureActivity;
import com.velroto.partner.PaymentSuccessActivity;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.request.JsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PatmSubscription extends AppCompatActivity implements PaytmPaymentTransactionCallback {
    /**
     * The fields from here to allData are filled from the Paytm response bundle in
     * onTransactionResponse. TransactionReportTask then reads them to build its report.
     */
    String responseMid;
    String responseOrderId;
    String  responseTxnAmount;

    String txnId;
    String responseCode;
    String responseMessage;
    String responseChecksumHash;
            String bankName;
    String txnDate;
    String paymentMode;
    String bankTxnId;
    String currency;
    String gatewayName;
    String mobileNumber;
    String allData = "";

    /* raw order JSON passed in by the caller; its keys fill the Paytm order parameters
     */
    String mobile;
    /**
     * First set from preferences with a "0" default, then overwritten by the "userId" extra, so it
     * becomes null when the caller sends no extra.
     */
    String userId;
            String txnStatus;

    /**
     * These order values are copied from allData in onCreate and then put into the Paytm parameter
     * map.
     */
    String mid;
    String orderId;
    String callbackUrl;
    String txnAmount;
    String custId;
    String industryTypeId;
    String channelId;
    String extraValue;
    String website;
    String checkSum;
    /**
     * "TEST", compared without regard to case, selects the staging service; any other value
     * selects production.
     */
    String paytmEnvironment;
    SharedPreferences prefs;
    String apiToken;

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        Log.e("checksum ", "  transaction cancel ");
        Toast.makeText(this, "Your Transaction is Cancel", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        // All response keys are copied into fields before the status branch, so the background
        // report task sees the same values as the screens.
        txnStatus = bundle.getString("STATUS");
        String txnStatus1 = bundle.getString("TXN_FAILURE");
        txnId = bundle.getString("TXNID");
        responseMessage = bundle.getString("RESPMSG");
        responseChecksumHash = bundle.getString("CHECKSUMHASH");
        bankName = bundle.getString("BANKNAME");
        responseOrderId = bundle.getString("ORDERID");
        responseTxnAmount = bundle.getString("TXNAMOUNT");
        txnDate = bundle.getString("TXNDATE");
        responseMid = bundle.getString("MID");
        responseCode = bundle.getString("RESPCODE");
        paymentMode = bundle.getString("PAYMENTMODE");
        bankTxnId = bundle.getString("BANKTXNID");
        currency = bundle.getString("CURRENCY");
        gatewayName = bundle.getString("GATEWAYNAME");
        mobileNumber = bundle.getString("mobile");

        Intent intent;
        // Only TXN_SUCCESS and TXN_FAILURE lead anywhere. Any other status returns early, with no
        // server report and no navigation.
        switch (bundle.getString("STATUS")) {

                case "TXN_SUCCESS":
                // The report starts before the success screen opens, and it shows its own progress
                // dialog on this activity.
                new TransactionReportTask(bundle.getString("TXN_SUCCESS")).execute();
                 intent = new Intent(this, PaymentSuccessActivity.class);
                intent.putExtra("txnresMSg", responseMessage);
                intent.putExtra("TXNID", txnId);
                intent.putExtra("txnTXNAMOUNT", responseTxnAmount);
                intent.putExtra("txnORDERID", responseOrderId);
                intent.putExtra("txnBANKNAME", bankName);
                intent.putExtra("txnTXNDATE", txnDate);
                intent.putExtra("txnBANKTXNID", bankTxnId);
                // Only the success screen receives the mobile number; the failure screen gets the
                // other fields.
                intent.putExtra("mobile_number",mobileNumber);
                intent.putExtra("TXNSTATUS", txnStatus);
                break;

                case "TXN_FAILURE":
                new TransactionReportTask(bundle.getString("TXN_FAILURE")).execute();

                  intent = new Intent(this, PaymentFailureActivity.class);
                intent.putExtra("txnresMSg", responseMessage);
                intent.putExtra("TXNID", txnId);
                intent.putExtra("txnTXNAMOUNT", responseTxnAmount);
                intent.putExtra("txnORDERID", responseOrderId);
                intent.putExtra("txnBANKNAME", bankName);
                intent.putExtra("txnTXNDATE", txnDate);
                intent.putExtra("txnBANKTXNID", bankTxnId);
                intent.putExtra("TXNSTATUS", txnStatus);
                break;

                default:
                return;
        }
        Log.d("sagfd",bankTxnId);
        startActivity(intent);
    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(this, "No Internet Found", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorLoadingWebPage(int errorCode, String description, String failingUrl) {
        Log.e("checksum ", " error loading pagerespon true " + description + "  s1 " + failingUrl);
    }

    @Override
    public void clientAuthenticationFailed(String s) {
    }

    @Override
    public void onBackPressedCancelTransaction() {
        Log.e("checksum ", " cancel call back respon  ");
        Toast.makeText(this, "Your Transaction is Decline", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {
        Log.e("checksum ", " ui fail respon  " + inErrorMessage);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is Context.MODE_PRIVATE, the same preference file the referral screen reads.
        prefs = getSharedPreferences("PartnerPrefs", 0);
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);
        Intent orderLink = getIntent();
        mobile = getIntent().getStringExtra("mobile");
        userId = getIntent().getStringExtra("userId");
        allData = orderLink.getStringExtra("allData");
        Log.d("custd", String.valueOf(allData));

        try {
            // allData must be a JSON object containing all ten keys. A missing key throws
            // JSONException, which is only printed, so PaymentStartTask never starts and no
            // payment begins.
            JSONObject jObj = new JSONObject(allData);
            mid = jObj.getString("MID");
            orderId = jObj.getString("ORDER_ID");
            custId = jObj.getString("CUST_ID");
            industryTypeId = jObj.getString("INDUSTRY_TYPE_ID");
            channelId = jObj.getString("CHANNEL_ID");
            txnAmount = jObj.getString("TXN_AMOUNT");
            website = jObj.getString("WEBSITE");
            callbackUrl = jObj.getString("CALLBACK_URL");
            checkSum = jObj.getString("checkSum");
            paytmEnvironment = jObj.getString("PAYTM_ENVIRONMENT");
            // The task does no background work, since doInBackground returns null. It is used to
            // show a progress dialog and then start the payment on the main thread in
            // onPostExecute.
            new PaymentStartTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[0]);
            Log.d("chechLog", checkSum);
            Log.d("custdubugg",mid+callbackUrl+channelId+checkSum+custId+industryTypeId+orderId+extraValue+txnAmount+website);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //For initiaiting Paytm Setup
    public class PaymentStartTask extends AsyncTask<ArrayList<String>, Void, String> {

        private ProgressDialog progressDialog = new ProgressDialog(PatmSubscription.this);

        protected void onPreExecute() {
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<String>... params) {
            return null;
        }

        protected void onPostExecute(String result) {
            Log.e(" setup acc ", "  signup result  " + result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }



            // The environment decides which Paytm service is used, staging or production. The same
            // parameters go to either one.
            PaytmPGService Service = null;

            if (paytmEnvironment.equalsIgnoreCase("TEST")) {

                Service = PaytmPGService.getStagingService();

            } else {
                Service = PaytmPGService.getProductionService();
            }

            // The map keys are Paytm order fields. CHECKSUMHASH carries the checkSum value from
            // allData unchanged, so it must match the other values exactly as they were supplied.
            HashMap<String, String> paramMap = new HashMap<String, String>();

            paramMap.put("MID", mid);
            paramMap.put("ORDER_ID", orderId);
            Log.d("order_iiid", orderId);
            paramMap.put("CUST_ID", custId);
            paramMap.put("INDUSTRY_TYPE_ID", industryTypeId);
            paramMap.put("CHANNEL_ID", channelId);
            paramMap.put("TXN_AMOUNT", txnAmount);
            paramMap.put("WEBSITE", website);
            paramMap.put("CALLBACK_URL", callbackUrl);
            paramMap.put("CHECKSUMHASH", checkSum);


            PaytmOrder Order = new PaytmOrder(paramMap);
            Log.d("alex_parameter", String.valueOf(paramMap));

            // The order is set on the service before startPaymentTransaction runs. This activity
            // is passed as both the context and the transaction callback.
            Service.initialize(Order, null);

            Log.d("alex_parameter", String.valueOf(paramMap));
            Service.startPaymentTransaction(PatmSubscription.this, true, true, PatmSubscription.this);

    }

    }

    // reports the Paytm transaction result to the server
    private class TransactionReportTask extends AsyncTask<String, String, JSONObject> {
        ProgressDialog progressDialog;
        private JSONObject response;

        public TransactionReportTask(String s) {
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(PatmSubscription.this, "", "Loading...", false);

        }

        @Override
        protected JSONObject doInBackground(String... uri) {

            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", userId);
                jsonObject.put("mobile", mobile);
                jsonObject.put("TXNID", txnId);
                jsonObject.put("TXNMSG", responseMessage);
                jsonObject.put("TXNSTATUS", txnStatus);
                jsonObject.put("CHECKSUMHASH", responseChecksumHash);
                jsonObject.put("BANKNAME", bankName);
                jsonObject.put("ORDERID", responseOrderId);
                // The keys are sent exactly as written, so renaming any of them changes what the
                // server receives.
                jsonObject.put("TXNaMOUNT", responseTxnAmount);
                jsonObject.put("TXNDATE", txnDate);
                jsonObject.put("MID", responseMid);
                jsonObject.put("RESPCODE", responseCode);
                jsonObject.put("PAYMENTMODE", paymentMode);
                jsonObject.put("BANKTXNID", bankTxnId);
                jsonObject.put("CURRENCY", currency);
                jsonObject.put("GATEWAYNAME", gatewayName);

                JsonRequest request = new JsonRequest();
                request.method = "POST";
                request.authToken = apiToken;
                request.url = ApiUrls.paytmResponseUrl;
                request.requestBody = jsonObject;
                // If building or sending the report throws, response keeps its earlier value, null
                // for a new task, and that value is returned.
                response = request.execute();
                Log.d("MSGG", response.toString());
            } catch (Exception e) {
                // the report is best effort, failures are ignored
            }


            return response;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            try {

                // The response is parsed again from its string form and must contain a "status"
                // key; a parse failure is only printed.
                JSONObject js = new JSONObject(String.valueOf(response));
                Log.e("response", String.valueOf(response));

                progressDialog.dismiss();
                String s = js.getString("status");
                s.equalsIgnoreCase("1");

                progressDialog.dismiss();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }
}

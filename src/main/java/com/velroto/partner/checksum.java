/*
 * Runs one payment through the payment gateway SDK and reports its outcome to the server. onCreate
 * reads the order fields and a checksum from a JSON string in the allData extra, then starts
 * PaymentGatewayTask. That task's onPostExecute builds the order map and opens the gateway screen
 * with this activity as the callback. When the gateway answers, onTransactionResponse copies the
 * result bundle into fields, starts PaymentStatusTask to post them, and moves to a success or
 * failure screen. The activity fields are the only channel between these steps, so they must be
 * filled before each task reads them.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.request.JsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK calls the overridden callback methods below on this activity once
 * startPaymentTransaction has been invoked with it as the callback.
 */
public class checksum extends AppCompatActivity implements PaytmPaymentTransactionCallback {
    String paymentData="";

    /**
     * Request-side order values, filled from allData in onCreate and passed unchanged into the
     * gateway parameter map.
     */
    String checksumHash, requestMid,userId, requestOrderId, custId, industryTypeId, channelId, requestTxnAmount, website, callbackUrl, environment;

    /**
     * Response-side values, written by onTransactionResponse and read afterwards by
     * PaymentStatusTask on a background thread.
     */
    String txnSuccessMessage;
    String responseMessage;
    String orderId;
    String txnAmount;
    String txnDate;
    String mid;
    String respCode;
    String paymentMode;
    String bankTxnId;
    String currency;
    String gatewayName;
    String responseChecksum;
    String bankName;

    String txnStatus, txnId;
    String mobileNumber;String mobile, apiToken;
    SharedPreferences prefs;


    @Override
    public void clientAuthenticationFailed(String s) {

    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        // Holds the raw STATUS value whatever it is, so on a failed payment it holds
        // "TXN_FAILURE"; it is forwarded as TXNSTATUS to both the next screen and the server.
        txnSuccessMessage = bundle.getString("STATUS");
        bundle.getString("TXN_FAILURE");

        txnId=bundle.getString("TXNID");
        responseMessage=bundle.getString("RESPMSG");
        responseChecksum=bundle.getString("CHECKSUMHASH");
        bankName=bundle.getString("BANKNAME");
        orderId=bundle.getString("ORDERID");
        txnAmount=bundle.getString("TXNAMOUNT");
        txnDate=bundle.getString("TXNDATE");
        mid=bundle.getString("MID");
        respCode=bundle.getString("RESPCODE");
        paymentMode=bundle.getString("PAYMENTMODE");
        bankTxnId=bundle.getString("BANKTXNID");
        currency=bundle.getString("CURRENCY");
        gatewayName=bundle.getString("GATEWAYNAME");
        mobileNumber=bundle.getString("mobile");


        // Only the two statuses below are acted on; any other STATUS value leaves the fields set
        // but sends no report, opens no screen and keeps this activity open.
        switch (bundle.getString("STATUS")) {
            case "TXN_SUCCESS":
              // The task is started before finish(); as an AsyncTask it is not stopped by
              // finishing the activity, and it reads the fields assigned above.
              new PaymentStatusTask(bundle.getString("TXN_SUCCESS")).execute();
              // The failure branch passes the same extras under the same keys, except
              // mobile_number, which only the success screen receives.
              Intent i=new Intent(this, PaymentSuccessActivity.class);
                i.putExtra("txnresMSg",responseMessage);
                i.putExtra("TXNID",txnId);
                i.putExtra("txnTXNAMOUNT",txnAmount);
                i.putExtra("txnORDERID",orderId);
                i.putExtra("txnBANKNAME",bankName);
                i.putExtra("txnTXNDATE",txnDate);
                i.putExtra("txnBANKTXNID",bankTxnId);
                i.putExtra("mobile_number",mobileNumber);
                i.putExtra("TXNSTATUS",txnSuccessMessage);
                Log.d("sagfd",bankTxnId);
                startActivity(i);
                finish();
                break;

            case "TXN_FAILURE":
                new PaymentStatusTask(bundle.getString("TXN_FAILURE")).execute();
                Intent fail=new Intent(this, PaymentFailureActivity.class);
                fail.putExtra("txnresMSg",responseMessage);
                fail.putExtra("TXNID",txnId);
                fail.putExtra("txnTXNAMOUNT",txnAmount);
                fail.putExtra("txnORDERID",orderId);
                fail.putExtra("txnBANKNAME",bankName);
                fail.putExtra("txnTXNDATE",txnDate);
                fail.putExtra("txnBANKTXNID",bankTxnId);
                fail.putExtra("TXNSTATUS",txnSuccessMessage);
                Log.d("sagfd",bankTxnId);
                startActivity(fail);
                finish();
                break;
        }
    }

    @Override
    public void someUIErrorOccurred(String s) {
        Log.e("checksum ", " ui fail respon  " + s);
    }

    @Override
    public void onBackPressedCancelTransaction() {
        Log.e("checksum ", " cancel call back respon  ");

        // Back-press ends the activity, unlike onTransactionCancel, which only shows a message.
        Toast.makeText(checksum.this, "Your Transaction is Decline", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        Log.e("checksum ", " error loading pagerespon true " + s + "  s1 " + s1);
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        Log.e("checksum ", "  transaction cancel ");
        // Leaves the activity open; only the back-press callback finishes it.
        Toast.makeText(checksum.this, "Your Transaction is Cancel", Toast.LENGTH_LONG).show();
    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(checksum.this, "No Internet Found", Toast.LENGTH_LONG).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = this.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);

        // userId is replaced two lines below by the userId extra, so the intent value, or null
        // when absent, is what PaymentStatusTask sends.
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);


        Intent intent = getIntent();

        mobile=getIntent().getStringExtra("mobile");

        userId=getIntent().getStringExtra("userId");

        // allData must be a JSON object with MID, ORDER_ID, CUST_ID, INDUSTRY_TYPE_ID, CHANNEL_ID,
        // TXN_AMOUNT, WEBSITE, CALLBACK_URL, checkSum and PAYTM_ENVIRONMENT; a missing key throws
        // JSONException before the task starts, so no payment screen opens.
        paymentData= intent.getStringExtra("allData");

        Log.d("custd", String.valueOf(paymentData));

        try {
            JSONObject checksumData = new JSONObject(paymentData);

            requestMid =  checksumData.getString("MID");
            requestOrderId = checksumData.getString("ORDER_ID");
            custId = checksumData.getString("CUST_ID");
            industryTypeId = checksumData.getString("INDUSTRY_TYPE_ID");
            channelId = checksumData.getString("CHANNEL_ID");
            requestTxnAmount = checksumData.getString("TXN_AMOUNT");
            website = checksumData.getString("WEBSITE");
            callbackUrl = checksumData.getString("CALLBACK_URL");
            checksumHash = checksumData.getString("checkSum");
            environment = checksumData.getString("PAYTM_ENVIRONMENT");

            // Runs on the thread pool; its background step returns null immediately, so the real
            // work happens in onPostExecute on the main thread.
            new PaymentGatewayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            Log.d("chechLog", checksumHash);

            Log.d("custdubugg", requestMid + callbackUrl + channelId + checksumHash + custId + industryTypeId + requestOrderId + txnStatus +requestTxnAmount + website);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public class PaymentGatewayTask extends AsyncTask<ArrayList<String>, Void, String> {

        /**
         * Created with the activity as context when the task object is constructed, before
         * onPreExecute shows it.
         */
        private ProgressDialog progressDialog = new ProgressDialog(checksum.this);


        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<String>... alldata) {

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(" setup acc ", "  signup result  " + result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            PaytmPGService Service;
            // "TEST" environment selects the test service, anything else the live one

            if (environment.equalsIgnoreCase("TEST")) {
                Service = PaytmPGService.getStagingService();
            } else {
                Service = PaytmPGService.getProductionService();
            }


            // Keys are the gateway's parameter names, which differ from the allData keys in two
            // places: ORDER_ID is unchanged, but checkSum is sent as CHECKSUMHASH, and
            // PAYTM_ENVIRONMENT is used only to pick the service above.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("MID", requestMid);
            params.put("ORDER_ID", requestOrderId);

            Log.d("order_iiid", requestOrderId);

            params.put("CUST_ID", custId);
            params.put("INDUSTRY_TYPE_ID", industryTypeId);
            params.put("CHANNEL_ID", channelId);
            params.put("TXN_AMOUNT", requestTxnAmount);
            params.put("WEBSITE", website);
            params.put("CALLBACK_URL", callbackUrl);
            params.put("CHECKSUMHASH", checksumHash);

            PaytmOrder Order = new PaytmOrder(params);
            Log.d("order_parameter", String.valueOf(params));

            // initialize must run before startPaymentTransaction, which uses the order given here.
            Service.initialize(Order, null);
            Log.d("order_parameter", String.valueOf(params));

            // This activity is both the launching context and the callback, so the results come
            // back to the overridden methods above.
            Service.startPaymentTransaction(checksum.this, true,
                    true,
                    checksum.this);

        }


    }


    /**
     * Posts the stored transaction fields to ApiUrls.paytmFeatureResponseUrl with the API token
     * and warns the user unless the server answers with status "1".
     */
    private class PaymentStatusTask extends AsyncTask<String, String, JSONObject> {
        private JSONObject response;


        public PaymentStatusTask(String success) {
            super();
        }


        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Keys mirror the bundle fields read in onTransactionResponse, except that
                // RESPMSG, STATUS and TXNAMOUNT are sent as TXNMSG, TXNSTATUS and TXNaMOUNT, plus
                // user_id and mobile from the intent.
                JSONObject jsonObj = new JSONObject();

                jsonObj.put("user_id",userId);

                jsonObj.put("mobile",mobile);


                jsonObj.put("TXNID",txnId);
                jsonObj.put("TXNMSG",responseMessage);
                jsonObj.put("TXNSTATUS",txnSuccessMessage);
                jsonObj.put("CHECKSUMHASH",responseChecksum);
                jsonObj.put("BANKNAME",bankName);
                jsonObj.put("ORDERID",orderId);
                jsonObj.put("TXNaMOUNT",txnAmount);
                jsonObj.put("TXNDATE",txnDate);
                jsonObj.put("MID",mid);
                jsonObj.put("RESPCODE",respCode);
                jsonObj.put("PAYMENTMODE",paymentMode);
                jsonObj.put("BANKTXNID",bankTxnId);
                jsonObj.put("CURRENCY",currency);
                jsonObj.put("GATEWAYNAME",gatewayName);

                // Making a request to url and getting response
                JsonRequest sh = new JsonRequest();
                sh.method = "POST";
                sh.authToken = apiToken;
                sh.url = ApiUrls.paytmFeatureResponseUrl;
                sh.requestBody = jsonObj;
                // The request runs synchronously on this background thread, and its reply is kept
                // in the response field that onPostExecute reads.
                response = sh.execute();

                String responseText = response.toString();

                Log.d("MSGG", responseText);

            } catch (Exception jEx) {
            }

            return response;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {

                // Reads the response field, which is the same object passed in as json. When it is
                // null, String.valueOf yields "null", new JSONObject throws JSONException, and the
                // catch only prints it, so no toast appears.
                JSONObject jsonObject=new JSONObject(String.valueOf(response));
                Log.e("response",String.valueOf(response));

                String sucess= jsonObject.getString("status");

                // Any other status, for example "0", shows the warning; a reply without a status
                // key throws instead and is only printed.
                if (!sucess.equalsIgnoreCase("1")){
                    Toast.makeText(checksum.this, "Data not send server", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}

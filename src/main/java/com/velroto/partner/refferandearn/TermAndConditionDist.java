/*
 * Shows a terms page whose title and body come from the server. onCreate reads the "status" extra
 * and the stored user id and token, then starts LoadTermsTask. The task posts the user id with the
 * status in the query string and writes the reply's title and content into the two text views.
 */
package com.velroto.partner.refferandearn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;
import com.velroto.partner.request.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TermAndConditionDist extends AppCompatActivity {

    SharedPreferences prefs;
    String userId;
    String apiToken;
    TextView titleText,contentText;
    String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_and_condition_dist);

        // InviteVender passes "2" here. The value is appended unchanged to the request URL.
        status = getIntent().getStringExtra("status");

        prefs = getSharedPreferences(
                "PartnerPrefs", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", null);
        apiToken = prefs.getString("api_token", null);

        contentText = (TextView)findViewById(R.id.content);
        titleText = (TextView)findViewById(R.id.title_tc);

        //async task
        new LoadTermsTask().execute();

    }


    /**
     * doInBackground keeps the reply in result, and onPostExecute reads it from that field on the
     * UI thread.
     */
    private class LoadTermsTask extends AsyncTask<String, String, JSONObject> {

        private JSONObject result;
        ProgressDialog progressDialog;

        @Override
        protected JSONObject doInBackground(String... args) {

            // Failures are caught and dropped, so result stays null. onPostExecute then cannot
            // parse "null" as an object and only closes the dialog.
            try {

                JSONObject params = new JSONObject();

                params.put("user_id", userId);


                JsonRequest req = new JsonRequest();
                req.method = "POST";
                req.authToken = apiToken;
                // The status value goes into the query string as is, while user_id travels in the
                // JSON body.
                req.url = "https://api.partner-portal.example/app/partner/trnconditiondisti.php?status="+status;
                req.requestBody = params;
                result = req.execute();

                Log.i("MSG", result.toString());
                Log.i("MSGgghh", params.toString());

            } catch (Exception e) {

            }


            return result;
        }

        protected void onProgressUpdate(String... progress) {

        }


        /**
         * There is no session or status check here. The reply must carry "title" and "content" at
         * the top level, or JSONException skips both; the catch then closes the dialog.
         */
        protected void onPostExecute(JSONObject feed) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(result));

                Log.e("response", String.valueOf(result));

                titleText.setText(jsonObject.getString("title"));
                contentText.setText(jsonObject.getString("content"));


                progressDialog.dismiss();

            } catch (JSONException e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable loading dialog shown before the request. It is dismissed once the reply
            // is handled, whether or not it could be read.
            progressDialog = ProgressDialog.show(TermAndConditionDist.this,
                    "", "Loading...", false);
        }
    }
}

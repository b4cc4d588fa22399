/*
 * Loads the signed-in partner's referral money history and shows it. onCreate reads the stored
 * user id and token, sets up the toolbar with an up arrow, finds the three totals views and starts
 * LoadHistoryTask. The task posts the user id in the background. Then, on the UI thread, it fills
 * the totals and builds the transaction list from the reply. Pressing the up arrow closes the
 * screen.
 */
package com.velroto.partner.refferandearn;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.dialog.WrongOtpDialog;
import com.velroto.partner.request.JsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPage extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView incomingText,outgoingText,totalText;

    HistoryAdapter historyAdapter;
    ArrayList<HistoryItem> historyList;

    android.content.SharedPreferences prefs;
    String userId;
    String apiToken;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_page);

        // The user id and token come from the "PartnerPrefs" preferences. Either one is null if it was
        // never stored.
        prefs = getSharedPreferences(
                "PartnerPrefs", android.content.Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", null);
        apiToken = prefs.getString("api_token", null);

        historyList = new ArrayList<>();
        recyclerView = (RecyclerView)findViewById(R.id.his_recycler);


        Toolbar toolbar =  findViewById(R.id.toolbar);
        TextView toolBarTitle =  findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        incomingText =(TextView) findViewById(R.id.incoming_money);
        outgoingText =(TextView) findViewById(R.id.outgoing_money);
        totalText =(TextView) findViewById(R.id.total_money);


        new LoadHistoryTask().execute();
    }


    /**
     * The up arrow arrives as android.R.id.home and ends this screen; any other item goes to the
     * base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }




    /**
     * doInBackground stores the reply in result, and onPostExecute reads that field rather than
     * its feed argument, which carries the same object. onPreExecute runs first on the UI thread
     * to show the dialog.
     */
    private class LoadHistoryTask extends AsyncTask<String, String, JSONObject> {

        private JSONObject result;
        ProgressDialog progressDialog;

        @Override
        protected JSONObject doInBackground(String... args) {

            // Any failure here, such as a network error or logging a null reply, is caught and
            // dropped, which leaves result null.
            try {

                JSONObject params = new JSONObject();

                params.put("user_id", userId);


                JsonRequest req = new JsonRequest();
                req.method = "POST";
                req.authToken = apiToken;
                req.url = ApiUrls.sarHistoryUrl;
                req.requestBody = params;
                result = req.execute();

                Log.i("MSGhistory", result.toString());
                Log.i("MSGgghh", params.toString());

            } catch (Exception e) {

            }


            return result;
        }

        protected void onProgressUpdate(String... progress) {

        }


        protected void onPostExecute(JSONObject feed) {
            try {
                // A null result becomes the text "null", which is not a JSON object, so parsing
                // throws and the catch below closes the dialog.
                JSONObject jsonObject = new JSONObject(String.valueOf(result));
                // The dialog closes as soon as the reply parses, before any key is read.
                progressDialog.dismiss();

                Log.e("response", String.valueOf(result));

                String sessionStatus = jsonObject.getString("session");

                // Only a session value of "1" counts as a live session; any other value shows the
                // session-expired dialog.
                if (sessionStatus.equalsIgnoreCase("1")){

                    String dataStatus = jsonObject.getString("status");

                    // setting value
                    incomingText.setText(jsonObject.getString("incoming"));
                    // The three totals are filled whenever the session is live, even when status
                    // is not "1" and no list is built.
                    outgoingText.setText(jsonObject.getString("outgoing"));
                    totalText.setText(jsonObject.getString("amount"));


                    if (dataStatus.equalsIgnoreCase("1")){

                        JSONArray tranArray = jsonObject.getJSONArray("trns");

                        // Each transaction maps reference to name, addate to subName, amount to
                        // price and type to status. A missing key in any entry throws and ends the
                        // loop.
                        for (int i = 0; i < tranArray.length(); i++) {

                            JSONObject tranObject = tranArray.getJSONObject(i);

                            HistoryItem historyItem = new HistoryItem();

                            historyItem.name = tranObject.getString("reference");
                            historyItem.subName = tranObject.getString("addate");
                            historyItem.price = tranObject.getString("amount");
                            historyItem.status = tranObject.getString("type");

                            // historyList starts empty in onCreate and the task runs once from
                            // there, so the list holds only this reply's entries.
                            historyList.add(historyItem);



                        }

                        // The layout manager and adapter are set only after every entry is added,
                        // and only when status is "1". For any other status the list is left
                        // without an adapter.
                        recyclerView.setLayoutManager(new LinearLayoutManager(HistoryPage.this));

                        historyAdapter = new HistoryAdapter(historyList,HistoryPage.this);
                        recyclerView.setAdapter(historyAdapter);


                    }
                    else {

                        Toast.makeText(HistoryPage.this,"No Data Found",Toast.LENGTH_SHORT).show();

                    }



                }else {
                    new WrongOtpDialog().showWrongOtpDialog(HistoryPage.this, "Session Expire!!!");
                }




            } catch (JSONException e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(HistoryPage.this,
                    "", "Loading...", false);
        }
    }

}

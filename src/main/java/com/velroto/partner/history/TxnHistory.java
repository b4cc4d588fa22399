/*
 * Shows the stored user's manual payment history in a list. onCreate reads user_id and api_token
 * from PartnerPrefs and starts HistoryLoadTask, which posts the user id as JSON on a background
 * thread. Back on the main thread, the task turns each entry of the manual_payment array into a
 * TxnHistoryItem and hands the list to a TxnHistoryAdapter. A progress dialog covers the load from
 * onPreExecute to onPostExecute.
 */
package com.velroto.partner.history;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.request.JsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TxnHistory extends AppCompatActivity {
    SharedPreferences prefs;
    RecyclerView recyclerView;
    ArrayList<TxnHistoryItem> items ;
    TxnHistoryAdapter adapter;
    String userId;
    String apiToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txn_history);

        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pay Now History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        items  = new ArrayList<>();

        prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        // With no saved id, the request is still sent, with user_id "0". With no saved token, it
        // falls back to null.
        userId = prefs.getString("user_id","0");
        apiToken = prefs.getString("api_token",null);

         recyclerView = findViewById(R.id.recycler_history);

         // Must come after userId, apiToken and recyclerView are set, since the task reads all
         // three.
         new HistoryLoadTask().execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }



    /**
     * An inner, non-static task, so it reads the activity's userId, apiToken, items and
     * recyclerView directly.
     */
    private class HistoryLoadTask extends AsyncTask<String, String, JSONObject> {
        ProgressDialog progressDialog;
        private JSONObject response;

        @Override
        @SuppressLint("WrongThread")
        protected JSONObject doInBackground(String... arg0) {

            try {
                JSONObject jo = new JSONObject();
                jo.put("user_id",userId);
                JsonRequest request=new JsonRequest();
                request.authToken=apiToken;
                request.method="POST";
                request.url="https://www.partnerhub.example/app/partner/manual_payment.php";
                request.requestBody=jo;
                // Any failure here is logged and leaves response null, which onPostExecute tells.
                response=request.execute();
                Log.i("responsejdjd",jo.toString());
                Log.i("responsegggghddhd",response.toString());


            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(TxnHistory.this, "", "Loading...", false);

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            Log.i("history_responce",String.valueOf(result));

            progressDialog.dismiss();
            try {
                // String.valueOf turns a null result into the text "null". That text fails to
                // parse and lands in the catch, so the list stays empty and a toast says so.
                JSONObject js =new JSONObject(String.valueOf(result));

                // Only a status of "1", in any case, fills the list; any other status leaves the
                // screen empty with no toast. A missing status key or field key throws
                // JSONException, which the catch turns into the toast.
                if (js.getString("status").equalsIgnoreCase("1")){
                    JSONArray ja = js.getJSONArray("manual_payment");
                    for(int i=0;i<ja.length();i++){
                        JSONObject jo=ja.getJSONObject(i);
                        // Server keys map to fields as follows: orderSuccessFailed to status,
                        // username to shop name, Add_date to date and orderIdPayG to order id.
                        TxnHistoryItem item = new TxnHistoryItem();
                        item.setStatus(jo.getString("orderSuccessFailed"));
                        item.setShopName(jo.getString("username"));
                        item.setDate(jo.getString("Add_date"));
                        item.setOrderId(jo.getString("orderIdPayG"));
                        item.setLogo(jo.getString("logo"));
                        item.setAmount(jo.getString("amount"));
                        item.setNote(jo.getString("note"));
                        items.add(item);

                    }
                    // The layout manager and adapter are set only after the whole array parses. If
                    // entry 3 of 5 lacks a key, the first two entries stay in items but nothing is
                    // shown.
                    recyclerView.setLayoutManager(new LinearLayoutManager(TxnHistory.this));
                    adapter = new TxnHistoryAdapter(items,TxnHistory.this);
                    recyclerView.setAdapter(adapter);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(TxnHistory.this, "Could not load the payment history", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }
}

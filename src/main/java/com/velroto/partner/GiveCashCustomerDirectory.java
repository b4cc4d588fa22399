/*
 * Fetches the partner's customer directory from the server and shows it as a list;
 * CustomerDirectoryAdapter holds the entries the user selects, and the next button passes them to
 * MultipleContactCashback. onCreate reads user_id and api_token from the PartnerPrefs preferences,
 * and loadCustomers then sends both with a Volley POST request. On success, the response's
 * customer_dir array becomes ImageEntry items and a CustomerDirectoryAdapter is attached to the
 * recycler view. The next button sends that adapter's selectedItems as the LIST extra.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.adapter.CustomerDirectoryAdapter;
import com.velroto.partner.model.ImageEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiveCashCustomerDirectory extends AppCompatActivity {

    private CustomerDirectoryAdapter adapter;
    private RecyclerView recyclerView;
    private Button nextButton;
    private List<ImageEntry> customers;
    public SharedPreferences prefs;
    /**
     * Both values are set once in onCreate and read later by the request that loadCustomers
     * builds.
     */
    String userId, apiToken;



    /**
     * Starts a new customers list, shows a loading dialog and queues one POST request. The success
     * listener and the error listener both dismiss the dialog, so it closes however the request
     * ends.
     */
    private void loadCustomers() {
        customers = new ArrayList<>();
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", false );
        // user_id is sent twice: in the query string and in the form body that getParams builds.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.partner.example/app/partner/cus_dir.php?user_id="+userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            // The response must be an object holding a customer_dir array whose
                            // elements have contact_no, name and id. Bad JSON or a missing key
                            // throws JSONException, which stops the loop before any adapter is
                            // set, so the list stays empty.
                            JSONObject parentObj = new JSONObject(response);
                            JSONArray customerDir = parentObj.getJSONArray("customer_dir");
                            for (int i = 0; i <customerDir.length(); i++) {
                                JSONObject customerJson = customerDir.getJSONObject(i);
                                Log.d("response_stat_insatll",response);
                                ImageEntry entry = new ImageEntry();
                                entry.contactNo = customerJson.getString("contact_no");
                                entry.name = customerJson.getString("name");
                                String customer_id = customerJson.getString("id");
                                Log.d("imagee", customerJson.getString("contact_no"));
                                customers.add(entry);
                            }
                            // The adapter is built only after every entry parses, so it never sees
                            // a partial list, and the next button stays inert until then.
                            adapter = new CustomerDirectoryAdapter(customers, GiveCashCustomerDirectory.this);
                            recyclerView.setHasFixedSize(true);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GiveCashCustomerDirectory.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String,String>();
                // The stored API token goes in a header named token; getParams below supplies the
                // form body.
                headers.put("token", apiToken);

                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id",userId);

                return params;
            }
        };
        // Each call creates a new queue, and its cache is emptied before the request is added.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_directory);
        prefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        // A user id of "0" and a null token are used when these keys were never saved.
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_directory);
        nextButton = (Button) findViewById(R.id.btn_contact_next);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarLdb = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // loadCustomers reads userId and apiToken, so it runs only after both are read above.
        loadCustomers();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is assigned only after a successful parse of the response: before it,
                // or after a failed request or parse, there is nothing to pass on.
                if (adapter == null) {
                    return;
                }
                Log.i("cstmList", adapter.selectedItems.toString());
                Intent intent = new Intent(GiveCashCustomerDirectory.this, MultipleContactCashback.class);
                // The list is sent as a Serializable extra, so the list and its ImageEntry
                // elements must be serializable for the intent to be delivered.
                intent.putExtra("LIST", (Serializable) adapter.selectedItems);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this screen instead of navigating to a parent.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Loads the partner's customer list once, when the screen is created, with a POST that carries the
 * saved user id and the saved token header. It turns the JSON answer into ServiceInfo rows for
 * SearchContactAdapter. Typing in the search box then narrows those rows through the adapter's
 * filter, and nothing is fetched again while typing.
 */
package com.velroto.partner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ldb.partner.R;
import com.velroto.partner.adapter.SearchContactAdapter;
import com.velroto.partner.model.ServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** "My Customers" from the drawer: the partner's customer directory (cus_dir.php), searched by name or number. */
public class SearchActivity extends AppCompatActivity {
    /**
     * Stays null until the directory answer has been parsed, and stays null for good if that
     * answer is not valid JSON.
     */
    private SearchContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        SharedPreferences prefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        // Falls back to "0" when no user id is saved, and that value is still sent.
        String userId = prefs.getString("user_id", "0");
        RecyclerView recycler = findViewById(R.id.rvSearch);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the list arrives is ignored. The adapter created later is
                // built from the full list with no filter call, so the box and the rows can
                // disagree until the next keystroke.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST,
                "https://www.partner-portal.example/app/partner/cus_dir.php?user_id=" + userId, response -> {
            try {
                JSONObject json = new JSONObject(response);
                ArrayList<ServiceInfo> customers = new ArrayList<>();
                // Any status other than "1" still builds an adapter from an empty list, so the
                // screen shows no rows rather than an error.
                if ("1".equals(json.getString("status"))) {
                    JSONArray array = json.getJSONArray("customer_dir");
                    for (int i = 0; i < array.length(); i++) {
                        ServiceInfo info = new ServiceInfo();
                        // A missing name, contact_no or id key throws here, and the catch below
                        // then drops every customer read so far.
                        info.name = array.getJSONObject(i).getString("name");
                        info.mobile = array.getJSONObject(i).getString("contact_no");
                        info.id = array.getJSONObject(i).getString("id");
                        customers.add(info);
                    }
                }
                adapter = new SearchContactAdapter(customers, this);
                recycler.setAdapter(adapter);
            } catch (JSONException e) {
                Toast.makeText(this, "No customers found", Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Read from the preferences when Volley builds the request, not when onCreate ran.
                headers.put("token", prefs.getString("api_token", null));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The same user id also travels in the URL's query string.
                params.put("user_id", userId);
                return params;
            }
        });
    }
}

/*
 * Collects a name and contact number, checks that both are non-empty, and posts them as JSON with
 * the stored api_token as the token header. The "id" extra sets the mode once in onCreate. Without
 * it, the customer goes to addMultipleDirUrl inside a one-item contact array. With it, the flat
 * customer object plus its id goes to EDIT_DIR_URL. A reply whose status is "1" closes the screen;
 * any other reply, or a network error, leaves the form open with a toast.
 */
package com.velroto.partner;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds one customer to the business directory, or, with the extras "id", "name" and "contact" that
 * SearchContactAdapter passes, edits that customer.
 */
public class AddCustomerActivity extends AppCompatActivity {
    static final String EDIT_DIR_URL = "https://www.partnerhub.example/app/partner/edit_dir.php";
    private EditText nameField, contactField;
    private String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        nameField = findViewById(R.id.et_customer_name);
        contactField = findViewById(R.id.et_customer_contact);
        // This is null in add mode; it picks the title here, and both the body shape and the URL
        // in save.
        customerId = getIntent().getStringExtra("id");
        setTitle(customerId == null ? "Add customer" : "Edit customer");
        // In add mode these extras are absent, and setText with null leaves the field empty.
        nameField.setText(getIntent().getStringExtra("name"));
        contactField.setText(getIntent().getStringExtra("contact"));
        findViewById(R.id.btn_save_customer).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameField.getText().toString().trim();
        String contact = contactField.getText().toString().trim();
        // Both values are trimmed first, so whitespace-only input counts as empty and nothing is
        // sent.
        if (name.isEmpty()) {
            nameField.setError("Enter customer name");
            return;
        }
        if (contact.isEmpty()) {
            contactField.setError("Enter customer contact number");
            return;
        }
        SharedPreferences prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        String apiToken = prefs.getString("api_token", null);
        JSONObject body = new JSONObject();
        try {
            JSONObject customer = new JSONObject().put("Name", name).put("no", contact);
            // Add sends {contact:[{Name, no}], user_id}; edit reuses the customer object itself as
            // the body, giving {Name, no, id, user_id}.
            if (customerId == null) {
                body.put("contact", new JSONArray().put(customer));
            } else {
                body = customer.put("id", customerId);
            }
            body.put("user_id", prefs.getString("user_id", "0"));
        } catch (JSONException e) {
            // Only string keys and values are put here, so the checked exception is rethrown
            // unchecked instead of being handled.
            throw new IllegalStateException(e);
        }
        String url = customerId == null ? ApiUrls.addMultipleDirUrl : EDIT_DIR_URL;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
            // Only status "1" counts as saved; otherwise the server's message is shown, or "Try
            // later" when it has none.
            if ("1".equals(response.optString("status"))) {
                Toast.makeText(this, "Customer saved", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, response.optString("message", "Try later"), Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, "Try later", Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", apiToken);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}

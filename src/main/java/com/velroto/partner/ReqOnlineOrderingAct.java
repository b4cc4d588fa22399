/*
 * Checks that the single message field has text, then posts it as form fields with user_id, using
 * the api_token from PartnerPrefs as the token header. The server's message is always shown, and
 * the screen closes only when the reply's status is "1".
 */
package com.velroto.partner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ldb.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** "Request Marketing Support" from the drawer: the partner's request is sent to the backend. */
public class ReqOnlineOrderingAct extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_req_online_ordering);
        // The prefs are only queried inside the request's callbacks, so the token and user_id are
        // read when Volley builds the request, not here.
        SharedPreferences prefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        EditText messageField = findViewById(R.id.etRequestMessage);
        findViewById(R.id.btnSendRequest).setOnClickListener(v -> {
            String message = messageField.getText().toString().trim();
            // Whitespace-only text counts as empty and sends nothing.
            if (message.isEmpty()) {
                messageField.setError("Please tell us what you need");
                return;
            }
            // A StringRequest with getParams posts form-encoded fields, not JSON.
            Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST,
                    "https://www.partner-app.example/app/partner/request_support.php", response -> {
                try {
                    JSONObject json = new JSONObject(response);
                    Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    // Any other status keeps the screen open, so the partner can edit the text and
                    // send it again.
                    if ("1".equals(json.getString("status"))) {
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }, error -> Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", prefs.getString("api_token", null));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", prefs.getString("user_id", "0"));
                    params.put("message", message);
                    return params;
                }
            });
        });
    }
}

/*
 * Builds a new input dialog on each call, fills it with the saved value as it opens, and on submit
 * posts the trimmed value under the feature's key. Both requests go through send, which adds the
 * token header and shows the same retry toast on any network error. The prefill answer is read at
 * its top level, under the same key the save uses.
 */
package com.velroto.partner.addfeature;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ldb.partner.R;
import com.velroto.partner.dialog.WrongOtpDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog that edits one business feature (e-mail, website, GST number...): the field is prefilled
 * from view_features.php and saved through add_features.php, like the contact and social dialogs.
 */
public class AddFeatureDialog {

    /** type is "add_" plus the feature's key, e.g. "add_email". */
    public void showFeatureDialog(Activity activity, String type, String token) {
        // Drops the first four characters, so "add_gst" gives key "gst", title "Add gst" and hint
        // "gst". A type shorter than four characters throws.
        String key = type.substring("add_".length());
        showDialog(activity, 0, "Add " + key, key, key, token);
    }

    public void showDialog(Activity activity, int iconRes, String title, String hint, String key, String token) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialogue_add_feature);
        ImageView icon = dialog.findViewById(R.id.imgFeature);
        // Zero keeps whatever image the layout sets.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        ((TextView) dialog.findViewById(R.id.txtFeatureTitle)).setText(title);
        EditText input = dialog.findViewById(R.id.etFeature);
        input.setHint(hint);
        // Sent with an empty body. The field is filled only when the answer's status is "1", and
        // that text replaces anything typed before the answer arrived.
        send(activity, "https://www.partnerhub.example/app/partner/view_features.php", new JSONObject(), token, response -> {
            if ("1".equals(response.optString("status"))) {
                input.setText(response.optString(key));
            }
        });
        Button submit = dialog.findViewById(R.id.btn_submit);
        submit.setOnClickListener(v -> {
            String value = input.getText().toString().trim();
            // Whitespace-only input counts as empty, and the dialog stays open with an error on
            // the field.
            if (value.isEmpty()) {
                input.setError("Please enter " + hint);
                return;
            }
            // The dialog closes before the save is sent, so a failed save leaves only the toast.
            dialog.dismiss();
            JSONObject body = new JSONObject();
            try {
                body.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            send(activity, "https://www.marketplace.example/app/partner/add_features.php", body, token, response -> {
                // The session flag is checked first. Any answer without session "1" shows the
                // expiry message even if its status is "1". A live session with another status
                // shows nothing.
                if (!"1".equals(response.optString("session"))) {
                    new WrongOtpDialog().showWrongOtpDialog(activity, "Session Expire");
                } else if ("1".equals(response.optString("status"))) {
                    Toast.makeText(activity, "Saved", Toast.LENGTH_SHORT).show();
                }
            });
        });
        dialog.show();
    }

    private static void send(Activity activity, String url, JSONObject body, String token,
                             com.android.volley.Response.Listener<JSONObject> listener) {
        Volley.newRequestQueue(activity).add(new JsonObjectRequest(Request.Method.POST, url, body, listener,
                error -> Toast.makeText(activity, "Please try again", Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        });
    }
}

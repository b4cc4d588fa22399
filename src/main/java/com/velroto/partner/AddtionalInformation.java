/*
 * Builds one clickable text row per entry in FEATURES at runtime. Each click opens
 * AddFeatureDialog for that feature type, with the token read once when the screen opens.
 */
package com.velroto.partner;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;
import com.velroto.partner.addfeature.AddFeatureDialog;

/** The profile's additional details: each row opens the dialog that edits that business feature. */
public class AddtionalInformation extends AppCompatActivity {
    /**
     * Each entry is both the feature type sent to the dialog and, without its "add_" prefix, the
     * row label: "add_gst" shows as "Add gst".
     */
    private static final String[] FEATURES = {"add_email", "add_website", "add_whatsapp", "add_gst", "add_aadhar", "add_licence"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtional_information);
        String token = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE).getString("api_token", null);
        LinearLayout rows = findViewById(R.id.layoutAdditionalRows);
        for (String type : FEATURES) {
            TextView row = new TextView(this);
            row.setText("Add " + type.substring("add_".length()));
            row.setTextSize(18);
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(v -> new AddFeatureDialog().showFeatureDialog(this, type, token));
            rows.addView(row);
        }
    }
}

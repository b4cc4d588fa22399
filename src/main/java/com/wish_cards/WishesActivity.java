/*
 * Builds the screen and, on each tap, hands the greeting field's current text as plain text to the
 * system share chooser.
 */
package com.wish_cards;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;

/** Send Social Greetings: the partner writes a greeting and shares it. */
public class WishesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishes);
        setTitle("Send Social Greetings");
        EditText greeting = findViewById(R.id.edt_greeting);
        // The text is read inside the listener, so any edits made after onCreate are what gets
        // shared; an empty field shares an empty string.
        findViewById(R.id.btn_share_greeting).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, greeting.getText().toString()), "Share")));
    }
}

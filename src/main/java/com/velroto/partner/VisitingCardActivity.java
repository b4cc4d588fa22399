/*
 * Builds the card text once from AppPrefs and uses that same string for both the screen and the
 * share, so what is shared is exactly what is shown.
 */
package com.velroto.partner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;
import com.velroto.partner.api.AppPrefs;

/** The partner's visiting card (name, mobile, website, as saved in AppPrefs), shared as text. */
public class VisitingCardActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiting_card);
        setTitle("Visiting Card");
        AppPrefs appPrefs = new AppPrefs(this);
        // Three lines joined by newlines: name, then mobile, then website.
        String card = appPrefs.getHolderName() + "\n" + appPrefs.getMobile() + "\n" + appPrefs.getWeblink();
        ((TextView) findViewById(R.id.txt_card)).setText(card);
        // createChooser shows the app picker every time, even when a default app for sharing text
        // is set.
        findViewById(R.id.btn_share_card).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, card), "Share")));
    }
}

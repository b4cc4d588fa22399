/*
 * Each of the three buttons starts a separate screen: the phone dialer with the help line filled
 * in, ContactUs, or LDBSteps; nothing is sent from here.
 */
package com.velroto.partner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;

/** "Need Help?" from the drawer: call the help line, the contact page, or the assist steps. */
public class ActivityNeedHelp extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help);
        // ACTION_DIAL only opens the dialer with the number from the helpLineNumber string, and
        // the partner still presses call, so no call permission is needed.
        findViewById(R.id.btnCallHelp).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + getString(R.string.helpLineNumber)))));
        findViewById(R.id.btnContactUs).setOnClickListener(v -> startActivity(new Intent(this, ContactUs.class)));
        findViewById(R.id.btnAssistSteps).setOnClickListener(v -> startActivity(new Intent(this, LDBSteps.class)));
    }
}

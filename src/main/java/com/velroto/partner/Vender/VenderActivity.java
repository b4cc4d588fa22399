/*
 * Shows a screen that passes the "mobile_no" extra on to VenderOneActivity when the button is
 * tapped. Back goes to LoginActivity and closes this screen.
 */
package com.velroto.partner.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.ldb.partner.R;
import com.velroto.partner.LoginActivity;

public class VenderActivity extends AppCompatActivity {

    Button submitButton;
    String mobileNumber;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(VenderActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vender_activity);
        CardView cardView = (CardView) findViewById(R.id.card_view);
        submitButton = (Button) findViewById(R.id.btn_get);

        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if the extra is missing, and a null is then passed along unchanged.
            mobileNumber = intent.getStringExtra("mobile_no");
            Log.d("MobileNumber", "MobNum are: " + mobileNumber);
        }

        submitButton.setOnClickListener(view -> openVenderOneActivity(view));
    }
    private void openVenderOneActivity(View view) {
        // This activity is not finished, so back from VenderOneActivity returns here.
        Intent i = new Intent(VenderActivity.this, VenderOneActivity.class);
        i.putExtra("mobile_no", mobileNumber);
        startActivity(i);
    }
}

/*
 * Welcome screen that reads the mobile number from the launching intent and passes it on as
 * "mobile_no" to VenderOneActivity when the start button is pressed. Pressing back finishes this
 * screen.
 */
package com.velroto.partner.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.ldb.partner.R;

public class WelcomeActivity extends AppCompatActivity {


    Button startButton;
    String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        CardView card_view=(CardView)findViewById(R.id.card_view);
        startButton =(Button)findViewById(R.id.btn_start_app);

        Intent intent=getIntent();
        // If the extra is missing, mobileNumber stays null and null is what gets forwarded.
        if(intent!=null){
            mobileNumber=intent.getStringExtra("mobile_no");
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVenderOne(v);
            }
        });
    }

    private void openVenderOne(View v) {
        Intent intent =new Intent(WelcomeActivity.this ,VenderOneActivity.class);
        intent.putExtra("mobile_no",mobileNumber);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // finish() runs before the default back handling, so this screen is closed rather than
        // kept.
        finish();
        super.onBackPressed();
    }
}

/*
 * A retry screen whose button opens MainActivity and closes itself only when NetworkUtils reports
 * a connection; otherwise it shows a toast and stays.
 */
package com.velroto.partner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;

public class LoginnActivity extends AppCompatActivity {
    Button retryButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginn);
        retryButton = (Button) findViewById(R.id.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked on every tap, so the user can press again once the connection returns.
                if (NetworkUtils.isConnected(LoginnActivity.this)) {
                    Intent i = new Intent(LoginnActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(LoginnActivity.this,"No Internet Please Check Now",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}

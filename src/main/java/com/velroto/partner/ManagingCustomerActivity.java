/*
 * Lets a partner import contacts or skip straight to the dashboard. setupViews reads user_id, otp,
 * mobile and firebaseapi from the extras and forwards all four to the chosen screen: AllContacts
 * through the import button, or DashboardActivity through Skip. A dialog that cannot be cancelled
 * appears on every onResume; Agree only closes it, while Cancel leaves for the dashboard.
 */
package com.velroto.partner;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ldb.partner.R;

public class ManagingCustomerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button importButton;
    /**
     * Passed on unchanged to the next screen; they stay null when the activity starts without
     * extras.
     */
    private String userId, otp, mobile, firebaseApi;

    private void setupViews() {
        Bundle bd = getIntent().getExtras();

        if (bd != null) {
            userId = bd.getString("user_id");
            otp = bd.getString("otp");
            mobile = bd.getString("mobile");
            firebaseApi = bd.getString("firebaseapi");

            Log.d("Mobile", "UserID: " + userId);
            Log.d("Mobile", "Mobile: " + mobile);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        importButton = findViewById(R.id.btnImportCustomer);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ManagingCustomerActivity.this, AllContacts.class).
                        putExtra("user_id", userId).
                        putExtra("otp", otp).
                        putExtra("mobile", mobile).
                        putExtra("firebaseapi", firebaseApi)
                );
            }
        });

        findViewById(R.id.txtSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDashboard();
            }
        });
    }

    public void showCrmDialog() {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view_layout = inflater.inflate(R.layout.custom_crm_dialogue, null);

        TextView txtCancel = view_layout.findViewById(R.id.txtCancel);
        TextView txtAgree = view_layout.findViewById(R.id.txtAgree);

        alert_box.setView(view_layout);

        final AlertDialog dialog = alert_box.create();
        alert_box.setCancelable(false);
        // Back presses and outside taps cannot close the dialog, so only its two buttons do.
        dialog.setCancelable(false);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does not dismiss the dialog; openDashboard finishes this activity
                // instead.
                openDashboard();
            }
        });

        txtAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_managing_customer);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from AllContacts shows the dialog again.
        showCrmDialog();
    }

    public void openDashboard() {
        startActivity(new Intent(ManagingCustomerActivity.this, DashboardActivity.class).
                putExtra("user_id", userId).
                putExtra("otp", otp).
                putExtra("mobile", mobile).
                putExtra("firebaseapi", firebaseApi)
        );

        // Finishing removes this screen, so Back from the dashboard does not return here.
        finish();
    }
}

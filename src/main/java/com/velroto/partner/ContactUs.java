/*
 * Shows the contact-us layout and has no behaviour of its own.
 */
package com.velroto.partner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;

public class ContactUs extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}

/*
 * Reads the holder name and QR image saved in AppPrefs and shows them; there is no network call of
 * its own.
 */
package com.velroto.partner;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ldb.partner.R;
import com.velroto.partner.api.AppPrefs;

/** The partner's business QR code (its image as saved in AppPrefs), to print or show. */
public class PrintQrCode extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_qr_code);
        setTitle("Business QR");
        AppPrefs appPrefs = new AppPrefs(this);
        ((TextView) findViewById(R.id.txt_qr_name)).setText(appPrefs.getHolderName());
        // Glide loads the stored QR image into the view in the background, after the screen is
        // shown.
        Glide.with(this).load(appPrefs.getQrImage()).into((ImageView) findViewById(R.id.img_qr));
    }
}

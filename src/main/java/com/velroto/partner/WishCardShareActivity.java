/*
 * Shows the greeting image and quote passed by the caller, and shares them as plain text. The
 * shared text is the quote, a line break and the image's address, not the image itself.
 */
package com.velroto.partner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ldb.partner.R;

/** One greeting card (extras "ImgURL" and "ImgQuote"), shown and shared. */
public class WishCardShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_card_share);
        String imageUrl = getIntent().getStringExtra("ImgURL");
        String quote = getIntent().getStringExtra("ImgQuote");
        ((TextView) findViewById(R.id.txt_wish_quote)).setText(quote);
        // Glide loads the image in the background and ties the load to this activity's lifecycle.
        Glide.with(this).load(imageUrl).into((ImageView) findViewById(R.id.img_wish_card));
        findViewById(R.id.btn_share_wish).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, quote + "\n" + imageUrl), "Share")));
    }
}

/*
 * Shows the splash layout for a fixed pause, then replaces itself with the one screen that the
 * saved state points to. The language is applied before the layout is inflated, so its texts
 * already come out in that language. The next screen is chosen only when the delay ends, from the
 * preferences as they are at that moment.
 */
package com.velroto.partner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;

import java.util.Locale;

import util.prefs.PreferenceHelper;

/**
 * The launcher. It applies the saved language (SELECTED_LANGUAGE), then opens the tutorial until OTP
 * sign-in has written TutorialStatus=Disable; after that the dashboard for a signed-in partner
 * (user_id and api_token in PartnerPrefs), else sign-in.
 */
public class Splash extends AppCompatActivity {
    /**
     * 1500 ms, so the splash stays for about a second and a half.
     */
    static final long DELAY_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySavedLanguage();
        setContentView(R.layout.activity_splash);
        new Handler(Looper.getMainLooper()).postDelayed(this::openNextScreen, DELAY_MILLIS);
    }

    private void applySavedLanguage() {
        String language = PreferenceHelper.getString(this, "SELECTED_LANGUAGE");
        // With no saved language, the device's own locale stays in force.
        if (language != null) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            conf.setLocale(locale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }

    private void openNextScreen() {
        SharedPreferences prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        Intent next;
        // The tutorial check comes first. Even a signed-in partner sees the tutorial while
        // TutorialStatus is anything but "Disable", including unset.
        if (!"Disable".equals(PreferenceHelper.getString(this, "TutorialStatus"))) {
            next = new Intent(this, TutorialActivity.class);
        } else if (userId != null && prefs.getString("api_token", null) != null) {
            next = new Intent(this, DashboardActivity.class).putExtra("user_id", userId);
        } else {
            next = new Intent(this, LoginActivity.class);
        }
        startActivity(next);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}

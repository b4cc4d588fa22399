/*
 * Holds one helper that subclasses call once their layout is set. The toolbar from that layout
 * then takes the place of the window's action bar, so titles and menus go to it.
 */
package com.velroto.partner.Vender;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ldb.partner.R;

/**
 * Base of the screens that show the shared toolbar (layout app_toolbar): initBaseViews() is called
 * after setContentView and makes it the action bar.
 */
public class BaseActivity extends AppCompatActivity {

    protected void initBaseViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}

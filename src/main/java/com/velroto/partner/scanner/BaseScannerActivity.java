/*
 * Toolbar setup for the scanner screens. setupToolbar must run after setContentView because it
 * looks the toolbar up in the current layout. After that, the home arrow finishes the activity
 * instead of navigating up a parent chain.
 */
package com.velroto.partner.scanner;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ldb.partner.R;

/** Base of the scanner screens: the layout's toolbar as action bar, whose up arrow closes the screen. */
public class BaseScannerActivity extends AppCompatActivity {

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

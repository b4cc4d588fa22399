/*
 * Lets the user pick one of four interface languages, with the codes "en", "gu", "hi" and "mr",
 * and apply it to the app. On start, initViews reads the stored code under "SELECTED_LANGUAGE",
 * remembers it in currentLanguage and highlights the matching radio through one of the select
 * methods. Radio clicks call the same select methods, which record selectedLanguage and restyle
 * all four radios and the submit label. Submit hands selectedLanguage to changeLanguage, which
 * persists it, switches the resource locale and restarts from Splash only when it differs from
 * currentLanguage.
 */
package com.velroto.partner;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ldb.partner.R;

import java.util.Locale;

import util.prefs.PreferenceHelper;

public class LanguageActivity extends AppCompatActivity {
    /**
     * Each radio is styled by hand in the select methods: the chosen one is bold, red and uses the
     * language_selected background, and the other three are normal weight with the inactive
     * colour.
     */
    private RadioButton hindiRadio,englishRadio,gujaratiRadio,marathiRadio;
    private Button submitButton;
    /**
     * The language that was in effect when the screen opened; changeLanguage compares against it
     * to skip a no-op restart.
     */
    String currentLanguage;
    /**
     * The language the user has highlighted but not yet submitted; every select method overwrites
     * it.
     */
    private String selectedLanguage;
    Locale locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarLanguage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        hindiRadio = findViewById(R.id.radioHindi);
        gujaratiRadio = findViewById(R.id.radioGujarati);
        marathiRadio = findViewById(R.id.radioMarathi);
        englishRadio = findViewById(R.id.radioEnglish);
        submitButton = findViewById(R.id.btnSubmitLanguage);
        // May return null when no language was ever saved.
        String language_code = PreferenceHelper.getString(this,"SELECTED_LANGUAGE");
        Log.d("TAG","RADIO_VALUE: "+selectedLanguage);
        // A null code is mapped to "" because switching on a null String throws a
        // NullPointerException.
        switch(language_code != null ? language_code : "") {
            // Because default sits directly above case "en" with no break, any code other than the
            // four listed falls into the English branch; for example "" or "fr" sets
            // currentLanguage to "en" and highlights English.
            default:
            case "en":
                currentLanguage = "en";
                selectEnglish();
                break;

            case "gu":
                currentLanguage = "gu";
                selectGujarati();
                break;

            case "hi":
                currentLanguage = "hi";
                selectHindi();
                break;

            case "mr":
                currentLanguage = "mr";
                selectMarathi();
                break;
        }
    }

    /**
     * Highlights English and resets the other three radios, so exactly one radio looks active
     * after any call; the other select methods follow the same pattern with their own radio and
     * label.
     */
    private void selectEnglish() {
        selectedLanguage = "en";
        englishRadio.setTypeface(null, Typeface.BOLD);
        englishRadio.setTextColor(getResources().getColor(R.color.colorRed));
        englishRadio.setBackground(getResources().getDrawable(R.drawable.language_selected));
        submitButton.setText("Submit Language");

        hindiRadio.setTypeface(null, Typeface.NORMAL);
        hindiRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        hindiRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));

        marathiRadio.setTypeface(null, Typeface.NORMAL);
        marathiRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        marathiRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));

        gujaratiRadio.setTypeface(null, Typeface.NORMAL);
        gujaratiRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        gujaratiRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));
    }

    /**
     * Same as selectEnglish but for "gu", with a fixed submit label for that language.
     */
    private void selectGujarati() {
        selectedLanguage = "gu";
        gujaratiRadio.setTypeface(null, Typeface.BOLD);
        gujaratiRadio.setTextColor(getResources().getColor(R.color.colorRed));
        gujaratiRadio.setBackground(getResources().getDrawable(R.drawable.language_selected));
        submitButton.setText("ભાષા પસંદ કરો");

        hindiRadio.setTypeface(null, Typeface.NORMAL);
        hindiRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        hindiRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));

        marathiRadio.setTypeface(null, Typeface.NORMAL);
        marathiRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        marathiRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));

        englishRadio.setTypeface(null, Typeface.NORMAL);
        englishRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        englishRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));
    }

    /**
     * Same pattern for "hi", also swapping the submit label.
     */
    private void selectHindi() {
        selectedLanguage = "hi";
        hindiRadio.setTypeface(null, Typeface.BOLD);
        hindiRadio.setTextColor(getResources().getColor(R.color.colorRed));
        hindiRadio.setBackground(getResources().getDrawable(R.drawable.language_selected));
        submitButton.setText("भाषा चुने");

        gujaratiRadio.setTypeface(null, Typeface.NORMAL);
        gujaratiRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        gujaratiRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));

        marathiRadio.setTypeface(null, Typeface.NORMAL);
        marathiRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        marathiRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));

        englishRadio.setTypeface(null, Typeface.NORMAL);
        englishRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        englishRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));
    }

    /**
     * Same pattern for "mr"; all four radios are restyled every time, so the order of earlier
     * clicks does not matter.
     */
    private void selectMarathi() {
        selectedLanguage = "mr";
        marathiRadio.setTypeface(null, Typeface.BOLD);
        marathiRadio.setTextColor(getResources().getColor(R.color.colorRed));
        marathiRadio.setBackground(getResources().getDrawable(R.drawable.language_selected));

        submitButton.setText("भाषा सबमिट करा");

        gujaratiRadio.setTypeface(null, Typeface.NORMAL);
        gujaratiRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        gujaratiRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));

        hindiRadio.setTypeface(null, Typeface.NORMAL);
        hindiRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        hindiRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));

        englishRadio.setTypeface(null, Typeface.NORMAL);
        englishRadio.setTextColor(getResources().getColor(R.color.txtInActive));
        englishRadio.setBackground(getResources().getDrawable(android.R.drawable.screen_background_light_transparent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Takes a plain View so it can serve as a click handler for the radios; ids other than the
     * four radios are ignored, and nothing changes unless the clicked radio is now checked.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.radioHindi:
                if (checked) {
                    selectHindi();
                }
                break;
            case R.id.radioEnglish:
                if (checked) {
                    selectEnglish();
                }
                break;
            case R.id.radioGujarati:
                if (checked) {
                    selectGujarati();
                }
                break;
            case R.id.radioMarathi:
                if (checked) {
                    selectMarathi();
                }
                break;
        }
    }

    /**
     * initViews always runs one select method, so selectedLanguage is non-null by the time the
     * button can be pressed; otherwise the String switch would throw. Each branch passes the same
     * code through, and default does nothing.
     */
    public void onSubmitButtonClick(View view){
        switch(selectedLanguage) {
            case "hi":
                changeLanguage("hi");
                break;
            case "en":
                changeLanguage("en");
                break;
            case "gu":
                changeLanguage("gu");
                break;
            case "mr":
                changeLanguage("mr");
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the code is saved first so the restarted app can read it back, then the live
     * Resources are updated, and then Splash is started. This activity is not finished here.
     * Choosing the language already in use, for example "en" twice, only shows a toast.
     */
    public void changeLanguage(String language){
        if(!language.equals(currentLanguage)){
            PreferenceHelper.putString(this,"SELECTED_LANGUAGE",language);
            locale = new Locale(language);
            Resources res = this.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Only this Resources object's configuration is changed; the stored preference is what
            // lets the choice survive a restart.
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
            Intent refresh = new Intent(this, Splash.class);
            startActivity(refresh);
        }
        else{
            Toast.makeText(this, "Language already selected!", Toast.LENGTH_SHORT).show();
        }
    }


}

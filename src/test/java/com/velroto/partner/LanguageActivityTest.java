/*
 * LanguageActivity stores the chosen language code through PreferenceHelper under
 * SELECTED_LANGUAGE and restarts Splash. A choice equal to the stored code is not stored again; it
 * only shows a toast.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.prefs.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    @Test
    public void newChoiceIsStoredAndRestartsSplash() {
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // The Gujarati option is stored as "gu".
        screen.findViewById(R.id.radioGujarati).performClick();
        screen.findViewById(R.id.btnSubmitLanguage).performClick();
        assertEquals("gu", PreferenceHelper.getString(screen, "SELECTED_LANGUAGE"));
        assertEquals(Splash.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void currentLanguageIsNotStoredAgain() {
        // "hi" is stored before the screen is built, so the screen opens with it as the current
        // choice and submitting leaves it unchanged.
        PreferenceHelper.putString(org.robolectric.RuntimeEnvironment.getApplication(), "SELECTED_LANGUAGE", "hi");
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        screen.findViewById(R.id.btnSubmitLanguage).performClick();
        assertEquals("Language already selected!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

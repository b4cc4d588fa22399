/*
 * Robolectric tests of where the launcher screen sends the user once its delay ends, which depends
 * on stored preferences, and that a saved language is applied. launch builds Splash, advances the
 * main looper by Splash.DELAY_MILLIS, checks that the splash finished and returns the intent it
 * started.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import util.prefs.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Intent launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Idling the main looper for exactly the delay runs the posted navigation without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.DELAY_MILLIS));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensTheTutorial() {
        assertEquals(TutorialActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void afterOtpSignInWithoutPartnerOpensSignIn() {
        // TutorialStatus "Disable" skips the tutorial; with no partner saved, the sign-in screen
        // comes next.
        PreferenceHelper.putString(context, "TutorialStatus", "Disable");
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInPartnerOpensTheDashboard() {
        PreferenceHelper.putString(context, "TutorialStatus", "Disable");
        // A user_id together with an api_token in PartnerPrefs counts as signed in, and the id is
        // passed on in the intent.
        context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE).edit()
                .putString("user_id", "7").putString("api_token", "t").apply();
        Intent next = launch();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("user_id"));
    }

    @Test
    public void savedLanguageIsApplied() {
        PreferenceHelper.putString(context, "SELECTED_LANGUAGE", "hi");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The locale is read from the activity's resources right after setup, so the saved
        // language must already be applied by then.
        assertEquals("hi", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}

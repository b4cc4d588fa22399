/*
 * Walks the app from its launcher and prints what it shows. It starts TestBackend, opens Splash,
 * prints each screen's visible views, and follows up to three screens that open on their own.
 * start drives the loop, open builds the next activity from its intent, and the two print methods
 * write out the view tree with indentation.
 */
package com.velroto.partner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start (README): runs the launcher under Robolectric against the backend stand-in and prints
 * what each screen shows, following the screens it opens by itself. Not part of the test suite
 * (its name does not end in Test); run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        TestBackend.start();
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        // The walk stops after three screens or when a screen starts nothing, so screens that keep
        // starting each other cannot loop forever.
        for (int i = 0; i < 3 && screen != null; i++) {
            print(screen);
            // Five seconds of main-looper time lets delayed navigation, such as the splash timer,
            // fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent without a component names no class to build, so the walk ends there.
            screen = next == null || next.getComponent() == null ? null : open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The class is loaded by name from the intent; a name that does not exist becomes an
            // IllegalStateException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the application's own resources, are resolved to a
        // name; other ids, such as the platform's, print no name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Views that print nothing add no indentation, so the children of plain containers
                // line up at their parent's level.
                print(group.getChildAt(i), id.isEmpty() && text.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}

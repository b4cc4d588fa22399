/*
 * Stores the application context of whatever context a screen passes, so the static field holds
 * the application, not that screen.
 */
package app.runtime.init.context;

import android.content.Context;

/**
 * Keeps the application context that a screen hands over when it starts.
 */
public final class ContextInitializer {
    private static Context appContext;

    private ContextInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}

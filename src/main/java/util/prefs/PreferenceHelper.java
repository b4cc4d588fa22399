/*
 * Every call reopens the same private preferences file through prefs, so reads and writes from
 * anywhere share one store.
 */
package util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (language, tutorial status): strings in the app's default preferences.
 */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        // The package name plus "_preferences" is the file Android's default shared preferences
        // use, so values here match PreferenceManager.getDefaultSharedPreferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The stored value, or null when none was stored. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }
}

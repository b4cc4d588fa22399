/*
 * Static helpers only; the private constructor stops the class from being instantiated.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's small screen helpers: a message dialog with one button, and the dialer for a number.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** Shows a dialog with the title, the message and one button that closes it. */
    public static void showDialog(Context context, String title, String message, String button) {
        // The builder needs a context that can host a dialog, such as an Activity, and show() must
        // run on the UI thread.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, (dialog, which) -> dialog.dismiss()).show();
    }

    /** Opens the dialer with the number filled in. */
    public static void callNumber(Activity activity, String number) {
        // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
        // needed; the number is appended after "tel:" exactly as given.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}

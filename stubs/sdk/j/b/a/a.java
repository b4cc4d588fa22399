/*
 * Stand-in for the custom-toast library the app names j.b.a.a (not served by any registry here):
 * a plain android.widget.Toast with the text given. The library's style settings (the two numbers
 * after the text, b and d) are taken but not drawn; c is the duration in milliseconds.
 */
package j.b.a;

import android.content.Context;
import android.widget.Toast;

public class a {
    private final Context context;
    private CharSequence text = "";
    private int durationMs;

    public a(Context context) {
        this.context = context;
    }

    /** The text, with two style values of the library. */
    public void a(String text, int styleA, int styleB) {
        this.text = text;
    }

    /** A style value of the library. */
    public void b(int value) {
    }

    /** How long the toast shows, in milliseconds. */
    public void c(int durationMs) {
        this.durationMs = durationMs;
    }

    /** A style value of the library. */
    public void d(int value) {
    }

    /** Shows the toast. */
    public void e() {
        Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

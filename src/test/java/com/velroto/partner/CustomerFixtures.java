/*
 * Shared set-up for the customer and cashback tests: partners and rows in TestBackend, a fake
 * phone contacts provider, permission states and helpers that read the laid-out lists.
 * phoneContacts and grant install contacts through a fresh Contacts provider, which answers
 * contact and phone queries from an in-memory row list. row() waits with TestBackend.await until a
 * position is laid out, so it also serves as the wait after a scroll. offline swaps the default
 * HTTPS socket factory while a block runs and puts it back afterwards.
 */
package com.velroto.partner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the customer and cashback tests share: a signed-in partner and the phone's contacts. */
final class CustomerFixtures {
    private CustomerFixtures() {
    }

    /** Registers a partner in the backend and saves its user_id and api_token as sign-in does. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> signIn(String mobile) {
        // A fresh empty map is handed to the backend, and the map returned carries the partner's
        // user_id.
        return TestBackend.signIn(mobile, new HashMap<>());
    }

    /** The backend rows of a table that belong to the partner. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(String table, Map<String, Object> partner) {
        // Every row in the table must hold a user_id, since equals is called on it; a row is kept
        // when that value equals the partner's.
        List<Map<String, Object>> all = (List<Map<String, Object>>) TestBackend.store("select", table,
                (java.util.function.Predicate<Map<String, Object>>) row -> row.get("user_id").equals(partner.get("user_id")));
        return all;
    }

    static Object insert(String table, Object... keysAndValues) {
        Map<String, Object> row = new HashMap<>();
        // Arguments alternate key and value; keys must be Strings, and the count must be even or
        // the last key reads past the end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Returns whatever the backend's insert yields.
        return TestBackend.store("insert", table, row);
    }

    /** Puts thirty contacts, "Name 10" to "Name 39", in the phone, numbered prefix + 10 to prefix + 39. */
    static void thirtyPhoneContacts(String prefix) {
        // Two slots per contact: a name, then its number.
        String[] book = new String[60];
        for (int i = 0; i < 30; i++) {
            book[2 * i] = "Name " + (10 + i);
            // Example: prefix "98765003" with i = 0 gives 9876500310.
            book[2 * i + 1] = prefix + (10 + i);
        }
        phoneContacts(book);
    }

    /** Puts the named numbers ("name", "number", ...) in the phone's contacts and grants reading them. */
    static void phoneContacts(String... namesAndNumbers) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions lets a screen read the contacts without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Each call sets up a new provider under the contacts authority, so contacts from an
        // earlier call are not kept; grant therefore leaves only Mina.
        Contacts provider = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The i + 1 bound drops an unpaired trailing name; no arguments give an empty phone book.
        for (int i = 0; i + 1 < namesAndNumbers.length; i += 2) {
            // Row layout: an id counted from 1 in pair order, the name, the number and a
            // has-number flag of 1.
            provider.rows.add(new Object[]{i / 2 + 1, namesAndNumbers[i], namesAndNumbers[i + 1], 1});
        }
    }

    /** No contacts permission, and no WRITE_SETTINGS (which PermissionHelper asks only without). */
    static void withoutPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** Puts Mina in the contacts and answers the screen's permission request as granted, under its code. */
    static void grant(Activity screen) {
        // Read before phoneContacts runs; a screen that made no request leaves this null, and the
        // lines below then fail.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        phoneContacts("Mina", "9876500051");
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The same request code and permission list go back as the screen asked, so its handler
        // matches the request.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    /** Runs the steps with every new HTTPS connection failing, as when the network is down. */
    static void offline(Runnable steps) {
        // Kept so the default can be restored whatever the steps do.
        javax.net.ssl.SSLSocketFactory online = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            javax.net.ssl.SSLContext failing = javax.net.ssl.SSLContext.getInstance("TLS");
            // With an empty trust-manager array no server certificate is accepted, so every
            // handshake fails.
            failing.init(null, new javax.net.ssl.TrustManager[0], null); // trusts no server
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(failing.getSocketFactory());
            steps.run();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored even when the steps throw, so later tests connect normally.
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(online);
        }
    }

    /** Whether a laid-out row of the list shows, in its view of that id, the grey of a picked row. */
    static boolean showsPicked(RecyclerView list, int id) {
        // Only children laid out now are checked; positions off screen are never seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.graphics.drawable.Drawable shade = list.getChildAt(i).findViewById(id).getBackground();
            if (shade instanceof android.graphics.drawable.ColorDrawable
                    && ((android.graphics.drawable.ColorDrawable) shade).getColor() == 0xFFC5C5C5) {
                return true;
            }
        }
        return false;
    }

    /** The row view at a position of a list, once it is laid out. */
    static android.view.View row(RecyclerView list, int position) {
        // The wait gives the layout that follows a scrollToPosition time to bind the position.
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The phone's contacts: one row per number, read through Contacts and Phone URIs. */
    public static class Contacts extends ContentProvider {
        /**
         * The order matters: query maps a column's index here to a slot in a stored row.
         */
        private static final String[] COLUMNS = {ContactsContract.Contacts._ID, ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.Contacts.HAS_PHONE_NUMBER};
        /**
         * Each entry is id, name, number and has-number flag, filled by phoneContacts.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            // A URI such as contacts/3 filters by its last segment. The phones URI, or a URI with
            // one segment, filters by the digits of the selection, so "contact_id = 2" gives "2".
            // No selection gives every row.
            String id = uri.getPathSegments().size() > 1 && !"phones".equals(uri.getLastPathSegment())
                    ? uri.getLastPathSegment() : selection == null ? null : selection.replaceAll("\\D", "");
            // Rows come back sorted by name with String.compareTo, whatever sort order is asked
            // for.
            rows.stream().sorted((a, b) -> ((String) a[1]).compareTo((String) b[1])).forEach(row -> {
                if (id == null || id.equals(String.valueOf(row[0]))) {
                    Object[] values = new Object[columns.length];
                    for (int c = 0; c < columns.length; c++) {
                        int at = java.util.Arrays.asList(COLUMNS).indexOf(columns[c]);
                        // Index shift: _ID and CONTACT_ID both read the id, DISPLAY_NAME the name,
                        // NUMBER the number and HAS_PHONE_NUMBER the flag. A column not in COLUMNS
                        // gives -1, which max raises to 1, so it also reads the id.
                        values[c] = row[Math.max(at, 1) - 1];
                    }
                    cursor.addRow(values);
                }
            });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserting throws, while update and delete below change nothing and report zero rows.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

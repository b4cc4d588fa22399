/*
 * Gives the product screen tests a signed-in shop, backend row helpers, small real JPEG files and
 * a MediaStore provider that serves those files. The provider's static FILES list is shared state.
 * Each entry's 1-based position is the last segment of the content Uri handed out for it, and both
 * query and insert go through that list.
 */
package com.velroto.partner;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/** A signed-in shop for the product screens' tests, real image files and a MediaStore that knows them. */
final class ProductsFixture {
    private ProductsFixture() {
    }

    /** Registers a shop in the backend and saves its user_id and api_token where sign-in does. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> signIn(String mobile) {
        return TestBackend.signIn(mobile, new HashMap<>());
    }

    /**
     * Builds a row from alternating key and value arguments; a trailing key without a value is
     * dropped. Returns the stored row, which callers read for its generated id.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> insert(String table, Object... keysAndValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return (Map<String, Object>) TestBackend.store("insert", table, row);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(String table, Object userId) {
        // Both sides are turned into strings, so a user_id stored as a number still matches one
        // passed as a String.
        Predicate<Map<String, Object>> mine = row -> String.valueOf(userId).equals(String.valueOf(row.get("user_id")));
        return (List<Map<String, Object>>) TestBackend.store("select", table, mine);
    }

    /** A small real JPEG file, as a camera or the gallery would leave it. */
    static File photo(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), name);
        // A new 64 by 48 RGB image is all black, and writing it as JPEG gives a file any image
        // decoder can read.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Puts the file into the MediaStore (DATA column; null as from a provider that keeps no path) and returns its content Uri. */
    static Uri inMediaStore(File file) {
        mediaStore();
        MediaProvider.FILES.add(file == null ? null : file.getAbsolutePath());
        // The segment is the entry's 1-based position; for example, the first file added gets
        // .../1, which query maps back to index 0.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(MediaProvider.FILES.size()));
    }

    static void mediaStore() {
        // Installing the provider under MediaStore's own authority sends the app's MediaStore
        // queries and inserts to it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The MediaStore's images: each row's DATA column is the file path. A row the app inserts gets the camera's photo. */
    public static class MediaProvider extends ContentProvider {
        static final List<String> FILES = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
            // A segment that is not a number, or lies past the list, throws; a null entry gives a
            // row with a null DATA path.
            String path = FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
            // Without a path there is no file name, so the display name falls back to cloud.jpg.
            cursor.addRow(new Object[] {path, path == null ? "cloud.jpg" : new File(path).getName()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                // The name uses the size before adding, so the first insert writes camera0.jpg and
                // returns .../1 for it.
                FILES.add(photo("camera" + FILES.size() + ".jpg").getAbsolutePath());
            } catch (Exception e) {
                // Errors from writing the image are rethrown unchecked to fit the ContentProvider
                // signature.
                throw new IllegalStateException(e);
            }
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(FILES.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed or changed, so both methods report zero rows affected.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

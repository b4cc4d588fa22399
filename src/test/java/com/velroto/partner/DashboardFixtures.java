/*
 * Static helpers shared by the dashboard-area tests. They sign a partner in, write and read rows
 * of the test backend's tables, turn alternating key/value strings into maps, and return the view
 * of a RecyclerView row after forcing a layout.
 */
package com.velroto.partner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** For the dashboard area's tests: a partner signed in as sign-in leaves it, rows in the backend, list rows. */
final class DashboardFixtures {
    private DashboardFixtures() {
    }

    /** Registers a shop with the fields given (key, value, ...) and saves its user_id and api_token in "PartnerPrefs". */
    @SuppressWarnings("unchecked")
    static Map<String, Object> signIn(String mobile, String... fields) {
        // The manifest's Picasso provider, which Robolectric does not create by itself.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ldb.partner.com.squareup.picasso");
        // The alternating strings are paired by map before they reach the backend.
        return TestBackend.signIn(mobile, map(fields));
    }

    /** A feature the partner saved through add_features.php (its row in the "features" table). */
    @SuppressWarnings("unchecked")
    static Object feature(Map<String, Object> partner, String key) {
        // Only rows with this partner's user_id count. The first match's value for the key is
        // returned, or null when the partner has saved no features row.
        java.util.function.Predicate<Map<String, Object>> mine = r -> partner.get("user_id").equals(r.get("user_id"));
        java.util.List<Map<String, Object>> rows = (java.util.List<Map<String, Object>>) TestBackend.store("select", "features", mine);
        return rows.isEmpty() ? null : rows.get(0).get(key);
    }

    static void insert(String table, String... fields) {
        TestBackend.store("insert", table, map(fields));
    }

    static Map<String, String> map(String... fields) {
        Map<String, String> map = new LinkedHashMap<>();
        // Strings are paired in order, so ("a","1","b","2") gives {a=1, b=2}. A trailing key
        // without a value is dropped. A repeated key keeps its last value at the position of its
        // first occurrence.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        return map;
    }

    /** The laid-out row of a list at a position. */
    static View row(RecyclerView list, int position) {
        // An exact 1080-pixel width with an unbounded height lets the list lay out rows beyond a
        // screen's height. Without this, findViewHolderForAdapterPosition can return null and the
        // next line would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

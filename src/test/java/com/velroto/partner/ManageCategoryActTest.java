/*
 * Drives the category management screen against the test backend, passing the signed-in shop's id
 * and token as the UserID and TokenID extras. One test seeds two categories, checks they are
 * listed in insertion order, and renames one through the row's inline editor, checking both the
 * row and the stored record. The other checks that the network threads started by the screen's
 * loads are gone once the screen is destroyed.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageCategoryActTest {

    @Test
    public void listsEveryCategoryAndRenamesOne() {
        Map<String, Object> partner = ProductsFixture.signIn("9000000703");
        Object userId = partner.get("user_id");
        ProductsFixture.insert("categories", "user_id", userId, "name", "Tea");
        ProductsFixture.insert("categories", "user_id", userId, "name", "Cofee");
        ManageCategoryAct screen = Robolectric.buildActivity(ManageCategoryAct.class, new Intent()
                .putExtra("UserID", (String) userId).putExtra("TokenID", (String) partner.get("api_token"))).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerCategory);
        // The list fills only after the backend answers, so the test polls until both seeded rows
        // are laid out before reading them.
        TestBackend.await(() -> rows.getChildCount() == 2);
        View last = rows.getChildAt(1);
        assertEquals("Cofee", ((TextView) last.findViewById(R.id.txtCategory)).getText().toString());

        // Clicking the edit icon opens an editor inside the same row, prefilled with the current
        // name.
        last.findViewById(R.id.ImgEditCategory).performClick();
        EditText name = last.findViewById(R.id.etEditedCategory);
        assertEquals("Cofee", name.getText().toString());
        name.setText("Coffee");
        last.findViewById(R.id.btnSubmitCategory).performClick();
        // Waiting on the toast rather than the row text makes sure the update call has returned
        // before the row and the stored record are read.
        TestBackend.await(() -> "Category Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Coffee", ((TextView) rows.getChildAt(1).findViewById(R.id.txtCategory)).getText().toString());
        // Index 1 of the shop's categories is the second one inserted, so this checks the rename
        // changed that record instead of adding a new one.
        assertEquals("Coffee", ProductsFixture.rows("categories", userId).get(1).get("name"));
    }

    @Test
    public void loadsAndReloadsShareThreadsThatEndWithTheScreen() {
        Map<String, Object> partner = ProductsFixture.signIn("9000000726");
        // The count is taken before the screen exists, so the final wait can require it to come
        // back to exactly this baseline.
        long threads = TestBackend.volleyThreads();
        ActivityController<ManageCategoryAct> screen = Robolectric.buildActivity(ManageCategoryAct.class, new Intent()
                .putExtra("UserID", (String) partner.get("user_id")).putExtra("TokenID", (String) partner.get("api_token"))).setup();
        RecyclerView rows = screen.get().findViewById(R.id.recyclerCategory);
        TestBackend.await(() -> rows.getAdapter() != null);
        // a pull to refresh loads again
        screen.get().loadCategories();
        // Taken right after the reload call, the latest dialog is the loading dialog that call
        // shows, and its dismissal marks the end of the reload.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> !loading.isShowing());
        // The lifecycle is stepped down in order; once the screen is destroyed, every thread its
        // loads started must end.
        screen.pause().stop().destroy();
        TestBackend.await(() -> TestBackend.volleyThreads() == threads);
    }
}

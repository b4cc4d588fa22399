/*
 * Exercises the gallery screen end to end under Robolectric. Photos are staged from the picker or
 * the camera, uploaded to the test backend, listed again on a relaunched screen and deleted after
 * selection. The tests answer the chooser dialog and the started activities by hand. They use
 * receiveResult with the pending intent, or callOnActivityResult with the request codes
 * GalleryActivity exposes.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ldb.partner.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void uploadsPhotosListsThemAndDeletesTheSelectedOnes() throws Exception {
        Map<String, Object> partner = ProductsFixture.signIn("9000000704");
        // Permissions are granted to the application before the screen starts, so it runs as if
        // the user had allowed camera and storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // A new partner has no photos, so the first load ends in the "No Data Found" toast.
        // String.valueOf keeps the check from failing on a null toast text while waiting.
        TestBackend.await(() -> "No Data Found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // two photos picked from the gallery, compressed and staged, then uploaded
        gallery.findViewById(R.id.layoutBusinessThumb).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chooser item 1 leads to the gallery pick, answered below with two photos in ClipData.
        choose.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        picked.setClipData(android.content.ClipData.newRawUri("a", ProductsFixture.inMediaStore(ProductsFixture.photo("shop1.jpg"))));
        picked.getClipData().addItem(new android.content.ClipData.Item(ProductsFixture.inMediaStore(ProductsFixture.photo("shop2.jpg"))));
        // receiveResult delivers the reply to the request that started the pick intent.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, picked);
        // Both picked photos are staged in the cover list before anything is uploaded.
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.rvCoverImages)).getAdapter().getItemCount());
        gallery.findViewById(R.id.btnAdd).performClick();
        // A finished upload closes the screen, after which the backend must hold two gallery rows
        // for the partner.
        TestBackend.await(() -> gallery.isFinishing());
        assertEquals(2, ProductsFixture.rows("gallery", partner.get("user_id")).size());

        // the relaunched screen lists both; one is selected and deleted
        GalleryActivity again = Robolectric.buildActivity(GalleryActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        RecyclerView grid = again.findViewById(R.id.recycler_profile_gallery);
        TestBackend.await(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        // Glide fetches each listed photo back from the backend for its tile
        for (Map<String, Object> photo : ProductsFixture.rows("gallery", partner.get("user_id"))) {
            // Waits until the backend has served each uploaded file at least once, so the tile
            // loads are done before the selection steps.
            TestBackend.await(() -> (int) TestBackend.store("timesServed", "/uploads/" + photo.get("image")) > 0);
        }
        Button delete = again.findViewById(R.id.delete_image);
        // The delete button stays hidden until a photo is selected.
        assertEquals(View.GONE, delete.getVisibility());
        // a photo marked and unmarked again: the backend deletes nothing and says so
        grid.getChildAt(0).findViewById(R.id.gal_img).performClick();
        grid.getChildAt(0).findViewById(R.id.gal_img).performClick();
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The latest dialog right after confirming is the loading dialog, which must be dismissed
        // once the refusal toast shows.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!loading.isShowing());
        // Selecting a photo again brings back the delete button. Confirming then removes that
        // photo, which finishes the screen and starts a new GalleryActivity, leaving one backend
        // row.
        grid.getChildAt(0).findViewById(R.id.gal_img).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> again.isFinishing());
        assertEquals(1, ProductsFixture.rows("gallery", partner.get("user_id")).size());
        assertTrue(shadowOf(again).getNextStartedActivity().getComponent().getClassName().endsWith("GalleryActivity"));
    }

    @Test
    public void stagesACameraPhotoAfterTheScreenIsRecreatedAndSkipsAPickWithoutAFile() throws Exception {
        ProductsFixture.signIn("9000000722");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The media store is set up before the camera option is chosen.
        ProductsFixture.mediaStore();
        ActivityController<GalleryActivity> screen = Robolectric.buildActivity(GalleryActivity.class).setup();
        screen.get().findViewById(R.id.layoutBusinessThumb).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // the screen is recreated while the camera is open; the photo comes back to the new one
        GalleryActivity gallery = screen.recreate().get();
        // The camera result comes back with null data, so the photo must be found through state
        // the screen kept across recreation.
        shadowOf(gallery).callOnActivityResult(gallery.CAMERA_REQUEST, Activity.RESULT_OK, null);

        Intent picked = new Intent();
        // The first picked item has no file behind it and is skipped with a toast, while the
        // second is staged. Together with the camera photo, the staged list holds two entries.
        picked.setClipData(ClipData.newRawUri("a", ProductsFixture.inMediaStore(null)));
        picked.getClipData().addItem(new ClipData.Item(ProductsFixture.inMediaStore(ProductsFixture.photo("shop3.jpg"))));
        shadowOf(gallery).callOnActivityResult(gallery.GALLERY_PICTURE, Activity.RESULT_OK, picked);
        assertEquals("Cannot retrieve the selected image", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.rvCoverImages)).getAdapter().getItemCount());
    }
}

/*
 * Exercises the add-deal form against the test backend. The cases are a full add with a scanned
 * serial, the hint video and a gallery photo that is compressed and cropped; a camera photo that
 * survives recreation of the screen; two saves from one form plus a refused save from the edit
 * form; and the on-screen checks for missing fields. open waits for the category spinner to fill,
 * and save picks a new category so it needs no spinner choice.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.scanner.SimpleScannerActivity;
import com.yalantis.ucrop.UCropActivity;
import com.youtube.YoutubePlayActivity;

import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zbar.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDealTest {

    private static AddDeal open(Intent intent) {
        AddDeal screen = Robolectric.buildActivity(AddDeal.class, intent).setup().get();
        Spinner categories = screen.findViewById(R.id.et_product);
        TestBackend.await(() -> categories.getCount() > 0);
        return screen;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void addsADealWithScannedSerialCroppedPhotoAndItIsListed() throws Exception {
        Map<String, Object> partner = ProductsFixture.signIn("9000000701");
        ProductsFixture.insert("categories", "user_id", partner.get("user_id"), "name", "Phones");
        ProductsFixture.insert("hint_video", "name", "add_product", "video_id", "addProductHint");
        // Granting camera and storage up front keeps the form from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddDeal first = open(new Intent());

        // the serial comes from the barcode scanner, which opens the form again with it
        first.findViewById(R.id.sccaner).performClick();
        // The scan button starts the scanner, whose result starts a new form carrying the serial,
        // and open then builds that form.
        Intent scan = shadowOf(first).getNextStartedActivity();
        assertEquals(SimpleScannerActivity.class.getName(), scan.getComponent().getClassName());
        ActivityController<SimpleScannerActivity> scanner = Robolectric.buildActivity(SimpleScannerActivity.class, scan);
        Result barcode = new Result();
        barcode.setContents("SN-4711");
        // handleResult is called directly in place of a real camera decode.
        scanner.get().handleResult(barcode);
        AddDeal form = open(shadowOf(scanner.get()).getNextStartedActivity());
        assertEquals("SN-4711", ((EditText) form.findViewById(R.id.et_product_serial)).getText().toString());

        // the hint video
        TestBackend.await(() -> "addProductHint".equals(form.hintVideoId));
        // hintVideoId is filled in the background from the add_product row, hence the wait above;
        // the tap then passes that id to the player as VideoId.
        form.findViewById(R.id.imgHintVideo).performClick();
        Intent video = shadowOf(form).getNextStartedActivity();
        assertEquals(YoutubePlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("addProductHint", video.getStringExtra("VideoId"));

        // a photo from the gallery: compressed, then cropped
        form.findViewById(R.id.txtAddImage).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the image dialog is the gallery; the pick request is answered with a photo
        // placed in the fake media store.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ProductsFixture.inMediaStore(ProductsFixture.photo("phone.jpg"))));
        // Handling the pick starts UCrop next, and the crop activity's own result is relayed back
        // to the form as the system would relay it.
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        type(form, R.id.et_contact, "Phone X");
        type(form, R.id.et_product_value, "9999");
        type(form, R.id.et_product_desc, "Dual SIM");
        // the spinner selects as on a device: after layout, handing its listener the chosen row
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) form.findViewById(R.id.et_product)).setSelection(1);
            // Running the main looper for 100 ms lets the spinner lay out and deliver the
            // selection to its listener.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        } finally {
            // Cleared in finally so the real selection mode does not carry over into other tests.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // Saving starts the deal list at once, and the image is set on the row later, so the wait
        // also requires the image to be present.
        form.findViewById(R.id.layout_cash_send).performClick();
        assertEquals(DealActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        TestBackend.await(() -> {
            List<Map<String, Object>> deals = ProductsFixture.rows("deals", partner.get("user_id"));
            return deals.size() == 1 && deals.get(0).get("image") != null;
        });
        Map<String, Object> deal = ProductsFixture.rows("deals", partner.get("user_id")).get(0);
        assertEquals("SN-4711", deal.get("product_serial_no"));
        assertEquals("Dual SIM", deal.get("product_desc"));

        // The list shows the saved name and the category picked from the spinner.
        DealActivity list = Robolectric.buildActivity(DealActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_deal);
        TestBackend.await(() -> rows.getChildCount() == 1);
        assertEquals("Phone X", ((TextView) rows.getChildAt(0).findViewById(R.id.deal_name)).getText().toString());
        assertEquals("Phones", ((TextView) rows.getChildAt(0).findViewById(R.id.cat_item)).getText().toString());
    }

    /** Fills the form for a deal in a new category and saves it. */
    private static void save(Activity form, String name) {
        ((RadioButton) form.findViewById(R.id.RdBtnAddNewCat)).setChecked(true);
        // Using a new category removes any dependence on the spinner, so the form can be saved
        // without waiting for categories.
        type(form, R.id.et_product_category, "Tools");
        type(form, R.id.et_contact, name);
        type(form, R.id.et_product_value, "250");
        form.findViewById(R.id.layout_cash_send).performClick();
    }

    @Test
    public void aCameraPhotoWhoseCropIsCancelledGoesWithTheDeal() throws Exception {
        Map<String, Object> partner = ProductsFixture.signIn("9000000723");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sets up the fake media store before the camera path uses it.
        ProductsFixture.mediaStore();
        ActivityController<AddDeal> screen = Robolectric.buildActivity(AddDeal.class).setup();
        screen.get().findViewById(R.id.txtAddImage).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // the form is recreated while the camera is open; the photo comes back to the new one
        AddDeal form = screen.recreate().get();
        // The camera result reaches the recreated form with no data intent, so the form must find
        // the photo from state it kept across recreation; it then starts UCrop.
        shadowOf(form).callOnActivityResult(form.cameraRequestCode, Activity.RESULT_OK, null);
        assertEquals(UCropActivity.class.getName(), shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // the crop is cancelled; a gallery pick whose provider keeps no file is refused
        shadowOf(form).callOnActivityResult(form.galleryRequestCode, Activity.RESULT_OK,
                new Intent().setData(ProductsFixture.inMediaStore(null)));
        // The cancelled crop never reports back, so the camera photo is still the deal's image
        // after the failed gallery pick, as the await below checks.
        assertEquals("Cannot retrieve the selected image", ShadowToast.getTextOfLatestToast());
        save(form, "Drill");
        TestBackend.await(() -> {
            List<Map<String, Object>> deals = ProductsFixture.rows("deals", partner.get("user_id"));
            return deals.size() == 1 && deals.get(0).get("image") != null;
        });
    }

    @Test
    public void theClearedFormAddsAnotherDealAndARefusedSaveSaysSo() {
        Map<String, Object> partner = ProductsFixture.signIn("9000000724");
        AddDeal form = open(new Intent());
        // The first save shows Success and clears the form, and save fills it again for the second
        // deal.
        save(form, "Hammer");
        TestBackend.await(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        save(form, "Saw");
        TestBackend.await(() -> ProductsFixture.rows("deals", partner.get("user_id")).size() == 2);
        // Row 0 is the first save, and the product name is stored in the serviceName column.
        assertEquals("Hammer", ProductsFixture.rows("deals", partner.get("user_id")).get(0).get("serviceName"));

        // a deal deleted meanwhile (on another phone) is saved from its edit form
        AddDeal edit = Robolectric.buildActivity(EditDeal_Activity.class, new Intent().putExtra("dealId", "404404")).setup().get();
        // The EditDeal_Activity instance is assigned to an AddDeal and shares the same form;
        // dealId 404404 matches no row.
        save(edit, "Chisel");
        // Taken right after the tap, so this is the saving dialog, which must be dismissed once
        // the refusal toast shows.
        android.app.Dialog saving = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!saving.isShowing());
    }

    @Test
    public void missingFieldsAreRefusedOnScreenAndNothingIsSent() {
        Map<String, Object> partner = ProductsFixture.signIn("9000000711");
        AddDeal form = open(new Intent());
        EditText name = form.findViewById(R.id.et_contact);
        // Each tap fixes one field and reveals the next check, so the order is name, price,
        // category, then the new category text.
        form.findViewById(R.id.layout_cash_send).performClick();
        assertEquals("Enter Product Name", String.valueOf(name.getError()));

        type(form, R.id.et_contact, "Kettle");
        form.findViewById(R.id.layout_cash_send).performClick();
        assertEquals("Enter Product Price", String.valueOf(((EditText) form.findViewById(R.id.et_product_value)).getError()));

        type(form, R.id.et_product_value, "40");
        form.findViewById(R.id.layout_cash_send).performClick();
        // With no category chosen and the new-category option off, the refusal is a toast, not a
        // field error.
        assertEquals("Please Select Category", ShadowToast.getTextOfLatestToast());

        ((RadioButton) form.findViewById(R.id.RdBtnAddNewCat)).setChecked(true);
        form.findViewById(R.id.layout_cash_send).performClick();
        assertEquals("Enter New Category", String.valueOf(((EditText) form.findViewById(R.id.et_product_category)).getError()));
        // No activity was started and no row was stored, so every refusal stayed on the device.
        assertTrue(shadowOf(form).getNextStartedActivity() == null);
        assertTrue(ProductsFixture.rows("deals", partner.get("user_id")).isEmpty());
    }
}

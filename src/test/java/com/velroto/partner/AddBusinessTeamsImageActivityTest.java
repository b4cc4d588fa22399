/*
 * Drives the team image screen (type "1") and the certificate image screen (type "2") against the
 * test backend. For each type it checks the validation toasts, uploads a picked photo, sees it
 * listed, deletes it and waits until the backend rows and the adapter are both empty.
 * retrofitAsOnADevice must run before any Retrofit class loads, so that the app's callbacks arrive
 * on the main looper.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddBusinessTeamsImageActivityTest {

    private static AddBusinessTeamsImageActivity open(Intent intent) {
        AddBusinessTeamsImageActivity screen = Robolectric.buildActivity(AddBusinessTeamsImageActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvImages);
        // The adapter is absent right after setup, so the test waits for it before reading any
        // rows.
        TestBackend.await(() -> list.getAdapter() != null);
        return screen;
    }

    /** Picks a photo, taps Add, and opens the screen its success relaunches. */
    private static AddBusinessTeamsImageActivity upload(AddBusinessTeamsImageActivity screen, String photo) throws Exception {
        screen.findViewById(R.id.rlPickImage).performClick();
        // The pick intent is only replayed as the request it answers; the result carries the URI
        // of a photo placed in the fake media store.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ProductsFixture.inMediaStore(ProductsFixture.photo(photo))));
        screen.findViewById(R.id.btnAdd).performClick();
        // A successful upload finishes this screen and starts a fresh one, which is then built
        // from that started intent.
        TestBackend.await(screen::isFinishing);
        return open(shadowOf(screen).getNextStartedActivity());
    }

    private static void deleteFirst(RecyclerView list) {
        // Taps the first row's delete icon, then confirms with the dialog's positive button.
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Retrofit picks its platform once, by the VM's name: on a device ("Dalvik") it answers on the
     * main thread. It is made to see the device's name while it decides, as the app would run.
     */
    private static void retrofitAsOnADevice() throws Exception {
        // Keeps the real name, so the property is restored even if class loading throws.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Passing true runs the static initializer inside the try; if Platform was already
            // initialized, this does nothing and the earlier choice stands.
            Class.forName("retrofit2.Platform", true, AddBusinessTeamsImageActivity.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Test
    public void teamAndCertificateImagesAreUploadedListedAndDeleted() throws Exception {
        retrofitAsOnADevice();
        Map<String, Object> partner = ProductsFixture.signIn("9000000705");
        Object userId = partner.get("user_id");
        AddBusinessTeamsImageActivity team = open(new Intent().putExtra("type", "1"));
        team.findViewById(R.id.btnAdd).performClick();
        // Neither a designation nor an image is given, and the designation message is the one
        // shown, so the designation is checked first.
        assertEquals("Please Enter Designation", ShadowToast.getTextOfLatestToast());
        ((EditText) team.findViewById(R.id.etDesignation)).setText("Chef");
        team = upload(team, "chef.jpg");
        RecyclerView teamList = team.findViewById(R.id.rvImages);
        TestBackend.await(() -> teamList.getChildCount() == 1);
        assertEquals("Chef", ((TextView) teamList.getChildAt(0).findViewById(R.id.gallery_name)).getText().toString());
        // The stored name is the picked file's name.
        assertEquals("chef.jpg", ProductsFixture.rows("team", userId).get(0).get("name"));
        deleteFirst(teamList);
        // Both the server row and the adapter must be empty, which shows the delete reached both.
        TestBackend.await(() -> ProductsFixture.rows("team", userId).isEmpty() && teamList.getAdapter().getItemCount() == 0);

        AddBusinessTeamsImageActivity certificates = open(new Intent().putExtra("type", "2"));
        // a picked image whose provider keeps no file is refused
        certificates.findViewById(R.id.rlPickImage).performClick();
        shadowOf(certificates).receiveResult(shadowOf(certificates).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ProductsFixture.inMediaStore(null)));
        // The refusal leaves no image selected, as the next Add shows.
        assertEquals("Cannot retrieve the selected image", ShadowToast.getTextOfLatestToast());
        certificates.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        certificates = upload(certificates, "licence.jpg");
        RecyclerView certificateList = certificates.findViewById(R.id.rvImages);
        TestBackend.await(() -> certificateList.getChildCount() == 1);
        // Certificate rows keep the file name in the certficate_name column, not in name.
        assertEquals("licence.jpg", ProductsFixture.rows("certificates", userId).get(0).get("certficate_name"));
        deleteFirst(certificateList);
        TestBackend.await(() -> ProductsFixture.rows("certificates", userId).isEmpty() && certificateList.getAdapter().getItemCount() == 0);
    }
}

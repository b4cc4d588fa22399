/*
 * Robolectric tests for the QR offer screen. They cover creating an offer from three fields, the
 * validation error for each bad input, saving the QR image and reading it back through a
 * FileProvider URI, a failed save, a refused request, creation after the screen is recreated, and
 * the hint video. Each test creates an OfferPartner and then builds QrTabs, so the screen loads
 * for that partner. fill types the offer amount, the minimum bill and the validity days, then
 * presses send. Backend effects are read through shop.rows and polled with TestBackend.await,
 * because they complete after the click returns.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubePlayerView;
import com.ldb.partner.R;
import com.youtube.YoutubePlayActivity;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrTabsTest {

    /**
     * Fields are filled in a fixed order: offer amount, minimum bill (et_redeem), then validity
     * days. Passing an empty string leaves that field blank so its validation error shows.
     */
    private static void fill(QrTabs activity, String amount, String redeem, String days) {
        ((EditText) activity.findViewById(R.id.cust_amount)).setText(amount);
        ((EditText) activity.findViewById(R.id.et_redeem)).setText(redeem);
        ((EditText) activity.findViewById(R.id.etValidFor)).setText(days);
        // Pressing send runs the screen's validation first; only valid input goes on to create an
        // offer.
        activity.findViewById(R.id.layout_giveCashBack_send).performClick();
    }

    @Test
    public void createdOfferShowsOnTheQrCodeWhichIsSavedAsAnImage() {
        OfferPartner shop = new OfferPartner("9160000001", Map.of());
        QrTabs activity = Robolectric.buildActivity(QrTabs.class).setup().get();
        fill(activity, "50", "200", "7");

        // Exactly one qr_offers row for this partner proves that the single send created one
        // offer.
        TestBackend.await(() -> shop.rows("qr_offers").size() == 1);
        assertEquals("200", shop.rows("qr_offers").get(0).get("redeem_amount"));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The screen switches to page 1 of the pager once the offer exists, and that page shows
        // the QR code.
        TestBackend.await(() -> pager.getCurrentItem() == 1);
        TextView amount = activity.findViewById(R.id.tvAmount);
        // The amount is shown with the rupee sign in front, so an input of 50 shows as "₹50".
        TestBackend.await(() -> "\u20b950".contentEquals(amount.getText()));

        // The download is expected at this path under external storage, in a folder named after
        // the package.
        File saved = new File(Environment.getExternalStorageDirectory(),
                "PartnerAssist/QRCode/" + activity.getPackageName() + "/MI_QR_CODE.jpg");
        // Deleting any earlier file first means the length check below proves that this click
        // wrote the file.
        saved.delete();
        activity.findViewById(R.id.BtnDownloadQRCode).performClick();
        TestBackend.await(() -> saved.length() > 0);

        activity.findViewById(R.id.BtnShow).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Robolectric has no provider registered for the intent's authority. One is built with
        // that authority and grantUriPermissions so the content resolver can answer the query.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = open.getData().getAuthority();
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        try (Cursor image = activity.getContentResolver().query(open.getData(), null, null, null, null)) {
            image.moveToFirst();
            // The size reported through the URI must equal the size of the file on disk, which
            // ties the URI to the saved image.
            assertEquals(saved.length(), image.getLong(image.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aFailedSaveIsToldAndDownloadIsOfferedAgain() throws Exception {
        new OfferPartner("9160000004", Map.of());
        QrTabs activity = Robolectric.buildActivity(QrTabs.class).setup().get();
        // A plain file is created where the QRCode folder belongs, so the folder cannot be created
        // and the save fails.
        File folder = new File(Environment.getExternalStorageDirectory(), "PartnerAssist/QRCode");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.BtnDownloadQRCode).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("Could not save the QR code"));
        // After the failure the download button stays visible and the show button stays hidden, so
        // the user can try again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BtnDownloadQRCode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.BtnShow).getVisibility());
    }

    @Test
    public void anOfferIsCreatedAfterTheScreenIsRecreated() {
        OfferPartner shop = new OfferPartner("9160000005", Map.of());
        // recreate() destroys and rebuilds the activity before any input, so sending must still
        // work on the new instance.
        QrTabs activity = Robolectric.buildActivity(QrTabs.class).setup().recreate().get();
        fill(activity, "40", "150", "5");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TestBackend.await(() -> pager.getCurrentItem() == 1);
        assertEquals(1, shop.rows("qr_offers").size());
    }

    @Test
    public void aRefusedOfferKeepsWhatWasTypedAndSaysWhy() {
        new OfferPartner("9160000006", Map.of());
        // An expired token in PartnerPrefs makes the backend refuse the send, and the typed amount
        // must survive that refusal.
        RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", 0).edit()
                .putString("api_token", "expired").commit();
        QrTabs activity = Robolectric.buildActivity(QrTabs.class).setup().get();
        fill(activity, "50", "200", "7");
        TestBackend.await(() -> ShadowToast.showedToast("Session expired"));
        assertEquals("50", ((EditText) activity.findViewById(R.id.cust_amount)).getText().toString());
    }

    @Test
    public void hintVideoOpensTheVideoScreen() {
        new OfferPartner("9160000002", Map.of());
        TestBackend.store("insert", "hint_video", Map.of("name", "QROffer", "video_id", "qrVideo1"));
        QrTabs activity = Robolectric.buildActivity(QrTabs.class).setup().get();
        // A one-element array lets the lambda hand the started intent out to the code after the
        // poll.
        Intent[] started = new Intent[1];
        // The hint video may be loaded after setup, so the click is repeated inside the poll until
        // the started intent carries the expected video id.
        TestBackend.await(() -> {
            activity.findViewById(R.id.imgHintVideo).performClick();
            started[0] = shadowOf(activity).getNextStartedActivity();
            return "qrVideo1".equals(started[0].getStringExtra("VideoId"));
        });
        // The captured intent is replayed into the player activity to show that the id reaches the
        // player view.
        YoutubePlayActivity video = Robolectric.buildActivity(YoutubePlayActivity.class, started[0]).setup().get();
        assertEquals("qrVideo1", ((YouTubePlayerView) video.findViewById(R.id.youtube_player)).getVideoId());
    }

    @Test
    public void emptyOrInconsistentNumbersAreRefusedOnScreen() {
        OfferPartner shop = new OfferPartner("9160000003", Map.of());
        QrTabs activity = Robolectric.buildActivity(QrTabs.class).setup().get();
        // The invalid inputs are tried in turn: an empty amount, then a minimum bill below the
        // offer amount (40 against 50), then empty days. Each one sets an error on its own field.
        fill(activity, "", "200", "7");
        assertEquals("Enter offer amount", ((EditText) activity.findViewById(R.id.cust_amount)).getError());
        fill(activity, "50", "40", "7");
        assertEquals("Minimum bill should more than offer amount",
                ((EditText) activity.findViewById(R.id.et_redeem)).getError());
        fill(activity, "50", "200", "");
        assertEquals("How long offer will be valid?", ((EditText) activity.findViewById(R.id.etValidFor)).getError());
        // Idling flushes queued work, so the empty qr_offers table and the absence of a started
        // activity prove that nothing was sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shop.rows("qr_offers").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

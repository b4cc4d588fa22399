/*
 * Checks the help screen's two buttons: each one starts the expected activity, and the steps
 * screen then loads its image from the backend. The test first stores a small generated PNG in the
 * test backend. It then records the PNG's path in the hint_video row named LDB_Assist_Process and
 * signs in before it opens the screen.
 */
package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.insert;
import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ldb.partner.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityNeedHelpTest {

    @Test
    public void opensContactUsAndTheAssistSteps() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 blank PNG is enough, because the test only checks that the image is served, not
        // what it shows.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        String steps = (String) TestBackend.store("saveFile", "steps.png", png.toByteArray());
        insert("hint_video", "name", "LDB_Assist_Process", "video_id", "https://www.partner-app.example" + steps);
        signIn("9000000812");
        ActivityNeedHelp help = Robolectric.buildActivity(ActivityNeedHelp.class).setup().get();
        help.findViewById(R.id.btnContactUs).performClick();
        assertEquals(ContactUs.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        // The started intent is only inspected, so each target is built separately to show that it
        // sets up without throwing.
        Robolectric.buildActivity(ContactUs.class).setup();
        help.findViewById(R.id.btnAssistSteps).performClick();
        assertEquals(LDBSteps.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(LDBSteps.class).setup();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the loading dialog to close before the fetch of the image is checked.
        TestBackend.await(() -> !loading.isShowing());
        // the steps image is the one the backend names, fetched from it
        TestBackend.await(() -> (int) TestBackend.store("timesServed", steps) > 0);
    }
}

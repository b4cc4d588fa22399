package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.insert;
import static com.velroto.partner.DashboardFixtures.row;
import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityNeedHelpTest {

    @Test
    public void opensContactUsAndTheAssistSteps() {
        insert("hint_video", "name", "LDB_Assist_Process", "video_id", "https://www.partner-app.example/uploads/steps.png");
        signIn("9000000812");
        ActivityNeedHelp help = Robolectric.buildActivity(ActivityNeedHelp.class).setup().get();
        help.findViewById(R.id.btnContactUs).performClick();
        assertEquals(ContactUs.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(ContactUs.class).setup();
        help.findViewById(R.id.btnAssistSteps).performClick();
        assertEquals(LDBSteps.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(LDBSteps.class).setup();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> !loading.isShowing());
    }
}

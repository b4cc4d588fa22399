/*
 * Checks the tutorial pager: it has six pages, and its Continue button appears only on the last
 * page, where the dot indicator is hidden. Both Continue and Skip must open LoginActivity and
 * finish the tutorial.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    @Test
    public void lastPageShowsContinueWhichOpensSignIn() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(View.GONE, tutorial.findViewById(R.id.btnContinue).getVisibility());

        // Index 5 is the last of the six pages. With smoothScroll false the change takes effect
        // immediately, so the page listener has already run when the next assertions check it.
        pager.setCurrentItem(5, false);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btnContinue).getVisibility());
        assertEquals(View.GONE, tutorial.findViewById(R.id.SliderDots).getVisibility());

        // The click goes to btnContinueX, not to btnContinue, whose visibility is checked above.
        tutorial.findViewById(R.id.btnContinueX).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void skipOpensSignIn() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.txtSkip).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }
}

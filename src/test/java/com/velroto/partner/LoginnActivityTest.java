/*
 * LoginnActivity is a retry screen. Tapping retry checks connectivity; with no active network it
 * shows a toast and stays, and once connected it starts MainActivity and finishes.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginnActivityTest {
    @Test
    public void retryGoesOnOnlyOnceTheNetworkIsBack() {
        LoginnActivity screen = Robolectric.buildActivity(LoginnActivity.class).setup().get();
        ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
        // A null active network is what the screen treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.retry).performClick();
        assertEquals("No Internet Please Check Now", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // A connected Wi-Fi network lets the retry go on.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.findViewById(R.id.retry).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}

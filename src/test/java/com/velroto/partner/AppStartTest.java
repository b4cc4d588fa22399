package com.velroto.partner;

import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.velroto.partner.FCM.AnalyticsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationBuildsItsTracker() {
        AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getDefaultTracker());
    }
}

/*
 * A Robolectric shadow that gives two ZBarScannerView members empty bodies and leaves the rest of
 * the view to ShadowViewGroup.
 */
package com.velroto.partner.Vender;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * ZBar's scanner view loads native libraries (iconv, zbarjni) that a JVM has not: under Robolectric
 * they are skipped, and the camera is not opened. Scans are handed to the activity as ZBar would.
 */
@Implements(ZBarScannerView.class)
public class ShadowZBarScannerView extends ShadowViewGroup {
    /**
     * An empty body in place of the class's static initializer, so loading the class runs none of
     * its static setup.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Empty, so nothing is set up when the view is built.
     */
    @Implementation
    protected void setupScanner() {
    }
}

/*
 * Checks that the scanner activity returns a scanned code to its caller. A hand-built ZBar result
 * is fed to handleResult, and the confirmation dialog it raises is closed through its cancel
 * layout. The activity's result code and its "result" extra are then read back from its shadow.
 */
package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.ldb.partner.R;
import com.ldb.partner.scanner.QrCodeScanner;

import me.dm7.barcodescanner.zbar.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shadow keeps ZBar's view from loading native code or opening a camera. Listing the library
 * in instrumentedPackages lets Robolectric put that shadow in place of the library's own class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZBarScannerView.class, instrumentedPackages = "me.dm7.barcodescanner")
public class QRCodeScannerTest {
    @Test
    public void scannedTextReturnsAsResult() {
        QrCodeScanner scanner = Robolectric.buildActivity(QrCodeScanner.class).setup().get();
        Result scan = new Result();
        scan.setContents("LDB-QR-1001");
        scanner.handleResult(scan);

        Dialog done = ShadowDialog.getLatestDialog();
        // The dialog raised by handleResult is closed before the result is read, so the test
        // covers the path through that dialog as well.
        done.findViewById(R.id.layout_Cancel).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("LDB-QR-1001", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }
}

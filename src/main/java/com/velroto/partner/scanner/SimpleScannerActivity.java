/*
 * Full-screen ZBar barcode scanner. onCreate adds the scanner view to the content frame. onResume
 * registers this activity as the result handler and starts the camera, and onPause stops the
 * camera. Each decoded result plays the default notification sound and opens AddDeal, with the
 * scanned text as the "scan_data" extra.
 */
package com.velroto.partner.scanner;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.ldb.partner.R;
import com.velroto.partner.AddDeal;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class SimpleScannerActivity extends BaseScannerActivity implements ZBarScannerView.ResultHandler {
    private ZBarScannerView scannerView;
    String scanData;

    /**
     * The scanned contents are passed to AddDeal unchanged. This activity stays in the back stack
     * underneath the new screen.
     */
    @Override
    public void handleResult(Result rawResult) {


        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            ringtone.play();
        }
        // the notification sound is optional, so any failure is ignored
        catch (Exception e) {
        }



        scanData = rawResult.getContents();

        Intent i = new Intent(this, AddDeal.class);
        i.putExtra("scan_data",scanData);
        Log.d("ygi_data",scanData);
        startActivity(i);

        Log.d("all_data", rawResult.getContents());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_scanner);
        setupToolbar();
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        scannerView = new ZBarScannerView(this);
        contentFrame.addView(scannerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released whenever the activity leaves the foreground. onResume registers
        // the handler again before restarting the camera.
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }
}

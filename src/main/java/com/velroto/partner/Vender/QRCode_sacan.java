/*
 * Scans a barcode with a ZBarScannerView added to content_frame, with the camera running only
 * between onResume and onPause. On a result it plays the default notification sound, stores the
 * contents and shows a non-cancelable dialog. The dialog's cancel layout returns the contents as
 * "result" with RESULT_OK and finishes the activity.
 */
package com.velroto.partner.Vender;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.ldb.partner.R;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class QRCode_sacan extends BaseActivity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView scannerView;
    String scanResult;

    @Override
    public void handleResult(Result result) {
        // A failure to play the sound is only logged and does not block handling the result.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "ExceptionScanner: ");
        }
        // Stored before the dialog opens, because its click handler reads this field.
        scanResult = result.getContents();
        showScanDoneDialog(this);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_q_r_code_sacan);
        initBaseViews();
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        scannerView = new ZBarScannerView(this);
        contentFrame.addView(scannerView);
    }


    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The handler is set before the camera starts, so the first decoded result is delivered
        // here.
        scannerView.setResultHandler(this);    // Register ourselves as a handler for scan results.
        scannerView.startCamera();
    }

    public void showScanDoneDialog(final Activity activity) {


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot close the dialog; only the cancel layout does, and it always returns the
        // scan result.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.layout_qr_scan_done);
        LinearLayout layout_cancel = (LinearLayout) dialog.findViewById(R.id.layout_Cancel);
        layout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", scanResult);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();


            }
        });


        dialog.show();
    }
}

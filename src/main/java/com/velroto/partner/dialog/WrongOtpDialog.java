/*
 * Builds a new dialog without a title on each call and shows the given text in it.
 */
package com.velroto.partner.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.ldb.partner.R;

/**
 * The message dialog that screens other than the OTP screen show (a wrong OTP, an expired session):
 * the message and a cancel action that closes it.
 */
public class WrongOtpDialog {
    public void showWrongOtpDialog(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and taps outside the dialog do not close it; only the cancel action does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.wrong_otp_dialog);
        TextView text = (TextView) dialog.findViewById(R.id.text_msg);
        text.setText(msg);
        dialog.findViewById(R.id.cancel_action).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}

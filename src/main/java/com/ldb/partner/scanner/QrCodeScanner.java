package com.ldb.partner.scanner;

import com.velroto.partner.Vender.QRCode_sacan;

/**
 * The QR scanner the registration started for a result: Vender.QRCode_sacan, which finishes with
 * RESULT_OK and the scanned text as the "result" extra.
 */
public class QrCodeScanner extends QRCode_sacan {
}

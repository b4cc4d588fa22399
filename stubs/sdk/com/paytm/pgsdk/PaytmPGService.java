/*
 * Stand-in for the Paytm PG SDK's payment service (the SDK is not served by any registry here).
 * Billing: a transaction answers unpaid (Paytm's failed-transaction response, on the main thread,
 * as the SDK's payment page would) unless a test's own call to payNextTransaction() makes the next
 * transaction answer paid.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PaytmPGService {
    private static boolean payNext;
    private PaytmOrder order;

    /**
     * Staging and production give identical services with no gateway behind them, unlike the SDK,
     * whose two point at different Paytm servers.
     */
    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** For tests only: the next transaction answers paid. */
    public static synchronized void payNextTransaction() {
        payNext = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    /**
     * No payment page opens, and the context and both flags go unused; the SDK shows Paytm's page
     * and reports what the user did there.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        Map<String, String> params = order.params;
        boolean paid = takePaid();
        final Bundle response = new Bundle();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("MID", params.get("MID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("CURRENCY", "INR");
        response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        response.putString("CHECKSUMHASH", params.get("CHECKSUMHASH"));
        response.putString("STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPCODE", paid ? "01" : "141");
        response.putString("RESPMSG", paid ? "Txn Success" : "User has not completed transaction.");
        response.putString("TXNID", paid ? UUID.randomUUID().toString().replace("-", "") : "");
        response.putString("BANKTXNID", paid ? String.valueOf(System.currentTimeMillis()) : "");
        response.putString("PAYMENTMODE", paid ? "PPI" : "");
        response.putString("GATEWAYNAME", paid ? "WALLET" : "");
        response.putString("BANKNAME", paid ? "WALLET" : "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}

/*
 * Stand-in for the Paytm SDK's assist loader service (easypay): it tells its listener when it runs.
 */
package com.paytm.pgsdk.easypay.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EasypayLoaderService extends Service {
    /** Listener of the loader. */
    public interface a {
    }

    a listener;

    public EasypayLoaderService(a listener) {
        this.listener = listener;
    }

    public void c(a listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

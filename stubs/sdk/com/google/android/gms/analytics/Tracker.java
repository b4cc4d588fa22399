/*
 * Stand-in for the Google Analytics tracker: it holds the configuration it was made from.
 */
package com.google.android.gms.analytics;

public final class Tracker {
    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /**
     * This getter exists only in the stub; the SDK's Tracker has none.
     */
    public int getConfigResId() {
        return configResId;
    }
}

package com.ldb.partner;

/** What the Android build generates for this app: whether it is a debug build (this one is not). */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}

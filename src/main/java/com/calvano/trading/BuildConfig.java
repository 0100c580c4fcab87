package com.calvano.trading;

/**
 * Build constants as the Android build generates them for this app: it is built in its "justrade"
 * flavour (whose resources aapt also generates as calvano.tradingo.justrade.R).
 */
public final class BuildConfig {
    public static final String FLAVOR = "justrade";

    private BuildConfig() {}
}

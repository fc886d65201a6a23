package com.raldeto.perfectstore;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

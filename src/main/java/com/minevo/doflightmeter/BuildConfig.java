package com.minevo.doflightmeter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.sysator.princess.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

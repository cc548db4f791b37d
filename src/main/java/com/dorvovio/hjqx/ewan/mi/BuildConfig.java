package com.dorvovio.hjqx.ewan.mi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

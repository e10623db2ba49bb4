package com.alvolix.jimi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.android.lzlj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.zalsabex.squareplus;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}

package com.melnono.melnono_edu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

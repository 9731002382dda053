package com.fenrinor.blueantique.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

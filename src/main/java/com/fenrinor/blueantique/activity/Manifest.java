package com.fenrinor.blueantique.activity;

/**
 * Exposes one custom permission name as a compile-time string constant for code that needs it.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.fenrinor.blueantique.activity.permission.JPUSH_MESSAGE";
    }
}

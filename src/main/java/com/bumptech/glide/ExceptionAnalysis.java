package com.bumptech.glide;

/**
 * Switch of the Facebook SDK's exception analysis (com.facebook.internal.instrument
 * .ExceptionAnalyzer), set when the CrashShield feature is on.
 */
public final class ExceptionAnalysis {

    public static boolean enabled;

    private ExceptionAnalysis() {
    }
}

/*
 * Static front over android.util.Log that reads the shared LogConfig.logLevel on every call. Each
 * method has its own threshold, from 1 for verbose up to 5 for error, and writes to logcat only
 * when the configured level is at or below that threshold.
 */
package com.pritanor.android.logger;

import android.util.Log;

import logging.LogConfig;

/**
 * The SDK's logger: writes to logcat when {@link LogConfig#logLevel} lets the level through.
 */
public final class SMTLogger {

    private SMTLogger() {
    }

    /**
     * With logLevel 3, i, w, e and printStackTrace write while internal, v and d stay silent; a
     * level above 5 silences every method.
     */
    public static void internal(String tag, String message) {
        if (LogConfig.logLevel <= 1) {
            Log.v(tag, message);
        }
    }

    /**
     * Forwards to internal, so verbose output uses the same threshold of 1.
     */
    public static void v(String tag, String message) {
        internal(tag, message);
    }

    public static void d(String tag, String message) {
        if (LogConfig.logLevel <= 2) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (LogConfig.logLevel <= 3) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (LogConfig.logLevel <= 4) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (LogConfig.logLevel <= 5) {
            Log.e(tag, message);
        }
    }

    /**
     * Logs at the error threshold under the fixed tag SMTLogger. String.valueOf turns a null
     * message into the text "null", and the throwable's stack trace follows it.
     */
    public static void printStackTrace(Throwable t) {
        if (LogConfig.logLevel <= 5) {
            Log.e("SMTLogger", String.valueOf(t.getMessage()), t);
        }
    }
}

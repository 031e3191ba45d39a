package com.bumptech.glide;

import com.facebook.GraphRequest;
import com.facebook.internal.instrument.InstrumentUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/** The Facebook SDK's instrument report files (InstrumentUtility). */
public final class ReportFiles {

    private ReportFiles() {
    }

    /** Folder of the report files, or null when it cannot be made. */
    public static File getReportDir() {
        return InstrumentUtility.getInstrumentReportDir();
    }

    /** The report file of that name in the report folder as JSON, or null. */
    public static JSONObject readJson(String name) {
        return InstrumentUtility.readFile(name, true);
    }

    /** Posts the reports under key to the app's Graph API node. */
    public static void sendReports(String key, JSONArray reports, GraphRequest.Callback callback) {
        InstrumentUtility.sendReports(key, reports, callback);
    }
}

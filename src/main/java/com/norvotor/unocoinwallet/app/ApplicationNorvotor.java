/*
 * Sets up app-wide services when the process starts: crash reporting, the shared preference store,
 * a reCAPTCHA client and one background timer. onCreate assigns the context and prefs fields
 * before it schedules the timer, because ServiceStarterTask reads both from the timer thread.
 * Every three minutes the timer runs ServiceStarterTask, which starts four background services
 * when the stored org_id is not "0", and then an ActionTask on the same thread.
 */
package com.norvotor.unocoinwallet.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.recaptcha.Recaptcha;
import com.norvotor.unocoinwallet.ActionTask;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.fragments.ConfigCallbacks;
import com.norvotor.unocoinwallet.services.FetchPriceLog;
import com.norvotor.unocoinwallet.services.GraphPlotsLog;
import com.norvotor.unocoinwallet.services.GraphPlotsLogEth;
import com.norvotor.unocoinwallet.services.GraphPlotsLogUSDT;
import crashreport.CrashReportConfig;
import crashreport.SentryCrashReporter;
import prefs.PreferenceStore;
import storage.CrashGuardSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationNorvotor extends Application {
    public PreferenceStore prefs;
    private Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Crash reports: uncaught crashes are stored, and those of earlier runs go to the collector
        // the setting names.
        SentryCrashReporter.Companion.getInstance(this).init(new CrashGuardSettings(this).getCollectorUrl(),
                getString(R.string.crash_report_key), new CrashReportConfig(new ArrayList<>(), new HashMap<>()));
        prefs = new PreferenceStore(getApplicationContext());
        // Reset on every process start so that a value saved by an earlier run does not carry into
        // this one.
        prefs.putString("goingToOtherActivity", "false");
        // The reCAPTCHA client that sign-up and password recovery use; ConfigCallbacks keeps it in RecaptchaHolder.
        ConfigCallbacks recaptchaCallbacks = new ConfigCallbacks(0);
        Recaptcha.getTasksClient(this, getString(R.string.recaptcha_site_key))
                .addOnSuccessListener(recaptchaCallbacks).addOnFailureListener(recaptchaCallbacks);
        // The second argument makes this a daemon thread that does not keep the process alive;
        // both tasks share this one thread and run one after the other.
        Timer myTimer = new Timer("MyTimer", true);
        // First run after 2 ms, then every 180000 ms (three minutes); at a fixed rate, late runs
        // are followed by quicker ones to keep that average.
        myTimer.scheduleAtFixedRate(new ServiceStarterTask(), 2, 180000);
        // The same timer queues the price-ticker and widget-price workers.
        myTimer.scheduleAtFixedRate(new ActionTask(this, 3), 2, 180000);
    }

    private class ServiceStarterTask extends TimerTask {
        @Override
        public void run() {
            // Every exception is caught because an exception that escapes a TimerTask ends the
            // Timer thread, which would also stop the ActionTask scheduled on it.
            try {
                if(!prefs.getString("org_id").equals("0")) {
                    Intent mIntent = new Intent(context, FetchPriceLog.class);
                    startService(mIntent);
                    Intent mIntent1 = new Intent(context, GraphPlotsLog.class);
                    startService(mIntent1);
                    Intent mIntent2 = new Intent(context, GraphPlotsLogEth.class);
                    startService(mIntent2);
                    Intent mIntent3 = new Intent(context, GraphPlotsLogUSDT.class);
                    startService(mIntent3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

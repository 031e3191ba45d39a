/*
 * Watches the maintenance health record and decides when the maintenance page may hand over to the
 * dashboard. As a Firebase listener it copies the maintenance flag into page.retryCount and fills
 * the message, and once that flag is 0 it stops listening and calls fetchHealthStatus. As a
 * Retrofit callback, onResponse opens DashboardActivity and finishes the page unless the status is
 * 500 or 503 or the flag is not 0.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.text.Html;

import com.norvotor.unocoinwallet.responses.firebase_system_config.HealthCheckModel;

public final class MaintenanceHealthCallback implements com.google.firebase.database.ValueEventListener, retrofit2.Callback {
    public final MaintenancePage page;

    public MaintenanceHealthCallback(MaintenancePage page) {
        super();
        this.page = page;
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error) {
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
        HealthCheckModel model = snapshot.getValue(HealthCheckModel.class);
        // A missing record leaves the page as it is.
        if (model == null) {
            return;
        }

        MaintenancePage page = this.page;
        page.retryCount = model.getIs_site_under_maintenance();
        // The message is filled only while messageText is null; null or empty content falls back
        // to the maintenance_error string, otherwise the content is rendered as HTML.
        if (page.messageText == null) {
            if (model.getData().getContent() == null || model.getData().getContent().isEmpty()) {
                page.messageView2.setText(page.getResources().getString(R.string.maintenance_error));
            }
            else {
                page.messageView2.setText(Html.fromHtml(model.getData().getContent()));
            }
        }

        if (page.retryCount == 0) {
            // The listener is removed first so later database changes do not start further health
            // requests.
            page.healthConfig.removeEventListener(page.healthListener);
            MaintenancePage.fetchHealthStatus(page);
        }
    }

    @Override
    public void onResponse(retrofit2.Call call, retrofit2.Response result) {
        int code = result.raw().code();
        if (code == 200 && this.page.retryCount == 0) {
            this.page.prefs.putString("goingToOtherActivity", "1");
            this.page.startActivity(new Intent(this.page.getApplicationContext(), DashboardActivity.class));
            this.page.finish();
            return;
        }

        // Statuses 500 and 503 keep the page open; with the flag at 0, every other status moves to
        // the dashboard, just as 200 does above.
        if (code != 500) {
            if (code != 503) {
                if (this.page.retryCount == 0) {
                    this.page.prefs.putString("goingToOtherActivity", "1");
                    this.page.startActivity(new Intent(this.page.getApplicationContext(), DashboardActivity.class));
                    this.page.finish();
                }
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call call, Throwable error) {
        // A failed request leaves the page as it is.
        error.getStackTrace();
    }
}

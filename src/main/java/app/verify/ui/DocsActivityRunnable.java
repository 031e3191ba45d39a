package app.verify.ui;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.activities.DocsCameraCallbacks;

/**
 * Runnable that calls back into the docs activity.
 * `mode` selects the call: 0/1 = u(activity, false), any other = x(activity).
 */
public final class DocsActivityRunnable implements Runnable {

    public final int mode;
    public final DocsCameraCallbacks host;

    public DocsActivityRunnable(DocsCameraCallbacks host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        // Modes 0 and 1 make the same call. Only other values reach x.
        switch (mode) {
            case 0:
                HVDocsActivity.u(host.activity, false);
                return;
            case 1:
                HVDocsActivity.u(host.activity, false);
                return;
            default:
                HVDocsActivity.x(host.activity);
        }
    }
}

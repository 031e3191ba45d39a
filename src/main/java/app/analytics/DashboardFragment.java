package app.analytics;

import android.content.DialogInterface;

import app.verify.core.ConfirmAction;

/**
 * Cancel listener of dialogs; kind picks the owner. 1: cancelling the camera permission prompt
 * of a verification screen tells its ConfirmAction.
 */
public final class DashboardFragment implements DialogInterface.OnCancelListener {
    public final Object owner;
    public final int kind;

    public DashboardFragment(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (this.kind) {
            default:
                // 1: the camera permission prompt.
                ((ConfirmAction) this.owner).onCancel();
        }
    }
}

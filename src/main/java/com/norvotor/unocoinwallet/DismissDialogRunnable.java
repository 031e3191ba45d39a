/*
 * Dismisses one of the three bottom sheets held by a CumulativeTaxSummary, chosen by mode, when
 * run.
 */
package com.norvotor.unocoinwallet;

public final class DismissDialogRunnable implements Runnable {
    public final int mode;
    public final CumulativeTaxSummary summary;

    public DismissDialogRunnable(CumulativeTaxSummary summary, int mode) {
        this.mode = mode;
        this.summary = summary;
    }

    @Override
    public final void run() {
        // 0 closes the main sheet, 1 the year sheet, and any other value the quarter sheet.
        switch (this.mode) {
            case 0: {
                this.summary.mainSheet.dismiss();
                return;
            }
            case 1: {
                this.summary.yearSheet.dismiss();
                return;
            }
            default: {
                this.summary.quarterSheet.dismiss();
            }
        }
    }
}

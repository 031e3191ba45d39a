/*
 * Runnable that refreshes a single row of BuySellStackActivity's coin list by notifying
 * coinAdapter about the position it was built with.
 */
package com.norvotor.unocoinwallet;

public final class BuySellScrollRunnable implements Runnable {
    public final int mode;
    public final BuySellStackActivity activity;
    /**
     * Captured at construction, so run notifies the position as it was then, not any position the
     * list has at the time run executes.
     */
    public final int index;

    public BuySellScrollRunnable(BuySellStackActivity activity, int i, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = i;
    }

    /**
     * Both modes do the same thing: pass the index given at construction to coinAdapter.notifyItemChanged.
     */
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                int zeroValue3 = this.index;
                activity.coinAdapter.notifyItemChanged(zeroValue3);
                return;
            default:
                int zeroValue2 = this.index;
                activity.coinAdapter.notifyItemChanged(zeroValue2);
                return;
        }
    }
}

/*
 * Recolors the exchange screen's socket status icon when run, taking the activity from the task's
 * target.
 */
package com.norvotor.unocoinwallet;

public final class ExchangeStatusRunnable implements Runnable {
    public final int mode;
    public final ActionTask task;

    public ExchangeStatusRunnable(ActionTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        // Mode 0 sets the red filled circle and any other mode the plain filled circle; the cast
        // fails if the target is not an ExchangeActivity.
        switch (this.mode) {
            case 0: {
                ((ExchangeActivity) this.task.getTarget()).socketStatusIcon.setBackgroundResource(R.drawable.ic_filled_circle_red);
                return;
            }
            default: {
                ((ExchangeActivity) this.task.getTarget()).socketStatusIcon.setBackgroundResource(R.drawable.ic_circle_filled);
            }
        }
    }
}

package callbacks;

import androidx.activity.OnBackPressedCallback;

import com.norvotor.unocoinwallet.CountrySelector;

import intents.ExtrasBuilder;

/**
 * Back press of the voucher country picker (kind 21): as its toolbar home, result 103 with
 * "do_nothing", then the screen closes.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final int kind;
    public final CountrySelector activity;

    public BackPressCallback(CountrySelector activity, int kind) {
        super(true);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        this.activity.setResult(103, ExtrasBuilder.build(this.activity.prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
        this.activity.finish();
    }
}

package callbacks;

import androidx.activity.OnBackPressedCallback;

import com.norvotor.unocoinwallet.SearchGiftVouchers;

import intents.ExtrasBuilder;

/**
 * Back press of the voucher search (kind 9). The screen hides its toolbar arrow, so back is the
 * only way out: result 103 with "do_nothing", as the other voucher screens send, then it closes.
 */
public final class BackPressAction extends OnBackPressedCallback {
    public final int kind;
    public final SearchGiftVouchers activity;

    public BackPressAction(SearchGiftVouchers activity, int kind) {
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

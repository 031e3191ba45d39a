package callbacks;

import androidx.activity.OnBackPressedCallback;

import com.norvotor.unocoinwallet.PurchaseVoucherSlider;

import intents.ExtrasBuilder;

/**
 * Back press of the voucher amount slider (kind 23): as its toolbar home, result 104 with
 * "do_nothing", then the screen closes.
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public final int kind;
    public final PurchaseVoucherSlider activity;

    public BackPressHandler(PurchaseVoucherSlider activity, int kind) {
        super(true);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        this.activity.setResult(104, ExtrasBuilder.build(this.activity.prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
        this.activity.finish();
    }
}

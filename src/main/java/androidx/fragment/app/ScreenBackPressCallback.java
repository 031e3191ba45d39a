/*
 * Turns a system back press into the exit of whichever screen created the callback. The
 * constructor stores that screen as owner together with a kind number, and handleOnBackPressed
 * switches on kind to cast owner to the matching screen type and run its exit. Every kind except
 * 18 builds result data from the screen's own preference field, sets a result code and finishes;
 * kind 18 hands over to the screen's handleBackNavigation. Nothing else is shared or changed, so
 * the two final fields fully decide what a back press does.
 */
package androidx.fragment.app;

import android.content.Intent;

import androidx.activity.OnBackPressedCallback;

import com.norvotor.unocoinwallet.AddNominee;
import com.norvotor.unocoinwallet.AddUpiActivity;
import com.norvotor.unocoinwallet.ApplyLoan;
import com.norvotor.unocoinwallet.BlockOrLogoutActivity;
import com.norvotor.unocoinwallet.BuySellStackActivity;
import com.norvotor.unocoinwallet.ChangePassword;
import com.norvotor.unocoinwallet.CircleList;
import com.norvotor.unocoinwallet.ContactsPage;
import com.norvotor.unocoinwallet.CouponActivity;
import com.norvotor.unocoinwallet.CryptoBasketCoinsSplit;
import com.norvotor.unocoinwallet.CryptoBasketData;
import com.norvotor.unocoinwallet.CryptoBasketInvestment;
import com.norvotor.unocoinwallet.CryptoConverter;
import com.norvotor.unocoinwallet.CryptoDepositNetwork;
import com.norvotor.unocoinwallet.CryptoDepositPage;

import intents.ExtrasBuilder;

/**
 * Back-press handler of the screens AddNominee to CryptoDepositPage; kind picks the screen the
 * owner is cast to, so a kind given with another screen throws ClassCastException. Each case does
 * what the screen's toolbar home button does: it returns the screen's result code with
 * message "do_nothing" and finishes.
 */
public final class ScreenBackPressCallback extends OnBackPressedCallback {
    /**
     * Chooses the branch in handleOnBackPressed; the listed values are 5, 6, 12 and 17 through 27,
     * and any other value reaches the default branch.
     */
    public final int kind;
    /**
     * The screen that registered this callback, held as Object so one class can serve all of these
     * screens.
     */
    public final Object owner;

    /**
     * No check of owner against kind happens here, so a mismatched pair is only discovered when
     * the first back press arrives.
     */
    public ScreenBackPressCallback(Object owner, int kind) {
        // Enabled from construction, so it intercepts back presses as soon as it is registered.
        super(true);
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Called by the dispatcher in place of the default back behaviour while this callback is
     * enabled. Every branch ends in return, so exactly one screen action runs per press.
     */
    @Override
    public final void handleOnBackPressed() {
        Intent intent;
        switch (this.kind) {
            // The pattern repeated by the set-result branches: build the Intent, set the result,
            // then finish. setResult has to come before finish, because the result is delivered to
            // the caller when the activity finishes.
            case 5: {
                AddNominee activity = (AddNominee) this.owner;
                intent = ExtrasBuilder.build(activity.prefStorage, "goingToOtherActivity", "1", "message", "do_nothing");
                // Codes differ by screen: 103 for kinds 5, 17, 19 and 20; 102 for kinds 6, 21, 23,
                // 27 and the default; 101 for kinds 12, 22, 24, 25 and 26. For example, kind 21
                // with a ContactsPage owner returns 102.
                activity.setResult(103, intent);
                activity.finish();
                // Returning here keeps control from falling into the next case, which would cast
                // the same owner to a different screen type and throw.
                return;
            }
            case 6: {
                AddUpiActivity activity = (AddUpiActivity) this.owner;
                intent = ExtrasBuilder.build(activity.prefStorage, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(102, intent);
                activity.finish();
                return;
            }
            case 12: {
                ApplyLoan activity = (ApplyLoan) this.owner;
                // The preference holder passed to ExtrasBuilder is whatever field each screen
                // exposes (prefStorage, session, prefs8, preferences, preferenceStore, prefs,
                // prefs11), so renaming one of those fields means changing its branch here.
                intent = ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(101, intent);
                activity.finish();
                return;
            }
            case 17: {
                BlockOrLogoutActivity activity = (BlockOrLogoutActivity) this.owner;
                intent = ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(103, intent);
                activity.finish();
                return;
            }
            case 18:
                // As its home button: from the amount entry back to the coin list, else finish.
                ((BuySellStackActivity) this.owner).handleBackNavigation();
                return;
            case 19: {
                ChangePassword activity = (ChangePassword) this.owner;
                intent = ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(103, intent);
                activity.finish();
                return;
            }
            case 20: {
                CircleList activity = (CircleList) this.owner;
                intent = ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(103, intent);
                activity.finish();
                return;
            }
            case 21: {
                ContactsPage activity = (ContactsPage) this.owner;
                intent = ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(102, intent);
                activity.finish();
                return;
            }
            case 22: {
                CouponActivity activity = (CouponActivity) this.owner;
                intent = ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(101, intent);
                activity.finish();
                return;
            }
            case 23: {
                CryptoBasketCoinsSplit activity = (CryptoBasketCoinsSplit) this.owner;
                intent = ExtrasBuilder.build(activity.prefs8, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(102, intent);
                activity.finish();
                return;
            }
            case 24: {
                CryptoBasketData activity = (CryptoBasketData) this.owner;
                intent = ExtrasBuilder.build(activity.preferences, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(101, intent);
                activity.finish();
                return;
            }
            case 25: {
                CryptoBasketInvestment activity = (CryptoBasketInvestment) this.owner;
                intent = ExtrasBuilder.build(activity.preferenceStore, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(101, intent);
                activity.finish();
                return;
            }
            case 26: {
                CryptoConverter activity = (CryptoConverter) this.owner;
                intent = ExtrasBuilder.build(activity.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(101, intent);
                activity.finish();
                return;
            }
            case 27: {
                CryptoDepositNetwork activity = (CryptoDepositNetwork) this.owner;
                intent = ExtrasBuilder.build(activity.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(102, intent);
                activity.finish();
                return;
            }
            // Because default catches every unlisted kind, a kind added without its own case is
            // cast to CryptoDepositPage here.
            default: {
                // 28: the crypto deposit page.
                CryptoDepositPage activity = (CryptoDepositPage) this.owner;
                intent = ExtrasBuilder.build(activity.prefs11, "goingToOtherActivity", "1", "message", "do_nothing");
                activity.setResult(102, intent);
                activity.finish();
                return;
            }
        }
    }
}

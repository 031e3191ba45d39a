package listeners;

import android.view.View;

import com.norvotor.unocoinwallet.CountrySelector;
import com.norvotor.unocoinwallet.SearchGiftVouchers;

import intents.ExtrasBuilder;

/**
 * Toolbar icons of the voucher search screens. 7: the back arrow of the country picker leaves
 * as its toolbar home does (result 103, "do_nothing"). 25: the clear icon of the voucher search
 * empties the search text.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ViewClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 7: {
                CountrySelector activity = (CountrySelector) this.owner;
                activity.setResult(103, ExtrasBuilder.build(activity.prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
                return;
            }
            default:
                // 25: the voucher search.
                ((SearchGiftVouchers) this.owner).searchInput.setText("");
                return;
        }
    }
}

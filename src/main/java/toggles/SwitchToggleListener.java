package toggles;

import android.view.View;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.norvotor.unocoinwallet.RechargePage;

/**
 * Prepaid / postpaid switch of the recharge page (kind 29). On is postpaid, which is paid as
 * billed, so the amount field and the plan link are hidden; off is prepaid.
 */
public final class SwitchToggleListener implements OnToggledListener {
    public final int kind;
    public final RechargePage page;

    public SwitchToggleListener(RechargePage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void onSwitched(ToggleableView toggleableView, boolean isOn) {
        RechargePage page = this.page;
        page.categoryType = isOn ? "Postpaid" : "Prepaid";
        page.category.setName(page.categoryType);
        page.category.setSlug(page.categoryType);
        page.amountLayout.setVisibility(isOn ? View.GONE : View.VISIBLE);
        page.viewPlanLabel.setVisibility(isOn ? View.GONE : View.VISIBLE);
    }
}

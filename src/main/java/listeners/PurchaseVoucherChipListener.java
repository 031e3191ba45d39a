package listeners;

import com.google.android.material.chip.ChipGroup;
import com.norvotor.unocoinwallet.PurchaseVoucherPage;

import java.util.List;

/**
 * Coin chips of the voucher purchase page (kind 28): the checked chip's tag is the coin paid
 * with; none is picked while no chip is checked.
 */
public final class PurchaseVoucherChipListener implements ChipGroup.OnCheckedStateChangeListener {
    public final int kind;
    public final PurchaseVoucherPage page;

    public PurchaseVoucherChipListener(PurchaseVoucherPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        this.page.selectedCoin = checkedIds.isEmpty() ? "" : (String) group.findViewById(checkedIds.get(0)).getTag();
    }
}

package com.norvotor.unocoinwallet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.material.chip.ChipGroup;
import com.norvotor.unocoinwallet.fragments.LadderOrderFragment;
import com.norvotor.unocoinwallet.fragments.SplitOrderFragment;

import java.util.List;

/**
 * One listener type for several screens; kind picks the behaviour and the type the owner is cast
 * to. 3 and 4 follow the coin chips, 7 and 8 reload a list on pull-to-refresh, 10 labels the
 * price chart's x axis from an array of labels, 11 and 13 switch an order form between buy and
 * sell.
 */
public final class LabelAxisFormatter implements ChipGroup.OnCheckedStateChangeListener,
        SwipeRefreshLayout.OnRefreshListener, IAxisValueFormatter, OnToggledListener {
    public final int kind;
    public final Object owner;

    public LabelAxisFormatter(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /** The coin of the checked chip (its tag), or none when the chip is unchecked. */
    @Override
    public final void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        String coin = checkedIds.isEmpty() ? null : (String) group.findViewById(checkedIds.get(0)).getTag();
        switch (this.kind) {
            case 3:
                ((UCVoucherRedeemActivity) this.owner).selectedCoin = coin;
                return;
            default:
                // 4: the UMA coin; empty means none is picked.
                ((UMAHomeActivity) this.owner).umaCoin = coin == null ? "" : coin;
                return;
        }
    }

    @Override
    public final void onRefresh() {
        switch (this.kind) {
            case 7: {
                VendorList screen = (VendorList) this.owner;
                screen.refreshLayout.setRefreshing(false);
                screen.vendors.clear();
                screen.vendorAdapter.notifyDataSetChanged();
                screen.loadVendors();
                screen.refreshLayout.setEnabled(false);
                return;
            }
            default: {
                // 8: the recharge plans.
                ViewPlan screen = (ViewPlan) this.owner;
                screen.refreshLayout.setRefreshing(false);
                screen.plans.clear();
                screen.planAdapter.notifyDataSetChanged();
                screen.loadPlans();
                screen.refreshLayout.setEnabled(false);
                return;
            }
        }
    }

    /** 10: the label at the entry's index; positions outside the labels stay blank. */
    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        String[] labels = (String[]) this.owner;
        int index = (int) value;
        return index >= 0 && index < labels.length && labels[index] != null ? labels[index] : "";
    }

    /** On is a sell order, off a buy order; the balance shown follows the coin being spent. */
    @Override
    public final void onSwitched(ToggleableView toggleableView, boolean isOn) {
        String side = isOn ? "sell" : "buy";
        switch (this.kind) {
            case 11: {
                LadderOrderFragment fragment = (LadderOrderFragment) this.owner;
                fragment.orderSide = side;
                fragment.updateBalance();
                return;
            }
            default: {
                // 13: the split order form.
                SplitOrderFragment fragment = (SplitOrderFragment) this.owner;
                fragment.orderType = side;
                fragment.updateAvailableBalance();
                return;
            }
        }
    }
}

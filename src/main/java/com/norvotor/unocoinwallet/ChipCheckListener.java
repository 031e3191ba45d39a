package com.norvotor.unocoinwallet;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;
import com.norvotor.unocoinwallet.custom.ScratchCard;

import java.util.HashMap;
import java.util.List;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import listeners.VerificationCallback;

/**
 * One listener type for several screens; kind picks the behaviour and the type the owner is cast
 * to. 0 reloads the references on pull-to-refresh, 1 redeems a scratch card once enough of it is
 * scratched, 2 and 5 follow the coin / currency chips, 6 takes the result of a KYC face match.
 */
public final class ChipCheckListener implements SwipeRefreshLayout.OnRefreshListener, ScratchCard.OnScratchListener,
        ChipGroup.OnCheckedStateChangeListener, VerificationCallback {
    /** Share of the card that must be scratched away before the reward is claimed. */
    public static final float REVEAL_PERCENT = 0.5f;

    public final int kind;
    public final Object owner;

    public ChipCheckListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /** 0: the INR references. */
    @Override
    public final void onRefresh() {
        ReferenceListActivity screen = (ReferenceListActivity) this.owner;
        screen.swipeContainer.setRefreshing(false);
        screen.references.clear();
        screen.adapter.notifyDataSetChanged();
        screen.loadReferences();
        screen.swipeContainer.setEnabled(false);
    }

    /**
     * 1: once half the card is scratched the cover goes away and the reward is redeemed; the reply
     * (ScreenResponseCallback id 4) shows it. The cover is hidden first, so the claim is sent once.
     */
    @Override
    public final void onScratch(ScratchCard scratchCard, float visiblePercent) {
        ScratchCardActivity activity = (ScratchCardActivity) this.owner;
        if (visiblePercent < REVEAL_PERCENT || activity.scratchView.getVisibility() != View.VISIBLE) {
            return;
        }
        activity.scratchView.setVisibility(View.GONE);
        activity.shimmerContainer.setVisibility(View.VISIBLE);
        activity.shimmerContainer.startShimmer();
        HashMap<String, String> params = new HashMap<>();
        params.put("reward_id", String.valueOf(activity.selectedId));
        params.put("campaign_id", String.valueOf(activity.campaignId));
        activity.apiService.redeemScratchCards("Bearer " + activity.preferences.getString("authorized_oauth_token"), params)
                .enqueue(new ScreenResponseCallback(activity, 4));
    }

    /** The checked chip's tag is its coin or currency code; none is checked when the list is empty. */
    @Override
    public final void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        switch (this.kind) {
            case 2: {
                // The coin of the voucher purchase, sent as "coin" with the estimate.
                UCVoucherPurchaseActivity activity = (UCVoucherPurchaseActivity) this.owner;
                activity.pendingAmount = checkedIds.isEmpty() ? "" : (String) group.findViewById(checkedIds.get(0)).getTag();
                return;
            }
            default: {
                // 5: the currency the UMA amount is typed in; chip ids are list positions. The
                // amount typed so far is cleared, as its decimals may not fit the new currency.
                UMASendActivity activity = (UMASendActivity) this.owner;
                if (checkedIds.isEmpty()) {
                    return;
                }
                activity.senderCurrency = activity.umaLookUpResponse.getReceiverCurrencies().get(checkedIds.get(0));
                activity.selectedCoinText.setText(activity.senderCurrency.getCode());
                activity.amountInput = "";
                activity.updateAmountDisplay("");
                return;
            }
        }
    }

    /** 6: the face match of a KYC document against the stored selfie. */
    @Override
    public final void onVerificationResult(HVError sdkError, HVResponse apiResponse) {
        UploadDocuments activity = (UploadDocuments) this.owner;
        activity.setLoading(false);
        if (sdkError != null) {
            activity.showErrorSnackbar(sdkError.getErrorMessage());
            return;
        }
        activity.saveDocumentData(apiResponse.getApiResult(), apiResponse.getApiHeaders());
    }
}

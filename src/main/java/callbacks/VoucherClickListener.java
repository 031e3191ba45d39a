package callbacks;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.PurchaseVoucherSlider;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.WalletTransactionHistory;

import java.util.HashMap;

import formhelpers.InputUtils;

/**
 * Taps on the voucher amount slider screen. 0: the price row opens or closes the brand's terms
 * under it. 1: the product details link opens the terms page. 2: the order button asks for an
 * estimate of the chosen price; the reply asks the user to confirm the order. 3: the order status
 * link opens the voucher transactions, as the toolbar menu does.
 */
public final class VoucherClickListener implements View.OnClickListener {
    public final PurchaseVoucherSlider activity;
    public final int kind;

    public VoucherClickListener(PurchaseVoucherSlider activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        PurchaseVoucherSlider slider = this.activity;
        switch (this.kind) {
            case 0: {
                slider.detailsExpanded = !slider.detailsExpanded;
                slider.termsText.setVisibility(slider.detailsExpanded ? View.VISIBLE : View.GONE);
                slider.downArrow.setRotation(slider.detailsExpanded ? 180f : 0f);
                return;
            }
            case 1: {
                slider.openVoucherTerms("voucher_terms");
                return;
            }
            case 2: {
                slider.vibrate();
                if (slider.price == null || slider.price.isEmpty()) {
                    slider.showErrorSnackbar(slider.getResources().getString(R.string.errorValidAmount));
                    return;
                }
                // Touches stay blocked until the estimate reply comes back.
                slider.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                HashMap<String, String> params = InputUtils.showAndCreateMap(slider.progress, 0);
                params.put("price", slider.price);
                params.put("fiat", slider.fiat);
                slider.pendingCall = slider.apiService.getVoucherEstimate("Bearer " + slider.prefs.getString("authorized_oauth_token"), String.valueOf(slider.brand.getId()), params);
                slider.pendingCall.enqueue(new VoucherResponseCallback(slider, 2));
                return;
            }
            default: {
                // 3: the voucher transactions.
                slider.vibrate();
                slider.prefs.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(slider, WalletTransactionHistory.class);
                intent.putExtra("fiat", slider.fiat);
                intent.putExtra("coin", "BTC");
                intent.putExtra("path", "RECHARGE");
                slider.activityLauncher.launch(intent);
            }
        }
    }
}

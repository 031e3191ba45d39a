/*
 * Handles clicks on a paper wallet screen. Every mode vibrates first. Mode 0 opens the add-address
 * screen for the wallet's current address, and any other mode reloads the paper wallet page in the
 * screen's web view.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

public final class PaperWalletClickListener implements View.OnClickListener {
    public final PaperWallet wallet;

    public final int mode;

    public PaperWalletClickListener(PaperWallet wallet, final int mode) {
        this.mode = mode;
        this.wallet = wallet;
    }

    @Override
    public final void onClick(View v) {
        switch (mode){
            case 0: {
                wallet.vibrate();
                // Sets goingToOtherActivity to 1 in preferences before the launch. The fiat,
                // region and address extras pass the current wallet state to AddAddressActivity.
                wallet.getPrefs().putString("goingToOtherActivity", "1");
                Intent intent = new Intent(wallet, AddAddressActivity.class);
                intent.putExtra("fiat", wallet.fiat);
                intent.putExtra("region", wallet.region);
                intent.putExtra("address_to_save", wallet.extraText);
                wallet.activityLauncher.launch(intent);
                break;
            }
            case 1: {
                wallet.vibrate();
                wallet.webView.loadUrl("https://api.service.example/api/get-paper-wallet");
                break;
            }
            default: {
                wallet.vibrate();
                wallet.webView.loadUrl("https://api.service.example/api/get-paper-wallet");
                break;
            }
        }
    }
}

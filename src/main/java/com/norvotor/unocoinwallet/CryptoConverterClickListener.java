/*
 * Click handler for the crypto converter screen, where one int chosen at construction selects the
 * button's role. It toggles the terms flag, validates the amount and asks for a conversion offer,
 * fills the shared coin-sheet list with source or destination candidates from the wallet, confirms
 * a conversion, or closes sheets and the screen. The two network branches read srcCoin, destCoin,
 * vendor, exchangeType and the amount field from the activity. They block touches and hand the
 * reply to CryptoConverterCallback action 0 for the offer or SubmitResponseCallback action 2 for
 * the submit. The coin-sheet cases share coinList and coinAdapter, and set selectingSrc so the
 * activity knows which side is being chosen.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.requests.user.CoinConversionRequest;

import app.ui.DecimalInputFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class CryptoConverterClickListener implements View.OnClickListener {
    //class fields
    public final int action;
    /**
     * Activity that owns all the state this listener reads and changes.
     */
    public final CryptoConverter converterActivity;

    //0, 1 - toggle the terms checkbox
    //2 - request the conversion offer
    //3 - srcCoinSelection
    //4 - destCoinSelection
    //5 - back to wallet
    //6 - dismiss the confirm sheet
    //7 - crypto_conversion_request
    //otherwise - dismiss the coin sheet

    public CryptoConverterClickListener(CryptoConverter activity, int action) {
        this.action = action;
        this.converterActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                this.converterActivity.vibrate();
                // pendingConversion works here as the terms-accepted flag. Each click flips it and
                // swaps the checkbox icon, and case 2 will not submit while it is false.
                if (this.converterActivity.pendingConversion) {
                    this.converterActivity.pendingConversion = false;
                    this.converterActivity.termsCheckIcon.setImageResource(R.drawable.ic_baseline_check_box_blank);
                } else {
                    this.converterActivity.pendingConversion = true;
                    this.converterActivity.termsCheckIcon.setImageResource(R.drawable.ic_baseline_check_box);
                }
                break;
            case 1:
                this.converterActivity.vibrate();
                //CheckBox action
                if (this.converterActivity.pendingConversion) {
                    this.converterActivity.pendingConversion = false;
                    this.converterActivity.termsCheckIcon.setImageResource(R.drawable.ic_baseline_check_box_blank);
                } else {
                    this.converterActivity.pendingConversion = true;
                    this.converterActivity.termsCheckIcon.setImageResource(R.drawable.ic_baseline_check_box);
                }
                break;
            case 2:
                //Hide the keyboard if open
                BaseActivity.hideKeyboard(converterActivity);
                this.converterActivity.vibrate();

                //Validations
                Boolean performService = false;
                if (InputUtils.isEmpty(this.converterActivity.amountEditText)) {
                    //Show error message and return
                    performService = false;
                    this.converterActivity.showErrorSnackbar(this.converterActivity.getResources().getString(R.string.staticErrorACCVol_error));
                }
                else if (InputUtils.parseAmount(this.converterActivity.amountEditText.getText().toString().replace(",", "")) <= 0) {
                    //Show error message and return
                    performService = false;
                    this.converterActivity.showErrorSnackbar(this.converterActivity.getResources().getString(R.string.staticErrorACCVol_error));
                }
                else {
                    performService = true;
                    //Clear the error if set
                    this.converterActivity.amountLayout.setErrorEnabled(false);
                }

                //Check the terms and services step
                if (performService && this.converterActivity.pendingConversion == false) {
                    performService = false;
                    this.converterActivity.showErrorDialog(
                            R.drawable.ic_notification_message,
                            this.converterActivity.getResources().getString(R.string.app_name),
                            this.converterActivity.getResources().getString(R.string.staticAcceptTerms_error),
                            this.converterActivity.getResources().getString(R.string.btnOk));
                }

                //Something is at fault
                if (performService == false) {
                    return;
                }
                //Initiate service request now
                HashMap<String, String> txnOffer = new HashMap<>();
                txnOffer.put("coin", this.converterActivity.srcCoin);
                txnOffer.put("dest_coin", this.converterActivity.destCoin);
                txnOffer.put("vendor", this.converterActivity.vendor);
                txnOffer.put("volume", this.converterActivity.amountEditText.getText().toString());
                // Touches are blocked and the loader shown while the offer request is in flight.
                // The reply goes to CryptoConverterCallback with action 0.
                this.converterActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this.converterActivity.loaderIcon.setVisibility(View.VISIBLE);
                // The exchangeType literal selects the endpoint name. A match calls
                // "get-exchange-amount", and any other type calls "coin-switch-offer-details",
                // with the same map.
                if (this.converterActivity.exchangeType.equals("changelly")) {
                    // appendStoredValue appends the stored OAuth token to the "Bearer " prefix.
                    // Its result is passed as the authorization argument.
                    StringBuilder builder = new StringBuilder("Bearer ");
                    this.converterActivity.apiService
                            .runAltcoinConverter(
                                    UiUtils.INSTANCE.appendStoredValue(this.converterActivity.getPrefs(), "authorized_oauth_token", builder),
                            "get-exchange-amount",
                            txnOffer)
                            .enqueue(new CryptoConverterCallback(this.converterActivity, 0));
                } else {
                    StringBuilder builder = new StringBuilder("Bearer ");
                    this.converterActivity.apiService
                            .runAltcoinConverter(UiUtils.INSTANCE.appendStoredValue(this.converterActivity.getPrefs(), "authorized_oauth_token", builder), "coin-switch-offer-details", txnOffer)
                            .enqueue(new CryptoConverterCallback(this.converterActivity,
                            0));
                }
                break;
            case 3:
                //Get the coins in Wallet
                ArrayList<WalletCoinModel> walletCoins = this.converterActivity.walletCoins;
                this.converterActivity.vibrate();
                //Load the available coins to the coins list sheet
                ArrayList<CoinModel> coins = this.converterActivity.coinList;
                // The old size is captured before clearing, because coinAdapter.notifyItemRangeRemoved is passed the
                // count from before the list was emptied.
                int listSize = coins.size();
                // The list is cleared in place because coinAdapter is bound to this same coinList
                // object.
                coins.clear();
                this.converterActivity.coinAdapter.notifyItemRangeRemoved(0, listSize);
                //select the available coins and add to the coins list sheet
                for (int i=0; i<walletCoins.size(); i++) {
                    // Only wallet coins whose code appears in altCoinList are offered as source
                    // coins. Wallet order is kept.
                    if (this.converterActivity.altCoinList.contains(walletCoins.get(i).getCoin())) {
                        CoinModel coin = new CoinModel();
                        coin.setCoin(walletCoins.get(i).getCoin());
                        coin.setCurrency_name(walletCoins.get(i).getCoinName());
                        coin.setIcon(walletCoins.get(i).getCoin().toLowerCase(Locale.ENGLISH));
                        coin.setScale(walletCoins.get(i).getScale());
                        // Every listed coin is marked not enabled, and only the one equal to
                        // srcCoin is marked selected.
                        coin.setEnabled(false);
                        if (this.converterActivity.srcCoin.equals(coin.getCoin())) {
                            coin.setSelected(true);
                        } else {
                            coin.setSelected(false);
                        }
                        coins.add(coin);
                        //Set the numeric scale for the default selected values
                        DecimalInputFilter filter = new DecimalInputFilter(10, this.converterActivity.srcScale);
                        this.converterActivity.amountEditText.setFilters(
                                new InputFilter[]{filter});
                    }
                }
                // Notified after the loop with the final count. If no wallet coin matches, the
                // sheet opens empty.
                this.converterActivity.coinAdapter.notifyItemRangeInserted(0, coins.size());
                // Tells the activity that the sheet is picking the source coin. Case 4 sets it to
                // false for the destination.
                this.converterActivity.selectingSrc = true;
                this.converterActivity.coinSheet.show();
                break;
            case 4:
                //Get the coins in Wallet
                ArrayList<WalletCoinModel> walletCoins0 = this.converterActivity.walletCoins;
                this.converterActivity.vibrate();
                //Load the available coins to the coins list sheet
                ArrayList<CoinModel> coins0 = this.converterActivity.coinList;
                int listSize0 = coins0.size();
                coins0.clear();
                this.converterActivity.coinAdapter.notifyItemRangeRemoved(0, listSize0);
                //select the available coins and add to the coins list sheet
                for (int i=0; i<walletCoins0.size(); i++) {
                    // Destination candidates are filtered by altCoinComma instead of altCoinList,
                    // and the one equal to destCoin is marked selected. The amount filter is not
                    // changed here.
                    if (this.converterActivity.altCoinComma.contains(walletCoins0.get(i).getCoin())) {
                        CoinModel coin = new CoinModel();
                        coin.setCoin(walletCoins0.get(i).getCoin());
                        coin.setCurrency_name(walletCoins0.get(i).getCoinName());
                        coin.setIcon(walletCoins0.get(i).getCoin().toLowerCase(Locale.ENGLISH));
                        coin.setScale(walletCoins0.get(i).getScale());
                        coin.setEnabled(false);
                        if (this.converterActivity.destCoin.equals(coin.getCoin())) {
                            coin.setSelected(true);
                        } else {
                            coin.setSelected(false);
                        }
                        coins0.add(coin);
                    }
                }
                this.converterActivity.coinAdapter.notifyItemRangeInserted(0, coins0.size());
                this.converterActivity.selectingSrc = false;
                this.converterActivity.coinSheet.show();
                break;
            case 5:
                this.converterActivity.vibrate();
                // Result code 101, with extras from the prefs asking the caller to navigate to the
                // wallet.
                this.converterActivity.setResult(101,
                        ExtrasBuilder.build(this.converterActivity.getPrefs(), "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                this.converterActivity.finish();
                break;
            case 6:
                this.converterActivity.vibrate();
                this.converterActivity.confirmSheet.dismiss();
                break;
            case 7:
                this.converterActivity.vibrate();
                // The submit sends the same four fields as the offer, plus policy_flag "true",
                // wrapped in a CoinConversionRequest.
                CoinConversionRequest crypto_conversion_request = new CoinConversionRequest();
                HashMap<String, String> params = new HashMap<>();
                params.put("coin", this.converterActivity.srcCoin);
                params.put("dest_coin", this.converterActivity.destCoin);
                params.put("vendor", this.converterActivity.vendor);
                params.put("volume", this.converterActivity.amountEditText.getText().toString());
                params.put("policy_flag", "true");
                crypto_conversion_request.setRequest(params);
                this.converterActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // This path shows dialogLoaderIcon rather than loaderIcon, and blocks touches the
                // same way as the offer request.
                this.converterActivity.dialogLoaderIcon.setVisibility(View.VISIBLE);
                // Exchange type "changelly" posts to "crypto-exchange", and any other type to
                // "coin-switch-crypto-exchange". SubmitResponseCallback action 2 receives the request object
                // as well.
                if (this.converterActivity.exchangeType.equals("changelly")) {
                    StringBuilder builder = new StringBuilder("Bearer ");
                    this.converterActivity.apiService
                            .runAltcoinConverterMap(
                                    UiUtils.INSTANCE.appendStoredValue(this.converterActivity.getPrefs(), "authorized_oauth_token", builder),
                                    "crypto-exchange",
                                    crypto_conversion_request.getRequest())
                            .enqueue(new SubmitResponseCallback(this.converterActivity, crypto_conversion_request,
                                    2));
                } else {
                    StringBuilder builder = new StringBuilder("Bearer ");
                    this.converterActivity.apiService
                            .runAltcoinConverterMap(
                                    UiUtils.INSTANCE.appendStoredValue(this.converterActivity.getPrefs(), "authorized_oauth_token", builder),
                                    "coin-switch-crypto-exchange",
                                    crypto_conversion_request.getRequest())
                            .enqueue(new SubmitResponseCallback(this.converterActivity, crypto_conversion_request,
                                    2));
                }
                break;
            default:
                // Any action above 7, or a negative one, only vibrates and closes the coin sheet.
                this.converterActivity.vibrate();
                //Dismiss the sheet
                this.converterActivity.coinSheet.dismiss();
                break;
        }
    }
}

package com.norvotor.unocoinwallet;

/**
 * Holds the activity; no listener methods are overridden here.
 */
public final class ExchangePanelListener implements com.sothree.slidinguppanel.d_2 {
    public final ExchangeActivity activity;

    public ExchangePanelListener(ExchangeActivity exchangeActivity) {
        this.activity = exchangeActivity;
    }
}

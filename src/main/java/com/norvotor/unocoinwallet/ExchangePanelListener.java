/*
 * Registers with a SlidingUpPanelLayout for the exchange screen and keeps that activity. Neither
 * slide offsets nor panel state changes produce any effect, so attaching it leaves panel behaviour
 * as it is.
 */
package com.norvotor.unocoinwallet;

/**
 * Holds the activity; both listener methods are empty.
 */
public final class ExchangePanelListener implements com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener {
    public final ExchangeActivity activity;

    public ExchangePanelListener(ExchangeActivity exchangeActivity) {
        this.activity = exchangeActivity;
    }

    @Override
    public void onPanelSlide(android.view.View panel, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(android.view.View panel, com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState previousState, com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState newState) {
    }
}

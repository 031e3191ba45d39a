package com.norvotor.unocoinwallet;

import io.socket.emitter.Emitter;

/**
 * Socket listener. Id 0 forwards the event to subscribeChannels, and any other id calls connectSocket.
 * The event arguments are ignored.
 */
public final class SearchExchangeCoinsListener implements Emitter.Listener {

    public final int actionId;
    public final SearchExchangeCoins coins;

    public SearchExchangeCoinsListener(SearchExchangeCoins searchExchangeCoins, int i) {
        this.actionId = i;
        this.coins = searchExchangeCoins;
    }

    @Override
    public final void call(Object[] objArr) {
        switch (this.actionId) {
            case 0:
                int i = SearchExchangeCoins.defaultMode;
                this.coins.subscribeChannels();
                break;
            default:
                int i2 = SearchExchangeCoins.defaultMode;
                this.coins.connectSocket();
                break;
        }
    }
}

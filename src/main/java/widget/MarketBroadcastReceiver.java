/*
 * Forwards local broadcasts to a MarketConfigFragment: type 0 reloads stored pair data and
 * rebuilds the list, and any other type refreshes ticker values. Intents lacking a "statusCode"
 * extra are ignored in both cases.
 */
package widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;

import org.json.JSONObject;

public final class MarketBroadcastReceiver extends BroadcastReceiver {
    public final int type;
    public final MarketConfigFragment fragment;

    public MarketBroadcastReceiver(MarketConfigFragment marketConfigFragment, int typ) {
        this.type = typ;
        this.fragment = marketConfigFragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // type 0 receives pair info, any other type market snapshots
        switch (this.type) {
            case 0: {
                MarketConfigFragment marketConfigFragment = this.fragment;
                if (intent.hasExtra("statusCode")) {
                    Gson gson = new Gson();
                    String jsonObject = null;
                    try {
                        // If the stored text fails to parse, jsonObject stays null; Gson's
                        // fromJson returns null for a null string, so pairsResponse becomes null
                        // and buildItems returns at once.
                        jsonObject = new JSONObject(marketConfigFragment.preferences.getString("pairs_from_api")).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    marketConfigFragment.pairsResponse = gson.fromJson(jsonObject, PairsResponse.class);
                    marketConfigFragment.buildItems();
                }
                break;
            }
            default: {
                MarketConfigFragment marketConfigFragment = this.fragment;
                if (intent.hasExtra("statusCode")) {
                    marketConfigFragment.updateFromTicker();
                }
                break;
            }
        }
    }
}

/*
 * Dispatches Retrofit replies by `kind` through a switch in both callbacks, casting the untyped
 * owner to the screen or worker that kind names. Kind 10 is ignored. In `onResponse`, any kind
 * other than 6, 10 or 11 is treated as the widget set-up screen, and in `onFailure` it is ignored.
 * Results reach other components by changing the owner's public lists and fields, or through local
 * broadcasts. Statuses 200 and 201 both count as success.
 */
package callbacks;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.CountrySelector;
import com.norvotor.unocoinwallet.services.InstantTickerWorker;
import com.norvotor.unocoinwallet.widget.WidgetConfiguration;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Response callback of several screens and workers; kind picks the owner type. 6: the voucher
 * countries of the country picker. 11: the price ticker fetched by the ticker worker, stored under
 * "price_details" and announced with a "Price_Info" stop. 14: the market snapshot of the widget
 * set-up screen, announced to its pages as "MarketSnapShot".
 */
public final class ResponseCallback implements Callback {
    public final int kind;
    public final Object owner;

    /**
     * The argument order is (owner, kind), the reverse of the kind-first order used by
     * `FragmentResponseCallback`.
     */
    public ResponseCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /** Kind 10: the logout request sent by BaseActivity, whose reply needs no handling. */
    public ResponseCallback(int kind) {
        this(null, kind);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // `raw().code()` is the HTTP status of the underlying OkHttp response.
        int code = response.raw().code();
        switch (this.kind) {
            case 10:
                return;
            case 6: {
                CountrySelector selector = (CountrySelector) this.owner;
                selector.progress.setVisibility(View.GONE);
                // On a non-success status or a null body, only the spinner is hidden, and both
                // lists and `countriesLoaded` keep their earlier values.
                if ((code == 200 || code == 201) && response.body() != null) {
                    // `allCountries` is the full list and `countries` is the filtered copy the
                    // adapter shows. Refilling both drops any filter typed earlier until the
                    // search text changes again.
                    selector.allCountries.clear();
                    selector.allCountries.addAll((List) response.body());
                    selector.countries.clear();
                    selector.countries.addAll(selector.allCountries);
                    selector.countryAdapter.notifyDataSetChanged();
                    selector.countriesLoaded = true;
                }
                return;
            }
            case 11: {
                InstantTickerWorker worker = (InstantTickerWorker) this.owner;
                // The "stop" extra goes out on every outcome so receivers can end their spinner.
                Intent intent = new Intent("Price_Info");
                intent.putExtra("spinner_status", "stop");
                if (code == 200 || code == 201) {
                    // The body is re-serialised to JSON text with Gson and replaces the previous
                    // "price_details" value.
                    worker.preferences.putString("price_details", new Gson().toJson(response.body()));
                } else {
                    // The status is sent as text, so a 500 becomes "500".
                    intent.putExtra("statusCode", "" + code);
                }
                // `worker.context` must be set before the reply arrives, since the broadcast
                // manager is looked up from it.
                LocalBroadcastManager.getInstance(worker.context).sendBroadcast(intent);
                return;
            }
            default: {
                // 14: the widget set-up screen.
                WidgetConfiguration configuration = (WidgetConfiguration) this.owner;
                // Non-success replies for the widget are dropped with no broadcast.
                if (code == 200 || code == 201) {
                    try {
                        // The body must be a raw `ResponseBody`. The snapshot is stored on the
                        // configuration before the broadcast is sent.
                        configuration.json = new JSONObject(((ResponseBody) response.body()).string());
                        Intent intent = new Intent("MarketSnapShot");
                        intent.putExtra("statusCode", "1");
                        LocalBroadcastManager.getInstance(configuration.getApplicationContext()).sendBroadcast(intent);
                    } catch (Exception e) {
                        // an unreadable snapshot leaves the previous one
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        switch (this.kind) {
            case 6:
                ((CountrySelector) this.owner).progress.setVisibility(View.GONE);
                return;
            // A network failure sends the same intent as a successful fetch, with no "statusCode".
            // Only an updated "price_details" tells the two apart.
            case 11: {
                InstantTickerWorker worker = (InstantTickerWorker) this.owner;
                Intent intent = new Intent("Price_Info");
                intent.putExtra("spinner_status", "stop");
                LocalBroadcastManager.getInstance(worker.context).sendBroadcast(intent);
                return;
            }
            // Kind 10, the widget and any other kind do nothing on failure, so the widget keeps
            // its previous snapshot.
            default:
                return;
        }
    }
}

package handlers;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.services.GraphPlotsWorker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chart prices fetched by the graph worker (kind 10). A 200 or 201 reply is stored under
 * "graph_plots_<coin>" (coin lower-cased, e.g. "graph_plots_btc") and announced with a
 * "Plots_Info" broadcast carrying loaded = "yes"; other replies and failures send nothing.
 */
public final class ChartPricesCallback implements Callback {
    public final int kind;
    public final GraphPlotsWorker worker;

    public ChartPricesCallback(GraphPlotsWorker worker, int kind) {
        this.kind = kind;
        this.worker = worker;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        int code = response.raw().code();
        if (code == 200 || code == 201) {
            GraphPlotsWorker worker = this.worker;
            worker.preferences.putString("graph_plots_" + worker.selectedCoin.toLowerCase(), new Gson().toJson(response.body()));
            Intent intent = new Intent("Plots_Info");
            intent.putExtra("loaded", "yes");
            LocalBroadcastManager.getInstance(worker.getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
    }
}

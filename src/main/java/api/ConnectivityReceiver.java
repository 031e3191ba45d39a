package api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registered by every screen for CONNECTIVITY_ACTION. Passes the state on to the screen and its
 * fragments as the local broadcast "NETWORK_STATUS" with extra IS_Network_Available "yes" or "no".
 * The int picks the kind; 0 (the only one used) is that relay.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    public final int kind;

    public ConnectivityReceiver(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        Intent status = new Intent("NETWORK_STATUS");
        status.putExtra("IS_Network_Available", available ? "yes" : "no");
        LocalBroadcastManager.getInstance(context).sendBroadcast(status);
    }
}

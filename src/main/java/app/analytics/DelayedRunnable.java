package app.analytics;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.verify.ui.AutoCaptureTimer;
import app.verify.ui.DocsButtonClickListener;
import widget.MarketConfigFragment;

/**
 * Runnable posted with a delay or to the UI thread; kind picks the body and the owner type.
 * 7: a widget market page builds its coin rows from the pairs stored by the app ("pairs_from_api").
 * 20: the document auto-capture countdown has ended, and the picture is taken as if the capture
 * button were pressed.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public DelayedRunnable(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7: {
                MarketConfigFragment fragment = (MarketConfigFragment) this.owner;
                if (fragment.getActivity() == null || fragment.preferences.getString("pairs_from_api").equals("0")) {
                    return;
                }
                try {
                    String pairs = new JSONObject(fragment.preferences.getString("pairs_from_api")).toString();
                    fragment.pairsResponse = new Gson().fromJson(pairs, PairsResponse.class);
                    fragment.buildItems();
                } catch (JSONException e) {
                    // stored pairs that are no JSON leave the page empty until pairs arrive
                }
                return;
            }
            default:
                // 20: mode 2 of the docs screen's buttons is the capture button.
                new DocsButtonClickListener(((AutoCaptureTimer) this.owner).activity, 2).onClick(null);
                return;
        }
    }
}

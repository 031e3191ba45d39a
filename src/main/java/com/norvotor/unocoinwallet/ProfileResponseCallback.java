/*
 * Receives the result of a request for the user's buy and sell limits and shows one limit on the
 * instant buy/sell screen. The activity's coin and transactionType pick which limit string in the
 * response is parsed, formatted and appended as HTML to availableLimitText. Non-success codes show
 * the server's error message or a generic one. Transport failures re-enable touches and hide the
 * loader before showing an error.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.responses.user.BuySellLimitResponse;

import io.hansel.ujmtracker.HanselTracker;

import java.net.HttpURLConnection;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

import androidx.datastore.preferences.protobuf.FormatUtils;

public final class ProfileResponseCallback implements retrofit2.Callback {
    /**
     * Supplies coin, transactionType and fiat, and owns every view and snackbar this callback
     * updates.
     */
    public final InstantBuySellActivity activity;

    public ProfileResponseCallback(InstantBuySellActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(final retrofit2.Call call, final retrofit2.Response result) {
        final Response response = result.raw();

        // Only 200 and 201 count as success; every other status, including other 2xx codes, goes
        // to the error branch.
        switch (response.code()) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
                Object obj = result.body();
                // Coin matching is exact and case-sensitive: BTC and ETH have their own branches,
                // and every other value (USDT, or lowercase btc) reads the USDT limits. Any
                // transactionType other than exactly buy reads the sell limit.
                if (activity.coin.equals("BTC")) {
                    if (activity.transactionType.equals("buy")) {
                        // The limit arrives as a string, is parsed to double, then formatted with
                        // the coin's decimal count. A null or non-numeric string makes parseDouble
                        // throw here, outside any catch. The label is followed by the amount, and
                        // the coin code plus a non-breaking space entity is passed as the appended
                        // suffix.
                        String displayAmount = FormatUtils.formatAmount(FormatUtils.coinDecimals(activity.coin), Double.parseDouble(((BuySellLimitResponse) obj).getBTC().getBuy_limit()), "BTC", activity.fiat);
                        UiUtils.INSTANCE.appendHtml(new StringBuilder(activity.getResources().getString(R.string.lblAvailableLimit)).append(displayAmount), " BTC&#160;", activity.availableLimitText);
                    } else {
                        String displayAmount = FormatUtils.formatAmount(FormatUtils.coinDecimals(activity.coin), Double.parseDouble(((BuySellLimitResponse) obj).getBTC().getSell_limit()), "BTC", activity.fiat);
                        UiUtils.INSTANCE.appendHtml(new StringBuilder(activity.getResources().getString(R.string.lblAvailableLimit)).append(displayAmount), " BTC&#160;", activity.availableLimitText);
                    }
                } else if (activity.coin.equals("ETH")) {
                    if (activity.transactionType.equals("buy")) {
                        String displayAmount = FormatUtils.formatAmount(FormatUtils.coinDecimals(activity.coin), Double.parseDouble(((BuySellLimitResponse) obj).getETH().getBuy_limit()), "ETH", activity.fiat);
                        UiUtils.INSTANCE.appendHtml(new StringBuilder(activity.getResources().getString(R.string.lblAvailableLimit)).append(displayAmount), " ETH&#160;", activity.availableLimitText);
                    } else {
                        String displayAmount = FormatUtils.formatAmount(FormatUtils.coinDecimals(activity.coin), Double.parseDouble(((BuySellLimitResponse) obj).getETH().getSell_limit()), "ETH", activity.fiat);
                        UiUtils.INSTANCE.appendHtml(new StringBuilder(activity.getResources().getString(R.string.lblAvailableLimit)).append(displayAmount), " ETH&#160;", activity.availableLimitText);
                    }
                } else {
                    if (activity.transactionType.equals("buy")) {
                        String displayAmount = FormatUtils.formatAmount(FormatUtils.coinDecimals(activity.coin), Double.parseDouble(((BuySellLimitResponse) obj).getUSDT().getBuy_limit()), "USDT", activity.fiat);
                        UiUtils.INSTANCE.appendHtml(new StringBuilder(activity.getResources().getString(R.string.lblAvailableLimit)).append(displayAmount), " USDT&#160;", activity.availableLimitText);
                    } else {
                        String displayAmount = FormatUtils.formatAmount(FormatUtils.coinDecimals(activity.coin), Double.parseDouble(((BuySellLimitResponse) obj).getUSDT().getSell_limit()), "USDT", activity.fiat);
                        UiUtils.INSTANCE.appendHtml(new StringBuilder(activity.getResources().getString(R.string.lblAvailableLimit)).append(displayAmount), " USDT&#160;", activity.availableLimitText);
                    }
                }

                // The analytics event is logged with an empty property map, only after the limit
                // text has been set.
                HashMap<String, Object> visualClueMap = new HashMap<>();
                HanselTracker.logEvent("visual_clue", "hsl", visualClueMap);

                break;
            default:
                try {
                    // Expects an error body shaped like {"error":{"message":...}}. A null body,
                    // unreadable JSON or a missing key throws and falls to the generic message in
                    // the catch.
                    activity.showErrorSnackbar(new JSONObject(result.errorBody().string()).getJSONObject("error").getString("message"));
                } catch (Exception e) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }
        }
    }

    @Override
    public final void onFailure(final retrofit2.Call call, final Throwable t) {
        // Touches are re-enabled by clearing FLAG_NOT_TOUCHABLE, and the loader is hidden, before
        // the server error snackbar appears.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        activity.loaderIcon.setVisibility(View.GONE);
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
    }
}

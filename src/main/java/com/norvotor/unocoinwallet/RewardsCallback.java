/*
 * Handles three rewards requests for RewardsActivity, with mode picking the branch. Mode 1 reads
 * the earned total and coin, updates the labels, and starts the transaction history request that
 * returns here as mode 3. Mode 2 fills the coin list and opens the bottom sheet. Any other mode
 * looks at the newest reward transaction and, when FormatUtils.daysUntil returns 0 for it, stores
 * its time and updates the countdown.
 */
package com.norvotor.unocoinwallet;

import android.content.res.Resources;
import android.text.Html;

import android.view.View;
import android.view.WindowManager;
import com.norvotor.unocoinwallet.responses.rewards.CoinsTotalRewards;
import com.norvotor.unocoinwallet.responses.rewards.EarnedRewardsResponse;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionResponse;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RewardsCallback implements retrofit2.Callback {
    public final int mode;
    public final RewardsActivity activity;

    public RewardsCallback(RewardsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (this.mode) {
            case 1: {
                RewardsActivity activity = this.activity;
                activity.loader.setVisibility(View.GONE);
                // Touch input is restored before the status check, so both outcomes re-enable the
                // window.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response raw = result.raw();
                Object body = result.body();
                if (raw.code() == 200) {
                    EarnedRewardsResponse rewards = (EarnedRewardsResponse) body;
                    activity.pendingValue = rewards.getTotalRewards();
                    activity.coin = rewards.getCoin();
                    // The loader is shown again because the history request below has yet to
                    // finish; its mode 3 branch hides it.
                    activity.loader.setVisibility(View.VISIBLE);
                    // The token is looked up by the authorized_oauth_token key and appended after
                    // the Bearer prefix.
                    StringBuilder bearer = new StringBuilder("Bearer ");
                    // Mode 3 handles the reward transaction list
                    activity.apiService.getTransactionHistory(UiUtils.INSTANCE.appendStoredValue(activity.prefs, "authorized_oauth_token", bearer), "REWARDS", activity.coin, "1").enqueue(new RewardsCallback(activity, 3));
                    // For any coin other than BTC, the word Satoshis in the step 3 text is
                    // replaced with the coin symbol.
                    if (!activity.coin.equals("BTC")) {
                        String step3 = activity.getResources().getString(R.string.staticRewardsStep3).replace("Satoshis", activity.coin);
                        activity.acquireLabel.setText(step3);
                        activity.step3ContentText.setText(step3);
                    }

                    Resources resources = activity.getResources();
                    String description;
                    // This check compares case-insensitively with the staticBitcoinSymbol string
                    // rather than with the literal used above.
                    if (activity.coin.equalsIgnoreCase(activity.getResources().getString(R.string.staticBitcoinSymbol))) {
                        description = resources.getQuantityString(R.plurals.staticShakeAndEarnDesc, 1,
                                activity.getResources().getString(R.string.staticSatoshis),
                                activity.getResources().getString(R.string.staticSatoshis));
                        // Bitcoin rewards are shown in satoshis
                        long satoshis = Math.round(Double.parseDouble(activity.pendingValue) * 1E08);
                        // Math.round absorbs floating error: 0.00012345 times 1E08 can come out
                        // just under 12345, and rounding gives 12345.
                        activity.totalRewardsText.setText(Html.fromHtml(String.valueOf(satoshis)));
                        activity.totalCoinText.setText(activity.getResources().getString(R.string.staticSatoshis));
                    }
                    else {
                        // Other coins show the raw total string with the coin symbol as the unit.
                        description = resources.getQuantityString(R.plurals.staticShakeAndEarnDesc, 1, activity.coin, activity.coin);
                        activity.totalCoinText.setText(activity.coin);
                        activity.totalRewardsText.setText(activity.pendingValue);
                    }

                    // The plural is requested with quantity 1 in both branches, so only the format
                    // arguments differ between coins.
                    activity.noteLabel.setText(Html.fromHtml(description));
                }
                else {
                    try {
                        // The total is reset to 0 before the error body is read, so it shows 0
                        // even when the generic message is used.
                        activity.totalRewardsText.setText("0");
                        activity.showErrorSnackbar(new JSONObject(result.errorBody().string()).getJSONObject("error").getString("message"));
                    }
                    catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }

                return;
            }
            case 2: {
                RewardsActivity activity = this.activity;
                ArrayList coinList = activity.coinList;
                activity.loader.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (result.raw().code() == 200) {
                    try {
                        // The body is a JSON array whose first element holds the coin objects.
                        // Each object needs coin, coin_name and rewards, and a missing key ends
                        // the loop in the catch below.
                        JSONArray coins = new JSONArray(((ResponseBody) result.body()).string()).getJSONArray(0);
                        for (int i = 0; i < coins.length(); i++) {
                            JSONObject coinJson = coins.getJSONObject(i);
                            // Items go in at index i, ahead of anything already in coinList.
                            coinList.add(i, new CoinsTotalRewards(coinJson.getString("coin"), coinJson.getString("coin_name"), coinJson.getString("rewards")));
                        }

                        // The notified range starts at 0 and spans the whole list size after
                        // insertion.
                        activity.coinAdapter.notifyItemRangeInserted(0, coinList.size());
                    }
                    catch (IOException | JSONException e) {
                        // On a parse error the adapter is refreshed in full and the sheet is not
                        // opened.
                        activity.coinAdapter.notifyDataSetChanged();
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }

                    try {
                        // Any exception from showing the sheet is ignored.
                        activity.bottomSheet.show();
                    }
                    catch (Exception e) {
                    }
                }
                else {
                    try {
                        activity.showErrorSnackbar(new JSONObject(result.errorBody().string()).getJSONObject("error").getString("message"));
                    }
                    catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }

                return;
            }
            default: {
                RewardsActivity activity = this.activity;
                // This branch only hides the loader and does not clear FLAG_NOT_TOUCHABLE.
                activity.loader.setVisibility(View.GONE);
                if (result.raw().code() == 200) {
                    ArrayList list = new ArrayList<>(((TransactionResponse) result.body()).getData());
                    // Only the first transaction is checked, and an empty list skips the check.
                    if (!list.isEmpty() && androidx.datastore.preferences.protobuf.FormatUtils.daysUntil(((TransactionItem) list.get(0)).getCreated_at()) == 0L) {
                        DateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        // yyyy-MM-dd HH:mm:ss is rewritten as yyyyMMdd_HHmmss, so a time of
                        // 14:05:09 ends in _140509; both formats use the default locale.
                        DateFormat stampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                        try {
                            String stamp = stampFormat.format(parser.parse(((TransactionItem) list.get(0)).getCreated_at()));
                            activity.prefs.putString("rewards_received_date", stamp);
                            // Both preferences are written before updateCountdown is called, and a
                            // ParseException skips all three steps.
                            activity.prefs.putString("shake_detection_const", "1");
                            activity.updateCountdown();
                        }
                        catch (ParseException e) {
                        }
                    }
                }

                return;
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call call, Throwable error) {
        // Modes 1 and 2 restore touch input and show the generic error, and mode 1 also resets the
        // total to 0; other modes only hide the loader.
        switch (this.mode) {
            case 1: {
                RewardsActivity activity = this.activity;
                activity.loader.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.totalRewardsText.setText("0");
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            }
            case 2: {
                RewardsActivity activity = this.activity;
                activity.loader.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            }
            default: {
                this.activity.loader.setVisibility(View.GONE);
            }
        }
    }
}

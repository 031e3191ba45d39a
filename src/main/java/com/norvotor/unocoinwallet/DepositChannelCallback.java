/*
 * Turns Retrofit replies into updates on a DepositWithdrawChannel activity: a price quote becomes
 * an approximate fiat text, a channel list becomes two adapter-backed lists, a wallet payload is
 * stored in preferences and passed to the balance display, and a pending count becomes a badge.
 * One instance is built per request with a type code, and onResponse and onFailure both switch on
 * that code, so the code given at construction must match the call the instance is enqueued on.
 * populateChannels clears and refills the activity's channels and disabledChannels lists, reads
 * its paymentModes list, notifies its two adapters of the changes and sets walletLoaded when done.
 * Non-2xx replies are reported through the activity's dialog or snackbar helpers.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;

import android.view.View;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.pojos.ProcessedChannelModel;
import com.norvotor.unocoinwallet.responses.deposit_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.RefOrderPendingCount;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import payment.PaymentOptionFactory;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback shared by several requests on the deposit/withdraw channel screen. type picks the
 * handling in onResponse and onFailure: 0 is the approximate value, 1 is the channel list, 2 is the wallet, and any
 * other value is the pending reference count. The activity is held directly and updated from the
 * callback.
 */
public final class DepositChannelCallback implements Callback {
    /**
     * Fixed at construction. onResponse casts the body according to it (ResponseBody for 0, a List
     * of ChannelsResponse for 1, WalletV2Response for 2, RefOrderPendingCount otherwise), so the
     * body of the call must have the matching type.
     */
    public final int type;
    /**
     * The screen whose views, lists, adapters and fields every branch reads and writes. All
     * updates go through this one reference.
     */
    public final DepositWithdrawChannel channel;

    /**
     * The activity comes first and the request code second. The code is not range-checked; any
     * value other than 0, 1 or 2 selects the pending-count handling.
     */
    public DepositChannelCallback(DepositWithdrawChannel depositWithdrawChannel, int i) {
        this.type = i;
        this.channel = depositWithdrawChannel;
    }

    private final void ignoreRateFailure(Call call, Throwable th) {
    }

    private final void ignoreChannelFailure(Call call, Throwable th) {
    }

    // Rebuilds the enabled and disabled channel lists from the channels response.
    private final void populateChannels(Call call, retrofit2.Response response) {
        // Kept as an untyped Object and cast to a List at each use.
        Object body = response.body();
        // These drawable ids are cached once because several cases below set the same icon.
        Integer neftIcon = R.drawable.ic_icons_neft;
        Integer bankIcon = R.drawable.ic_icons_norvotor_bank;
        Integer upiIcon = R.drawable.ic_icons_upi;
        Integer impsIcon = R.drawable.ic_icons_imps;
        DepositWithdrawChannel activity = this.channel;
        // paymentModes is only read here. Each server name is upper-cased and tested with contains
        // against these entries, so an entry must be upper-case to ever match. For example, the
        // name "bank_deposit" becomes "BANK_DEPOSIT", which matches the mode "BANK" but not
        // "bank".
        ArrayList paymentModes = activity.paymentModes;
        ArrayList disabledChannels = activity.disabledChannels;
        ArrayList channels = activity.channels;
        // The loader is hidden and pull-to-refresh re-enabled before any status check, so every
        // early return below still leaves the screen out of its loading state.
        activity.loaderView.setVisibility(View.GONE);
        activity.swipeRefresh.setEnabled(true);
        Response rawResponse = response.raw();
        Integer code = rawResponse.code();
        ResponseBody errorBody = response.errorBody();
        // The activity's helper gets the status and error body first. When it returns false, the
        // method stops before the lists are cleared, so the rows shown before the refresh stay on
        // screen and walletLoaded is left unchanged.
        if (!activity.handleErrorResponse(code, errorBody)) {
            return;
        }
        // Any other non-2xx status that the helper lets through is reported from the server's
        // error object instead of rebuilding the lists.
        int statusCode = rawResponse.code();
        if (statusCode != 200 && statusCode != 201) {
            try {
                // The error body is read as a string and parsed as JSON with an "error" object
                // holding "message". A null body, invalid JSON or a missing key all end in the
                // catch and show the generic snackbar instead. In both paths the lists keep their
                // old rows.
                JSONObject object = new JSONObject(errorBody.string());
                activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name),
                        object.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                return;
            } catch (Exception e) {
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            }
        }
        // The old size is captured before clear() because notifyItemRangeRemoved needs the number
        // of rows that were removed. For example, 5 old rows give notifyItemRangeRemoved(0, 5). An
        // empty list is skipped, so no zero-length removal is sent.
        if (!channels.isEmpty()) {
            int size = channels.size();
            channels.clear();
            activity.channelAdapter.notifyItemRangeRemoved(0, size);
        }
        // The disabled list is emptied the same way, so both adapters start from zero rows before
        // the refill below.
        if (!disabledChannels.isEmpty()) {
            int size = disabledChannels.size();
            disabledChannels.clear();
            activity.disabledChannelAdapter.notifyItemRangeRemoved(0, size);
        }
        // Only the exact string "deposit" takes this branch. Any other type value takes the
        // withdraw branch further down.
        if (activity.type.equals("deposit")) {
            // For a deposit in any coin other than INR, two rows are added before the
            // coin-specific ones: the factory's default channel and a fixed request row. A BTC
            // deposit therefore ends with three rows: default, request and the BTC row.
            if (!activity.coin.equals("INR")) {
                String depositType = activity.type;
                String coin = activity.coin;
                channels.add(PaymentOptionFactory.createDefaultChannel(activity.getApplicationContext(), depositType, coin));
                activity.getApplicationContext();
                // The request row is built locally rather than from the server. It is always
                // enabled with fee "0" and never goes to disabledChannels.
                ProcessedChannelModel model = new ProcessedChannelModel();
                model.setName("mobile_number");
                model.setDisplayName("Request Via Norvotor Pay");
                model.setSlug("MOBD");
                model.setFee("0");
                model.setEnable("1");
                model.setFeeType("percent");
                model.setDuration("");
                model.setImage(R.drawable.ic_shop_phone);
                channels.add(model);
            }
            // INR deposits are the only path that fills disabledChannels, and the only one that
            // uses the server's enable and show_enabled flags.
            if (activity.coin.equals("INR")) {
                // The outer loop walks server entries in response order, so the rows in both lists
                // follow that order.
                for (int i = 0; i < ((List) body).size(); i++) {
                    int j = 0;
                    // The inner loop looks for the first mode contained in the upper-cased name. A
                    // null name or a non-matching mode advances j. A match builds at most one row
                    // and then the break after the switch leaves the while, so an entry that
                    // matches several modes is still handled once.
                    while (j < paymentModes.size()) {
                        if (((ChannelsResponse) ((List) body).get(i)).getName() == null || !((ChannelsResponse) ((List) body)
                                .get(i)).getName().toUpperCase().contains((CharSequence) paymentModes.get(j))) {
                            j++;
                            continue;
                        }
                        ProcessedChannelModel model = new ProcessedChannelModel();
                        String name = ((ChannelsResponse) ((List) body).get(i)).getName();
                        // The switch uses the original, non-upper-cased name, so an entry whose
                        // name passes the mode test but equals no label falls to default and adds
                        // nothing.
                        switch (name) {
                            // Each deposit case copies name and channel_name, takes the server fee
                            // only when both the fee object and its value are non-null, and sets
                            // enable to "0" only when it is present and not "1". Placement is then
                            // chosen the same way in every case: verified users always get the row
                            // in channels; otherwise show_enabled 1 also puts it in channels, and
                            // any other value puts it in disabledChannels with lite_enabled true.
                            case "AIRPAY_UPI":
                                {
                                    // The entry is fetched again through response.body() rather than
                                    // taken from body. The same index i is used, so both reads
                                    // must refer to the same list.
                                    model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                    model.setDisplayName(((ChannelsResponse) ((List) response.body()).get(i)).getChannel_name());
                                    // Without a server fee, this case never calls setFee, so the
                                    // fee keeps whatever value the new model starts with.
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                            && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee() != null) {
                                        model.setFee(((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee());
                                    }
                                    model.setDuration("Instant");
                                    model.setFeeType("percent");
                                    model.setSlug("UPI");
                                    // Enable is normalised to "0" or "1". For example, null gives
                                    // "1", "1" gives "1", "0" gives "0" and "2" gives "0", so a
                                    // missing flag counts as enabled.
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getEnable() != null
                                            && !((ChannelsResponse) ((List) response.body()).get(i)).getEnable().equals("1")) {
                                        model.setEnable("0");
                                    } else {
                                        model.setEnable("1");
                                    }
                                    // The minimum and maximum deposit objects are dereferenced
                                    // without a null check, so this case needs both to be present
                                    // in the entry.
                                    model.setMin_inr_deposit(((ChannelsResponse) ((List) response.body()).get(i))
                                            .getMinimum_deposit().getMin_inr_deposit());
                                    model.setMax_inr_deposit(((ChannelsResponse) ((List) response.body()).get(i))
                                            .getMaximum_deposit().getMax_inr_deposit());
                                    model.setImage(upiIcon);
                                    // Verification is checked before show_enabled, so the server
                                    // flag only matters for unverified users. For example, a
                                    // verified user with show_enabled 0 gets the row in channels,
                                    // while an unverified user with the same flag gets it in
                                    // disabledChannels.
                                    if (activity.isVerificationComplete()) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getShow_enabled() == 1) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    // lite_enabled is true only for rows placed in
                                    // disabledChannels. Every row in channels has it set to false.
                                    model.setLite_enabled(true);
                                    disabledChannels.add(model);
                                    break;
                                }
                            // Two server names share this case and get the same slug, "VAD". The
                            // entry's deposit limits are not read, so these entries need no
                            // minimum or maximum objects.
                            case "virtual_acc_deposit":
                            case "bob_virtual_acc_deposit":
                                {
                                    model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                    model.setDisplayName(((ChannelsResponse) ((List) response.body()).get(i)).getChannel_name());
                                    // Unlike the UPI-style cases, the fee starts at "0" here, so
                                    // the row shows a zero fee when the server sends none.
                                    model.setFee("0");
                                    model.setFeeType("percent");
                                    model.setSlug("VAD");
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getEnable() != null
                                            && !((ChannelsResponse) ((List) response.body()).get(i)).getEnable().equals("1")) {
                                        model.setEnable("0");
                                    } else {
                                        model.setEnable("1");
                                    }
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                            && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee() != null) {
                                        model.setFee(((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee());
                                    }
                                    model.setDuration("-NA-");
                                    model.setImage(R.drawable.ic_icons_instantbankdeposit);
                                    if (activity.isVerificationComplete()) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getShow_enabled() == 1) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    model.setLite_enabled(true);
                                    disabledChannels.add(model);
                                    break;
                                }
                            // This case is built like the first UPI case, with the same icon,
                            // duration and limits. Only the slug differs, so the two rows are told
                            // apart by slug.
                            case "PAYSHARP_UPI_COLLECTION":
                                {
                                    model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                    model.setDisplayName(((ChannelsResponse) ((List) response.body()).get(i)).getChannel_name());
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                            && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee() != null) {
                                        model.setFee(((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee());
                                    }
                                    model.setDuration("Instant");
                                    model.setFeeType("percent");
                                    model.setSlug("PSC_UPI");
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getEnable() != null
                                            && !((ChannelsResponse) ((List) response.body()).get(i)).getEnable().equals("1")) {
                                        model.setEnable("0");
                                    } else {
                                        model.setEnable("1");
                                    }
                                    model.setMin_inr_deposit(((ChannelsResponse) ((List) response.body()).get(i))
                                            .getMinimum_deposit().getMin_inr_deposit());
                                    model.setMax_inr_deposit(((ChannelsResponse) ((List) response.body()).get(i))
                                            .getMaximum_deposit().getMax_inr_deposit());
                                    model.setImage(upiIcon);
                                    if (activity.isVerificationComplete()) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getShow_enabled() == 1) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    model.setLite_enabled(true);
                                    disabledChannels.add(model);
                                    break;
                                }
                            // This case presets the fee to "0" and does not read the deposit
                            // limits.
                            case "MOBIKWIK":
                                {
                                    model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                    model.setDisplayName(((ChannelsResponse) ((List) response.body()).get(i)).getChannel_name());
                                    model.setFee("0");
                                    model.setFeeType("percent");
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                            && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee() != null) {
                                        model.setFee(((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee());
                                    }
                                    model.setDuration("Instant");
                                    model.setSlug("MW");
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getEnable() != null
                                            && !((ChannelsResponse) ((List) response.body()).get(i)).getEnable().equals("1")) {
                                        model.setEnable("0");
                                    } else {
                                        model.setEnable("1");
                                    }
                                    model.setImage(R.drawable.ic_icons_mobikwik);
                                    if (activity.isVerificationComplete()) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getShow_enabled() == 1) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    model.setLite_enabled(true);
                                    disabledChannels.add(model);
                                    break;
                                }
                            // The label must equal the server name exactly, including the slash.
                            // This case has a "1-2 hrs" duration and the IMPS icon, and it reads
                            // both deposit limits.
                            case "IMPS/UPI":
                                {
                                    model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                    model.setDisplayName(((ChannelsResponse) ((List) response.body()).get(i)).getChannel_name());
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                            && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee() != null) {
                                        model.setFee(((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee());
                                    }
                                    model.setDuration("1-2 hrs");
                                    model.setFeeType("percent");
                                    model.setSlug("IU");
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getEnable() != null
                                            && !((ChannelsResponse) ((List) response.body()).get(i)).getEnable().equals("1")) {
                                        model.setEnable("0");
                                    } else {
                                        model.setEnable("1");
                                    }
                                    model.setMin_inr_deposit(((ChannelsResponse) ((List) response.body()).get(i))
                                            .getMinimum_deposit().getMin_inr_deposit());
                                    model.setMax_inr_deposit(((ChannelsResponse) ((List) response.body()).get(i))
                                            .getMaximum_deposit().getMax_inr_deposit());
                                    model.setImage(impsIcon);
                                    if (activity.isVerificationComplete()) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getShow_enabled() == 1) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    model.setLite_enabled(true);
                                    disabledChannels.add(model);
                                    break;
                                }
                            // This case presets the fee to "0" and uses slug "DC" with the
                            // netbanking icon. No deposit limits are read.
                            case "MOBIKWIK_PG":
                                {
                                    model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                    model.setDisplayName(((ChannelsResponse) ((List) response.body()).get(i)).getChannel_name());
                                    model.setFee("0");
                                    model.setFeeType("percent");
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                            && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee() != null) {
                                        model.setFee(((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee());
                                    }
                                    model.setDuration("Instant");
                                    model.setSlug("DC");
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getEnable() != null
                                            && !((ChannelsResponse) ((List) response.body()).get(i)).getEnable().equals("1")) {
                                        model.setEnable("0");
                                    } else {
                                        model.setEnable("1");
                                    }
                                    model.setImage(R.drawable.ic_icons_debit_netbanking);
                                    if (activity.isVerificationComplete()) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getShow_enabled() == 1) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    model.setLite_enabled(true);
                                    disabledChannels.add(model);
                                    break;
                                }
                            // This label also appears in the withdraw switch, but that case builds
                            // a different row: flat fee, always enabled, always in channels.
                            case "bank_deposit":
                                {
                                    model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                    model.setDisplayName(((ChannelsResponse) ((List) response.body()).get(i)).getChannel_name());
                                    model.setFee("0");
                                    model.setSlug("UBA");
                                    model.setFeeType("percent");
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getEnable() != null
                                            && !((ChannelsResponse) ((List) response.body()).get(i)).getEnable().equals("1")) {
                                        model.setEnable("0");
                                    } else {
                                        model.setEnable("1");
                                    }
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                            && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee() != null) {
                                        model.setFee(((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee());
                                    }
                                    // Bank deposits carry a "3-4 hrs" duration and, unlike the
                                    // virtual-account case, also read both deposit limits.
                                    model.setDuration("3-4 hrs");
                                    model.setMin_inr_deposit(((ChannelsResponse) ((List) response.body()).get(i))
                                            .getMinimum_deposit().getMin_inr_deposit());
                                    model.setMax_inr_deposit(((ChannelsResponse) ((List) response.body()).get(i))
                                            .getMaximum_deposit().getMax_inr_deposit());
                                    model.setImage(bankIcon);
                                    if (activity.isVerificationComplete()) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getShow_enabled() == 1) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    model.setLite_enabled(true);
                                    disabledChannels.add(model);
                                    break;
                                }
                            // This case follows the same pattern as the other UPI deposit cases,
                            // with its own slug and the UPI icon.
                            case "PAYSHARP_UPI":
                                {
                                    model.setName(((ChannelsResponse) ((List) body).get(i)).getName());
                                    model.setDisplayName(((ChannelsResponse) ((List) body).get(i)).getChannel_name());
                                    if (((ChannelsResponse) ((List) body).get(i)).getFee() != null
                                            && ((ChannelsResponse) ((List) body).get(i)).getFee().getFee() != null) {
                                        model.setFee(((ChannelsResponse) ((List) body).get(i)).getFee().getFee());
                                    }
                                    model.setDuration("Instant");
                                    model.setFeeType("percent");
                                    model.setSlug("PS_UPI");
                                    if (((ChannelsResponse) ((List) body).get(i)).getEnable() != null
                                            && !((ChannelsResponse) ((List) response.body()).get(i)).getEnable().equals("1")) {
                                        model.setEnable("0");
                                    } else {
                                        model.setEnable("1");
                                    }
                                    model.setMin_inr_deposit(((ChannelsResponse) ((List) response.body()).get(i))
                                            .getMinimum_deposit().getMin_inr_deposit());
                                    model.setMax_inr_deposit(((ChannelsResponse) ((List) response.body()).get(i))
                                            .getMaximum_deposit().getMax_inr_deposit());
                                    model.setImage(upiIcon);
                                    if (activity.isVerificationComplete()) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    if (((ChannelsResponse) ((List) response.body()).get(i)).getShow_enabled() == 1) {
                                        model.setLite_enabled(false);
                                        channels.add(model);
                                        break;
                                    }
                                    model.setLite_enabled(true);
                                    disabledChannels.add(model);
                                    break;
                                }
                            default:
                                break;
                        }
                        // This break leaves the while after the first matching mode, whether the
                        // switch built a row or fell to default.
                        break;
                    }
                }
            } else if (DepositWithdrawChannel.getCoin(activity).equals("BTC")) {
                channels.add(PaymentOptionFactory.createBtcChannel(DepositWithdrawChannel.getType(activity)));
            } else if (DepositWithdrawChannel.getCoin(activity).equals("USDT")) {
                // For this coin, every entry whose upper-cased name contains a mode yields one
                // network row, built from the entry's original name. The inner break stops at the
                // first matching mode, so an entry is added at most once. For example, with modes
                // ["ALPHA","BETA"] and names "alpha" then "beta_2", two rows are added in that
                // order.
                for (int i = 0; i < ((List) response.body()).size(); i++) {
                    for (int j = 0; j < paymentModes.size(); j++) {
                        if (((ChannelsResponse) ((List) response.body()).get(i)).getName() != null
                                && ((ChannelsResponse) ((List) response.body()).get(i)).getName().toUpperCase()
                                .contains((CharSequence) paymentModes.get(j))) {
                            String depositType = DepositWithdrawChannel.getType(activity);
                            String name = ((ChannelsResponse) ((List) response.body()).get(i)).getName();
                            channels.add(PaymentOptionFactory.createNetworkChannel(activity.getApplicationContext(), depositType, name));
                            break;
                        }
                    }
                }
            }
        } else {
            // Withdraw rows depend on the coin: BTC gets five fixed rows, ETH three, INR only rows
            // built from server entries, the network coin three fixed rows plus one per matching
            // entry, and any other coin two fixed rows.
            String coin = DepositWithdrawChannel.getCoin(activity);
            switch (coin) {
                // All five BTC withdraw rows are fixed and added in this order: default, BTC,
                // transfer, secondary, then the locally built row. The server list is not read.
                case "BTC":
                    {
                        String withdrawType = DepositWithdrawChannel.getType(activity);
                        String coinCode = DepositWithdrawChannel.getCoin(activity);
                        channels.add(PaymentOptionFactory.createDefaultChannel(activity.getApplicationContext(), withdrawType, coinCode));
                        channels.add(PaymentOptionFactory.createBtcChannel(DepositWithdrawChannel.getType(activity)));
                        activity.getApplicationContext();
                        channels.add(PaymentOptionFactory.createTransferChannel());
                        DepositWithdrawChannel.getCoin(activity);
                        activity.getApplicationContext();
                        channels.add(PaymentOptionFactory.createSecondaryChannel());
                        activity.getApplicationContext();
                        // The last BTC row is built here with enable "1" and fee "0", whatever the
                        // server returns.
                        ProcessedChannelModel model = new ProcessedChannelModel();
                        model.setName("netki_name");
                        model.setDisplayName("Transfer Via Netki");
                        model.setFee("0");
                        model.setEnable("1");
                        model.setSlug("NETKI");
                        model.setFeeType("percent");
                        model.setDuration("");
                        model.setImage(R.drawable.ic_icon_netki);
                        channels.add(model);
                        break;
                    }
                // ETH withdraws get the default, transfer and secondary rows only.
                case "ETH":
                    {
                        String withdrawType = DepositWithdrawChannel.getType(activity);
                        String coinCode = DepositWithdrawChannel.getCoin(activity);
                        channels.add(PaymentOptionFactory.createDefaultChannel(activity.getApplicationContext(), withdrawType, coinCode));
                        activity.getApplicationContext();
                        channels.add(PaymentOptionFactory.createTransferChannel());
                        DepositWithdrawChannel.getCoin(activity);
                        activity.getApplicationContext();
                        channels.add(PaymentOptionFactory.createSecondaryChannel());
                        break;
                    }
                // INR withdraw uses the same first-matching-mode loop as INR deposit, but each row
                // is forced enabled with a flat fee, and the server's enable and show_enabled are
                // never read. No row goes to disabledChannels here.
                case "INR":
                    for (int i = 0; i < ((List) response.body()).size(); i++) {
                        int j = 0;
                        while (j < paymentModes.size()) {
                            // As in the deposit loop, a null name or a non-matching mode only
                            // advances j.
                            if (((ChannelsResponse) ((List) response.body()).get(i)).getName() == null
                                    || !((ChannelsResponse) ((List) response.body()).get(i)).getName().toUpperCase()
                                    .contains((CharSequence) paymentModes.get(j))) {
                                j++;
                                continue;
                            }
                            ProcessedChannelModel model = new ProcessedChannelModel();
                            String name = ((ChannelsResponse) ((List) response.body()).get(i)).getName();
                            switch (name) {
                                // The fee object's presence gates the override, but the value
                                // comes from a payout-specific field on the entry, not from the
                                // fee object itself.
                                case "BOB_PAYOUT":
                                    {
                                        model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                        model.setDisplayName(((ChannelsResponse) ((List) response.body()).get(i))
                                                .getChannel_name());
                                        model.setFee("0");
                                        model.setFeeType("flat");
                                        model.setEnable("1");
                                        model.setSlug("NEFT");
                                        if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                                && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee()
                                                != null) {
                                            model.setFee(((ChannelsResponse) ((List) response.body()).get(i)).getBob_neft_fee());
                                        }
                                        model.setDuration("1-2 hrs");
                                        model.setImage(bankIcon);
                                        channels.add(model);
                                        break;
                                    }
                                // One server entry yields two rows, IMPS then NEFT. Both carry the
                                // entry's name and are told apart by display name and slug, and
                                // each takes its own fee field.
                                case "PAYSHARP_PAYOUT":
                                    {
                                        model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                        model.setDisplayName("IMPS");
                                        model.setFee("0");
                                        if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                                && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee()
                                                != null) {
                                            model.setFee(((ChannelsResponse) ((List) response.body()).get(i))
                                                    .getPaysharp_imps_fee());
                                        }
                                        model.setDuration("Instant");
                                        model.setSlug("IMPS");
                                        model.setFeeType("flat");
                                        model.setEnable("1");
                                        model.setImage(impsIcon);
                                        channels.add(model);
                                        // The NEFT row, like the IMPS row, defaults to fee "0" when
                                        // no server fee is given.
                                        ProcessedChannelModel neftModel = new ProcessedChannelModel();
                                        neftModel.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                        neftModel.setDisplayName("NEFT");
                                        neftModel.setFee("0");
                                        if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                                && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee()
                                                != null) {
                                            neftModel.setFee(((ChannelsResponse) ((List) response.body()).get(i))
                                                    .getPaysharp_neft_fee());
                                        }
                                        neftModel.setDuration("1-2 hrs");
                                        neftModel.setSlug("NEFT");
                                        neftModel.setFeeType("flat");
                                        neftModel.setEnable("1");
                                        neftModel.setImage(neftIcon);
                                        channels.add(neftModel);
                                        break;
                                    }
                                // This case has the same two-row IMPS and NEFT shape as the case
                                // above, with its own pair of fee fields.
                                case "PAYTM_PAYOUT":
                                    {
                                        model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                        model.setDisplayName("IMPS");
                                        model.setFee("0");
                                        if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                                && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee()
                                                != null) {
                                            model.setFee(((ChannelsResponse) ((List) response.body()).get(i))
                                                    .getPaytm_imps_fee());
                                        }
                                        model.setDuration("Instant");
                                        model.setSlug("IMPS");
                                        model.setEnable("1");
                                        model.setFeeType("flat");
                                        model.setImage(impsIcon);
                                        channels.add(model);
                                        ProcessedChannelModel neftModel = new ProcessedChannelModel();
                                        neftModel.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                        neftModel.setDisplayName("NEFT");
                                        neftModel.setFee("0");
                                        if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                                && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee()
                                                != null) {
                                            neftModel.setFee(((ChannelsResponse) ((List) response.body()).get(i))
                                                    .getPaytm_neft_fee());
                                        }
                                        neftModel.setDuration("1-2 hrs");
                                        neftModel.setSlug("NEFT");
                                        neftModel.setEnable("1");
                                        neftModel.setFeeType("flat");
                                        neftModel.setImage(neftIcon);
                                        channels.add(neftModel);
                                        break;
                                    }
                                // The display name comes from a string resource rather than the
                                // server. This is the only withdraw case that uses the generic fee
                                // value and a "1-2 Days" duration.
                                case "bank_deposit":
                                    {
                                        model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                        model.setDisplayName(activity.getResources().getString(R.string.lblBank));
                                        model.setFee("0");
                                        model.setFeeType("flat");
                                        model.setEnable("1");
                                        model.setSlug("MBA");
                                        if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                                && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee()
                                                != null) {
                                            model.setFee(((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee());
                                        }
                                        model.setDuration("1-2 Days");
                                        model.setImage(bankIcon);
                                        channels.add(model);
                                        break;
                                    }
                                // This case has the same two-row IMPS and NEFT shape again, with
                                // its own fee fields.
                                case "SAFEXPAY_PAYOUT":
                                    {
                                        model.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                        model.setDisplayName("IMPS");
                                        model.setFee("0");
                                        if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                                && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee()
                                                != null) {
                                            model.setFee(((ChannelsResponse) ((List) response.body()).get(i))
                                                    .getSafexpay_imps_fee());
                                        }
                                        model.setDuration("Instant");
                                        model.setSlug("IMPS");
                                        model.setFeeType("flat");
                                        model.setEnable("1");
                                        model.setImage(impsIcon);
                                        channels.add(model);
                                        ProcessedChannelModel neftModel = new ProcessedChannelModel();
                                        neftModel.setName(((ChannelsResponse) ((List) response.body()).get(i)).getName());
                                        neftModel.setDisplayName("NEFT");
                                        neftModel.setFee("0");
                                        if (((ChannelsResponse) ((List) response.body()).get(i)).getFee() != null
                                                && ((ChannelsResponse) ((List) response.body()).get(i)).getFee().getFee()
                                                != null) {
                                            neftModel.setFee(((ChannelsResponse) ((List) response.body()).get(i))
                                                    .getSafexpay_neft_fee());
                                        }
                                        neftModel.setDuration("1-2 hrs");
                                        neftModel.setSlug("NEFT");
                                        neftModel.setFeeType("flat");
                                        neftModel.setEnable("1");
                                        neftModel.setImage(neftIcon);
                                        channels.add(neftModel);
                                        break;
                                    }
                                default:
                                    break;
                            }
                            break;
                        }
                    }
                    break;
                // The three fixed rows come first, then one network row per matching server entry,
                // in response order, using the same first-match rule as the deposit branch.
                case "USDT":
                    {
                        String withdrawType = DepositWithdrawChannel.getType(activity);
                        String coinCode = DepositWithdrawChannel.getCoin(activity);
                        channels.add(PaymentOptionFactory.createDefaultChannel(activity.getApplicationContext(), withdrawType, coinCode));
                        activity.getApplicationContext();
                        channels.add(PaymentOptionFactory.createTransferChannel());
                        DepositWithdrawChannel.getCoin(activity);
                        activity.getApplicationContext();
                        channels.add(PaymentOptionFactory.createSecondaryChannel());
                        for (int i = 0; i < ((List) response.body()).size(); i++) {
                            for (int j = 0; j < paymentModes.size(); j++) {
                                if (((ChannelsResponse) ((List) response.body()).get(i)).getName() != null
                                        && ((ChannelsResponse) ((List) response.body()).get(i)).getName().toUpperCase()
                                        .contains((CharSequence) paymentModes.get(j))) {
                                    String networkType = DepositWithdrawChannel.getType(activity);
                                    String name = ((ChannelsResponse) ((List) response.body()).get(i)).getName();
                                    channels.add(PaymentOptionFactory.createNetworkChannel(activity.getApplicationContext(), networkType, name));
                                    break;
                                }
                            }
                        }
                        break;
                    }
                // Any coin code not listed above gets only the default and transfer rows.
                default:
                    {
                        String withdrawType = DepositWithdrawChannel.getType(activity);
                        String coinCode = DepositWithdrawChannel.getCoin(activity);
                        channels.add(PaymentOptionFactory.createDefaultChannel(activity.getApplicationContext(), withdrawType, coinCode));
                        activity.getApplicationContext();
                        channels.add(PaymentOptionFactory.createTransferChannel());
                        break;
                    }
            }
        }
        // Both lists were emptied above, so the whole of each list is the inserted range. For
        // example, 4 enabled rows give notifyItemRangeInserted(0, 4). An empty list sends a
        // zero-length range.
        activity.channelAdapter.notifyItemRangeInserted(0, channels.size());
        activity.disabledChannelAdapter.notifyItemRangeInserted(0, disabledChannels.size());
        // walletLoaded is set only after a full rebuild. Every early return above leaves it
        // unchanged.
        activity.walletLoaded = true;
    }

    // type selects which request this callback handles.
    @Override
    public final void onResponse(Call call, retrofit2.Response response) {
        int requestType = type;
        DepositWithdrawChannel activity = this.channel;
        switch (requestType) {
            // The price reply is read as a raw ResponseBody. A non-2xx status changes nothing and
            // shows no error.
            case 0:
                {
                    int code = response.code();
                    if (code == 200 || code == 201) {
                        try {
                            // string() consumes the body, so it is read once and the parsed object
                            // is reused for both lookups.
                            JSONObject object = new JSONObject(((ResponseBody) response.body()).string());
                            // The JSON key joins coin and fiat with an underscore. For example,
                            // coin "BTC" with fiat "INR" reads the object under "BTC_INR".
                            String pair = activity.coin + "_" + activity.fiat;
                            if (!activity.coin.equals("TUSD")
                                    && FormatUtils.isNumber(object.getJSONObject(pair).getString("last_price"))) {
                                String approx = activity.getResources().getString(R.string.lblApprox);
                                String fromCurrency = activity.fiat;
                                // The fiat value is last price times the activity's balance. For
                                // example, last_price "2.5" and a balance of 4.0 give 10.0, which
                                // is then formatted with the wallet coin's scale.
                                Double value = Double.parseDouble(object.getJSONObject(pair).getString("last_price")) * activity.balance;
                                String toCurrency = activity.fiat;
                                String text = approx + " "
                                        + FormatUtils.formatAmount(activity.walletCoin.getScale(), value, fromCurrency, toCurrency);
                                activity.fiatEquivalent.setText(Html.fromHtml(text));
                            }
                        } catch (Exception e) {
                            // Any exception in parsing, key lookup, number parsing or formatting
                            // replaces the text with "0".
                            activity.fiatEquivalent.setText(Html.fromHtml("0"));
                        }
                    }
                    return;
                }
            // All status handling for the channel list, including the loader and error display,
            // happens inside populateChannels.
            case 1:
                populateChannels(call, response);
                return;
            // Unlike the channel path, the wallet path does not call handleErrorResponse. A
            // non-2xx reply goes straight to the dialog, or to the snackbar when the error JSON
            // cannot be read.
            case 2:
                {
                    Response rawResponse = response.raw();
                    Object body = response.body();
                    int code = rawResponse.code();
                    if (code != 200 && code != 201) {
                        try {
                            JSONObject object = new JSONObject(response.errorBody().string());
                            String title = activity.getResources().getString(R.string.app_name);
                            String message = object.getJSONObject("error").getString("message");
                            String button = activity.getResources().getString(R.string.btnOk);
                            activity.showErrorDialog(R.drawable.ic_notification_message, title, message, button);
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else {
                        // The wallet is stored under "user_wallet" before the balances are
                        // updated, so the saved copy matches what was just shown.
                        UiUtils.INSTANCE.saveAsJson(body, activity.preferences, "user_wallet");
                        activity.updateBalances((WalletV2Response) body);
                    }
                    return;
                }
            // This handles every type other than 0, 1 and 2. A non-2xx reply leaves the badge
            // unchanged.
            default:
                {
                    Response rawResponse = response.raw();
                    Object body = response.body();
                    int code = rawResponse.code();
                    if (code == 200 || code == 201) {
                        RefOrderPendingCount count = (RefOrderPendingCount) body;
                        // The badge shows only for positive counts and is capped at two digits.
                        // For example, 7 shows "7", 150 shows "99+", and 0 or a negative count
                        // hides it.
                        if (count.getCount() > 0) {
                            activity.refCountText.setVisibility(View.VISIBLE);
                            if (count.getCount() > 99) {
                                activity.refCountText.setText(Html.fromHtml("99+"));
                            } else {
                                activity.refCountText.setText(Html.fromHtml(String.valueOf(count.getCount())));
                            }
                        } else {
                            activity.refCountText.setVisibility(View.GONE);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * onFailure runs when no HTTP reply arrives, so only the loading state and error messages are
     * handled here. The views are otherwise left as they were.
     */
    @Override
    public final void onFailure(Call call, Throwable th) {
        switch (type) {
            // A failed price request is silent, and the fiat text keeps its earlier value.
            case 0:
                break;
            // This undoes the loading state that populateChannels would have cleared, then reports
            // a server error. Both lists keep their previous rows.
            case 1:
                {
                    DepositWithdrawChannel activity = this.channel;
                    activity.loaderView.setVisibility(View.GONE);
                    activity.swipeRefresh.setEnabled(true);
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                    break;
                }
            // A failed wallet request shows only the snackbar. No loader is touched and no balance
            // or preference changes.
            case 2:
                {
                    DepositWithdrawChannel activity = this.channel;
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                    return;
                }
            // For the pending-count request a failure is silent, and the badge keeps its last
            // state.
            default:
                return;
        }
    }
}

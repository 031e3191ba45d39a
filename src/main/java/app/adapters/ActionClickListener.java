/*
 * Routes row taps from many RecyclerView adapters through one View.OnClickListener: actionId picks
 * a branch, and that branch casts holder to the adapter class it expects and item to either a
 * bound model or a ViewHolder whose current position indexes a list on the host screen. Branches
 * then act on that host. They update selection flags and notify the adapter, post a delayed task,
 * launch a screen through the host's ActivityResultLauncher (usually after writing
 * "goingToOtherActivity" = "1" to its prefs), return a result and finish, or enqueue an API call.
 * Ids 7, 9, 14, 19 and 23 to 28 go to private helpers, and any other id outside 0 to 28 reaches
 * the scratch-card branch.
 */
package app.adapters;

import com.norvotor.unocoinwallet.UiUtils;
import intents.ExtrasBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.AddAddressActivity;
import com.norvotor.unocoinwallet.AddEditReferenceNumber;
import com.norvotor.unocoinwallet.AddNominee;
import com.norvotor.unocoinwallet.AddressBook;
import com.norvotor.unocoinwallet.AdvanceActivity;
import com.norvotor.unocoinwallet.AllOpenOrdersActivity;
import com.norvotor.unocoinwallet.ApplyLoan;
import com.norvotor.unocoinwallet.BlockOrLogoutActivity;
import com.norvotor.unocoinwallet.BuySellStackActivity;
import com.norvotor.unocoinwallet.ChangePassword;
import com.norvotor.unocoinwallet.CircleList;
import com.norvotor.unocoinwallet.ContactsPage;
import com.norvotor.unocoinwallet.CryptoBasketCoinsSplit;
import com.norvotor.unocoinwallet.CryptoBasketData;
import com.norvotor.unocoinwallet.CryptoBasketInvestment;
import com.norvotor.unocoinwallet.CryptoConverter;
import com.norvotor.unocoinwallet.CryptoDepositNetwork;
import com.norvotor.unocoinwallet.CryptoDepositPage;
import com.norvotor.unocoinwallet.CryptoWithdrawActivity;
import com.norvotor.unocoinwallet.CumulativeTaxSummary;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.DeclarationFormActivity;
import com.norvotor.unocoinwallet.DeclarationFormListActivity;
import com.norvotor.unocoinwallet.EarnInterest;
import com.norvotor.unocoinwallet.EditProfile;
import com.norvotor.unocoinwallet.EmailChange;
import com.norvotor.unocoinwallet.Enable2FA;
import com.norvotor.unocoinwallet.ExchangeOrderActivity;
import com.norvotor.unocoinwallet.FiatWalletTransactionHistory;
import com.norvotor.unocoinwallet.GiftCoinActivity;
import com.norvotor.unocoinwallet.GstInDetails;
import com.norvotor.unocoinwallet.HistoryForCoinChange;
import com.norvotor.unocoinwallet.LightningInvoice;
import com.norvotor.unocoinwallet.LoginActivity;
import com.norvotor.unocoinwallet.LoginHistory;
import com.norvotor.unocoinwallet.MessageDetail;
import com.norvotor.unocoinwallet.MessageList;
import com.norvotor.unocoinwallet.MobileNumberChange;
import com.norvotor.unocoinwallet.OTPActivity;
import com.norvotor.unocoinwallet.PersonalizeSettings;
import com.norvotor.unocoinwallet.PriceAlertActivity;
import com.norvotor.unocoinwallet.PriceAlertForCoin;
import com.norvotor.unocoinwallet.ProfileActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.RechargePage;
import com.norvotor.unocoinwallet.ReferenceListActivity;
import com.norvotor.unocoinwallet.SBPActivity;
import com.norvotor.unocoinwallet.ScratchCardActivity;
import com.norvotor.unocoinwallet.ScratchCardDetailsActivity;
import com.norvotor.unocoinwallet.ScratchCardListActivity;
import com.norvotor.unocoinwallet.SearchCoinPage;
import com.norvotor.unocoinwallet.SearchWalletCoins;
import com.norvotor.unocoinwallet.SecretPin;
import com.norvotor.unocoinwallet.SelectCoinActivity;
import com.norvotor.unocoinwallet.SignUpActivity;
import com.norvotor.unocoinwallet.TdsDeclaration;
import com.norvotor.unocoinwallet.UpdateKYC;
import com.norvotor.unocoinwallet.UploadDocuments;
import com.norvotor.unocoinwallet.ViewPlan;
import com.norvotor.unocoinwallet.WalletTransactionHistory;
import com.norvotor.unocoinwallet.WebPageActivity;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.ExchangeFragment;
import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.fragments.LadderOrderFragment;
import com.norvotor.unocoinwallet.fragments.MoreFragment;
import com.norvotor.unocoinwallet.fragments.ExchangeOrderFragment;
import com.norvotor.unocoinwallet.pojos.BasketCoinDetailsModel;
import com.norvotor.unocoinwallet.pojos.BuySellOrderModel;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.CoinModelWithBalance;
import com.norvotor.unocoinwallet.pojos.CoinsInCMCModel;
import com.norvotor.unocoinwallet.pojos.ContactModel;
import com.norvotor.unocoinwallet.pojos.CryptoBasketsModel;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.pojos.MoreMenuModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;
import com.norvotor.unocoinwallet.responses.coin_change_transaction.Result;
import com.norvotor.unocoinwallet.responses.message.MessageItem;
import com.norvotor.unocoinwallet.responses.pairs.CoinInfo;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardModel;
import com.norvotor.unocoinwallet.responses.scratch_card.TotalRewardsResponse;
import com.norvotor.unocoinwallet.responses.shop.CircleItem;
import com.norvotor.unocoinwallet.responses.shop.ConnectionInfo;
import com.norvotor.unocoinwallet.responses.shop.Plan;
import com.norvotor.unocoinwallet.responses.user.declaration_form.DeclarationTransactionItem;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.ExchangeOrderItem;
import com.norvotor.unocoinwallet.responses.user.price_alert.PriceAlertResponse;
import com.norvotor.unocoinwallet.responses.user.transaction_response.DepositTransactionItem;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;
import com.norvotor.unocoinwallet.responses.wallet_response.CryptoNetwork;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.ReferenceResponse;
import app.task.ActionRunnable;
import com.norvotor.unocoinwallet.SubmitResponseCallback;
import com.norvotor.unocoinwallet.DashboardMenuClickHandler;
import com.norvotor.unocoinwallet.DismissDialogRunnable;
import com.norvotor.unocoinwallet.ProfileCallback;
import com.norvotor.unocoinwallet.ScratchCardImageCallback;
import com.norvotor.unocoinwallet.SwitchRunnable;

import api.WalletApi;
import callbacks.FragmentResponseCallback;
import downloads.FileSaver;
import com.norvotor.unocoinwallet.UiActionTask;
import androidx.datastore.preferences.protobuf.FormatUtils;

import io.hansel.ujmtracker.HanselTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import androidx.recyclerview.widget.RecyclerView;
import retrofit2.Call;
import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import androidx.activity.result.ActivityResultLauncher;

/**
 * The three fields are fixed at construction, so one listener instance repeats the same branch
 * with the same adapter and item on every click. An actionId that does not match the runtime types
 * of holder or item raises ClassCastException only when the view is clicked, not when the listener
 * is built.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Each value pairs with one adapter class and one item type, shown by the casts at the top of
     * its branch. Values outside 0 to 28 all fall to the default scratch-card branch.
     */
    public final int actionId;
    /**
     * Only ever read through a cast. Branches reach their host screen or fragment through public
     * fields of the concrete adapter, such as context, activity, owner, host, extra or fragment.
     */
    public final RecyclerView.Adapter holder;
    /**
     * Either a model bound to the row, used as it is, or a RecyclerView.ViewHolder. For a
     * ViewHolder, getAdapterPosition() is read at click time, so the index reflects inserts and
     * removals made after the row was bound.
     */
    public final Object item;

    /**
     * Stores the three values with no checks. A null or mismatched argument shows up only when the
     * view is clicked.
     */
    public ActionClickListener(RecyclerView.Adapter holder, Object item, int actionId) {
        super();

        this.actionId = actionId;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The listener carries no other state, so every branch gets its data from holder, item and
        // the fields of the host they point to.
        switch (actionId) {
            // Dashboard action sheet. The slug of the tapped action chooses between the buy/sell
            // screen, a fiat deposit for the primary fiat, and the coin picker opened with "SBP".
            case 0: {
                MultiViewAdapter adapter = (MultiViewAdapter) holder;
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) item;
                DashboardActivity activity = (DashboardActivity) adapter.context;
                // The position is read now rather than at bind time, so actionItems is indexed by
                // the row's current place in the adapter.
                int position = viewHolder.getAdapterPosition();
                DropDownDataModel model = activity.actionItems.get(position);
                // BUY and SELL both go to openBuySell with the slug itself. FIAT_DEPOSIT is tested
                // only after that, and any other slug falls to openSelectCoin("SBP").
                if (!model.getSlug().equals("BUY") && !model.getSlug().equals("SELL")) {
                    if (model.getSlug().equals("FIAT_DEPOSIT")) {
                        // For a fiat deposit the WalletCoinModel is built by hand from the
                        // activity's primaryFiat, with scale 2, instead of being taken from a
                        // list.
                        WalletCoinModel coinModel = new WalletCoinModel();
                        coinModel.setCoin(activity.primaryFiat);
                        coinModel.setScale(2);
                        coinModel.setCoinName(FormatUtils.currencyName(activity.primaryFiat));
                        // Locale.ENGLISH makes the lowercasing independent of the device locale,
                        // so the file name part of the image address is the same on every device.
                        coinModel.setCoinImgUrl("https://storage.wallet.example/resources/img/exchange/40x40/"
                                + activity.primaryFiat.toLowerCase(Locale.ENGLISH) + ".png");
                        coinModel.setHash_url("-NA-");
                        activity.openDepositChannel(coinModel);
                    } else {
                        activity.openSelectCoin("SBP");
                    }
                } else {
                    activity.openBuySell(model.getSlug(), "LITE BOTTOM SHEET");
                }
                // The dismiss runs after whichever of the three paths was taken, so the sheet
                // closes on each tap in this case.
                activity.actionSheet.dismiss();
                break;
            }
            // Price alert row. The tapped alert's id is stored on the activity before the confirm
            // dialog is shown, so it is already set while the dialog is on screen.
            case 1: {
                TransactionListAdapter adapter = (TransactionListAdapter) holder;
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) item;
                PriceAlertForCoin activity = (PriceAlertForCoin) adapter.activity;
                int position = viewHolder.getAdapterPosition();
                activity.vibrate();
                // Entries of alertItems are cast to PriceAlertResponse at the tapped position, and
                // only the id of that entry is kept.
                activity.selectedAlertId = ((PriceAlertResponse) activity.alertItems.get(position)).getId();
                activity.showUpdateDialog(activity.getResources().getString(R.string.app_name),
                        activity.getResources().getString(R.string.msgDisablePriceAlert), R.drawable.ic_info_orange,
                        activity.getResources().getString(R.string.deleteBtn),
                        activity.getResources().getString(R.string.lblNotNow));
                // requestState is written right after the dialog call on the same thread. Any tap
                // on the dialog is handled later on the main thread, so by then the value is
                // already in place.
                activity.requestState = -999;
                break;
            }
            // Crypto basket tile. It rebuilds the basket's coin rows from the tapped basket and
            // the INR pairs, then opens the investment screen with those rows.
            case 2: {
                MultiViewAdapter adapter = (MultiViewAdapter) holder;
                CryptoBasketsModel model = (CryptoBasketsModel) item;
                CryptoBasketData basketData = (CryptoBasketData) adapter.context;
                // Both lists are the activity's own fields held by reference, so clearing and
                // filling them here changes the state the activity keeps after this click.
                ArrayList<CoinsInCMCModel> basketCoins = basketData.pendingBaskets;
                ArrayList<CoinsInCMCModel> selectedCoins = basketData.pendingCoins;
                // pendingCoins is emptied on every tap, even for a basket with status 0, for which
                // nothing else happens.
                if (!selectedCoins.isEmpty()) {
                    selectedCoins.clear();
                }
                // Status 0 skips everything below: no list is rebuilt, no pref is written and no
                // screen is opened.
                if (model.getStatus().intValue() != 0) {
                    basketData.selectedCoin = model.getName();
                    // Baskets named "Market Cap" or "Volume" take their coins from the activity's
                    // pendingPairs. Any other basket uses its own coin list, and symbol,
                    // percentage and id are copied into fresh CoinsInCMCModel objects.
                    if (!basketData.selectedCoin.equals("Market Cap") && !basketData.selectedCoin.equals("Volume")) {
                        if (!model.getCryptoBasketCoin().isEmpty()) {
                            for (int i = 0; i < model.getCryptoBasketCoin().size(); i++) {
                                CoinsInCMCModel coinModel = new CoinsInCMCModel();
                                coinModel.setSymbol(model.getCryptoBasketCoin().get(i)
                                        .getCoin());
                                coinModel.setPercentageOfMoney(model.getCryptoBasketCoin()
                                        .get(i).getPercentage());
                                coinModel.setId(String.valueOf(model.getCryptoBasketCoin()
                                        .get(i).getId()));
                                selectedCoins.add(coinModel);
                            }
                        }
                    } else {
                        if (!model.getCryptoBasketCoin().isEmpty()) {
                            // Clearing the model's own coin list means the model sent below as
                            // "basket_details" carries no basket coins when its name is one of
                            // these two.
                            model.getCryptoBasketCoin().clear();
                        }
                        selectedCoins.addAll(basketData.pendingPairs);
                    }
                    // If pairsResponse is null, pendingBaskets is neither cleared nor rebuilt, and
                    // whatever it held before is what gets sent. selectedCoin was assigned just
                    // above, so its null test fails only when getName() returned null.
                    if (basketData.pairsResponse != null && basketData.selectedCoin != null) {
                        if (!basketCoins.isEmpty()) {
                            basketCoins.clear();
                        }
                        // Only the INR pair list is read here, whatever the activity's fiat field
                        // holds.
                        List<CoinInfo> inr = basketData.pairsResponse.getINR();
                        // When coins were selected, each one is matched against the pairs. When
                        // none were selected, every INR pair becomes a row.
                        if (!selectedCoins.isEmpty()) {
                            for (int i = 0; i < selectedCoins.size(); i++) {
                                CoinsInCMCModel selected = selectedCoins.get(i);
                                // Only the first enabled INR pair matching the coin is taken.
                                for (int j = 0; j < inr.size(); j++) {
                                    if (!inr.get(j).getEnabled().equals("1")
                                            || !selected.getSymbol().equalsIgnoreCase(inr.get(j).getCoin())) {
                                        continue;
                                    }
                                    CoinsInCMCModel coinModel = new CoinsInCMCModel();
                                    // Id, rank, 24h change and market cap are copied only when the
                                    // selected coin has them, so missing values stay at the new
                                    // model's defaults.
                                    if (selected.getId() != null) {
                                        coinModel.setId(selected.getId());
                                    }
                                    coinModel.setName(inr.get(j).getCurrencyName());
                                    coinModel.setSymbol(selected.getSymbol());
                                    if (selected.getRank() != null) {
                                        coinModel.setRank(selected.getRank());
                                    }
                                    // A null minimum quantity becomes "0". The bid and ask
                                    // minimums are copied as they are, even when null.
                                    if (inr.get(j).getMinQuantity() != null) {
                                        coinModel.setExchange_min(inr.get(j).getMinQuantity());
                                    } else {
                                        coinModel.setExchange_min("0");
                                    }
                                    coinModel.setMin_bid_amount(inr.get(j).getMinBidAmount());
                                    coinModel.setMin_ask_amount(inr.get(j).getMinAskAmount());
                                    if (selected.getPercent_change_24h() != null) {
                                        coinModel.setPercent_change_24h(selected.getPercent_change_24h());
                                    }
                                    if (selected.getMarket_cap_inr() != null) {
                                        coinModel.setMarket_cap_inr(selected.getMarket_cap_inr());
                                    }
                                    coinModel.setBaseScale(inr.get(j).getBaseScale());
                                    coinModel.setPairScale(inr.get(j).getPairScale());
                                    coinModel.setChecked(true);
                                    // Disabled pairs were skipped by the test above, so this
                                    // branch always stores true.
                                    coinModel.setCoinEnabled(inr.get(j).getEnabled().equals("1"));
                                    // A missing percentage becomes "0". For example, selected BTC
                                    // at 40 and XYZ at 60, with only an enabled btc pair in the
                                    // INR list, adds one row, BTC at "40", and drops XYZ.
                                    if (selected.getPercentageOfMoney() != null) {
                                        coinModel.setPercentageOfMoney(selected.getPercentageOfMoney());
                                    } else {
                                        coinModel.setPercentageOfMoney("0");
                                    }
                                    basketCoins.add(coinModel);
                                    break;
                                }
                            }
                        } else {
                            // Fallback when no coin was selected. Every INR pair, enabled or not,
                            // becomes a checked row, with coinEnabled taken from its flag and
                            // scale set to the pair scale, which the matching branch above does
                            // not set.
                            for (int i = 0; i < inr.size(); i++) {
                                CoinsInCMCModel coinModel = new CoinsInCMCModel();
                                coinModel.setName(inr.get(i).getCurrencyName());
                                coinModel.setSymbol(inr.get(i).getCoin());
                                if (inr.get(i).getMinQuantity() != null) {
                                    coinModel.setExchange_min(inr.get(i).getMinQuantity());
                                } else {
                                    coinModel.setExchange_min("0");
                                }
                                coinModel.setMin_bid_amount(inr.get(i).getMinBidAmount());
                                coinModel.setMin_ask_amount(inr.get(i).getMinAskAmount());
                                coinModel.setChecked(true);
                                coinModel.setBaseScale(inr.get(i).getBaseScale());
                                coinModel.setPairScale(inr.get(i).getPairScale());
                                coinModel.setScale(inr.get(i).getPairScale());
                                coinModel.setCoinEnabled(inr.get(i).getEnabled().equals("1"));
                                basketCoins.add(coinModel);
                            }
                        }
                    }
                    // The pref is written just before the launch, as in most branches here that
                    // start another screen.
                    basketData.preferences.putString("goingToOtherActivity", "1");
                    Intent intent = new Intent(basketData, CryptoBasketInvestment.class);
                    // The extras carry the tapped basket model, the rebuilt pendingBaskets rows
                    // and the activity's fiat and region. The result returns through
                    // activityLauncher.
                    intent.putExtra("basket_details", model);
                    intent.putExtra("basket_coin_details", basketCoins);
                    intent.putExtra("fiat", basketData.fiat);
                    intent.putExtra("region", basketData.region);
                    basketData.activityLauncher.launch(intent);
                }
                break;
            }
            // Gift coin picker. Every row whose coin code equals the tapped one is marked selected
            // and all others are cleared, so two rows with the same code would both show as
            // selected.
            case 3: {
                WalletListAdapter adapter = (WalletListAdapter) holder;
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) item;
                GiftCoinActivity activity = (GiftCoinActivity) adapter.owner;
                int position = viewHolder.getAdapterPosition();
                activity.vibrate();
                ArrayList<CoinModelWithBalance> list = activity.balancedCoins;
                CoinModelWithBalance balance = list.get(position);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(list.get(i).getModel().getCoin().equals(balance.getModel().getCoin()));
                }
                // The whole range is refreshed because any row may have lost its mark. The chosen
                // balance then goes to UiActionTask code 5 after 400 ms, so the refresh is
                // dispatched before that task runs.
                activity.coinAdapter.notifyItemRangeChanged(0, list.size());
                (new Handler()).postDelayed(new UiActionTask(5, activity, balance), 400L);
                break;
            }
            // Order book row. The bound order model goes straight to openOrderDetails, with no
            // position lookup, vibrate or pref write in this branch.
            case 4: {
                OrderBookAdapter adapter = (OrderBookAdapter) holder;
                BuySellOrderModel model = (BuySellOrderModel) item;
                adapter.activity.openOrderDetails(model);
                break;
            }
            // Recharge circle list. It builds the connection info from the tapped circle and the
            // activity's chosen vendor, returns it with result code 103 and closes the screen.
            case 5: {
                MultiViewAdapter adapter = (MultiViewAdapter) holder;
                CircleItem circleItem = (CircleItem) item;
                CircleList activity = (CircleList) adapter.context;
                activity.vibrate();
                ConnectionInfo info = new ConnectionInfo();
                // Integer.parseInt throws NumberFormatException if the circle id is not a plain
                // integer string, and it does so before any result is set.
                info.setCircleId(Integer.parseInt(circleItem.getCircle_id()));
                info.setCircleName(circleItem.getCircle_name());
                info.setOperatorId(activity.vendor.getId());
                info.setOperatorName(activity.vendor.getOperator_name());
                // The result intent comes from ExtrasBuilder.build, called with the screen's prefs
                // and the four strings shown. INFO is then added to that same intent.
                Intent intent = ExtrasBuilder.build(activity.getPrefs(), "goingToOtherActivity", "1", "message", "success");
                intent.putExtra("INFO", info);
                // setResult has to run before finish for the caller to receive code 103 and the
                // INFO extra.
                activity.setResult(103, intent);
                activity.finish();
                break;
            }
            // Coin-change history row. It opens the in-app web page for the row's transaction hash
            // link, titled with the coin from the activity's coinDetails.
            case 6: {
                HistoryAdapter adapter = (HistoryAdapter) holder;
                Result result = (Result) item;
                HistoryForCoinChange activity = (HistoryForCoinChange) adapter.extra;
                String txhashUrl = result.getTxhashUrl();
                activity.vibrate();
                activity.getPrefs().putString("goingToOtherActivity", "1");
                Intent intent = new Intent(activity, WebPageActivity.class);
                intent.putExtra("title", activity.coinDetails.getCoin());
                intent.putExtra("link", txhashUrl);
                // The link is passed as returned by getTxhashUrl, with no check for null or empty.
                activity.activityLauncher.launch(intent);
                break;
            }
            case 7:
                // Coin picker rows on six different screens. The adapter's dropDownType chooses
                // which screen is the host.
                onCoinSelected();
                break;
            // Contact picker. It checks and trims the contact's number, then either opens the
            // recharge screen or returns the number and name to the caller.
            case 8: {
                MultiViewAdapter adapter = (MultiViewAdapter) holder;
                ContactModel model = (ContactModel) item;
                ContactsPage activity = (ContactsPage) adapter.context;
                String mobileNumber = model.mobileNumber;
                String name = model.getName();
                activity.vibrate();
                // The pref is written before the length check, so it is set even when the number
                // is rejected.
                activity.getPrefs().putString("goingToOtherActivity", "1");
                // length() counts characters, not digits, so a '+', spaces or dashes all count
                // toward the ten.
                if (mobileNumber.length() < 10) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticMobileNoDigit_error));
                } else {
                    // Keep only the last ten digits, dropping any country prefix.
                    if (mobileNumber.length() > 10) {
                        // For example, a 13-character string keeps its characters 3 to 12.
                        mobileNumber = mobileNumber.substring(mobileNumber.length() - 10);
                    }
                    // source decides the path. "Shop" launches RechargePage and keeps this screen
                    // open, forwarding the "category" extra this screen was started with. Any
                    // other value returns the number and name with result code 102 and finishes.
                    if (activity.source.equals("Shop")) {
                        Intent intent = new Intent(activity, RechargePage.class);
                        intent.putExtra("category", activity.getIntent().getSerializableExtra("category"));
                        intent.putExtra("fiat", activity.fiat);
                        intent.putExtra("mobile", mobileNumber);
                        activity.activityLauncher.launch(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("message", "success");
                        intent.putExtra("mobile", mobileNumber);
                        intent.putExtra("name", name);
                        activity.setResult(102, intent);
                        activity.finish();
                    }
                }
                break;
            }
            case 9:
                // Country picker rows on the login or sign-up screen.
                onCountrySelected();
                break;
            // Basket coin split. It flips the checked flag on the bound model, then calls the
            // owner's refreshSelection, which runs with the new flag already in place.
            case 10: {
                WalletListAdapter adapter = (WalletListAdapter) holder;
                CoinsInCMCModel model = (CoinsInCMCModel) item;
                model.setChecked(!model.isChecked());
                ((CryptoBasketCoinsSplit) adapter.owner).refreshSelection();
                break;
            }
            // Declaration list. An e-sign document status other than 1 opens the declaration form
            // for the e-sign request id. Status 1 downloads the declaration for the order id
            // instead.
            case 11: {
                TransactionListAdapter adapter = (TransactionListAdapter) holder;
                DeclarationTransactionItem declaration = (DeclarationTransactionItem) item;
                DeclarationFormListActivity activity = (DeclarationFormListActivity) adapter.activity;
                if (declaration.getEsignDocStatus().intValue() != 1) {
                    // String concatenation turns a null id into the text "null" rather than
                    // throwing.
                    String id = "" + declaration.getEsignReqId();
                    activity.getPrefs().putString("goingToOtherActivity", "1");
                    Intent intent = new Intent(activity, DeclarationFormActivity.class);
                    intent.putExtra("id", id);
                    activity.activityLauncher.launch(intent);
                } else {
                    String orderId = "" + declaration.getOrderId();
                    WalletApi api = activity.apiService;
                    // The "Bearer " prefix is already in the builder when appendStoredValue
                    // receives it, so whatever that call appends follows the prefix. The result is
                    // passed as the first argument to openDeclaration.
                    StringBuilder builder = new StringBuilder("Bearer ");
                    FileSaver.openDeclaration(api,
                            UiUtils.INSTANCE.appendStoredValue(activity.getPrefs(), "authorized_oauth_token", builder),
                            orderId, activity);
                }
                break;
            }
            // Deposit history row. It shares the deposit's destination address, and the second
            // argument is always false in this branch.
            case 12: {
                HistoryAdapter2 adapter = (HistoryAdapter2) holder;
                DepositTransactionItem deposit = (DepositTransactionItem) item;
                ((WalletTransactionHistory) adapter.activity).shareTransaction(deposit.getDestinationAddress(), false);
                break;
            }
            // Deposit network list. The network at the tapped position picks the next screen, and
            // a lightning network is also serialized to JSON with Gson under "lightning_data".
            case 13: {
                WalletListAdapter adapter = (WalletListAdapter) holder;
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) item;
                CryptoDepositNetwork activity = (CryptoDepositNetwork) adapter.owner;
                int position = viewHolder.getAdapterPosition();
                // Any exception from the lookup, the JSON step or the launch is swallowed, so a
                // failing tap does nothing visible.
                try {
                    Intent intent;
                    if (((CryptoNetwork) activity.depositChannels.get(position)).getName().equals("LIGHTNING_NETWORK")) {
                        intent = new Intent(activity, LightningInvoice.class);
                        intent.putExtra("lightning_data", new Gson().toJson(activity.depositChannels.get(position)));
                    } else {
                        intent = new Intent(activity, CryptoDepositPage.class);
                    }
                    // fiat, region and coin_data are forwarded from the intent that started this
                    // screen, so the next screen sees the same values. An extra that is absent is
                    // forwarded as null.
                    intent.putExtra("fiat", activity.getIntent().getStringExtra("fiat"));
                    intent.putExtra("region", activity.getIntent().getStringExtra("region"));
                    intent.putExtra("coin", activity.coinCode);
                    intent.putExtra("coin_data", activity.getIntent().getSerializableExtra("coin_data"));
                    activity.activityLauncher.launch(intent);
                } catch (Exception ignored) {
                }
                break;
            }
            case 14:
                // Profile menu rows, handled for either EditProfile or ProfileActivity.
                onProfileMenuClick(view);
                break;
            // Open-order cancel. It remembers the order id, fills the analytics params for that
            // order and asks for confirmation.
            case 15: {
                Object[] formatArgs = new Object[1];
                HistoryAdapter2 adapter = (HistoryAdapter2) holder;
                ExchangeOrderItem order = (ExchangeOrderItem) item;
                AllOpenOrdersActivity activity = (AllOpenOrdersActivity) adapter.activity;
                order.getRate();
                activity.vibrate();
                activity.cancelOrderId = order.getId();
                HashMap params = activity.eventParams;
                // eventParams is a map held by the activity, and it is cleared first so no key
                // from an earlier order remains.
                params.clear();
                params.put("pair", order.getCoin() + "/" + order.getBase_coin());
                // Float.parseFloat throws NumberFormatException for a non-numeric rate or volume,
                // and that stops the branch before the dialog appears.
                params.put("rate", Float.parseFloat(order.getRate()));
                params.put("volume", Float.parseFloat(order.getVolume()));
                params.put("order_type", order.getOrder_type());
                Resources resources = activity.getResources();
                // The dialog text uses the plural resource with quantity 1 and the volume
                // formatted for the order's coin against the activity's fiat.
                formatArgs[0] = FormatUtils.formatCoinAmount(order.getCoin(), Double.parseDouble(order.getVolume()), activity.fiat);
                String quantityString = resources.getQuantityString(R.plurals.staticDeleteOrder, 1, formatArgs);
                activity.showUpdateDialog(activity.getResources().getString(R.string.app_name), quantityString,
                        R.drawable.ic_info_orange, activity.getResources().getString(R.string.btnProceed),
                        activity.getResources().getString(R.string.lblNotNow));
                // pendingAction is set last, after the dialog call, so it is in place before any
                // dialog button tap is handled on the main thread.
                activity.pendingAction = -2026;
                break;
            }
            // Open-order row body. It opens the order screen with type "all_orders_of_coin" for
            // the coin of the order found at the current position in activity.orders.
            case 16: {
                HistoryAdapter2 adapter = (HistoryAdapter2) holder;
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) item;
                AllOpenOrdersActivity activity = (AllOpenOrdersActivity) adapter.activity;
                int position = viewHolder.getAdapterPosition();
                activity.vibrate();
                ExchangeOrderItem order = (ExchangeOrderItem) activity.orders.get(position);
                activity.getPrefs().putString("goingToOtherActivity", "1");
                Intent intent = new Intent(activity, ExchangeOrderActivity.class);
                intent.putExtra("fiat", activity.fiat);
                intent.putExtra("coin", order.getCoin());
                intent.putExtra("type", "all_orders_of_coin");
                activity.activityLauncher.launch(intent);
                break;
            }
            // Exchange order row. It calls getTdsDetails for the order and shows the loader while
            // the request runs. The fragment is used when the adapter has one, and the activity
            // otherwise.
            case 17: {
                ExchangeOrdersAdapter adapter = (ExchangeOrdersAdapter) holder;
                ExchangeOrderItem order = (ExchangeOrderItem) item;
                // The fee coin falls back in order: the order's fee_coin, then its base_coin, then
                // the adapter's defaultCoin. For example, fee_coin null with base_coin "INR" gives
                // "INR", and both null gives defaultCoin.
                String feeCoin = adapter.defaultCoin;
                ExchangeOrderFragment fragment = adapter.fragment;
                // A non-null fragment means the list sits in an ExchangeOrderFragment. Otherwise
                // the adapter's activity has to be an ExchangeOrderActivity.
                if (fragment != null) {
                    String orderId = String.valueOf(order.getId());
                    String fee_coin = order.getFee_coin();
                    String base_coin = order.getBase_coin();
                    if (fee_coin == null) {
                        if (base_coin != null) {
                            feeCoin = base_coin;
                        }
                    } else {
                        feeCoin = fee_coin;
                    }
                    WalletApi api = fragment.orderApi;
                    StringBuilder builder = new StringBuilder("Bearer ");
                    // The arguments are the "Bearer " builder after appendStoredValue, the literal
                    // "exchange", and the order id as text.
                    Call<ResponseBody> call = api.getTdsDetails(
                            UiUtils.INSTANCE.appendStoredValue(fragment.preferences, "authorized_oauth_token", builder),
                            "exchange", orderId);
                    // The loader is made visible before the call is handed to enqueue. The callback
                    // passed there receives the resolved fee coin.
                    fragment.loaderIcon.setVisibility(View.VISIBLE);
                    call.enqueue(new FragmentResponseCallback(5, fragment, feeCoin));
                } else {
                    ExchangeOrderActivity activity = (ExchangeOrderActivity) adapter.activity;
                    String orderId = String.valueOf(order.getId());
                    String fee_coin = order.getFee_coin();
                    String base_coin = order.getBase_coin();
                    if (fee_coin == null) {
                        if (base_coin != null) {
                            feeCoin = base_coin;
                        }
                    } else {
                        feeCoin = fee_coin;
                    }
                    WalletApi api = activity.walletApi;
                    StringBuilder builder = new StringBuilder("Bearer ");
                    Call<ResponseBody> call = api.getTdsDetails(
                            UiUtils.INSTANCE.appendStoredValue(activity.preferences, "authorized_oauth_token", builder),
                            "exchange", orderId);
                    activity.loaderIcon.setVisibility(View.VISIBLE);
                    // The activity path uses SubmitResponseCallback with code 19, while the
                    // fragment path above uses FragmentResponseCallback with code 5. Both receive
                    // the same fee coin.
                    call.enqueue(new SubmitResponseCallback(activity, feeCoin, 19));
                }
                break;
            }
            // Fiat wallet transaction. It uses the same split on e-sign status as case 11, but the
            // download uses the transaction's own id, and getId().toString() throws if that id is
            // null.
            case 18: {
                HistoryAdapter2 adapter = (HistoryAdapter2) holder;
                TransactionItem transaction = (TransactionItem) item;
                FiatWalletTransactionHistory activity = (FiatWalletTransactionHistory) adapter.activity;
                if (transaction.getEsign_doc_status().intValue() != 1) {
                    String id = "" + transaction.getEsign_doc_req_id();
                    activity.getPrefs().putString("goingToOtherActivity", "1");
                    Intent intent = new Intent(activity, DeclarationFormActivity.class);
                    intent.putExtra("id", id);
                    activity.activityLauncher.launch(intent);
                } else {
                    String id = transaction.getId().toString();
                    WalletApi api = activity.apiService;
                    StringBuilder builder = new StringBuilder("Bearer ");
                    FileSaver.openDeclaration(api,
                            UiUtils.INSTANCE.appendStoredValue(activity.getPrefs(), "authorized_oauth_token", builder),
                            id, activity);
                }
                break;
            }
            case 19:
                // Single-choice drop-downs on many screens, chosen by the adapter's dropDownType.
                onDropDownSelected(view);
                break;
            // Coin list. baseCoin "1" means the host is a HomeFragment and the source tag is HOME.
            // Any other value means a HomeLiteFragment with the EXCHANGE LIST tag.
            case 20: {
                CoinListAdapter adapter = (CoinListAdapter) holder;
                ExchangeCoinModel model = (ExchangeCoinModel) item;
                if (adapter.baseCoin.equals("1")) {
                    HomeFragment fragment = (HomeFragment) adapter.host;
                    // getActivity() returns null when the fragment is detached, and the tap is
                    // then ignored without vibrating.
                    if (fragment.getActivity() != null) {
                        ((DashboardActivity) fragment.getActivity()).vibrate();
                        ((DashboardActivity) fragment.getActivity()).openExchange(model, "Home".toUpperCase());
                    }
                } else {
                    com.norvotor.unocoinwallet.fragments.HomeLiteFragment fragment = (com.norvotor.unocoinwallet.fragments.HomeLiteFragment) adapter.host;
                    if (fragment.getActivity() != null) {
                        ((DashboardActivity) fragment.getActivity()).vibrate();
                        ((DashboardActivity) fragment.getActivity()).openExchange(model, "Exchange list".toUpperCase());
                    }
                }
                break;
            }
            // Mixed home list. It behaves like the HOME path of case 20, but the fragment comes
            // from the adapter's context field.
            case 21: {
                MixedListAdapter adapter = (MixedListAdapter) holder;
                ExchangeCoinModel model = (ExchangeCoinModel) item;
                HomeFragment fragment = (HomeFragment) adapter.context;
                if (fragment.getActivity() != null) {
                    ((DashboardActivity) fragment.getActivity()).vibrate();
                    ((DashboardActivity) fragment.getActivity()).openExchange(model, "Home".toUpperCase());
                }
                break;
            }
            // Earn interest. The row's current position goes to selectInterest, and the activity
            // does the rest.
            case 22: {
                EarnInterestAdapter adapter = (EarnInterestAdapter) holder;
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) item;
                adapter.activity.selectInterest(viewHolder.getAdapterPosition());
                break;
            }
            case 23:
                onItemRemoved(view);
                break;
            case 24:
                onMessageClick(view);
                break;
            case 25:
                onMoreMenuClick(view);
                break;
            case 26:
                onToggleSelection(view);
                break;
            case 27:
                onPlanClick(view);
                break;
            case 28:
                onReferenceEditClick(view);
                break;
            // Scratch cards, reached by any id outside 0 to 28. A card with status 4 only gets the
            // expired message. Other cards open the details screen, open the scratch screen, or
            // first load their theme image.
            default: {
                ScratchCardAdapter adapter = (ScratchCardAdapter) holder;
                ScratchCardModel model = (ScratchCardModel) item;
                ScratchCardListActivity activity = adapter.activity;
                if (model.getStatus().intValue() != 4) {
                    ActivityResultLauncher launcher = activity.activityLauncher;
                    activity.getPrefs().putString("goingToOtherActivity", "1");
                    // The order of checks matters. A card with rewardsInfo goes to details even if
                    // it has a theme image, and only cards without rewardsInfo reach the image
                    // check.
                    if (model.getRewardsInfo() != null) {
                        Intent intent = new Intent(activity, ScratchCardDetailsActivity.class);
                        intent.putExtra("scratch_card", model);
                        TotalRewardsResponse response = activity.totalRewards;
                        if (response != null) {
                            // Only the first rewards entry of totalRewards is passed, and get(0)
                            // throws if that list is empty.
                            intent.putExtra("campaign_details", (Serializable) response.getRewardsInfo().get(0));
                        }
                        intent.putExtra("fiat", activity.fiat);
                        launcher.launch(intent);
                    } else if (model.getThemeImageUrl() == null) {
                        Intent intent = new Intent(activity, ScratchCardActivity.class);
                        intent.putExtra("selectedId", model.getRewardId());
                        launcher.launch(intent);
                    } else {
                        // With a theme image nothing is launched here. Picasso loads the image
                        // into ScratchCardImageCallback, which holds the activity and model for
                        // what follows.
                        ScratchCardImageCallback callback = new ScratchCardImageCallback(activity, model, 1);
                        com.squareup.picasso.Picasso.get().load(model.getThemeImageUrl()).into(callback);
                    }
                } else {
                    // The expired message is a literal string, not a string resource, so it is not
                    // translated with the app's resources.
                    activity.showErrorSnackbar("This card is expired.");
                }
                break;
            }
        }
    }

    /**
     * Handles coin picks for action 7. Five of the six screens follow one pattern: mark every row
     * with the tapped coin code, refresh the range, and post that screen's runnable with the coin
     * after 400 ms. Screen "4" instead empties its option list and moves to the next step at once.
     */
    private final void onCoinSelected() {
        SelectableListAdapter adapter = (SelectableListAdapter) holder;
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) item;
        Context context = adapter.context;
        // The list type ("1" to "6") tells which screen hosts the coin list.
        switch (adapter.dropDownType) {
            case "1": {
                ExchangeOrderActivity activity = (ExchangeOrderActivity) context;
                int position = viewHolder.getAdapterPosition();
                activity.vibrate();
                // Selection compares coin codes, not positions, so rows that share a code are all
                // marked.
                ArrayList<CoinModel> list = activity.coinList;
                CoinModel model = list.get(position);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(list.get(i).getCoin().equals(model.getCoin()));
                }
                activity.coinAdapter.notifyItemRangeChanged(0, list.size());
                (new Handler()).postDelayed(new UiActionTask(1, activity, model), 400L);
                break;
            }
            case "2": {
                AddressBook book = (AddressBook) context;
                int position = viewHolder.getAdapterPosition();
                book.vibrate();
                ArrayList<CoinModel> list = book.coinList;
                CoinModel model = list.get(position);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(list.get(i).getCoin().equals(model.getCoin()));
                }
                // AddressBook and the screens below use ActionRunnable rather than UiActionTask,
                // each passing its own code (19, 17, 25, 20) with its host and the chosen coin.
                book.coinAdapter.notifyItemRangeChanged(0, list.size());
                (new Handler()).postDelayed(new ActionRunnable(19, book, model), 400L);
                break;
            }
            case "3": {
                AddAddressActivity activity = (AddAddressActivity) context;
                int position = viewHolder.getAdapterPosition();
                activity.vibrate();
                ArrayList<CoinModel> list = activity.coins;
                CoinModel model = list.get(position);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(list.get(i).getCoin().equals(model.getCoin()));
                }
                activity.coinAdapter.notifyItemRangeChanged(0, list.size());
                (new Handler()).postDelayed(new ActionRunnable(17, activity, model), 400L);
                break;
            }
            case "4": {
                // SelectCoinActivity. The coin is taken from activity.coins, while optionList is a
                // separate list that is emptied first.
                SelectCoinActivity activity = (SelectCoinActivity) context;
                int position = viewHolder.getAdapterPosition();
                ActivityResultLauncher launcher = activity.activityLauncher;
                activity.vibrate();
                ArrayList<DropDownDataModel> list = activity.optionList;
                // oldCount is read before clear, so notifyItemRangeRemoved reports exactly the
                // rows that were there. For example, 5 old rows give notifyItemRangeRemoved(0, 5).
                int oldCount = list.size();
                list.clear();
                activity.optionsAdapter.notifyItemRangeRemoved(0, oldCount);
                // selectedCoin is set before the type switch, so the "select_coin" handler in
                // onDropDownSelected sees a non-null coin from this point on.
                activity.selectedCoin = activity.coins.get(position);
                switch (activity.type) {
                    // For EIN, PAT and SBP the next screen opens right away, and the emptied
                    // option list stays empty.
                    case "EIN": {
                        activity.getPrefs().putString("goingToOtherActivity", "1");
                        Intent intent = new Intent(activity, EarnInterest.class);
                        intent.putExtra("fiat", activity.fiat);
                        intent.putExtra("coin", activity.selectedCoin.getCoin());
                        intent.putExtra("scale", activity.selectedCoin.getScale());
                        launcher.launch(intent);
                        break;
                    }
                    case "PAT": {
                        activity.getPrefs().putString("goingToOtherActivity", "1");
                        Intent intent = new Intent(activity, PriceAlertForCoin.class);
                        intent.putExtra("region", activity.region);
                        intent.putExtra("fiat", activity.fiat);
                        intent.putExtra("coinName", activity.selectedCoin.getCurrency_name());
                        intent.putExtra("coin", activity.selectedCoin.getCoin());
                        launcher.launch(intent);
                        break;
                    }
                    case "SBP": {
                        activity.getPrefs().putString("goingToOtherActivity", "1");
                        Intent intent = new Intent(activity, SBPActivity.class);
                        intent.putExtra("region", activity.region);
                        intent.putExtra("fiat", activity.fiat);
                        intent.putExtra("coin", activity.selectedCoin.getCoin());
                        intent.putExtra("scale", activity.selectedCoin.getScale());
                        launcher.launch(intent);
                        break;
                    }
                    // UTH refills the emptied list for the chosen coin and shows it in
                    // bottomSheetDialog4. Every coin gets all, RECEIVE and SEND. BUY and SELL are
                    // added only for BTC, ETH and USDT, sbp for BTC and ETH, RECHARGE for BTC, and
                    // EARN_INTEREST for USDT. So BTC gives 7 rows, ETH 6, USDT 6 and any other
                    // coin 3.
                    case "UTH": {
                        String coin = activity.selectedCoin.getCoin();
                        list.add(new DropDownDataModel(activity.getResources().getString(R.string.lblAllTransactions),
                                R.drawable.ic_icons_all_transactions, "all", false));
                        // The coin comparisons are exact and case-sensitive, so a lowercase code
                        // gets only the three common rows.
                        if (coin.equals("BTC") || coin.equals("ETH") || coin.equals("USDT")) {
                            list.add(new DropDownDataModel(activity.getResources().getString(R.string.staticBuyLbl),
                                    R.drawable.ic_icons_buy, "BUY", false));
                            list.add(new DropDownDataModel(activity.getResources().getString(R.string.staticSellLbl),
                                    R.drawable.ic_icons_sell, "SELL", false));
                        }
                        list.add(new DropDownDataModel(activity.getResources().getString(R.string.lblDeposit),
                                R.drawable.ic_icon_deposit, "RECEIVE", false));
                        list.add(new DropDownDataModel(activity.getResources().getString(R.string.lblWithdraw),
                                R.drawable.ic_icon_withdraw, "SEND", false));
                        if (coin.equals("BTC") || coin.equals("ETH")) {
                            list.add(new DropDownDataModel(activity.getResources().getString(R.string.staticSBPName),
                                    R.drawable.ic_icon_sbp, "sbp", false));
                        }
                        if (coin.equals("BTC")) {
                            list.add(new DropDownDataModel(activity.getResources().getString(R.string.staticShop),
                                    R.drawable.ic_icon_shop, "RECHARGE", false));
                        }
                        if (coin.equals("USDT")) {
                            list.add(new DropDownDataModel(activity.getResources().getString(R.string.staticEarnInterest),
                                    R.drawable.ic_icon_earn_interest, "EARN_INTEREST", false));
                        }
                        // The list was empty before these adds, so inserting from 0 to size
                        // matches the removal reported earlier.
                        activity.optionsAdapter.notifyItemRangeInserted(0, list.size());
                        activity.bottomSheetDialog4.show();
                        break;
                    }
                    // Any other type leaves the list empty and opens nothing.
                    default:
                        break;
                }
                break;
            }
            case "5": {
                CryptoConverter converter = (CryptoConverter) context;
                int position = viewHolder.getAdapterPosition();
                converter.vibrate();
                ArrayList<CoinModel> list = converter.coinList;
                CoinModel model = list.get(position);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(list.get(i).getCoin().equals(model.getCoin()));
                }
                converter.coinAdapter.notifyItemRangeChanged(0, list.size());
                (new Handler()).postDelayed(new ActionRunnable(25, converter, model), 400L);
                break;
            }
            case "6": {
                ApplyLoan loan = (ApplyLoan) context;
                int position = viewHolder.getAdapterPosition();
                loan.vibrate();
                ArrayList<CoinModel> list = loan.coinList;
                CoinModel model = list.get(position);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(list.get(i).getCoin().equals(model.getCoin()));
                }
                loan.coinAdapter.notifyItemRangeChanged(0, list.size());
                (new Handler()).postDelayed(new ActionRunnable(20, loan, model), 400L);
                break;
            }
            // An unknown dropDownType does nothing, not even vibrate.
            default:
                break;
        }
    }

    /**
     * Country pick on login or sign-up, chosen by rowMode "login" versus anything else. Both paths
     * log a visual_clue event and reject codes missing from the screen's supported list. Otherwise
     * they mark the chosen country, load its flag and post UiActionTask after 400 ms, with code 7
     * for login and 21 for sign-up.
     */
    private final void onCountrySelected() {
        ListAdapter adapter = (ListAdapter) holder;
        // The cast to MenuRowViewHolder means this action works only with that row holder type.
        RecyclerView.ViewHolder viewHolder = (MenuRowViewHolder) item;
        BaseActivity host = adapter.activity;
        if (adapter.rowMode.equals("login")) {
            LoginActivity activity = (LoginActivity) host;
            int position = viewHolder.getAdapterPosition();
            activity.vibrate();
            HashMap<String, Object> map = new HashMap<>();
            // The event's screen_name comes from the stored pref "country_change", read through
            // each screen's own pref accessor.
            map.put("screen_name", activity.getPrefs().getString("country_change"));
            HanselTracker.logEvent("visual_clue", "hsl", map);
            ArrayList<PlatformResponse> countries = activity.filteredCountries;
            PlatformResponse response = countries.get(position);
            // An unsupported country closes the picker and shows the error, and the previous
            // selection and flag stay as they were.
            if (!activity.countryCodes.contains(response.getCountryCode())) {
                activity.countrySheet.dismiss();
                activity.showErrorSnackbar(activity.getResources().getString(R.string.errorCountryNotSupported));
            } else {
                for (int i = 0; i < countries.size(); i++) {
                    // The enabled flag serves as the selection mark, so only rows with the same
                    // country code end up true.
                    countries.get(i).setEnabled(countries.get(i).getCountryCode().equals(response.getCountryCode()));
                }
                activity.countryAdapter.notifyItemRangeChanged(0, countries.size());
                // The flag load is wrapped so that an exception from Glide, such as one thrown for
                // a destroyed activity, does not stop the delayed task from being posted.
                try {
                    Glide.with(activity)
                            .load("https://storage.wallet.example/resources/img/intl_mobile/flag_"
                                    + response.getCountryCode().toLowerCase(Locale.ENGLISH) + ".png")
                            .into(activity.countryFlag);
                } catch (Exception ignored) {
                }
                (new Handler()).postDelayed(new UiActionTask(7, activity, response), 400L);
            }
        } else {
            SignUpActivity activity = (SignUpActivity) host;
            int position = viewHolder.getAdapterPosition();
            activity.vibrate();
            HashMap<String, Object> map = new HashMap<>();
            map.put("screen_name", activity.preferences.getString("country_change"));
            HanselTracker.logEvent("visual_clue", "hsl", map);
            ArrayList<PlatformResponse> countries = activity.countries;
            PlatformResponse response = countries.get(position);
            // Sign-up uses its own field names (countries, supportedCountries, countryDialog,
            // flagImage) and shows the error with showMessage instead of a snackbar.
            if (!activity.supportedCountries.contains(response.getCountryCode())) {
                activity.countryDialog.dismiss();
                activity.showMessage(activity.getResources().getString(R.string.errorCountryNotSupported));
            } else {
                for (int i = 0; i < countries.size(); i++) {
                    countries.get(i).setEnabled(countries.get(i).getCountryCode().equals(response.getCountryCode()));
                }
                activity.countryAdapter.notifyItemRangeChanged(0, countries.size());
                try {
                    Glide.with(activity)
                            .load("https://storage.wallet.example/resources/img/intl_mobile/flag_"
                                    + response.getCountryCode().toLowerCase(Locale.ENGLISH) + ".png")
                            .into(activity.flagImage);
                } catch (Exception ignored) {
                }
                (new Handler()).postDelayed(new UiActionTask(21, activity, response), 400L);
            }
        }
    }

    /**
     * Menu tiles from five hosts, chosen by adapter.type: "0" HomeFragment, "1" MoreFragment, "2"
     * HomeLiteFragment, "3" bottomSheetFragment and "4" ProfileActivity. Hosts 0 to 2 map slugs to
     * DashboardActivity methods with slightly different slug sets, and an unknown slug there only
     * vibrates.
     */
    private final void onMoreMenuClick(View view) {
        MoreMenuAdapter adapter = (MoreMenuAdapter) holder;
        MoreMenuModel menuModel = (MoreMenuModel) item;
        switch (adapter.type) {
            case "0": {
                HomeFragment fragment = adapter.fragment;
                String slug = menuModel.getSlug();
                // A detached fragment has no activity, so the tap is ignored before vibrate or any
                // cast.
                if (fragment.getActivity() == null) break;
                ((DashboardActivity) fragment.getActivity()).vibrate();
                // The drawer closes before the slug is dispatched, even when the slug matches no
                // case.
                if (fragment.drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START)) fragment.drawerLayout.closeDrawer(androidx.core.view.GravityCompat.START);
                switch (slug) {
                    case "AN":
                        ((DashboardActivity) fragment.getActivity()).openAddNominee();
                        break;
                    case "AS":
                        ((DashboardActivity) fragment.getActivity()).openAutoSell();
                        break;
                    case "CB":
                        ((DashboardActivity) fragment.getActivity()).openCryptoBasket();
                        break;
                    case "CF":
                        ((DashboardActivity) fragment.getActivity()).openCareers();
                        break;
                    case "EY":
                        ((DashboardActivity) fragment.getActivity()).openServices();
                        break;
                    case "LF":
                        ((DashboardActivity) fragment.getActivity()).openLending();
                        break;
                    case "PW":
                        ((DashboardActivity) fragment.getActivity()).openPaperWallet();
                        break;
                    case "RC":
                        ((DashboardActivity) fragment.getActivity()).openCoupons();
                        break;
                    case "RE":
                        ((DashboardActivity) fragment.getActivity()).openReferral();
                        break;
                    // The sub-broker flag comes from the host: hasNoSubbroker here, subbrokerEmpty
                    // on MoreFragment, and a constant false on HomeLiteFragment.
                    case "SB":
                        ((DashboardActivity) fragment.getActivity()).openSubBroker(fragment.hasNoSubbroker);
                        break;
                    case "SM":
                        ((DashboardActivity) fragment.getActivity()).toggleMode();
                        break;
                    case "SS":
                        ((DashboardActivity) fragment.getActivity()).openEditProfile();
                        break;
                    case "ACC":
                        ((DashboardActivity) fragment.getActivity()).openCryptoConverter();
                        break;
                    case "ADB":
                        ((DashboardActivity) fragment.getActivity()).openAddressBook();
                        break;
                    case "BMS":
                        ((DashboardActivity) fragment.getActivity()).openUmaVoucher();
                        break;
                    case "CBI":
                        ((DashboardActivity) fragment.getActivity()).openUpdateBank();
                        break;
                    // These four slugs share openSelectCoin, with the slug passed on. The same
                    // four strings appear as types in case "4" of onCoinSelected.
                    case "EIN":
                    case "PAT":
                    case "SBP":
                    case "UTH":
                        ((DashboardActivity) fragment.getActivity()).openSelectCoin(slug);
                        break;
                    case "LGT":
                        ((DashboardActivity) fragment.getActivity()).confirmLogout();
                        break;
                    case "LNG":
                        ((DashboardActivity) fragment.getActivity()).openLanguage();
                        break;
                    case "MSG":
                        ((DashboardActivity) fragment.getActivity()).openMessages();
                        break;
                    case "NET":
                        ((DashboardActivity) fragment.getActivity()).openNetki();
                        break;
                    case "NOS":
                        ((DashboardActivity) fragment.getActivity()).openNotificationSettings();
                        break;
                    // News and offers open the same in-app web view, with different titles and
                    // addresses.
                    case "NWS":
                        ((DashboardActivity) fragment.getActivity()).openWebPage(fragment.getResources().getString(R.string.staticNews), "https://news.wallet.example");
                        break;
                    case "OFR":
                        ((DashboardActivity) fragment.getActivity()).openWebPage(fragment.getResources().getString(R.string.staticOffers), "https://news.wallet.example/?cat=6");
                        break;
                    case "PER":
                        ((DashboardActivity) fragment.getActivity()).openPersonalizeSettings();
                        break;
                    case "PLC":
                        ((DashboardActivity) fragment.getActivity()).showPoliciesMenu();
                        break;
                    case "PRO":
                        ((DashboardActivity) fragment.getActivity()).openProfile();
                        break;
                    case "RAU":
                        ((DashboardActivity) fragment.getActivity()).rateApp();
                        break;
                    case "RCU":
                        ((DashboardActivity) fragment.getActivity()).showReachUsMenu();
                        break;
                    case "REW":
                        ((DashboardActivity) fragment.getActivity()).showRewardTypeMenu();
                        break;
                    case "SHP":
                        ((DashboardActivity) fragment.getActivity()).openShop();
                        break;
                    case "SHR":
                        ((DashboardActivity) fragment.getActivity()).launchShareSheet();
                        break;
                    case "UPI":
                        ((DashboardActivity) fragment.getActivity()).openAddUpi();
                        break;
                    case "VCR":
                        ((DashboardActivity) fragment.getActivity()).openVouchers();
                        break;
                    case "VID":
                        ((DashboardActivity) fragment.getActivity()).openTradingGuide();
                        break;
                    // INRD is handled by the fragment itself rather than the activity, and it
                    // exists only for this host.
                    case "INRD":
                        fragment.openFiatWallet();
                        break;
                    default:
                        break;
                }
                break;
            }
            case "1": {
                // MoreFragment has no drawer. It adds GC, YR, UMA and GIFT, and has no SM or INRD
                // case.
                MoreFragment fragment = adapter.moreFragment;
                String slug = menuModel.getSlug();
                if (fragment.getActivity() == null) break;
                ((DashboardActivity) fragment.getActivity()).vibrate();
                switch (slug) {
                    case "AN":
                        ((DashboardActivity) fragment.getActivity()).openAddNominee();
                        break;
                    case "AS":
                        ((DashboardActivity) fragment.getActivity()).openAutoSell();
                        break;
                    case "CB":
                        ((DashboardActivity) fragment.getActivity()).openCryptoBasket();
                        break;
                    case "CF":
                        ((DashboardActivity) fragment.getActivity()).openCareers();
                        break;
                    case "EY":
                        ((DashboardActivity) fragment.getActivity()).openServices();
                        break;
                    case "GC":
                        ((DashboardActivity) fragment.getActivity()).openUcVoucher();
                        break;
                    case "LF":
                        ((DashboardActivity) fragment.getActivity()).openLending();
                        break;
                    case "PW":
                        ((DashboardActivity) fragment.getActivity()).openPaperWallet();
                        break;
                    case "RC":
                        ((DashboardActivity) fragment.getActivity()).openCoupons();
                        break;
                    case "RE":
                        ((DashboardActivity) fragment.getActivity()).openReferral();
                        break;
                    case "SB":
                        ((DashboardActivity) fragment.getActivity()).openSubBroker(fragment.subbrokerEmpty);
                        break;
                    case "SS":
                        ((DashboardActivity) fragment.getActivity()).openEditProfile();
                        break;
                    // YR and GIFT check login and trade rights first. The return leaves the
                    // method, which here has the same effect as break.
                    case "YR": {
                        DashboardActivity activity = (DashboardActivity) fragment.getActivity();
                        ArrayList<DropDownDataModel> tdsMenuList = activity.dropDownItems;
                        // A stored token of "0" sends the user to login, and nothing else in this
                        // case runs.
                        if (activity.getPrefs().getString("authorized_oauth_token").equals("0")) {
                            activity.redirectToLogin();
                            return;
                        }
                        // When canTrade is false, the verification prompt is shown with isLevelOne
                        // and the menu is not opened.
                        if (!activity.canTrade) {
                            activity.showVerificationPrompt(activity.isLevelOne);
                            return;
                        }
                        activity.dropDownTitle.setText(R.string.staticYourReports);
                        // The old size is read before clearing so the old rows are reported removed
                        // and the 3 new rows inserted.
                        int oldCount = tdsMenuList.size();
                        tdsMenuList.clear();
                        tdsMenuList.add(new DropDownDataModel(activity.getResources().getString(R.string.staticCumulativeTaxSummary), R.drawable.ic_icon_tax_summary, "CTS", false));
                        tdsMenuList.add(new DropDownDataModel(activity.getResources().getString(R.string.staticTdsSummary), R.drawable.ic_icon_tds_summary, "TDSS", false));
                        tdsMenuList.add(new DropDownDataModel(activity.getResources().getString(R.string.staticForm16), R.drawable.ic_icon_form16, "F16", false));
                        // For example, 5 old rows are reported removed as 0 to 4, then the 3 new
                        // rows are reported inserted as 0 to 2.
                        activity.dropDownAdapter.notifyItemRangeRemoved(0, oldCount);
                        activity.dropDownAdapter.notifyItemRangeInserted(0, tdsMenuList.size());
                        activity.dropDownSheet.show();
                        break;
                    }
                    case "ACC":
                        ((DashboardActivity) fragment.getActivity()).openCryptoConverter();
                        break;
                    case "ADB":
                        ((DashboardActivity) fragment.getActivity()).openAddressBook();
                        break;
                    case "BMS":
                        ((DashboardActivity) fragment.getActivity()).openUmaVoucher();
                        break;
                    case "CBI":
                        ((DashboardActivity) fragment.getActivity()).openUpdateBank();
                        break;
                    case "EIN":
                    case "PAT":
                    case "SBP":
                    case "UTH":
                        ((DashboardActivity) fragment.getActivity()).openSelectCoin(slug);
                        break;
                    case "LGT":
                        ((DashboardActivity) fragment.getActivity()).confirmLogout();
                        break;
                    case "LNG":
                        ((DashboardActivity) fragment.getActivity()).openLanguage();
                        break;
                    case "MSG":
                        ((DashboardActivity) fragment.getActivity()).openMessages();
                        break;
                    case "NET":
                        ((DashboardActivity) fragment.getActivity()).openNetki();
                        break;
                    case "NOS":
                        ((DashboardActivity) fragment.getActivity()).openNotificationSettings();
                        break;
                    case "NWS":
                        ((DashboardActivity) fragment.getActivity()).openWebPage(fragment.getResources().getString(R.string.staticNews), "https://news.wallet.example");
                        break;
                    case "OFR":
                        ((DashboardActivity) fragment.getActivity()).openWebPage(fragment.getResources().getString(R.string.staticOffers), "https://news.wallet.example/?cat=6");
                        break;
                    case "PER":
                        ((DashboardActivity) fragment.getActivity()).openPersonalizeSettings();
                        break;
                    case "PLC":
                        ((DashboardActivity) fragment.getActivity()).showPoliciesMenu();
                        break;
                    case "PRO":
                        ((DashboardActivity) fragment.getActivity()).openProfile();
                        break;
                    case "RAU":
                        ((DashboardActivity) fragment.getActivity()).rateApp();
                        break;
                    case "RCU":
                        ((DashboardActivity) fragment.getActivity()).showReachUsMenu();
                        break;
                    case "REW":
                        ((DashboardActivity) fragment.getActivity()).showRewardTypeMenu();
                        break;
                    case "SHP":
                        ((DashboardActivity) fragment.getActivity()).openShop();
                        break;
                    case "SHR":
                        ((DashboardActivity) fragment.getActivity()).launchShareSheet();
                        break;
                    case "UMA":
                        ((DashboardActivity) fragment.getActivity()).openUma();
                        break;
                    case "UPI":
                        ((DashboardActivity) fragment.getActivity()).openAddUpi();
                        break;
                    case "VCR":
                        ((DashboardActivity) fragment.getActivity()).openVouchers();
                        break;
                    case "VID":
                        ((DashboardActivity) fragment.getActivity()).openTradingGuide();
                        break;
                    case "GIFT": {
                        DashboardActivity activity = (DashboardActivity) fragment.getActivity();
                        if (activity.getPrefs().getString("authorized_oauth_token").equals("0")) {
                            activity.redirectToLogin();
                            return;
                        }
                        if (!activity.canTrade) {
                            activity.showVerificationPrompt(activity.isLevelOne);
                            return;
                        }
                        // putAndCreateIntent receives the prefs, the "goingToOtherActivity"/"1"
                        // pair, the activity and the target class. Its intent gets the primary
                        // fiat before launch.
                        Intent giftCoinIntent = UiUtils.INSTANCE.putAndCreateIntent(activity.getPrefs(), "goingToOtherActivity", "1", activity, GiftCoinActivity.class);
                        giftCoinIntent.putExtra("fiat", activity.primaryFiat);
                        activity.activityLauncher.launch(giftCoinIntent);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case "2": {
                // HomeLiteFragment has no EY or INRD case, and it always passes false to
                // openSubBroker.
                com.norvotor.unocoinwallet.fragments.HomeLiteFragment fragment = adapter.tabFragment;
                String slug = menuModel.getSlug();
                if (fragment.getActivity() == null) break;
                ((DashboardActivity) fragment.getActivity()).vibrate();
                if (fragment.drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START)) fragment.drawerLayout.closeDrawer(androidx.core.view.GravityCompat.START);
                switch (slug) {
                    case "AN":
                        ((DashboardActivity) fragment.getActivity()).openAddNominee();
                        break;
                    case "AS":
                        ((DashboardActivity) fragment.getActivity()).openAutoSell();
                        break;
                    case "CB":
                        ((DashboardActivity) fragment.getActivity()).openCryptoBasket();
                        break;
                    case "CF":
                        ((DashboardActivity) fragment.getActivity()).openCareers();
                        break;
                    case "LF":
                        ((DashboardActivity) fragment.getActivity()).openLending();
                        break;
                    case "PW":
                        ((DashboardActivity) fragment.getActivity()).openPaperWallet();
                        break;
                    case "RC":
                        ((DashboardActivity) fragment.getActivity()).openCoupons();
                        break;
                    case "RE":
                        ((DashboardActivity) fragment.getActivity()).openReferral();
                        break;
                    case "SB":
                        ((DashboardActivity) fragment.getActivity()).openSubBroker(false);
                        break;
                    case "SM":
                        ((DashboardActivity) fragment.getActivity()).toggleMode();
                        break;
                    case "SS":
                        ((DashboardActivity) fragment.getActivity()).openEditProfile();
                        break;
                    case "ACC":
                        ((DashboardActivity) fragment.getActivity()).openCryptoConverter();
                        break;
                    case "ADB":
                        ((DashboardActivity) fragment.getActivity()).openAddressBook();
                        break;
                    case "BMS":
                        ((DashboardActivity) fragment.getActivity()).openUmaVoucher();
                        break;
                    case "CBI":
                        ((DashboardActivity) fragment.getActivity()).openUpdateBank();
                        break;
                    case "EIN":
                    case "PAT":
                    case "SBP":
                    case "UTH":
                        ((DashboardActivity) fragment.getActivity()).openSelectCoin(slug);
                        break;
                    case "LGT":
                        ((DashboardActivity) fragment.getActivity()).confirmLogout();
                        break;
                    case "LNG":
                        ((DashboardActivity) fragment.getActivity()).openLanguage();
                        break;
                    case "MSG":
                        ((DashboardActivity) fragment.getActivity()).openMessages();
                        break;
                    case "NET":
                        ((DashboardActivity) fragment.getActivity()).openNetki();
                        break;
                    case "NOS":
                        ((DashboardActivity) fragment.getActivity()).openNotificationSettings();
                        break;
                    case "NWS":
                        ((DashboardActivity) fragment.getActivity()).openWebPage(fragment.getResources().getString(R.string.staticNews), "https://news.wallet.example");
                        break;
                    case "OFR":
                        ((DashboardActivity) fragment.getActivity()).openWebPage(fragment.getResources().getString(R.string.staticOffers), "https://news.wallet.example/?cat=6");
                        break;
                    case "PER":
                        ((DashboardActivity) fragment.getActivity()).openPersonalizeSettings();
                        break;
                    case "PLC":
                        ((DashboardActivity) fragment.getActivity()).showPoliciesMenu();
                        break;
                    case "PRO":
                        ((DashboardActivity) fragment.getActivity()).openProfile();
                        break;
                    case "RAU":
                        ((DashboardActivity) fragment.getActivity()).rateApp();
                        break;
                    case "RCU":
                        ((DashboardActivity) fragment.getActivity()).showReachUsMenu();
                        break;
                    case "REW":
                        ((DashboardActivity) fragment.getActivity()).showRewardTypeMenu();
                        break;
                    case "SHP":
                        ((DashboardActivity) fragment.getActivity()).openShop();
                        break;
                    case "SHR":
                        ((DashboardActivity) fragment.getActivity()).launchShareSheet();
                        break;
                    case "UPI":
                        ((DashboardActivity) fragment.getActivity()).openAddUpi();
                        break;
                    case "VCR":
                        ((DashboardActivity) fragment.getActivity()).openVouchers();
                        break;
                    case "VID":
                        ((DashboardActivity) fragment.getActivity()).openTradingGuide();
                        break;
                    default:
                        break;
                }
                break;
            }
            case "3":
                // The bottom sheet receives the raw slug, with no vibrate or activity check here.
                adapter.bottomSheetFragment.openMenuItem(menuModel.getSlug());
                break;
            case "4": {
                ProfileActivity profileActivity = adapter.profileActivity;
                String slug = menuModel.getSlug();
                ActivityResultLauncher launcher = profileActivity.activityLauncher;
                // An unverified user sees the KYC dialog for every slug, unknown ones included,
                // and nothing else runs.
                if (!profileActivity.isVerified) {
                    profileActivity.showKycDialog();
                    return;
                }
                switch (slug) {
                    case "DF":
                        profileActivity.preferences.putString("goingToOtherActivity", "1");
                        launcher.launch(new Intent(profileActivity, DeclarationFormListActivity.class));
                        break;
                    // DED reuses the wallet history screen for all coins, with the "CUSTODIAL_FEE"
                    // path extra and the profile's primary fiat.
                    case "DED":
                        profileActivity.preferences.putString("goingToOtherActivity", "1");
                        Intent depositPageIntent = new Intent(profileActivity, WalletTransactionHistory.class);
                        depositPageIntent.putExtra("fiat", profileActivity.primaryFiat);
                        depositPageIntent.putExtra("coin", "all");
                        depositPageIntent.putExtra("path", "CUSTODIAL_FEE");
                        launcher.launch(depositPageIntent);
                        break;
                    case "TDSD":
                        profileActivity.preferences.putString("goingToOtherActivity", "1");
                        launcher.launch(new Intent(profileActivity, TdsDeclaration.class));
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Profile rows for two hosts: adapter selectedPosition 1 means EditProfile, and any other
     * value means ProfileActivity. Each slug opens a screen, runs checks first, or starts the KYC
     * status request. A slug with no case only vibrates.
     */
    private final void onProfileMenuClick(View view) {
        ConfigurableAdapter adapter = (ConfigurableAdapter) holder;
        MoreMenuModel menuModel = (MoreMenuModel) item;
        // selectedPosition serves here as the host marker. onToggleSelection also writes this
        // field on ConfigurableAdapter, so both uses share one value.
        if (adapter.selectedPosition == 1) {
            EditProfile profile = (EditProfile) (BaseActivity) adapter.host;
            ActivityResultLauncher launcher = profile.activityLauncher;
            profile.vibrate();
            switch (menuModel.getSlug()) {
            // CA on EditProfile sends the request from here. Touches are blocked and the loader
            // shown before enqueue, and ProfileCallback code 1 receives the response.
            case "CA":
                if (!profile.isVerified) {
                    profile.showErrorDialog(R.drawable.ic_notification_message, profile.getResources().getString(R.string.app_name), profile.getResources().getString(R.string.staticGetAccVerified), profile.getResources().getString(R.string.btnOk));
                    return;
                } else {
                    // FLAG_NOT_TOUCHABLE stays set after this method returns, so the window takes
                    // no touches until other code clears the flag.
                    profile.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    profile.loaderIcon.setVisibility(View.VISIBLE);
                    // The EditProfile path sends "0" with the account request. The ProfileActivity
                    // path for "CA" passes "1" to requestKycStatus.
                    profile.apiService.getKycStatus("Bearer " + profile.session.getString("authorized_oauth_token"), "0")
                            .enqueue(new ProfileCallback(profile, 1));
                }
                break;
            case "CMN":
                if (!profile.isVerified) {
                    profile.showErrorDialog(R.drawable.ic_notification_message, profile.getResources().getString(R.string.app_name), profile.getResources().getString(R.string.staticGetAccVerified), profile.getResources().getString(R.string.btnOk));
                } else {
                    profile.session.putString("goingToOtherActivity", "1");
                    launcher.launch(new Intent(profile, MobileNumberChange.class));
                }
                break;
            // 2FA toggles on the current state. When it is enabled, an OTP screen gets a D2FA
            // request with an empty map and SRC "disable_2fa". When it is not, Enable2FA opens.
            case "2FA":
                if (profile.is2faEnabled) {
                    UserProfileActionRequest request = new UserProfileActionRequest();
                    request.setRequest(new HashMap<>());
                    request.setType("D2FA");
                    profile.session.putString("goingToOtherActivity", "1");
                    launcher.launch(new Intent(profile, OTPActivity.class).putExtra("SRC", "disable_2fa").putExtra("REQUEST", request).putExtra("RQD", "2FA"));
                } else {
                    profile.session.putString("goingToOtherActivity", "1");
                    launcher.launch(new Intent(profile, Enable2FA.class));
                }
                break;
            // Email change passes three checks in order: a verified account, a verified email
            // (emailVerified equal to 0 blocks), and canChangeEmail. The first check that fails
            // shows its own dialog.
            case "CEI":
                if (!profile.isVerified) {
                    profile.showErrorDialog(R.drawable.ic_notification_message, profile.getResources().getString(R.string.app_name), profile.getResources().getString(R.string.staticGetAccVerified), profile.getResources().getString(R.string.btnOk));
                } else {
                    if (profile.emailVerified.equals(0)) {
                        profile.showErrorDialog(R.drawable.ic_notification_message, profile.getResources().getString(R.string.app_name), profile.getResources().getString(R.string.staticEmailIdShouldBeVerified), profile.getResources().getString(R.string.btnOk));
                    } else if (!profile.canChangeEmail) {
                        profile.showErrorDialog(R.drawable.ic_notification_message, profile.getResources().getString(R.string.app_name), profile.getResources().getString(R.string.staticMobileNumberIsUpdate), profile.getResources().getString(R.string.btnOk));
                    } else {
                        profile.session.putString("goingToOtherActivity", "1");
                        launcher.launch(new Intent(profile, EmailChange.class));
                    }
                }
                break;
            case "CBA":
                if (!profile.isVerified) {
                    profile.showErrorDialog(R.drawable.ic_notification_message, profile.getResources().getString(R.string.app_name), profile.getResources().getString(R.string.staticGetAccVerified), profile.getResources().getString(R.string.btnOk));
                } else {
                    profile.session.putString("goingToOtherActivity", "1");
                    Intent updateKycIntent = new Intent(profile, UpdateKYC.class);
                    updateKycIntent.putExtra("title", profile.getResources().getString(R.string.staticUpdateBankInformation));
                    updateKycIntent.putExtra("TYPE", "BANK_DETAILS");
                    launcher.launch(updateKycIntent);
                }
                break;
            // LAD and BMA open the same BlockOrLogoutActivity, told apart only by the "page"
            // extra.
            case "LAD":
                profile.session.putString("goingToOtherActivity", "1");
                Intent blockAccountIntent = new Intent(profile, BlockOrLogoutActivity.class);
                blockAccountIntent.putExtra("page", "LAD");
                launcher.launch(blockAccountIntent);
                break;
            case "BMA":
                profile.session.putString("goingToOtherActivity", "1");
                blockAccountIntent = new Intent(profile, BlockOrLogoutActivity.class);
                blockAccountIntent.putExtra("page", "BMA");
                launcher.launch(blockAccountIntent);
                break;
            case "PWD":
                profile.session.putString("goingToOtherActivity", "1");
                launcher.launch(new Intent(profile, ChangePassword.class));
                break;
            case "LH":
                profile.session.putString("goingToOtherActivity", "1");
                Intent intent1 = new Intent(profile, LoginHistory.class);
                launcher.launch(intent1);
                break;
            case "NOM":
                if (!profile.isVerified) {
                    profile.showErrorDialog(R.drawable.ic_notification_message, profile.getResources().getString(R.string.app_name), profile.getResources().getString(R.string.staticGetAccVerified), profile.getResources().getString(R.string.btnOk));
                } else {
                    profile.session.putString("goingToOtherActivity", "1");
                    launcher.launch(new Intent(profile, AddNominee.class));
                }
                break;
            case "PSD":
                // The PIN screen intent is built with the application context and SRC "PROFILE".
                Intent pinIntent = new Intent(profile.getApplicationContext(), SecretPin.class);
                pinIntent.putExtra("SRC", "PROFILE");
                launcher.launch(pinIntent);
                break;
        }
        } else {
            // ProfileActivity branch. PD needs no verification, and the other four slugs show the
            // KYC dialog when the user is unverified.
            ProfileActivity activity = (ProfileActivity) (BaseActivity) adapter.host;
            ActivityResultLauncher launcher = activity.activityLauncher;
            activity.vibrate();
            switch (menuModel.getSlug()) {
            case "PD":
                activity.preferences.putString("goingToOtherActivity", "1");
                Intent updateKycIntent = new Intent(activity, UpdateKYC.class);
                updateKycIntent.putExtra("title", activity.getResources().getString(R.string.lblPersonalDetails));
                updateKycIntent.putExtra("TYPE", "PERSONAL_DETAIL");
                launcher.launch(updateKycIntent);
                break;
            case "CA":
                if (!activity.isVerified) {
                    activity.showKycDialog();
                } else activity.requestKycStatus("1");
                break;
            case "CMN":
                if (!activity.isVerified) {
                    activity.showKycDialog();
                } else {
                    activity.preferences.putString("goingToOtherActivity", "1");
                    launcher.launch(new Intent(activity, MobileNumberChange.class));
                }
                break;
            case "GST":
                if (!activity.isVerified) {
                    activity.showKycDialog();
                } else {
                    activity.preferences.putString("goingToOtherActivity", "1");
                    launcher.launch(new Intent(activity, GstInDetails.class));
                }
                break;
            case "CEI":
                if (!activity.isVerified) {
                    activity.showKycDialog();
                } else {
                    if (activity.emailVerified.equals(0)) {
                        activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.staticEmailIdShouldBeVerified), activity.getResources().getString(R.string.btnOk));
                    } else if (!activity.canChangeEmail) {
                        activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.staticMobileNumberIsUpdate), activity.getResources().getString(R.string.btnOk));
                    } else {
                        activity.preferences.putString("goingToOtherActivity", "1");
                        launcher.launch(new Intent(activity, EmailChange.class));
                    }
                }
                break;
        }
        }
    }

    /**
     * Single-choice drop-downs for action 19, chosen by dropDownType. Most types mark the tapped
     * option selected, refresh the list and post a host-specific runnable with the option after a
     * delay. The tax summary types instead update a label and post DismissDialogRunnable.
     */
    private final void onDropDownSelected(View view) {
        SelectableListAdapter adapter = (SelectableListAdapter) holder;
        RecyclerView.ViewHolder model = (RecyclerView.ViewHolder) item;
        Context context = adapter.context;
        String s = adapter.dropDownType;
        switch (s) {
            case "address_opt":
                CryptoWithdrawActivity activity = (CryptoWithdrawActivity) context;
                int finalPosition = model.getAdapterPosition();
                activity.vibrate();
                ArrayList<DropDownDataModel> list = activity.dropDownItems;
                DropDownDataModel menuModel_1 = list.get(finalPosition);
                // address_opt marks by index, while the other types mark by slug, so options that
                // share a slug would all show as selected there.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(finalPosition == i);
                }
                // ActionRunnable 27 receives the CryptoWithdrawActivity and the option after 400
                // ms, the delay every type uses except buy_sell_stack.
                activity.dropDownAdapter.notifyItemRangeChanged(0, list.size());
                (new Handler()).postDelayed(new ActionRunnable(27, activity, menuModel_1), 400L);
                break;
            case "price_alert":
                PriceAlertActivity activity_1 = (PriceAlertActivity) context;
                int finalPosition_1 = model.getAdapterPosition();
                activity_1.vibrate();
                ArrayList<DropDownDataModel> list_1 = activity_1.dropDownItems;
                DropDownDataModel menuModel_2 = list_1.get(finalPosition_1);
                // price_alert, edit_docs, select_coin, upload_docs, the tax summary types,
                // personalize_settings, search_select_coin, apply_loan, nominee and search_wallet
                // write the pref. address_opt, dashboard, broker, profile, otp and buy_sell_stack
                // do not.
                activity_1.session.putString("goingToOtherActivity", "1");
                for (int i_1 = 0; i_1 < list_1.size(); i_1++) {
                    list_1.get(i_1).setSelected(list_1.get(i_1).getSlug().equals(menuModel_2.getSlug()));
                }
                activity_1.dropDownAdapter.notifyItemRangeChanged(0, list_1.size());
                (new Handler()).postDelayed(new UiActionTask(13, activity_1, menuModel_2), 400L);
                break;
            case "edit_docs":
                UpdateKYC kyc = (UpdateKYC) context;
                int finalPosition_2 = model.getAdapterPosition();
                kyc.vibrate();
                ArrayList<DropDownDataModel> list_2 = kyc.dropDownItems;
                DropDownDataModel menuModel_3 = list_2.get(finalPosition_2);
                kyc.preferences.putString("goingToOtherActivity", "1");
                for (int i_2 = 0; i_2 < list_2.size(); i_2++) {
                    list_2.get(i_2).setSelected((list_2.get(i_2).getSlug()).equals(menuModel_3.getSlug()));
                }
                kyc.dropDownAdapter.notifyItemRangeChanged(0, list_2.size());
                (new Handler()).postDelayed(new UiActionTask(28, kyc, menuModel_3), 400L);
                break;
            case "select_coin":
                SelectCoinActivity coinActivity = (SelectCoinActivity) context;
                int finalPosition_3 = model.getAdapterPosition();
                ArrayList<DropDownDataModel> list_3 = coinActivity.optionList;
                coinActivity.vibrate();
                // Until a coin is chosen in onCoinSelected, selectedCoin is null and a tap on an
                // option only vibrates.
                if (coinActivity.selectedCoin != null) {
                    DropDownDataModel menuModel_4 = list_3.get(finalPosition_3);
                    coinActivity.getPrefs().putString("goingToOtherActivity", "1");
                    for (int i_3 = 0; i_3 < list_3.size(); i_3++) {
                        list_3.get(i_3).setSelected(list_3.get(i_3).getSlug().equals(menuModel_4.getSlug()));
                    }
                    coinActivity.optionsAdapter.notifyItemRangeChanged(0, list_3.size());
                    (new Handler()).postDelayed(new UiActionTask(19, coinActivity, menuModel_4), 400L);
                }
                break;
            case "upload_docs":
                UploadDocuments documents = (UploadDocuments) context;
                int finalPosition_4 = model.getAdapterPosition();
                documents.vibrate();
                ArrayList<DropDownDataModel> list_4 = documents.optionItems;
                DropDownDataModel menuModel_5 = list_4.get(finalPosition_4);
                documents.sessionStore.putString("goingToOtherActivity", "1");
                for (int i_4 = 0; i_4 < list_4.size(); i_4++) {
                    list_4.get(i_4).setSelected(list_4.get(i_4).getSlug().equals(menuModel_5.getSlug()));
                }
                documents.optionsAdapter.notifyItemRangeChanged(0, list_4.size());
                (new Handler()).postDelayed(new UiActionTask(29, documents, menuModel_5), 400L);
                break;
            case "dashboard":
                DashboardActivity activity_2 = (DashboardActivity) context;
                int finalPosition_5 = model.getAdapterPosition();
                activity_2.vibrate();
                ArrayList<DropDownDataModel> list_5 = activity_2.dropDownItems;
                DropDownDataModel menuModel_6 = list_5.get(finalPosition_5);
                for (int i_5 = 0; i_5 < list_5.size(); i_5++) {
                    list_5.get(i_5).setSelected(list_5.get(i_5).getSlug().equals(menuModel_6.getSlug()));
                }
                // dashboard and broker both use DashboardMenuClickHandler, with 0 for the
                // dashboard list and 1 for the sub-broker list.
                activity_2.dropDownAdapter.notifyItemRangeChanged(0, list_5.size());
                (new Handler()).postDelayed(new DashboardMenuClickHandler(activity_2, menuModel_6, 0), 400L);
                break;
            case "cumulative_tax_summary":
            case "form16_quarter":
            case "form16_year":
                CumulativeTaxSummary taxSummary = (CumulativeTaxSummary) context;
                int finalPosition_6 = model.getAdapterPosition();
                ArrayList<DropDownDataModel> list_6 = taxSummary.dropDownItems;
                ArrayList<DropDownDataModel> quarterWiseData = taxSummary.quarterItems;
                ArrayList<DropDownDataModel> yearWiseData = taxSummary.yearItems;
                taxSummary.vibrate();
                // The inner switch repeats the same three labels, and each picks its own list,
                // adapter, label and dismiss code. All three share finalPosition_6, which indexes
                // whichever list the tapped adapter shows.
                switch (s) {
            case "cumulative_tax_summary":
                DropDownDataModel menuModel_7 = list_6.get(finalPosition_6);
                // The cumulative summary stores the slug as the selected value, shows the name,
                // and dismisses with code 0.
                taxSummary.selectedOrderTypeValue = menuModel_7.getSlug();
                taxSummary.selectedOrderType.setText(menuModel_7.getName());
                taxSummary.getPrefs().putString("goingToOtherActivity", "1");
                for (int i_6 = 0; i_6 < list_6.size(); i_6++) {
                    list_6.get(i_6).setSelected(list_6.get(i_6).getSlug().equals(menuModel_7.getSlug()));
                }
                taxSummary.mainAdapter.notifyItemRangeChanged(0, list_6.size());
                (new Handler()).postDelayed(new DismissDialogRunnable(taxSummary, 0), 400L);
                break;
            case "form16_year":
                DropDownDataModel menuModel_8 = yearWiseData.get(finalPosition_6);
                // A year pick fills fromDateText, and DismissDialogRunnable code 1 follows.
                taxSummary.fromDateText.setText(menuModel_8.getName());
                taxSummary.getPrefs().putString("goingToOtherActivity", "1");
                for (int i_7 = 0; i_7 < yearWiseData.size(); i_7++) {
                    yearWiseData.get(i_7).setSelected(yearWiseData.get(i_7).getSlug().equals(menuModel_8.getSlug()));
                }
                taxSummary.yearAdapter.notifyItemRangeChanged(0, yearWiseData.size());
                (new Handler()).postDelayed(new DismissDialogRunnable(taxSummary, 1), 400L);
                break;
            case "form16_quarter":
                DropDownDataModel menuModel_9 = quarterWiseData.get(finalPosition_6);
                // A quarter pick fills toDateText, and DismissDialogRunnable code 2 follows.
                taxSummary.toDateText.setText(menuModel_9.getName());
                taxSummary.getPrefs().putString("goingToOtherActivity", "1");
                for (int i_8 = 0; i_8 < quarterWiseData.size(); i_8++) {
                    quarterWiseData.get(i_8).setSelected(quarterWiseData.get(i_8).getSlug().equals(menuModel_9.getSlug()));
                }
                taxSummary.quarterAdapter.notifyItemRangeChanged(0, quarterWiseData.size());
                (new Handler()).postDelayed(new DismissDialogRunnable(taxSummary, 2), 400L);
                break;
        }
                break;
            case "broker":
                // broker neither vibrates nor writes the pref. It updates subBrokerItems and its
                // own adapter.
                DashboardActivity activity_3 = (DashboardActivity) context;
                int finalPosition_7 = model.getAdapterPosition();
                ArrayList<DropDownDataModel> list_7 = activity_3.subBrokerItems;
                DropDownDataModel menuModel_10 = list_7.get(finalPosition_7);
                for (int i_9 = 0; i_9 < list_7.size(); i_9++) {
                    list_7.get(i_9).setSelected((list_7.get(i_9).getSlug()).equals(menuModel_10.getSlug()));
                }
                activity_3.subBrokerAdapter.notifyItemRangeChanged(0, list_7.size());
                (new Handler()).postDelayed(new DashboardMenuClickHandler(activity_3, menuModel_10, 1), 400L);
                break;
            case "personalize_settings":
                PersonalizeSettings settings = (PersonalizeSettings) context;
                int finalPosition_8 = model.getAdapterPosition();
                settings.vibrate();
                settings.getPrefs().putString("goingToOtherActivity", "1");
                ArrayList<DropDownDataModel> list_8 = settings.dropDownItems;
                DropDownDataModel menuModel_11 = list_8.get(finalPosition_8);
                HashMap param = new HashMap<>();
                // The analytics event carries the theme name in upper case and
                // BaseActivity.currentTimestamp() as date_time. It is logged before the list is
                // updated.
                param.put("theme", menuModel_11.getName().toUpperCase());
                param.put("date_time", BaseActivity.currentTimestamp());
                settings.trackEventWithParams("Theme selection", param);
                for (int i_10 = 0; i_10 < list_8.size(); i_10++) {
                    list_8.get(i_10).setSelected((list_8.get(i_10).getSlug()).equals(menuModel_11.getSlug()));
                }
                // SwitchRunnable also receives the tapped position, which no other runnable here
                // gets.
                settings.dropDownAdapter.notifyItemRangeChanged(0, list_8.size());
                (new Handler()).postDelayed(new SwitchRunnable(settings, finalPosition_8, menuModel_11, 1), 400L);
                break;
            case "search_select_coin":
                SearchCoinPage page = (SearchCoinPage) context;
                int finalPosition_9 = model.getAdapterPosition();
                ArrayList<DropDownDataModel> list_9 = page.optionItems;
                page.vibrate();
                // search_select_coin acts only when the page's searchEditText exists. Otherwise
                // the tap only vibrates.
                if (page.searchEditText != null) {
                    DropDownDataModel menuModel_12 = list_9.get(finalPosition_9);
                    page.sessionManager.putString("goingToOtherActivity", "1");
                    for (int i_11 = 0; i_11 < list_9.size(); i_11++) {
                        list_9.get(i_11).setSelected(list_9.get(i_11).getSlug().equals(menuModel_12.getSlug()));
                    }
                    page.optionsAdapter.notifyItemRangeChanged(0, list_9.size());
                    (new Handler()).postDelayed(new UiActionTask(17, page, menuModel_12), 400L);
                }
                break;
            case "profile":
                ProfileActivity activity_5 = (ProfileActivity) context;
                int finalPosition_15 = model.getAdapterPosition();
                activity_5.vibrate();
                ArrayList<DropDownDataModel> list_15 = activity_5.dropDownItems;
                DropDownDataModel menuModel_18 = list_15.get(finalPosition_15);
                for (int i_17 = 0; i_17 < list_15.size(); i_17++) {
                    list_15.get(i_17).setSelected(list_15.get(i_17).getSlug().equals(menuModel_18.getSlug()));
                }
                activity_5.dropDownAdapter.notifyItemRangeChanged(0, list_15.size());
                (new Handler()).postDelayed(new UiActionTask(14, activity_5, menuModel_18), 400L);
                break;
            case "otp":
                OTPActivity activity_4 = (OTPActivity) context;
                int finalPosition_10 = model.getAdapterPosition();
                activity_4.vibrate();
                ArrayList<DropDownDataModel> list_10 = activity_4.dropDownItems;
                DropDownDataModel menuModel_13 = list_10.get(finalPosition_10);
                for (int i_12 = 0; i_12 < list_10.size(); i_12++) {
                    list_10.get(i_12).setSelected(list_10.get(i_12).getSlug().equals(menuModel_13.getSlug()));
                }
                activity_4.dropDownAdapter.notifyItemRangeChanged(0, list_10.size());
                (new Handler()).postDelayed(new UiActionTask(12, activity_4, menuModel_13), 400L);
                break;
            case "apply_loan":
                ApplyLoan loan = (ApplyLoan) context;
                int finalPosition_11 = model.getAdapterPosition();
                loan.vibrate();
                ArrayList<DropDownDataModel> list_11 = loan.optionList;
                DropDownDataModel menuModel_14 = list_11.get(finalPosition_11);
                loan.getPrefs().putString("goingToOtherActivity", "1");
                for (int i_13 = 0; i_13 < list_11.size(); i_13++) {
                    list_11.get(i_13).setSelected(list_11.get(i_13).getSlug().equals(menuModel_14.getSlug()));
                }
                loan.adapter.notifyItemRangeChanged(0, list_11.size());
                (new Handler()).postDelayed(new ActionRunnable(21, loan, menuModel_14), 400L);
                break;
            case "nominee":
                AddNominee nominee = (AddNominee) context;
                int finalPosition_12 = model.getAdapterPosition();
                nominee.vibrate();
                ArrayList<DropDownDataModel> list_12 = nominee.relationOptions;
                DropDownDataModel menuModel_15 = list_12.get(finalPosition_12);
                nominee.getPrefs().putString("goingToOtherActivity", "1");
                for (int i_14 = 0; i_14 < list_12.size(); i_14++) {
                    list_12.get(i_14).setSelected(list_12.get(i_14).getSlug().equals(menuModel_15.getSlug()));
                }
                nominee.relationAdapter.notifyItemRangeChanged(0, list_12.size());
                (new Handler()).postDelayed(new ActionRunnable(18, nominee, menuModel_15), 400L);
                break;
            case "search_wallet":
                SearchWalletCoins coins = (SearchWalletCoins) context;
                int finalPosition_13 = model.getAdapterPosition();
                coins.vibrate();
                ArrayList<DropDownDataModel> list_13 = coins.walletList;
                DropDownDataModel menuModel_16 = list_13.get(finalPosition_13);
                coins.sessionStore.putString("goingToOtherActivity", "1");
                for (int i_15 = 0; i_15 < list_13.size(); i_15++) {
                    list_13.get(i_15).setSelected(list_13.get(i_15).getSlug().equals(menuModel_16.getSlug()));
                }
                coins.walletAdapter.notifyItemRangeChanged(0, list_13.size());
                (new Handler()).postDelayed(new UiActionTask(18, coins, menuModel_16), 400L);
                break;
            case "buy_sell_stack":
                BuySellStackActivity stackActivity = (BuySellStackActivity) context;
                int finalPosition_14 = model.getAdapterPosition();
                ArrayList<DropDownDataModel> list_14 = stackActivity.itemList;
                DropDownDataModel menuModel_17 = list_14.get(finalPosition_14);
                for (int i_16 = 0; i_16 < list_14.size(); i_16++) {
                    list_14.get(i_16).setSelected(list_14.get(i_16).getSlug().equals(menuModel_17.getSlug()));
                }
                // buy_sell_stack notifies the adapter held in socketListener and uses a 200 ms
                // delay. It does not vibrate.
                stackActivity.socketListener.notifyItemRangeChanged(0, list_14.size());
                (new Handler()).postDelayed(new ActionRunnable(23, stackActivity, menuModel_17), 200L);
                break;
        }
    }

    /**
     * Deletes a ladder order row and shows the preview area only while orders remain. The detached
     * check runs before the removal, so with no activity the list stays unchanged.
     */
    private final void onItemRemoved(View view) {
        OrderListAdapter adapter = (OrderListAdapter) holder;
        RecyclerView.ViewHolder rowHolder = (RecyclerView.ViewHolder) item;
        LadderOrderFragment fragment = (LadderOrderFragment) adapter.listener;
        int position = rowHolder.getAdapterPosition();
        ArrayList orderInfoList = fragment.orders;
        if (fragment.getActivity() == null) return;
        ((AdvanceActivity) fragment.getActivity()).vibrate();
        // orderInfoList is a raw ArrayList and position is an int, so remove(int) removes by
        // index, not by value. The entry is removed before ladderAdapter.notifyItemRemoved gets the same position.
        orderInfoList.remove(position);
        fragment.ladderAdapter.notifyItemRemoved(position);
        // For example, removing the only order leaves the list empty and hides previewLayout with
        // GONE.
        if (!orderInfoList.isEmpty()) {
            fragment.previewLayout.setVisibility(View.VISIBLE);
        } else fragment.previewLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the message detail for the bound MessageItem, passed as the "data" extra, after the
     * pref is written.
     */
    private final void onMessageClick(View view) {
        WalletListAdapter adapterHolder = (WalletListAdapter) holder;
        MessageItem messageItem = (MessageItem) item;
        MessageList messageList = (MessageList) adapterHolder.owner;
        messageList.vibrate();
        messageList.getPrefs().putString("goingToOtherActivity", "1");
        Intent intent = new Intent(messageList, MessageDetail.class);
        intent.putExtra("data", messageItem);
        messageList.activityLauncher.launch(intent);
    }

    /**
     * Single-selection toggle on a ConfigurableAdapter, where -1 means no row is selected.
     */
    private final void onToggleSelection(View view) {
        ConfigurableAdapter adapter = (ConfigurableAdapter) holder;
        RecyclerView.ViewHolder baseViewHolder = (RecyclerView.ViewHolder) item;
        int oldPosition = adapter.selectedPosition;
        // Tapping the selected row clears the selection, any other row selects it.
        if (oldPosition != -1 && oldPosition == baseViewHolder.getAdapterPosition()) {
            adapter.selectedPosition = -1;
        } else adapter.selectedPosition = baseViewHolder.getAdapterPosition();
        // Only rows whose state changed are passed to notifyItemChanged. For example, with row 2 selected, tapping
        // 5 calls notifyItemChanged(2) and notifyItemChanged(5). Tapping 2 again sets -1 and calls only notifyItemChanged(2). Tapping 0 with
        // nothing selected calls only notifyItemChanged(0).
        if (oldPosition >= 0) adapter.notifyItemChanged(oldPosition);
        int newPosition = adapter.selectedPosition;
        if (newPosition >= 0) adapter.notifyItemChanged(newPosition);
    }

    /**
     * Returns the tapped plan to the caller. The amount is turned into text, passed through
     * FormatUtils.groupTypedAmount with a fixed "INR", and sent with the plan description under
     * result code 104 before finish.
     */
    private final void onPlanClick(View view) {
        ConfigurableAdapter adapter = (ConfigurableAdapter) holder;
        Plan data = (Plan) item;
        ViewPlan viewPlan = (ViewPlan) adapter.host;
        String amount = String.valueOf(data.getAmount());
        String strFiatPayAmount = FormatUtils.groupTypedAmount(amount, "INR");
        String description = data.getPlanDescription();
        viewPlan.vibrate();
        Intent intent = ExtrasBuilder.build(viewPlan.sessionStore, "goingToOtherActivity", "1", "message", "success");
        intent.putExtra("AMOUNT", strFiatPayAmount);
        intent.putExtra("plan_detail", description);
        viewPlan.setResult(104, intent);
        viewPlan.finish();
    }

    /**
     * Opens the reference editor for the row's order: a non-empty references list means edit mode,
     * and an empty one means add mode.
     */
    private final void onReferenceEditClick(View view) {
        MixedListAdapter adapterHolder = (MixedListAdapter) holder;
        RecyclerView.ViewHolder listItem = (RecyclerView.ViewHolder) item;
        ReferenceListActivity activity = (ReferenceListActivity) adapterHolder.extra;
        int position = listItem.getAdapterPosition();
        activity.vibrate();
        // This local named item hides the listener's item field for the rest of the method, so
        // from here on item is the ReferenceResponse, not the ViewHolder.
        ReferenceResponse item = activity.references.get(position);
        activity.preferences.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(activity, AddEditReferenceNumber.class);
        intent.putExtra("fiat", activity.fiat);
        intent.putExtra("Order_Data", item);
        // getReferences() must return a list, since isEmpty is called on it directly.
        if (!item.getReferences().isEmpty()) {
            intent.putExtra("type", "edit");
        } else intent.putExtra("type", "add");
        activity.activityLauncher.launch(intent);
    }
}

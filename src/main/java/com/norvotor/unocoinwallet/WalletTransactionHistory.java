/*
 * Lists a user's wallet transaction history in a paged RecyclerView, or BTC deposit intents when
 * the btc_deposit_intent extra is "1". onCreate reads the extras and builds both lists, but only
 * one container is made visible, and its first page is requested, on the first onResume. Scrolling
 * to the end of the visible list raises the shared pageNumber and requests the next page, and
 * WalletTransactionHistoryCallback receives the responses, with argument 0 for history and 2 for
 * deposit intents. The adapters get this activity. openInvoice launches InvoiceActivity through
 * the shared launcher, shareTransaction opens the system share sheet, and showTdsDetails builds a
 * TDS summary sheet from a details JSON object.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import app.adapters.HistoryAdapter2;
import app.adapters.TransactionHistoryAdapter;
import api.WalletApi;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

public class WalletTransactionHistory extends BaseActivity {

    public TextView noMessageText;

    public RecyclerView walletHistoryList, depositIntentList;

    public TransactionHistoryAdapter historyAdapter;

    public HistoryAdapter2 depositIntentAdapter;

    public LinearLayoutManager historyLayoutManager, depositIntentLayoutManager;

    public GifImageView loaderIcon;

    public PreferenceStore session;

    /**
     * path picks the history endpoint in loadHistory and the tracked event name in onResume. hash
     * is a prefix that shareTransaction joins with an id to form the shared link.
     */
    public String fiat, path, coin, hash;

    public SwipeRefreshLayout historySwipeContainer, depositIntentSwipeContainer;

    public WalletApi apiService;

    public BottomSheetDialog tdsDialog;

    /**
     * autoLoad gates scroll paging for both lists and is set false when a scroll-triggered request
     * starts. firstPageRequested keeps the initial load to the first onResume.
     */
    public boolean autoLoad = true, btcDepositIntent = false, firstPageRequested;

    /**
     * One pageNumber serves both lists and is sent as the page parameter of whichever request
     * runs. It starts at 1 and is only ever incremented here.
     */
    public int pageNumber = 1, pageLimit, totalPages;

    /**
     * This same list instance is handed to TransactionHistoryAdapter in onCreate.
     */
    public final ArrayList historyItems = new ArrayList<>();

    /**
     * Handed to HistoryAdapter2 through its activity field in onCreate.
     */
    public final ArrayList depositIntents = new ArrayList<>();

    /**
     * Read only in onDialogAction, where a value above 201 closes the screen.
     */
    public int resultCode = 0;

    /**
     * Builds the TDS bottom sheet from the details JSON. The sheet appears only when currentTDS is
     * above 0. The previous-TDS section appears only when previousTDS is also above 0. A missing
     * key or a non-numeric amount throws, no sheet is shown, and an error message appears instead.
     */
    public static void showTdsDetails(WalletTransactionHistory history, JSONObject details) {
        history.tdsDialog = new BottomSheetDialog(history);
        // -1 is BottomSheetBehavior's no-maximum value, so the sheet is not limited in width.
        history.tdsDialog.getBehavior().setMaxWidth(-1);
        View view = View.inflate(history, R.layout.tds_details_bottom_sheet, null);
        TextView tdsCur = view.findViewById(R.id.valCurTds);
        TextView tdsPrev = view.findViewById(R.id.valPrevTds);
        LinearLayout tdsPrevIdsList = view.findViewById(R.id.tdsPrevIds);
        LinearLayout tdsPrevList = view.findViewById(R.id.tdsPrevLyt);
        Button okBtn = view.findViewById(R.id.tdsDetailsOkBtn);
        try {
            // For example, currentTDS "12.5" parses to 12.5, which is above 0, so the sheet is
            // built. "0" takes the else branch and only a snackbar appears.
            if (Double.parseDouble(details.getString("currentTDS")) > 0) {
                // The amount goes through FormatUtils.formatAmount with 2 and the screen's fiat
                // passed twice, then gets the staticINR resource string as a suffix.
                String curTDS = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, Double.parseDouble(details.getString("currentTDS")), history.fiat, history.fiat) + " " + history.getResources().getString(R.string.staticINR);
                tdsCur.setText(Html.fromHtml(curTDS));
                if (Double.parseDouble(details.getString("previousTDS")) > 0) {
                    tdsPrevList.setVisibility(View.VISIBLE);
                    String prevTDS = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, Double.parseDouble(details.getString("previousTDS")), history.fiat, history.fiat) + " " + history.getResources().getString(R.string.staticINR);

                    tdsPrev.setText(Html.fromHtml(prevTDS));
                    // previousOrderIds is read only when a previous TDS exists. Each entry
                    // inflates and adds one row to tdsPrevIdsList.
                    JSONArray arr = details.getJSONArray("previousOrderIds");
                    if (arr.length() > 0) {
                        JSONObject tempObj;
                        LinearLayout singleRow;
                        TextView tdsOrdId, tdsAmt, tnxId, orderType;
                        tdsPrevIdsList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < arr.length(); i++) {
                            tempObj = arr.getJSONObject(i);
                            singleRow = (LinearLayout) View.inflate(history, R.layout.tds_prevs_ids_row, null);
                            tdsOrdId = singleRow.findViewById(R.id.tds_order_id);
                            tdsAmt = singleRow.findViewById(R.id.tds_amt);
                            tnxId = singleRow.findViewById(R.id.tds_txn_id);
                            orderType = singleRow.findViewById(R.id.tds_order_type);

                            // For a JSON null, JSONObject.getString returns the text "null", and
                            // that value is shown as -NA- instead.
                            if (!tempObj.getString("order_type").equals("null")) {
                                orderType.setText(tempObj.getString("order_type"));
                            } else {
                                orderType.setText(Html.fromHtml("-NA-"));
                            }
                            if (!tempObj.getString("exchange_transaction_id").equals("null")) {
                                tnxId.setText(tempObj.getString("exchange_transaction_id"));
                            } else {
                                tnxId.setText(Html.fromHtml("-NA-"));
                            }
                            tdsOrdId.setText(Html.fromHtml(tempObj.getString("order_id")));

                            // Row amounts use a literal " INR" suffix, while the two totals use
                            // the staticINR resource.
                            String amount = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, Double.parseDouble(tempObj.getString("amount")), history.fiat, history.fiat) + " INR";
                            tdsAmt.setText(Html.fromHtml(amount));
                            tdsPrevIdsList.addView(singleRow);
                        }
                    }
                } else {
                    tdsPrevIdsList.setVisibility(View.GONE);
                    tdsPrevList.setVisibility(View.GONE);
                }

                okBtn.setOnClickListener(new ClickActionListener(history, 13));
                history.tdsDialog.setContentView(view);
                // Not cancelable, so back presses and taps outside the sheet do not close it.
                history.tdsDialog.setCancelable(false);
                history.tdsDialog.show();
            } else {
                history.showErrorSnackbar("No TDS details to show");
            }
        } catch (Exception e) {
            // A missing key, an unparsable amount or a bad row entry at any point ends up here.
            // Rows added before the failure belong to a sheet that is never shown.
            history.showErrorSnackbar("Unable to show TDS details");
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        int code = event.getResultCode();
        // Result codes 104, 999 and 2099 (the code WebPageActivity sets) are accepted. Only a
        // logout or quit message is passed on, with result 103.
        if (code == 104 || code == 999 || code == 2099) {
            String message = InputUtils.getString(event.getData(), "message");
            if (message.equals("logout")) {
                setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout"));
                finish();
            } else if (message.equals("quit")) {
                setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction_history);
        session = getPrefs();
        fiat = getIntent().getStringExtra("fiat");
        path = getIntent().getStringExtra("path");
        coin = getIntent().getStringExtra("coin");
        hash = getIntent().getStringExtra("hash");
        // Only the exact string "1" turns on deposit-intent mode. An absent extra or any other
        // value leaves the screen in transaction history mode.
        btcDepositIntent = getIntent().getStringExtra("btc_deposit_intent") != null && Objects.equals(getIntent().getStringExtra("btc_deposit_intent"), "1");

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticTransactionHistory));

        // initialize the api service.
        apiService = api.ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        // A stored time zone of "0" falls back to Asia/Kolkata. The resulting zone goes to both
        // adapters.
        String timeZone = session.getString("time_zone").equals("0") ? "Asia/Kolkata" : session.getString("time_zone");
        historySwipeContainer = findViewById(R.id.swipe_container);
        noMessageText = findViewById(R.id.noMessageTV);
        walletHistoryList = findViewById(R.id.wallet_history_list_recycler);
        historyAdapter = new TransactionHistoryAdapter(historyItems, this, timeZone, fiat, this);
        historyLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        walletHistoryList.setLayoutManager(historyLayoutManager);
        walletHistoryList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        walletHistoryList.setNestedScrollingEnabled(false);
        walletHistoryList.setAdapter(historyAdapter);

        // set deposit intent adapter
        depositIntentSwipeContainer = findViewById(R.id.intent_swipe_container);
        depositIntentList = findViewById(R.id.deposit_intent_list_recycler);
        depositIntentAdapter = new HistoryAdapter2();
        depositIntentAdapter.expandedPositionOrDecimals = -1;
        // In mode 0 the adapter holds the screen in items and the row list in activity.
        depositIntentAdapter.items = this;
        depositIntentAdapter.activity = depositIntents;
        depositIntentAdapter.currencyOrDateFormat = fiat;
        depositIntentAdapter.dateFormatOrCurrency = timeZone;
        depositIntentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        depositIntentList.setLayoutManager(depositIntentLayoutManager);
        depositIntentList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        depositIntentList.setNestedScrollingEnabled(false);
        depositIntentList.setAdapter(depositIntentAdapter);

        loaderIcon = findViewById(R.id.loaderIcon);
        // Pull-to-refresh starts disabled on both containers.
        historySwipeContainer.setEnabled(false);
        depositIntentSwipeContainer.setEnabled(false);


        walletHistoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is considered only while autoLoad is true and only for downward scrolls,
                // where dy is positive.
                if (autoLoad && dy > 0) {
                    // get the total number of items of the recycler
                    int totalItemCount = historyLayoutManager.getItemCount();

                    // get the number of visible items and the first visible position
                    int visibleItemCount = historyLayoutManager.getChildCount();
                    int pastVisibleItems = historyLayoutManager.findFirstVisibleItemPosition();

                    // if the recycler is scrolled to end, load more items
                    if (pastVisibleItems + visibleItemCount >= totalItemCount) {
                        // autoLoad is cleared before the request so later scroll callbacks cannot
                        // raise pageNumber again. Nothing in this class sets it back to true.
                        autoLoad = false;
                        pageNumber++;
                        loadHistory();
                    }
                }
            }
        });

        depositIntentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Same end-of-list check for deposit intents, sharing autoLoad and pageNumber with
                // the history list. Only one of the two containers is visible at a time.
                if (autoLoad && dy > 0) {
                    // get the total number of items of the recycler
                    int totalItemCount = depositIntentLayoutManager.getItemCount();

                    // get the number of visible items and the first visible position
                    int visibleItemCount = depositIntentLayoutManager.getChildCount();
                    int pastVisibleItems = depositIntentLayoutManager.findFirstVisibleItemPosition();

                    // if the recycler is scrolled to end, load more items
                    if (pastVisibleItems + visibleItemCount >= totalItemCount) {
                        autoLoad = false;
                        pageNumber++;
                        loadDepositIntents();
                    }
                }
            }
        });


        // A refresh calls the loader directly, so it requests whatever page pageNumber currently
        // holds, not page 1.
        historySwipeContainer.setOnRefreshListener(this::loadHistory);
        depositIntentSwipeContainer.setOnRefreshListener(this::loadDepositIntents);

        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 15));
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Beyond the base handling, a resultCode above 201 also sets result 103 with do_nothing
        // and finishes.
        if (resultCode > 201) {
            setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // In this method, path only chooses the analytics event name.
        if (path.equals("CUSTODIAL_FEE")) {
            trackEvent("Deductions");
        } else {
            trackEvent("Transaction history");
        }

        // Loads only on the first resume, so resuming after InvoiceActivity doesn't fetch again.
        if (!btcDepositIntent && !firstPageRequested) {
            depositIntentSwipeContainer.setVisibility(View.GONE);
            historySwipeContainer.setVisibility(View.VISIBLE);
            loadHistory();
        } else if (btcDepositIntent && !firstPageRequested) {
            depositIntentSwipeContainer.setVisibility(View.VISIBLE);
            historySwipeContainer.setVisibility(View.GONE);
            loadDepositIntents();
        }
        // Set after either branch, so the flag is true as soon as the first request is enqueued,
        // before any response arrives.
        firstPageRequested = true;
    }

    public final void loadHistory() {
        retrofit2.Call<TransactionResponse> call;
        // The loader is shown before any of the three requests is built.
        loaderIcon.setVisibility(View.VISIBLE);
        // Paths ending in recharge_cat use the recharge endpoint with a category_type list holding
        // the single category_type extra. SCRATCH_CARD, in any letter case, uses the scratch-card
        // endpoint. Every other path is sent with coin to the general history endpoint.
        if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("recharge_cat")) {
            final HashMap<String, ArrayList<String>> postResponseList = new HashMap<>();
            ArrayList<String> category = new ArrayList<>();
            category.add(getIntent().getStringExtra("category_type"));

            postResponseList.put("category_type", category);
            // Every request sends the stored OAuth token as a Bearer header and pageNumber as a
            // string.
            call = apiService.getRechargeHistory("Bearer " + session.getString("authorized_oauth_token"), postResponseList, String.valueOf(pageNumber));
        } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).equalsIgnoreCase("SCRATCH_CARD")) {
            call = apiService.getScratchCardHistory("Bearer " + session.getString("authorized_oauth_token"), String.valueOf(pageNumber));
        } else {
            call = apiService.getTransactionHistory("Bearer " + session.getString("authorized_oauth_token"), path, coin, String.valueOf(pageNumber));
        }
        // The callback gets 0 here and 2 in loadDepositIntents, so a single callback class handles
        // both kinds of response.
        call.enqueue(new WalletTransactionHistoryCallback(this, 0));
    }

    public final void loadDepositIntents() {
        loaderIcon.setVisibility(View.VISIBLE);
        apiService.getDepositIntents("Bearer " + session.getString("authorized_oauth_token"), String.valueOf(pageNumber))
                .enqueue(new WalletTransactionHistoryCallback(this, 2));
    }

    public final void openInvoice(String tdsId, String invoiceType) {
        // goingToOtherActivity is stored as "1" before InvoiceActivity is launched through
        // activityLauncher, not startActivity.
        session.putString("goingToOtherActivity", "1");
        Intent i = new Intent(this, InvoiceActivity.class);
        i.putExtra("order_id", tdsId);
        i.putExtra("type", invoiceType);
        i.putExtra("fiat", fiat);
        activityLauncher.launch(i);
    }

    public final void shareTransaction(String id, boolean isHash) {
        vibrate();
        // The link is just hash followed by id with nothing inserted between them, so hash must
        // already end with any separator the link needs.
        String url = hash + id;
        Intent txnIntent = new Intent(Intent.ACTION_SEND);
        txnIntent.setType("text/plain");
        String content;
        // isHash chooses between sharing a transaction link and sharing id as a wallet address for
        // coin.
        if (isHash) {
            trackShare("Transaction Info!");

            content = "Click the link below to find the transaction details - \n" + url;
            txnIntent.putExtra(Intent.EXTRA_SUBJECT, "Transaction Info!");
            txnIntent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(txnIntent, "Transaction Info:"));
        } else {
            trackShare("My " + coin + "Wallet Address!");

            String subject = "My " + coin + "Wallet Address!";
            // The message is assembled by UiUtils from the greeting, coin, the fixed middle text
            // and id, in that order.
            content = UiUtils.INSTANCE.appendThreeStrings(new StringBuilder("Hey! Hi my "), coin, " invoice address is ", id);
            txnIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            txnIntent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(txnIntent, "Wallet Address"));
        }
    }
}

/*
 * Shows a paged list of earn-interest transactions for the coin named in the launching intent and
 * lets the user cancel a deposit order from that list. Each onResume clears the list, resets page
 * to 1, calls fetchTransactions and installs a scroll listener that requests the next page when a
 * downward scroll reaches the last item. fetchTransactions tags every request with a new fetchId
 * so only the newest call's callback is applied. showTransactions appends a successful page, and
 * restorePaging steps page back after a failure. showDeleteDialog stores the order id and row
 * position, and the confirmed dialog (id -2026) sends the delete request from handleDialogResult.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.adapter.EarnInterestTransactionsAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.Datum;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.TransactionResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on members inherited from BundleActivity: prefs, loader, handleErrorCode and the base
 * handleDialogResult.
 */
public class TransactionsHistoryForEI extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    RecyclerView recyclerView;
    LinearLayout anchorLayout;
    ImageView indicatorIcon;
    String selectedCoin;
    TextViewWithDinFont emptyText;
    /**
     * Scratch values written only by the scroll listener to decide when the end of the list is
     * visible.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to the adapter in onCreate, so it is mutated in place and
     * followed by notify calls rather than replaced.
     */
    private final List<com.norvotor.unocoinwallet.responsemodel.transaction_response.Datum> transactions = new ArrayList<>();
    private EarnInterestTransactionsAdapter adapter;
    /**
     * 1-based page number, sent to the API as a string; reset to 1 on every resume and incremented
     * before each scroll-triggered fetch.
     */
    private Integer page = 1;
    /**
     * Set to false before each page request and back to true in showTransactions; after an error
     * or a failed call restorePaging steps the page back and sets it again.
     */
    private boolean canLoadMore = true;
    /**
     * Counter of issued list requests; each callback compares it with its captured id, so if a
     * resume fires request 3 while request 2 is in flight, request 2's response is dropped.
     */
    private int fetchId;
    /**
     * Hold the order picked in showDeleteDialog until the confirmed dialog sends the delete; only
     * one pending choice is remembered, and a later call overwrites it.
     */
    private int transactionId, position;

    static {
        // Runs once when the class loads, so vector drawables can be inflated from resources
        // through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticEarnInterest));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP paints the accent colour only where the arrow icon is opaque, keeping its
        // shape.
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }


    /**
     * The plural form is chosen with quantity 1, and loops is shown next to the coin code inside
     * that text.
     */
    public void showDeleteDialog(int id, String loops, int i) {
        transactionId = id;
        position = i;
        // -2026 identifies the delete confirmation in handleDialogResult
        DialogUtils.showMessage(getResources().getQuantityString(R.plurals.staticDeleteDepositOrder, 1, loops + " " + selectedCoin), this, -2026);
    }

    public void fetchTransactions() {
        loader.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.create(this, ApiService.class);
        // Sends the bearer token, the fixed "EARN_INTEREST" category, the selected coin and the
        // current page.
        Call<TransactionResponseModel> call = apiService.getTransactions(
                "Bearer " + prefs.getString("authorized_oauth_token"), "EARN_INTEREST", selectedCoin, page + "");
        // Incremented before enqueue so the callback's captured id matches fetchId only while no
        // newer fetch has started.
        final int id = ++fetchId;
        call.enqueue(new Callback<TransactionResponseModel>() {

            @Override
            public void onResponse(Call<TransactionResponseModel> call, Response<TransactionResponseModel> response) {
                // A stale response leaves the loader alone, because the newer request will hide
                // it.
                if (id != fetchId) return;
                loader.setVisibility(View.GONE);
                // When handleErrorCode returns false, the base class has dealt with the code and
                // nothing more is done here.
                if (!handleErrorCode(response.code()))
                    return;
                // Expects an error body shaped {"error":{"message":...}} and shows it in a dialog
                // whose id is the HTTP code, which handleDialogResult uses for 403. A missing or
                // unparsable body falls back to a snackbar.
                if (response.code() != 200 && response.code() != 201) {
                    restorePaging();
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"), TransactionsHistoryForEI.this, response.code());
                    } catch (Exception e) {
                        Snackbar.make(anchorLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    if (response.headers().get("tz") != null) {
                        // The server's "tz" header is kept in prefs as "time_zone" whenever it is
                        // present.
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }
                    TransactionResponseModel transactionResponseModel = response.body();
                    showTransactions(transactionResponseModel);
                }
            }

            @Override
            public void onFailure(Call<TransactionResponseModel> call, Throwable t) {
                if (id != fetchId) return;
                loader.setVisibility(View.GONE);
                // A network failure undoes the page step just like an HTTP error does.
                restorePaging();
                Snackbar.make(anchorLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only undoes a step taken by the scroll listener, which is when canLoadMore is false.
     * Example: page 3 fails, so page returns to 2 and the next scroll to the end asks for page 3
     * again. The initial resume fetch runs with canLoadMore true and keeps page 1.
     */
    private void restorePaging() {
        if (!canLoadMore) {
            page--;
            canLoadMore = true;
        }
    }

    /**
     * An empty page adds nothing but still re-enables loading. The empty label appears only when
     * the whole list is empty, for example when the first page has no rows.
     */
    public void showTransactions(TransactionResponseModel transactionResponseModel) {
        transactions.addAll(transactionResponseModel.getData());
        adapter.notifyDataSetChanged();
        canLoadMore = true;
        if (transactions.size() == 0) {
            emptyText.setText(getResources().getString(R.string.noInterestsLbl));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleDialogResult(boolean isPositive, int id) {
        // Codes 555 and 426 go to the base handler with isPositive forced to true. Codes 716 and
        // 403 close this screen with result 801 and an empty MESSAGE.
        if (id == 555 || id == 426) {
            super.handleDialogResult(true, id);
        } else if (id == 716 || id == 403) {
            // Every exit path in this activity sets "goingToOtherActivity" before finishing.
            prefs.putString("goingToOtherActivity", "true");
            Intent i = new Intent();
            i.putExtra("MESSAGE", "");
            setResult(801, i);
            finish();
        }
        // A separate if rather than else-if; the ids above never equal -2026, so the branches
        // never overlap.
        if (id == -2026) {
            loader.setVisibility(View.VISIBLE);
            // Blocks all touches while the delete is in flight; both callbacks clear the flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            ApiService apiService = ApiClient.create(this, ApiService.class);
            Map<String, String> data = new HashMap<>();
            // The request body carries a single "id" field taken from the order stored by
            // showDeleteDialog.
            data.put("id", transactionId + "");
            Call<GenericResponseModel> call = apiService.deleteDepositOrder("Bearer " + prefs.getString("authorized_oauth_token"), data);
            call.enqueue(new Callback<GenericResponseModel>() {
                @Override
                public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                    // Unlike the list fetch, there is no fetchId check here, so every delete
                    // response is handled.
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (!handleErrorCode(response.code()))
                        return;
                    if (response.code() != 200 && response.code() != 201) {
                        JSONObject jObjError = null;
                        // Validation errors arrive as {"error":{"errors":{field:[messages]}}}, and
                        // the first message of the first field is shown. If that shape is absent,
                        // the top-level "message" is tried. If the body never parsed, jObjError is
                        // still null, the call throws, and the snackbar is shown.
                        if (response.code() == 422) {
                            try {
                                jObjError = new JSONObject(response.errorBody().string());
                                JSONObject errors = jObjError.getJSONObject("error").getJSONObject("errors");
                                JSONArray names = errors.names();
                                String errorMessage = errors.getJSONArray(names.getString(0)).get(0).toString();
                                DialogUtils.showMessage(errorMessage, TransactionsHistoryForEI.this, 422);
                            } catch (Exception e1) {
                                try {
                                    DialogUtils.showMessage(jObjError.getString("message"), TransactionsHistoryForEI.this, response.code());
                                } catch (Exception e) {
                                    Snackbar.make(anchorLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // Other codes try error.message first, then a top-level message, then
                            // the snackbar.
                            try {
                                jObjError = new JSONObject(response.errorBody().string());
                                DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"), TransactionsHistoryForEI.this, response.code());
                            } catch (Exception e) {
                                try {
                                    DialogUtils.showMessage(jObjError.getString("message"), TransactionsHistoryForEI.this, response.code());
                                } catch (Exception e1) {
                                    Snackbar.make(anchorLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        GenericResponseModel genericResponseModel = response.body();
                        DialogUtils.showMessage(genericResponseModel.getMessage(), TransactionsHistoryForEI.this, 200);
                        // 91 marks the deposit order as cancelled
                        transactions.get(position).getEarn_interest_deposit_order().setSub_status(91);
                        adapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                    // On a transport failure the row is left unchanged and only a snackbar is
                    // shown.
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Snackbar.make(anchorLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from request codes 999 and 966 are read. A "quit" or "logout" MESSAGE is
        // passed on unchanged with result 745, and any other message is ignored.
        if (requestCode == 999 || requestCode == 966) {
            String msg = data.getStringExtra("MESSAGE");
            Intent i;
            switch (msg) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    i = new Intent();
                    i.putExtra("MESSAGE", "quit");
                    setResult(745, i);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    i = new Intent();
                    i.putExtra("MESSAGE", "logout");
                    setResult(745, i);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "");
        setResult(745, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_interests);
        setupToolbar();
        // The coin code from the intent is used in every list request and in the delete dialog
        // text.
        selectedCoin = getIntent().getStringExtra("selectedCoin");
        anchorLayout = (LinearLayout) findViewById(R.id.activity_transactions_buy_sell_btc);
        indicatorIcon = (ImageView) findViewById(R.id.imgViewIconInd);
        emptyText = findViewById(R.id.noContentToDisplay);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new EarnInterestTransactionsAdapter(transactions, this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent in = new Intent();
            in.putExtra("MESSAGE", "");
            setResult(745, in);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes the listener added by an earlier resume so listeners do not stack up.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward or zero scrolls and scrolls made while a page request is pending are
                // ignored.
                if (!canLoadMore || dy <= 0) return;
                if (recyclerView.getLayoutManager() != null) {
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                }
                if (recyclerView.getLayoutManager() != null) {
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                }
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    // With 10 items loaded and 4 visible from position 6, 4 + 6 = 10 reaches the
                    // total and triggers a fetch; the false flag blocks more triggers until a
                    // response or failure resets it.
                    canLoadMore = false;
                    page++;
                    fetchTransactions();
                }
            }
        });
        // Every resume reloads from page 1 and drops pages loaded earlier, and the new fetchId
        // makes any older in-flight response be ignored.
        transactions.clear();
        page = 1;
        fetchTransactions();

    }
}

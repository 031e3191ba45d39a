/*
 * Shows a paged list of deposit or withdrawal transactions for one coin, chosen by the TYPE and
 * COIN intent extras. onResume builds the list once and requests page 1, and scrolling down to the
 * end requests the next page. Each response either appends rows through addTransactions or rolls
 * the page counter back through restorePaging. canLoadMore is the single in-flight guard shared by
 * the scroll listener and both network callbacks. Every exit path (back, toolbar home, certain
 * dialogs, a child screen reporting quit) sets the goingToOtherActivity preference and finishes
 * with result 845 and a MESSAGE extra.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.adapter.TransactionHistoryAdapter;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.Datum;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.TransactionResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositHistory extends BundleActivity {
    private TransactionHistoryAdapter adapter;
    /**
     * Backing list handed to the adapter; it is only appended to, so earlier pages stay in place
     * as later ones arrive.
     */
    private final List<Datum> transactions = new ArrayList<>();
    /**
     * Scroll metrics refreshed on each downward scroll and compared to decide when the end of the
     * list is reached.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Page number sent to the API as a string; starts at 1 and is raised before each further
     * request.
     */
    private Integer page = 1;
    private boolean canLoadMore = true;
    /**
     * Holds the most recent request so onDestroy can cancel it; each loadTransactions call
     * replaces it.
     */
    retrofit2.Call<TransactionResponseModel> call;


    LinearLayoutManager layoutManager;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backArrow;
    String coin;
    String type;

    LinearLayout parentLayout;

    static {
        // Lets vector drawables referenced from resources load through AppCompat, set once when
        // the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        // The title depends on TYPE: "Withdraw" gets the withdrawal heading and any other value
        // gets the deposit heading.
        if(type.equals("Withdraw"))
            toolbarTitle.setText(getResources().getString(R.string.staticWH));
        else
            toolbarTitle.setText(getResources().getString(R.string.staticDH));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // The standard AppCompat back arrow is tinted with colorAccent using SRC_ATOP, so only its
        // opaque pixels take the colour.
        backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }


    public void addTransactions(List<Datum> data) {
        if (data.size() > 0)
            transactions.addAll(data);

        // The coin is stamped on every row in the list, not just the new page, so all rows carry
        // the current COIN extra.
        for (int i = 0; i < transactions.size(); i++) {
            transactions.get(i).setCoin(coin);
        }
        adapter.notifyDataSetChanged();
        // An empty page still re-enables loading without stepping the page back, so the next
        // downward scroll asks for the page after it.
        canLoadMore = true;

        // An empty list after a load shows a dialog with request code 716, which
        // handleDialogResult turns into closing the screen; a TYPE other than "Deposit" or
        // "Withdraw" shows nothing.
        if (transactions.size() == 0) {
            switch (type) {
                case "Deposit":
                    DialogUtils.showMessage(getResources().getString(R.string.staticNoDepoOrders),
                            DepositHistory.this, 716);
                    break;
                case "Withdraw":
                    DialogUtils.showMessage(getResources().getString(R.string.staticNoWithOrders),
                            DepositHistory.this, 716);
                    break;
            }
        }
    }

    @Override
    public void handleDialogResult(boolean okButtonPressed, int requestCode) {
        // Error dialogs from loadTransactions pass the HTTP status as their request code, so a 426
        // response lands here and reaches the base class with okButtonPressed forced to true;
        // codes not listed are ignored.
        if (requestCode == 555 || requestCode == 426) {
            super.handleDialogResult(true, requestCode);
        } else if (requestCode == 716 || requestCode == 708) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(845, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 800 is the code openHashCode starts its screen with; when that child returns MESSAGE
        // "quit", the quit is passed on to this screen's caller with the same 845 result.
        if (requestCode == 999 || requestCode == 800) {
            if (data.getStringExtra("MESSAGE").equals("quit")) {
                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "quit");
                setResult(845, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(845, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_history);
        coin = getIntent().getStringExtra("COIN");
        type = getIntent().getStringExtra("TYPE");
        setupToolbar();
        parentLayout = findViewById(R.id.parentLytDepWithHis);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(845, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A page still loading when the screen closes is cancelled
        if (call != null)
            call.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from another screen with rows already loaded skips setup, so the list and
        // scroll position are kept and no page is refetched.
        if (transactions.size() != 0)
            return;
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new TransactionHistoryAdapter(transactions, this);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls (negative dy) and zero movement never trigger a load, nor does
                // any scroll while a request is pending.
                if (!canLoadMore || dy <= 0)
                    return;

                if (recyclerView.getLayoutManager() != null) {
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                }
                if (recyclerView.getLayoutManager() != null) {
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                }
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    // Blocks further page requests while this one is pending. addTransactions sets
                    // it back on a 200/201 response with data; any other outcome sets it back and
                    // steps the page back. Example: 8
                    // visible items from position 12 of 20 gives 20 >= 20, so page 2 is requested
                    // once.
                    canLoadMore = false;
                    page++;
                    loadTransactions();
                }
            }
        });
        // load the first page
        loadTransactions();
    }


    /**
     * Undoes the page++ from the scroll listener only while a request is pending. Example:
     * scrolling raises page 2 to 3, the request fails, page goes back to 2 and loading is
     * re-enabled. The first request runs with canLoadMore already true, so a failed page 1 leaves
     * page at 1.
     */
    private void restorePaging() {
        if (!canLoadMore) {
            page--;
            canLoadMore = true;
        }
    }

    public void loadTransactions() {
        ApiService api = ApiClient.create(this, ApiService.class);
        loader.setVisibility(View.VISIBLE);
        String actionApi;
        // The action is "send" for withdrawals and "receive" otherwise, sent upper-cased as SEND
        // or RECEIVE along with the stored OAuth token as a Bearer header.
        if (type.equals("Withdraw"))
            actionApi = "send";
        else
            actionApi = "receive";
        call = api.fetchTransactions("Bearer " + prefs.getString("authorized_oauth_token"), actionApi.toUpperCase(), coin, page + "");
        call.enqueue(new retrofit2.Callback<TransactionResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<TransactionResponseModel> call, Response<TransactionResponseModel> response) {
                loader.setVisibility(View.GONE);
                if ((response.code() == 200) || (response.code() == 201)) {
                    // A "tz" response header, when present, is saved as time_zone for later use.
                    if (response.headers().get("tz") != null)
                        prefs.putString("time_zone", response.headers().get("tz"));

                    // append the received transactions
                    if (response.body().getData() != null)
                        addTransactions(response.body().getData());
                    else
                        restorePaging();

                } else {
                    restorePaging();
                    int code = response.code();
                    try {
                        // For 422 the first key under error.errors gives the message. Example:
                        // {"error":{"errors":{"amount":["Too low"]}}} shows "Too low". Other
                        // statuses show error.message, and any parse failure falls through to the
                        // generic snackbar.
                        if (code == 422) {
                            JSONObject obj = new JSONObject(response.errorBody().string());
                            JSONArray keys = obj.getJSONObject("error").getJSONObject("errors").names();
                            String key = keys.getString(0);
                            DialogUtils.showMessage(obj.getJSONObject("error").getJSONObject("errors").getJSONArray(key).get(0)
                                    .toString(), DepositHistory.this, response.code());
                        } else {
                            JSONObject obj2 = new JSONObject(response.errorBody().string());
                            DialogUtils.showMessage(obj2.getJSONObject("error").getString("message"),
                                    DepositHistory.this, response.code());
                        }
                    } catch (Exception e) {
                        Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<TransactionResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                restorePaging();
                // A cancelled call, such as one stopped by onDestroy, fails silently instead of
                // showing the server error.
                if (!call.isCanceled())
                    Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Opens the transaction link, the URL extra with the code appended, in an in-app web screen
     * under request code 800, whose result onActivityResult checks for "quit".
     */
    public void openHashCode(String code) {
        Intent intent = new Intent(DepositHistory.this, OfferNewsActivity.class);
        intent.putExtra("webLinkForNewsOrOffer", getIntent().getStringExtra("URL") + code);
        intent.putExtra("navBarTitle", "Hash Code");
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 800);
    }

    /**
     * Shares the same URL plus code as plain text through the system chooser; no result comes
     * back.
     */
    public void shareTransaction(String code) {
        String message, url;
        url = getIntent().getStringExtra("URL") + code;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        message = "Click the link below to find the transaction details - \n" + url;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Transaction Info!");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(shareIntent, "Transaction Info:"));
    }
}

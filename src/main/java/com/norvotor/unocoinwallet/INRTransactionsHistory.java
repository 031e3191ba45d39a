/*
 * Shows a paged list of transactions for the coin and path passed in the launching intent, and
 * returns a result code to the caller when closed. onResume sets up the list and requests page 1
 * only while the list is empty. loadTransactions sends the request, and showTransactions appends
 * each returned page to the shared list. The scroll listener and restorePaging share pageNumber
 * and canLoadMore, so only one next-page request runs at a time. Empty results and error codes
 * become dialogs whose tags come back through handleDialogResult, which can close the activity.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.norvotor.unocoinwallet.adapter.INRTransactionsAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.Datum;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.TransactionResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class INRTransactionsHistory extends BundleActivity {

    /**
     * Scratch values written by the scroll listener on each downward scroll and compared to decide
     * whether the end of the list is reached.
     */
    int visibleItemCount, firstVisibleItem, totalItemCount;
    LinearLayoutManager layoutManager;

    // Toolbar
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;

    LinearLayout transactionsLayout;
    ImageView coinIcon;
    /**
     * Coin code from the "selectedCoin" extra; it is sent with every page request and, lowercased,
     * picks the icon image.
     */
    String selectedCoin;

    /**
     * The same list object is passed to the adapter, and new pages are appended here before
     * notifyDataSetChanged.
     */
    private final List<Datum> transactions = new ArrayList<>();
    /**
     * Page numbers start at 1; the scroll listener increments this before a request and
     * restorePaging decrements it if that request fails.
     */
    private Integer pageNumber = 1;
    /**
     * This is cleared while a page request is pending, so further scrolling does not fetch another
     * page at the same time. It is set again once a page is shown or the page request fails.
     */
    private boolean canLoadMore = true;

    private INRTransactionsAdapter adapter;

    @Override
    public void handleDialogResult(boolean isOk, int dialogTag) {
        // Tags 555 and 426 go to the base handler with isOk forced to true, whatever the user
        // chose.
        if (dialogTag == 555 || dialogTag == 426) {
            super.handleDialogResult(true, dialogTag);
            return;
        }
        // Tag 716 comes from the empty-list dialog, and 403 can arrive as a response code passed
        // as the dialog tag; both close the screen with result 801. Any other tag does nothing.
        if (dialogTag == 716 || dialogTag == 403) {
            prefs.putString("goingToOtherActivity","true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(801, intent);
            finish();
        }

    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticTRANSACTIONS_HISTORY));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // The stock back arrow is tinted with the accent color using SRC_ATOP, so the icon shape
        // stays and only its color changes.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only results from request code 999 are handled; a "quit" or "logout" message is passed
        // back to this activity's caller with result 745, and any other message is ignored.
        if(requestCode == 999) {
            String message = intent.getStringExtra("MESSAGE");
            switch (message) {
                case "quit": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(745, returnIntent);
                    finish();
                    break;
                }
                case "logout": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "logout");
                    setResult(745, returnIntent);
                    finish();
                    break;
                }
            }
        }
    }

    static {
        // Runs once when the class loads, enabling AppCompat support for vector drawables loaded
        // from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void onBackPressed() {
        // The stored "goingToOtherActivity" flag is set to "true" before each finish path here, in
        // the options handler and in handleDialogResult.
        prefs.putString("goingToOtherActivity","true");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "");
        setResult(745, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_history);


        setupToolbar();

        // The coin code is lowercased to build the icon's image path, and Picasso loads that image
        // into coinIcon.
        selectedCoin = getIntent().getStringExtra("selectedCoin");

        transactionsLayout = (LinearLayout) findViewById(R.id.activity_transactions_buy_sell_btc);
        coinIcon = (ImageView) findViewById(R.id.imgViewIconInd);
        Picasso.get()
                .load("https://storage.norvotor.com/resources/img/intl_mobile/dashboard_"+selectedCoin.toLowerCase()+".png")
                .into(coinIcon);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow closes the screen the same way as the back button: result 745
        // with an empty MESSAGE.
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity","true");
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", "");
            setResult(745, returnIntent);
            finish();
            //REDIRECT TO PREVIOUS ACTIVITY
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

        //if list is already populated - no need to call anything - but if list is not populated we need to call the api
        if (transactions.size() != 0) {
            return;
        }
            // Setup only runs while the list is empty, so an earlier empty result rebuilds the
            // adapter and requests page 1 again on every resume.
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            adapter = new INRTransactionsAdapter(transactions, this);

            //set linear layout for transactions view
            this.layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false); //this will enable scrolling of the entire screen

            recyclerView.setAdapter(adapter);

            recyclerView.setLayoutManager(this.layoutManager);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // load the next page once the end of the list is reached while scrolling down
                    if(canLoadMore) {
                        // Only downward scrolls (dy > 0) can trigger a load, so scrolling back up
                        // never requests a page.
                        if (dy > 0) {
                            if(recyclerView.getLayoutManager()!=null) visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                            if(recyclerView.getLayoutManager()!=null) totalItemCount = recyclerView.getLayoutManager().getItemCount();
                            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                            // Example: with 20 items loaded, 6 on screen and the first visible at
                            // position 14, 6 + 14 = 20 reaches the total and the next page is
                            // requested.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                canLoadMore = false;
                                // canLoadMore is cleared before the page number moves on, so
                                // further scroll events skip this block until the request ends.
                                pageNumber = pageNumber + 1;
                                loadTransactions();
                            }
                        }
                    }
                }
            });


        loadTransactions();


    }


    //load the transactions
    public void loadTransactions() {

        //get the latest transactions and feed it into the view
        loader.setVisibility(View.VISIBLE);

        ApiService apiService = ApiClient.create(this, ApiService.class);
        String paramURL = getIntent().getStringExtra("path");
        // The bearer token comes from prefs, the path from the "path" extra, and the page number
        // is sent as a string.
        retrofit2.Call<TransactionResponseModel> call = apiService.getTransactions("Bearer " + prefs.getString("authorized_oauth_token"), paramURL,selectedCoin,""+pageNumber);

        if (call == null) return;
        call.enqueue(new retrofit2.Callback<TransactionResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<TransactionResponseModel> call, Response<TransactionResponseModel> response) {
                loader.setVisibility(View.GONE);
                // When handleErrorCode returns false, paging is restored and the response is
                // dropped with no further handling here.
                if(!handleErrorCode(response.code())) {
                    restorePaging();
                    return;
                }

                // Both 200 and 201 count as success; any other code reaching this point is treated
                // as an error.
                if (response.code() == 200 || response.code() == 201) {
                    // A "tz" response header, when present, is saved as "time_zone" before the
                    // page is shown.
                    if (response.headers().get("tz") != null) {
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }
                    TransactionResponseModel transactionResponse = response.body();
                    assert transactionResponse != null;
                    showTransactions(transactionResponse);

                } else {
                    // Paging is restored first, so the user can scroll to retry the same page
                    // after the message.
                    restorePaging();
                    try {
                        // The server message is read from error.message in the JSON body, and the
                        // response code becomes the dialog tag, so 403 or 426 is routed by
                        // handleDialogResult.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"), INRTransactionsHistory.this,  response.code());
                    } catch (Exception e) {
                        // Any failure to read or parse the error body falls back to a generic
                        // server-error snackbar.
                        Snackbar.make(transactionsLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<TransactionResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                // A network failure rolls back the page number the same way as an error response.
                restorePaging();
                Snackbar.make(transactionsLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }



    // a failed next-page request returns to the last loaded page and allows loading again
    private void restorePaging() {
        // canLoadMore is false only while a next-page request from scrolling is pending, so the
        // first page request leaves pageNumber at 1. Example: a failed request for page 3 sets it
        // back to 2 and allows scrolling to request page 3 again.
        if (!canLoadMore) {
            pageNumber = pageNumber - 1;
            canLoadMore = true;
        }
    }

    //show the transactions
    public void showTransactions(TransactionResponseModel response) {

        // Each page is appended after the earlier ones, and the whole list is redrawn.
        transactions.addAll(response.getData());
        adapter.notifyDataSetChanged();
        // Loading is allowed again even when the page was empty, so a later scroll to the end will
        // request the next page number.
        canLoadMore = true;
        // The list is empty only when no page so far has returned anything; an empty later page
        // leaves earlier rows and shows no dialog.
        if (transactions.size() == 0) {

            final String paramURL = getIntent().getStringExtra("path");

            // The message is chosen by the path's suffix: deposit paths, withdrawal paths or
            // "all"; every dialog uses tag 716, so dismissing it closes the screen. A path
            // matching no suffix shows nothing.
            if(paramURL.endsWith("DEPOSIT")){
                DialogUtils.showMessage(getResources().getString(R.string.staticINRDepositOrders), this,  716);
            } else if(paramURL.endsWith("FIAT_DEPOSIT_BANK")){
                DialogUtils.showMessage(getResources().getString(R.string.staticINRDepositOrders), this,  716);
            } else if(paramURL.endsWith("FIAT_DEPOSIT_BANK_IMPS")){
                DialogUtils.showMessage(getResources().getString(R.string.staticINRDepositOrders), this,  716);
            } else if(paramURL.endsWith("FIAT_DEPOSIT_WALLET")){
                DialogUtils.showMessage(getResources().getString(R.string.staticINRDepositOrders), this,  716);
            } else if(paramURL.endsWith("FIAT_DEPOSIT_PG")){
                DialogUtils.showMessage(getResources().getString(R.string.staticINRDepositOrders), this,  716);
            } else if(paramURL.endsWith("WITHDRAW")){
                DialogUtils.showMessage(getResources().getString(R.string.staticINRWithdrawalOrders), this,  716);
            } else if(paramURL.endsWith("FIAT_WITHDRAW_BANK")){
                DialogUtils.showMessage(getResources().getString(R.string.staticINRWithdrawalOrders), this,  716);
            } else if(paramURL.endsWith("FIAT_WITHDRAW_IMPS")){
                DialogUtils.showMessage(getResources().getString(R.string.staticINRWithdrawalOrders), this,  716);
            } else if(paramURL.endsWith("FIAT_WITHDRAW_NEFT")){
                DialogUtils.showMessage(getResources().getString(R.string.staticINRWithdrawalOrders), this,  716);
            } else if(paramURL.endsWith("all")){
                DialogUtils.showMessage(getResources().getString(R.string.staticINROrders), this,  716);
            }
        }

    }
}

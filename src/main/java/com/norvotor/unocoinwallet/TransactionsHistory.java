/*
 * Shows a paged list of one coin's transactions, with the kind of transaction picked by the suffix
 * of the "path" intent extra. The first onResume builds the RecyclerView over the shared
 * transactions list and fetches page 1; the scroll listener then raises page and calls
 * loadTransactions when the last row comes into view. The page and canLoadMore fields tie the
 * listener, the network callbacks, onHistoryLoaded and restorePaging together so that only one
 * next-page request runs at a time. Leaving the screen by back, home, a child's "quit" or
 * "logout", or an empty-history dialog sets the "goingToOtherActivity" pref and finishes with a
 * result code.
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
import com.norvotor.unocoinwallet.adapter.TransactionsAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.Datum;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.TransactionResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class TransactionsHistory extends BundleActivity {
    /**
     * Backing list handed to the adapter in onResume; each loaded page is appended and nothing
     * here clears it, so rows build up page after page.
     */
    private final List<Datum> transactions = new ArrayList<>();
    String selectedCoin;
    ImageView coinIcon;
    LinearLayout buySellButtonLayout;
    LinearLayoutManager layoutManager;
    private TransactionsAdapter transactionsAdapter;
    /**
     * Scratch values, refreshed from the layout manager on every downward scroll and used only for
     * the end-of-list test.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItemPosition;
    /**
     * One-based page number sent to the server as a string; the scroll listener raises it before
     * each next-page request and restorePaging lowers it again when that request fails.
     */
    private Integer page = 1;
    /**
     * False while a next-page request is in flight, so further scroll events cannot fire duplicate
     * requests; set back to true by onHistoryLoaded or restorePaging.
     */
    private boolean canLoadMore = true;

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;

    // Allow vector drawables to be loaded from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Puts the screen title in the custom toolbar TextView and blanks the action bar's own title
     * so only one shows, then tints the platform back arrow with the accent colour.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticTRANSACTIONS_HISTORY));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    /**
     * Appends the page, refreshes the adapter and re-enables paging. The empty check is on the
     * whole list, so the dialog appears only when nothing at all has loaded; an empty later page
     * after earlier rows shows nothing.
     */
    public void onHistoryLoaded(TransactionResponseModel transactionResponseModel) {
        transactions.addAll(transactionResponseModel.getData());
        transactionsAdapter.notifyDataSetChanged();
        canLoadMore = true;
        if (transactions.size() == 0) {
            String error_message = "";
            // The suffix picks the message; suffixes with no branch here, such as "replenish",
            // "ein", "all" or "recharge_cat", get the generic no-transactions text. A quantity of
            // 1 selects the singular plural form, with the coin code as the format argument.
            if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("sell")) {
                error_message = getResources().getQuantityString(R.plurals.Not_sold, 1, selectedCoin);
            } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("buy")) {
                error_message = getResources().getQuantityString(R.plurals.Not_bought, 1, selectedCoin);
            } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("recharge")) {
                error_message = getResources().getString(R.string.staticNoRechargeDone);
            } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("send")) {
                error_message = getResources().getQuantityString(R.plurals.Not_sent, 1, selectedCoin);
            } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("request")) {
                error_message = getResources().getQuantityString(R.plurals.Not_deposited, 1, selectedCoin);
            } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("sbp")) {
                error_message = getResources().getString(R.string.staticNoSBP);
            } else {
                error_message = getResources().getString(R.string.staticNoTrans);
            }

            // 716 is the request code that handleDialogResult treats as "close this screen" once
            // the dialog is dismissed.
            DialogUtils.showMessage(error_message, this, 716);
        }
    }

    /**
     * Opens the details of one transaction; the Datum travels as an intent extra, so it must be
     * Serializable or Parcelable. Request code 104 is handled in onActivityResult.
     */
    public void openVoucherInfo(Datum datum) {

        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent(this, MoreVoucherInfo.class);
        intent.putExtra("needsPasscode", false);
        intent.putExtra("show_passcode", "false");
        intent.putExtra("voucher_details", datum);
        startActivityForResult(intent, 104);
    }

    /**
     * Codes 555 and 426 go to the superclass with accepted forced to true. 716 (empty history) and
     * 403 finish the screen with result 801; a 403 arrives here when a server error dialog was
     * shown with the HTTP code as its request code. Other codes are ignored.
     */
    @Override
    public void handleDialogResult(boolean accepted, int requestCode) {
        if (requestCode == 555 || requestCode == 426) {
            super.handleDialogResult(true, requestCode);
        } else if (requestCode == 716 || requestCode == 403) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(801, intent);
            finish();
        }
    }

    /**
     * For requests 104 and 999, a child answering "quit" or "logout" is passed up to this screen's
     * caller under result 745; any other message keeps this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 || requestCode == 104) {
            if (Objects.requireNonNull(data.getStringExtra("MESSAGE")).equals("quit")) {
                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "quit");
                setResult(745, intent);
                finish();
            } else if (data.getStringExtra("MESSAGE").equals("logout")) {
                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "logout");
                setResult(745, intent);
                finish();
            }
        }
    }

    /**
     * Back behaves like the toolbar home arrow: result 745 with an empty MESSAGE.
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(745, intent);
        finish();
    }

    /**
     * Only the layout, toolbar and coin icon are set up here; the list and first fetch wait for
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_history);

        setupToolbar();

        // A switch on a null String throws, so callers must always supply "selectedCoin"; coins
        // not listed below keep the icon from the layout.
        selectedCoin = getIntent().getStringExtra("selectedCoin");

        buySellButtonLayout = findViewById(R.id.activity_transactions_buy_sell_btc);
        coinIcon = findViewById(R.id.imgViewIconInd);
        switch (selectedCoin) {
            case "BTC":
                coinIcon.setImageResource(R.drawable.btc_det_icon);
                break;
            case "ETH":
                coinIcon.setImageResource(R.drawable.img_dashboard_ethnew_icon);
                break;
            case "USDT":
                coinIcon.setImageResource(R.drawable.img_dashboard_usdt);
            default:
                break;
        }

    }

    /**
     * The home arrow finishes with the same result as back; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(745, intent);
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
        // The list is built and the first page is fetched only on the first resume. Coming back
        // from a child screen then neither rebuilds the list nor appends the same rows again.
        if (transactionsAdapter == null) {

            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            transactionsAdapter = new TransactionsAdapter(transactions, this);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Nested scrolling is turned off so the list does not hand its scroll to an enclosing
            // scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);

            recyclerView.setAdapter(transactionsAdapter);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: with 10 rows visible, the first visible at position 40 and 50 rows
                    // in total, 10 + 40 >= 50, so page 2 becomes 3 and it is requested.
                    if (canLoadMore) {
                        if (dy > 0) //check for scroll down
                        {
                            if (recyclerView.getLayoutManager() != null)
                                visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                            if (recyclerView.getLayoutManager() != null)
                                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                            // Reached the end of the list: load the next page
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                                // Cleared before the request starts so that scroll events arriving
                                // while it runs do nothing.
                                canLoadMore = false;
                                page++;
                                loadTransactions();
                            }
                        }
                    }
                }
            });

            // The first page is fetched with canLoadMore still true, so if it fails, restorePaging
            // leaves page at 1.
            loadTransactions();
        }
    }


    /**
     * Builds one request from the "path" suffix, sending the stored OAuth token as a Bearer header
     * and the current page. "recharge_cat" ends in none of the earlier suffixes, so it reaches its
     * own branch and posts the category list instead of a type. With no matching suffix it returns
     * before any request and leaves paging untouched.
     */
    public void loadTransactions() {
        loader.setVisibility(View.VISIBLE);
        Call<TransactionResponseModel> call = null;
        ApiService apiService = ApiClient.create(this, ApiService.class);
        // The suffix of the "path" extra selects which transactions to load
        if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("sell")) {
            call = apiService.getTransactionHistory("Bearer " + prefs.getString("authorized_oauth_token"), "SELL", selectedCoin, "" + page);
        } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("buy")) {
            call = apiService.getTransactionHistory("Bearer " + prefs.getString("authorized_oauth_token"), "BUY", selectedCoin, "" + page);
        } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("recharge")) {
            call = apiService.getTransactionHistory("Bearer " + prefs.getString("authorized_oauth_token"), "RECHARGE", selectedCoin, "" + page);
        } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("replenish")) {
            call = apiService.getTransactionHistory("Bearer " + prefs.getString("authorized_oauth_token"), "REPLENISH", selectedCoin, "" + page);
        } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("send")) {
            call = apiService.getTransactionHistory("Bearer " + prefs.getString("authorized_oauth_token"), "SEND", selectedCoin, "" + page);
        } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("request")) {
            call = apiService.getTransactionHistory("Bearer " + prefs.getString("authorized_oauth_token"), "RECEIVE", selectedCoin, "" + page);
        } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("sbp")) {
            call = apiService.getTransactionHistory("Bearer " + prefs.getString("authorized_oauth_token"), "sbp", selectedCoin, "" + page);
        } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("ein")) {
            call = apiService.getTransactionHistory("Bearer " + prefs.getString("authorized_oauth_token"), "EARN_INTEREST", selectedCoin, "" + page);
        } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("all")) {
            call = apiService.getTransactionHistory("Bearer " + prefs.getString("authorized_oauth_token"), "all", selectedCoin, "" + page);
        } else if (Objects.requireNonNull(getIntent().getStringExtra("path")).endsWith("recharge_cat")) {

            // The category list comes from a string-array-list extra and is sent in the request
            // map under "category_type".
            HashMap<String, Object> hMap = new HashMap<>();
            hMap.put("category_type", getIntent().getStringArrayListExtra("category_type"));
            call = apiService.getRechargeCategoryHistory("Bearer " + prefs.getString("authorized_oauth_token"), hMap, "" + page);

        }
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<TransactionResponseModel>() {
            @Override
            public void onResponse(Call<TransactionResponseModel> call, Response<TransactionResponseModel> response) {
                loader.setVisibility(View.GONE);
                // handleErrorCode comes from the superclass; when it returns false this callback
                // stops, without showing a message or calling restorePaging.
                if (!handleErrorCode(response.code())) {
                    return;
                }
                // Any status other than 200 or 201 undoes the page step. It then reads the message
                // at error.message in the JSON error body and shows it in a dialog keyed by the
                // HTTP code; if the body cannot be read or parsed, a generic snackbar appears
                // instead.
                if (response.code() != 200 && response.code() != 201) {
                    restorePaging();
                    try {
                        JSONObject jObjError = new JSONObject(Objects.requireNonNull(response.errorBody()).string());
                        DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"), TransactionsHistory.this, response.code());
                    } catch (Exception e) {
                        Snackbar.make(buySellButtonLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    // A "tz" response header, when present, is saved as the "time_zone" pref.
                    if (response.headers().get("tz") != null) {
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }

                    onHistoryLoaded(response.body());

                }
            }

            @Override
            public void onFailure(Call<TransactionResponseModel> call, Throwable t) {
                // A network failure undoes the page step the same way as an error status, so the
                // next scroll retries the same page.
                loader.setVisibility(View.GONE);
                restorePaging();
                Snackbar.make(buySellButtonLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Acts only when a next-page request was in flight; if page 3 fails, page goes back to 2 and
     * paging is re-enabled, so reaching the end again asks for page 3 once more.
     */
    private void restorePaging() {
        if (!canLoadMore) {
            page--;
            canLoadMore = true;
        }
    }

    /**
     * Opens the transaction hash in an in-app web screen. BTC uses one block explorer, while ETH
     * and USDT share an Ethereum explorer; any other coin passes an empty URL. Request code 800
     * matches no branch in onActivityResult.
     */
    public void openTransactionLink(String strTxnHashCode) {
        Intent offerNewsIntent = new Intent(TransactionsHistory.this, OfferNewsActivity.class);
        String strPrefixUrl = "";
        switch (selectedCoin) {
            case "BTC":
                strPrefixUrl = "https://insight.bitpay.com/tx/" + strTxnHashCode;
                break;
            case "ETH":
            case "USDT":
                strPrefixUrl = "https://etherscan.io/tx/" + strTxnHashCode;
                break;
            default:
                break;
        }
        offerNewsIntent.putExtra("webLinkForNewsOrOffer", strPrefixUrl);
        offerNewsIntent.putExtra("navBarTitle", "HASH CODE");
        prefs.putString("goingToOtherActivity", "true");
        offerNewsIntent.putExtra("show_passcode", "false");
        startActivityForResult(offerNewsIntent, 800);
    }

    /**
     * Builds the same explorer URL as openTransactionLink and hands it as plain text to the system
     * share chooser; for coins with no explorer the shared text ends with an empty link.
     */
    public void shareTransactionLink(String strTxnHashCode) {
        String strPrefixUrl = "";

        switch (selectedCoin) {
            case "BTC":
                strPrefixUrl = "https://insight.bitpay.com/tx/" + strTxnHashCode;
                break;
            case "ETH":
            case "USDT":
                strPrefixUrl = "https://etherscan.io/tx/" + strTxnHashCode;
                break;
            default:
                break;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        String shareBody = "Click the link below to find the transaction details - \n" + strPrefixUrl;
        String shareSubject = "Transaction Info!";


        share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        share.putExtra(Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(share, "Transaction Info:"));
    }


}

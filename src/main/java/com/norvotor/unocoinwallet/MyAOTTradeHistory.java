/*
 * Shows advanced trade orders for one coin pair, fetched with the stored OAuth token, in a list
 * that switches between open and completed orders and loads further pages as the user scrolls to
 * the end. onCreate only sets up the toolbar and message view. onResume builds the list, tab
 * buttons and scroll listener whenever the shared transactions list is empty, then calls
 * loadOrders. loadOrders, appendTransactions and restorePaging share page, canLoadMore and
 * ordersRequestId: each request bumps the id, only the latest response is applied, success appends
 * a page and failure rolls the page back. A confirmed delete clears the list and reloads from page
 * one, and leaving the screen returns result 844 or 800 with a MESSAGE extra.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.adapter.TransactionHistoryAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.exchange_trans_history.TransactionDatum;
import com.norvotor.unocoinwallet.responsemodel.exchange_trans_history.TransactionOrdersResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAOTTradeHistory extends BundleActivity implements View.OnClickListener{
    /**
     * Single list instance handed to every adapter built in onResume, so clearing or appending
     * here is what the RecyclerView shows after notifyDataSetChanged.
     */
    private final List<TransactionDatum> transactions = new ArrayList<>();
    /**
     * Gate for the scroll listener: false while a scroll-triggered or post-delete request is in
     * flight, so further scroll events cannot request another page.
     */
    private boolean canLoadMore = true;
    /**
     * Page number sent to the server as a string; reset to 1 on every tab switch and after a
     * delete, and raised by one for each scroll-triggered load.
     */
    int page = 1;
    /**
     * Raised by each loadOrders call; a callback whose captured id no longer matches belongs to an
     * older request and is dropped.
     */
    private int ordersRequestId = 0;
    /**
     * Status filter sent with each request, "open" or "completed" from the tab buttons, or the
     * selectedCoin value returned for request code 1.
     */
    String orderStatus = "open";

    private TransactionHistoryAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Toolbar toolbar;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    LinearLayout buySellLayout;
    ButtonWithDinFont openOrdersButton;
    ButtonWithDinFont completedOrdersButton;
    TextView messageView;
    Drawable backIcon;

    /**
     * Filled by confirmDeleteOrder so the later dialog callback for id -2026 knows which orderid
     * to delete.
     */
    String orderId, orderDate, orderTitle, orderTotal, coin;

    /**
     * Labels each incoming item from the current orderStatus rather than from the server data, so
     * a completed tab always shows COMPLETED.
     */
    private void appendTransactions(List<TransactionDatum> items){

       if(items.size()>0){
           for(int i=0;i<items.size();i++){
               if(orderStatus.equals("open")){
                   items.get(i).setStatus_text("PENDING");

               }else {
                   items.get(i).setStatus_text("COMPLETED");

               }

           }
           transactions.addAll(items);
       }

        adapter.notifyDataSetChanged();

        // Re-enabled after every page with non-null data, even an empty one. A page with no data
        // leaves paging stopped; an error or a failed request goes through restorePaging.
        canLoadMore = true;
        // The empty message appears only when the whole list is still empty, so an empty later
        // page leaves the rows already loaded in place.
        if(transactions.size()==0){
            if(orderStatus.equals("open")){
                messageView.setText(getResources().getString(R.string.staticNoOpenOrders));
            }else {
                messageView.setText(getResources().getString(R.string.staticNoCompOrders));
            }
            messageView.setVisibility(View.VISIBLE);
        }



    }
    @SuppressLint("PrivateResource")
    private void setupToolbar(){
        toolbar = findViewById(R.id.toolbar);

        @SuppressLint("WrongViewCast") TextViewWithDinFont toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title is the two string resources around the COIN extra, passed through
        // Html.fromHtml, so markup in those strings is rendered.
        toolbarTitle.setText(Html.fromHtml(getResources().getString(R.string.staticMy)+" "+getIntent().getStringExtra("COIN")+" "+  getResources().getString(R.string.staticAdvanceTrades)));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // Uses the AppCompat back arrow, tinted with colorAccent through SRC_ATOP, as the
        // home-as-up indicator.
        backIcon = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
       backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    @Override
    public void handleDialogResult(boolean dialogResult, int dialogId) {
        // Dialog ids 555 and 426 go to the base activity with true, whatever button was pressed.
        if (dialogId == 555 || dialogId == 426) {
            super.handleDialogResult(true, dialogId);
        } else if (dialogId == -2026 && dialogResult) {
            // Delete confirmed: block touches until the request finishes
            loader.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
            // Delete request: the order id chosen in confirmDeleteOrder goes in the orderid form
            // field, with the bearer token from prefs.
            ApiService api = ApiClient.create(this, ApiService.class);
            HashMap<String, String> deleteParams = new HashMap<>();
           deleteParams.put("orderid", ""+orderId);

            Call<GenericResponseModel> call = api.deleteOrder(
                    "Bearer " + prefs.getString("authorized_oauth_token"),
                    deleteParams
            );
            call.enqueue(new Callback<GenericResponseModel>() {
                @Override
                public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (response.code() == 200 || response.code() == 201) {
                        DialogUtils.showMessage(response.body().getMessage(), MyAOTTradeHistory.this, response.code());
                        // After a successful delete the list is rebuilt from page 1; canLoadMore
                        // stays false until loadOrders' response re-enables it, so scrolling
                        // cannot start a parallel load.
                        transactions.clear();
                        adapter.notifyDataSetChanged();
                        canLoadMore = false;
                        page = 1;
                        loadOrders();

                    } else {
                        try {
                            // A 422 body is read as error.errors, taking the first message of the
                            // first named field; any other code reads error.message. Any parse or
                            // IO failure falls through to the generic snackbar.
                            if (response.code() == 422) {
                                JSONObject jsonError = new JSONObject(response.errorBody().string());
                                JSONArray errorArray = jsonError.getJSONObject("error").getJSONObject("errors").names();
                                String errorStr = jsonError.getJSONObject("error").getJSONObject("errors").getJSONArray(errorArray.getString(0)).get(0).toString();
                                DialogUtils.showMessage(errorStr, MyAOTTradeHistory.this, response.code());
                            } else {

                                JSONObject jsonError = new JSONObject(response.errorBody().string());
                                String error = jsonError.getJSONObject("error").getString("message");

                                DialogUtils.showMessage(error, MyAOTTradeHistory.this, response.code());
                            }
                        } catch (Exception ignore) {
                            Snackbar.make(buySellLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    }

                }

                @Override
                public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Snackbar.make(buySellLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            });

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 999 forwards quit or logout to the caller as result 844 and finishes; any other
        // MESSAGE returns without finishing. Objects.requireNonNull throws if the MESSAGE extra is
        // absent.
        if(requestCode == 999){

                switch (Objects.requireNonNull(data.getStringExtra("MESSAGE"))){
                    case "quit":
                        prefs.putString("goingToOtherActivity", "true");
                        Intent dataReturn = new Intent();
                        dataReturn.putExtra("MESSAGE", "quit");
                        setResult(844, dataReturn);
                        break;
                    case "logout":
                        prefs.putString("goingToOtherActivity", "true");
                        Intent dataReturn2 = new Intent();
                        dataReturn2.putExtra("MESSAGE", "logout");
                        setResult(844, dataReturn2);
                        break;
                    default:return;
                }
                finish();


        }
        else if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                String selectedCoin = data.getStringExtra("selectedCoin");

                assert selectedCoin != null;
                if(selectedCoin.trim().length()>0){
                    orderStatus = selectedCoin;
                    page = 1;
                    transactions.clear();
                    adapter.notifyDataSetChanged();
                    messageView.setVisibility(View.GONE);
                }

                // After a status change, quit or logout is passed up with result 800 instead of
                // 844; other messages keep this screen open.
                switch (Objects.requireNonNull(data.getStringExtra("MESSAGE"))){
                    case "quit":
                        prefs.putString("goingToOtherActivity", "true");
                        Intent dataReturn = new Intent();
                        dataReturn.putExtra("MESSAGE", "quit");
                        setResult(800, dataReturn);
                        break;
                    case "logout":
                        prefs.putString("goingToOtherActivity", "true");
                        Intent dataReturn2 = new Intent();
                        dataReturn2.putExtra("MESSAGE", "logout");
                        setResult(800, dataReturn2);
                        break;
                    default:return;
                }
                finish();

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home button both mark a move to another activity and return 844
        // with an empty MESSAGE.
        prefs.putString("goingToOtherActivity", "true");
        Intent data = new Intent();
        data.putExtra("MESSAGE", "");
        setResult(844, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the toolbar and message view are set up here; list views and the first load wait
        // for onResume.
        setContentView(R.layout.activity_my_trade_his_aot);

        coin = getIntent().getStringExtra("COIN");
        setupToolbar();

        messageView = findViewById(R.id.msgContent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home){
            prefs.putString("goingToOtherActivity", "true");
            Intent data = new Intent();
            data.putExtra("MESSAGE", "");
            setResult(844, data);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup and loading run only while the list is empty, so returning to a populated screen
        // keeps its rows and scroll position; page is not reset here.
        if(transactions.size()==0){
            buySellLayout = findViewById(R.id.activity_transactions_buy_sell_btc);
            recyclerView = findViewById(R.id.recycler_view);
            // The new adapter wraps the same transactions list, so earlier clears and later
            // appends are seen through notifyDataSetChanged.
            adapter = new TransactionHistoryAdapter(transactions,this);
            layoutManager = new LinearLayoutManager(this);


            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);

            openOrdersButton = (ButtonWithDinFont) findViewById(R.id.getOpenOrdersBtn);
            openOrdersButton.setOnClickListener(this);
            completedOrdersButton = (ButtonWithDinFont) findViewById(R.id.getCompletedOrdersBtn);
            completedOrdersButton.setOnClickListener(this);


            // Load the next page when scrolled to the end of the list
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (canLoadMore) {
                        // Only downward scrolls count. The end is reached when visible plus first
                        // visible covers the item count, e.g. 8 visible from position 12 of 20
                        // gives 20 >= 20 and loads the next page.
                        if (dy > 0) {
                            if (recyclerView.getLayoutManager() != null) {
                                visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                            }
                            if (recyclerView.getLayoutManager() != null) {
                                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                            }
                            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                // Cleared before the request so further scroll events cannot ask
                                // for the same page again. appendTransactions or restorePaging sets
                                // it back to true.
                                canLoadMore = false;
                                page++;
                                loadOrders();

                            }
                        }
                    }
                }
            });


            loadOrders();

        }



    }

    /**
     * Stores the chosen order's details and asks for confirmation with dialog id -2026;
     * handleDialogResult sends the delete only if that dialog returns true.
     */
    public void confirmDeleteOrder(String oid, String odate, String oTitle, String oTotal) {
       orderId = oid;
       orderDate = odate;
       orderTitle = oTitle;
       orderTotal = oTotal;

        // The plural resource is read with quantity 1 and given the order title followed by the
        // coin as its format argument.
        String message = getResources().getQuantityString(R.plurals.staticDeleteOrder, 1, (oTitle+" "+coin));
        DialogUtils.showMessage(message, this, -2026);

        }

    public void loadOrders() {
        loader.setVisibility(View.VISIBLE);
        // Captured by the callbacks below; a tab switch or another load in the meantime makes this
        // request stale, so its rows never mix into the new list.
        final int requestId = ++ordersRequestId;

        ApiService apiService = ApiClient.create(MyAOTTradeHistory.this, ApiService.class);

        Call<TransactionOrdersResponse> call = apiService.getTradeOrders(
                "Bearer " + prefs.getString("authorized_oauth_token"),
                orderStatus,
                getIntent().getStringExtra("BASE_COIN"),
                getIntent().getStringExtra("COIN"),
                page+""

        );

        call.enqueue(new Callback<TransactionOrdersResponse>() {
            @Override
            public void onResponse(Call<TransactionOrdersResponse> call, Response<TransactionOrdersResponse> response) {
                // A stale response returns before touching the loader, leaving it to the newer
                // request in flight.
                if (requestId != ordersRequestId) return;
                loader.setVisibility(View.GONE);

                // Results are processed only when the inherited handleErrorCode accepts the status
                // code.
                if(handleErrorCode(response.code())){

                    if (response.code() == 200 || response.code() == 201) {
                        // A tz response header, when present, is saved to prefs as time_zone.
                        String timeZone = response.headers().get("tz");
                        if (timeZone != null){
                            prefs.putString("time_zone", response.headers().get("tz"));
                        }

                        // A body with null data skips appendTransactions, so canLoadMore is not
                        // re-enabled.
                        if(response.body().getData()!=null){
                            appendTransactions(response.body().getData());
                        }

                    } else {
                        // Undo any page increment before showing the error, so the next scroll
                        // asks for the same page again.
                        restorePaging();
                        try {
                            if (response.code() == 422) {
                                JSONObject jsonError = new JSONObject(response.errorBody().string());
                                JSONArray errorArray = jsonError.getJSONObject("error").getJSONObject("errors").names();
                                String errorStr = jsonError.getJSONObject("error").getJSONObject("errors").getJSONArray(errorArray.getString(0)).get(0).toString();
                                DialogUtils.showMessage(errorStr, MyAOTTradeHistory.this, response.code());

                            } else {

                                JSONObject jsonError = new JSONObject(response.errorBody().string());
                                String error = jsonError.getJSONObject("error").getString("message");

                                DialogUtils.showMessage(error, MyAOTTradeHistory.this, response.code());
                            }
                        } catch (Exception ignore) {
                            Snackbar.make(buySellLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionOrdersResponse> call, Throwable t) {
                // Network failures restore paging the same way as error codes, then show the
                // server error snackbar.
                if (requestId != ordersRequestId) return;
                loader.setVisibility(View.GONE);
                restorePaging();
                Snackbar.make(buySellLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Undoes a page increment only while a load left canLoadMore false. Example: a scroll moves
     * page from 2 to 3 and the request fails, so page returns to 2 and scrolling is enabled again.
     * Tab-click loads that did not clear canLoadMore leave page unchanged.
     */
    private void restorePaging() {
        if (!canLoadMore) {
            page--;
            canLoadMore = true;
        }
    }

    @Override
    public void onClick(View v) {

        // Each tab clears the list, restyles both buttons, resets page to 1 and reloads; any
        // response from the previous tab is dropped by the request id check.
        if(v.getId()==R.id.getOpenOrdersBtn){
            orderStatus = "open";
            messageView.setVisibility(View.GONE);
            transactions.clear();
            adapter.notifyDataSetChanged();
            openOrdersButton.setBackground(ContextCompat.getDrawable(this, R.drawable.right_rounded_corners));
            completedOrdersButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corners1));

            openOrdersButton.setTextColor(Color.parseColor("#ffffff"));
            completedOrdersButton.setTextColor(Color.parseColor("#333333"));
            page = 1;
            loadOrders();
        }else if(v.getId()==R.id.getCompletedOrdersBtn){
            orderStatus = "completed";
            transactions.clear();
            messageView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            openOrdersButton.setBackground(ContextCompat.getDrawable(this, R.drawable.right_rounded_corners_grey));
            completedOrdersButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corners));
            openOrdersButton.setTextColor(Color.parseColor("#333333"));
            completedOrdersButton.setTextColor(Color.parseColor("#ffffff"));
            page = 1;
            loadOrders();
        }
    }
}

/*
 * Shows the user's saved addresses in a paged list that can be filtered by coin, and lets the user
 * add or delete entries. onResume builds the coin filter sheet from the coin list cached in
 * preferences, and starts a fetch whenever addressList is empty. fetchAddresses sends the current
 * page and selectedCoin and hands the reply to AddressBookCallback in mode 0; deletion goes
 * through the same callback in mode 1. Results from the add screen arrive in onBusEvent. Every
 * exit from this screen reports result code 101 with a "message" extra built by ExtrasBuilder.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.responses.address_book.AddressItem;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.adapters.ListAdapter;
import app.adapters.SelectableListAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import retrofit2.Call;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class AddressBook extends BaseActivity {
    public RecyclerView addressRecycler;
    public SwipeRefreshLayout refreshLayout;
    public TextView messageText;
    public Button addAddressButton;
    public ListAdapter addressAdapter;
    public BottomSheetDialog coinSheet;
    public SelectableListAdapter coinAdapter;
    public LinearLayoutManager layoutManager;
    public final ArrayList<AddressItem> addressList = new ArrayList<>();
    public final ArrayList<CoinModel> coinList = new ArrayList<>();
    public PreferenceStore prefs3;
    public WalletApi apiService;
    public GifImageView loaderView;
    public static final int defaultAction = 0;
    // Dialog whose answer onDialogAction handles
    public int pendingAction = defaultAction;
    /**
     * Coin code sent as the "coin" filter; the default "ALL" matches the first, preselected entry
     * that onResume puts into coinList.
     */
    public String selectedCoin = "ALL";
    /**
     * Holds the last list request so onPause can cancel it; the delete request made in
     * onDialogAction is not stored here.
     */
    public Call pendingCall;
    /**
     * Set only after the filter sheet has been built, so a failed parse is tried again on the next
     * onResume.
     */
    public boolean coinsLoaded = false;
    public int selectedAddressId, selectedIndex;
    /**
     * Page number sent by fetchAddresses; it is set back to 1 whenever the list is cleared.
     */
    public Integer page = 1;
    /**
     * While false, the filter menu item does not open the coin sheet.
     */
    public boolean filterEnabled = true;
    public int pageSize, totalPages;
    public String fiat, region;

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // -999 marks a pending delete confirmation. The code is reset before anything else, so a
        // later dialog answer cannot repeat the delete.
        if (pendingAction == -999) {
            pendingAction = defaultAction;
            // Only remove the entry if the selected row still holds the chosen address
            if (addressList.get(selectedIndex).getId() == selectedAddressId) {
                loaderView.setVisibility(View.VISIBLE);
                HashMap<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(selectedAddressId));
                // The remove request sends only the entry id as a string, plus the bearer token;
                // its reply goes to AddressBookCallback in mode 1.
                Call call1 = apiService.removeAddressBookEntry("Bearer " + prefs3.getString("authorized_oauth_token"), params);
                call1.enqueue(new AddressBookCallback(this, 1));
            }
        }
        else if (pendingAction > 201) {
            int requestCode = 101;
            setResult(requestCode, ExtrasBuilder.build(prefs3, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        prefs3 = getPrefs();
        fiat = getIntent().getStringExtra("fiat");
        region = getIntent().getStringExtra("region");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticAddressBook));
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        refreshLayout = findViewById(R.id.swipe_container);
        addressRecycler = findViewById(R.id.addressRecycler);
        messageText = findViewById(R.id.msgAddressBook);
        addressAdapter = new ListAdapter(this, addressList, "1");
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        addressRecycler.setLayoutManager(layoutManager);
        addressRecycler.setItemAnimator(new DefaultItemAnimator());
        addressRecycler.setNestedScrollingEnabled(false);
        addressRecycler.setAdapter(addressAdapter);
        addAddressButton = findViewById(R.id.idButtonAddAddress);
        loaderView = findViewById(R.id.loaderIcon);
        // The swipe layout starts disabled, so the refresh listener below runs only once the
        // layout is enabled.
        refreshLayout.setEnabled(false);
        addressRecycler.addOnScrollListener(new PaginationScrollListener(this, 0));
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            // The size is read before clear() so the removal notice covers exactly the rows that
            // were shown. For example, 20 visible rows give notifyItemRangeRemoved(0, 20).
            int currentVisibleItemCount = addressList.size();
            addressList.clear();
            addressAdapter.notifyItemRangeRemoved(0, currentVisibleItemCount);
            fetchAddresses();
            // The spinner stops as soon as the request is queued, not when its reply arrives.
            refreshLayout.setRefreshing(false);
        });
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addressIntent = new Intent(AddressBook.this, AddAddressActivity.class);
                addressIntent.putExtra("fiat", fiat);
                addressIntent.putExtra("region", region);
                addressIntent.putExtra("scale", prefs3.getString("pair_scale"));
                addressIntent.putExtra("start_activity", "-999");
                // The add screen is started through the shared activityLauncher with
                // start_activity "-999", so that it can return a result to this screen.
                activityLauncher.launch(addressIntent);
            }
        });
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                int requestCode = 101;
                setResult(requestCode, ExtrasBuilder.build(prefs3, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filter, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow and the back callback both finish with result 101 and message
        // "do_nothing".
        if (item.getItemId() == android.R.id.home) {
            int requestCode = 101;
            setResult(requestCode, ExtrasBuilder.build(prefs3, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (item.getItemId() == R.id.action_filter) {
            vibrate();
            // coinSheet stays null when the cached coin JSON could not be parsed, and the filter
            // item then does nothing.
            if (filterEnabled && coinSheet != null) {
                coinSheet.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancelling stops the queued list fetch when the screen pauses. Retrofit then reports the
        // call to its callback as failed instead of delivering a response.
        if (pendingCall != null && pendingCall.isExecuted()) {
            pendingCall.cancel();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Address book");
        // Any exception while rebuilding the coin list is swallowed and leaves coinsLoaded false,
        // so the next onResume tries again.
        if (!coinsLoaded) {
            Gson gson = new Gson();
            try {
                String json = prefs3.getString("coin_from_api");
                JSONArray jsonArray = new JSONArray(json);
                coinList.clear();
                // A synthetic "ALL" entry goes first and starts selected, matching the default
                // selectedCoin. For example, a cached array of three coins yields four entries.
                CoinModel dummy = new CoinModel();
                dummy.setCoin("ALL");
                dummy.setCurrency_name("All Coins");
                dummy.setIcon(null);
                dummy.setEnabled(false);
                dummy.setSelected(true);
                coinList.add(dummy);
                // Each array element is turned back into a string and mapped by Gson to
                // CoinFromAPI, then copied into an unselected CoinModel.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object jsonObject = jsonArray.get(i);
                    String jsonObjectString = jsonObject.toString();
                    CoinFromAPI coins = gson.fromJson(jsonObjectString, CoinFromAPI.class);
                    CoinModel model = new CoinModel();
                    model.setCoin(coins.getCoin());
                    model.setCurrency_name(coins.getCurrencyName());
                    model.setIcon(coins.getIcon());
                    model.setEnabled(false);
                    model.setSelected(false);
                    coinList.add(model);
                }
                coinSheet = new BottomSheetDialog(AddressBook.this);
                coinSheet.getBehavior().setMaxWidth(-1);
                @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.coin_bottom_sheet, null);
                RecyclerView coinRecycler = sheetView.findViewById(R.id.coin_recycler);
                coinAdapter = new SelectableListAdapter(coinList, AddressBook.this, "2");
                RecyclerView.LayoutManager coinManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                coinRecycler.setLayoutManager(coinManager);
                coinRecycler.setItemAnimator(new DefaultItemAnimator());
                coinRecycler.setNestedScrollingEnabled(false);
                coinRecycler.setAdapter(coinAdapter);
                TextView cancelCoinFilter = sheetView.findViewById(R.id.coin_bottom_cancel);
                cancelCoinFilter.setOnClickListener(view -> coinSheet.dismiss());
                // The sheet ignores back presses and outside taps, so the cancel text is the way
                // out that is shown here.
                coinSheet.setCancelable(false);
                coinSheet.setContentView(sheetView);
                coinsLoaded = true;
            } catch (Exception ignored) {
            }
        }
        // An empty list, on first start or after onBusEvent cleared it, triggers a fetch of the
        // current page.
        if (addressList.isEmpty()) {
            fetchAddresses();
        }
    }

    public final void fetchAddresses() {
        // The map returned by InputUtils is sent along with the page number, with the coin filter
        // added to it.
        HashMap<String, String> headers = InputUtils.showAndCreateMap(loaderView, 0);
        headers.put("coin", selectedCoin);
        // The call is kept in pendingCall before it is enqueued, so a pause right after this can
        // still cancel it.
        pendingCall = apiService.fetchAddressBook(UiUtils.INSTANCE.appendStoredValue(prefs3, "authorized_oauth_token", new StringBuilder("Bearer ")), String.valueOf(page), headers);
        pendingCall.enqueue(new AddressBookCallback(this, 0));
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result codes 102 and 999 are handled; all others are ignored.
        if (event.getResultCode() == 102 || event.getResultCode() == 999) {
            String str = InputUtils.getString(event.getData(), "message");
            switch (str) {
                case "success":
                    // A success with code 102 clears the list and resets page to 1, so the next
                    // onResume reloads from the first page. A success with code 999 keeps the
                    // current list.
                    if (event.getResultCode() != 999) {
                        int currentVisibleItemCount = addressList.size();
                        addressList.clear();
                        addressAdapter.notifyItemRangeRemoved(0, currentVisibleItemCount);
                        page = 1;
                    }
                    break;
                case "logout": {
                    // Logout and quit are passed on to the caller in the "message" extra, with
                    // result 101.
                    int requestCode = 101;
                    setResult(requestCode, ExtrasBuilder.build(prefs3, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                }
                case "quit": {
                    int requestCode = 101;
                    setResult(requestCode, ExtrasBuilder.build(prefs3, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                }
            }
        }
    }
}

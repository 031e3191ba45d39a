/*
 * Lets the user search a coin list passed in by the caller, showing matches through a
 * MultiViewAdapter and offering choices in a non-cancellable options bottom sheet. filteredCoins
 * starts as a copy of every passed coin and is the list the adapter draws. The text watcher and
 * click listeners handle typing, clearing and cancelling. Logout and quit results from child
 * screens are forwarded to the caller as result 100.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MultiViewAdapter;
import app.adapters.SelectableListAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import prefs.PreferenceStore;

import java.util.ArrayList;

@SuppressWarnings("all")
public class SearchCoinPage extends BaseActivity {

    public static final int
            searchMode = 0;
    public EditText searchEditText;
    public ImageView closeImage;
    public ArrayList<CoinModel> coins;
    /**
     * Shared by reference with coinAdapter, so edits to this list change the shown rows once the
     * adapter is notified; coins keeps the full unfiltered list.
     */
    public final ArrayList<CoinModel> filteredCoins = new ArrayList<>();
    public TextView noCoinsMessage;
    public MultiViewAdapter coinAdapter;
    public String fiat;
    public SelectableListAdapter optionsAdapter;
    public PreferenceStore sessionManager;
    public final ArrayList optionItems = new ArrayList<>();
    public BottomSheetDialog optionsBottomSheet;
    public CoinModel selectedCoin;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_coin);
        sessionManager = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        // The coins extra must be present, because addAll below throws NullPointerException on a
        // null list.
        coins = (ArrayList<CoinModel>) getIntent().getSerializableExtra("coins");
        fiat = getIntent().getStringExtra("fiat");
        filteredCoins.addAll(coins);
        searchEditText = toolbar.findViewById(R.id.searchEditTxt);
        ImageView backImage = toolbar.findViewById(R.id.backImage);
        closeImage = toolbar.findViewById(R.id.closeImage);
        noCoinsMessage = findViewById(R.id.msgSearchNoCoins);
        backImage.setVisibility(View.GONE);

        RecyclerView coins_search_recycler = findViewById(R.id.coins_search_recycler);
        coinAdapter = new MultiViewAdapter(13);
        coinAdapter.context = this;
        coinAdapter.items = filteredCoins;
        // Orientation 1 is LinearLayoutManager.VERTICAL; nested scrolling is turned off for this
        // list.
        coins_search_recycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        coins_search_recycler.setNestedScrollingEnabled(false);
        coins_search_recycler.setAdapter(coinAdapter);

        optionsBottomSheet = new BottomSheetDialog(this);
        optionsBottomSheet.getBehavior().setMaxWidth(-1);
        View bottomView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        RecyclerView rv = bottomView.findViewById(R.id.generic_recycler);
        optionsAdapter = new SelectableListAdapter(optionItems, this, "search_select_coin", "");
        getApplicationContext();
        InputUtils.setupRecycler(rv, new LinearLayoutManager(this, 1, false), false);
        rv.setAdapter(optionsAdapter);

        TextView title = bottomView.findViewById(R.id.titleOfDropDown);
        title.setText(getResources().getString(R.string.lblOptions));
        TextView cancel = bottomView.findViewById(R.id.bottom_cancel);
        cancel.setOnClickListener(new SearchCoinPageClickListener(this, 1));
        optionsBottomSheet.setContentView(bottomView);
        // Not cancelable means back presses and taps outside do not dismiss the sheet, which
        // leaves closing it to the cancel button's listener.
        optionsBottomSheet.setCancelable(false);

        searchEditText.addTextChangedListener(new ScreenTextWatcher(this, 18));
        closeImage.setOnClickListener(new SearchCoinPageClickListener(this, 0));

        BackPressCallback3 backPressHandler2 = new BackPressCallback3(this, 10);
        getOnBackPressedDispatcher().addCallback(this, backPressHandler2);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Home returns result 100 with message do_nothing; the method returns true for every
            // item, handled or not.
            setResult(100, ExtrasBuilder.build(sessionManager, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the soft keyboard opened for the search field whenever the screen leaves the
        // foreground.
        hideKeyboard(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();

    }

    @Override
    public final void onBusEvent(ActivityResult message) {
        final int result = message.getResultCode();
        final Intent data = message.getData();

        // Results 101, 999 and 103 are checked. Only the logout and quit messages are relayed,
        // each as result 100 before finishing; other messages are ignored.
        if (result == 101 || result == 999 || result == 103) {
            String msg = InputUtils.getString(data, "message");
            if (msg.equals("logout")) {
                setResult(100, ExtrasBuilder.build(sessionManager, "goingToOtherActivity", "1", "message", "logout"));
                finish();
            } else if (msg.equals("quit")) {
                setResult(100, ExtrasBuilder.build(sessionManager, "goingToOtherActivity", "1", "message", "quit"));
                finish();
            }

        }
    }
}

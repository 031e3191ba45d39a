/*
 * Shows TDS declaration data from the API in two views over one shared items list: a vertical list
 * through infoAdapter and a two-column grid through slabAdapter. onResume clears and refetches the
 * data while isDataFetched is false, blocking touches and showing the loader. refreshDeclaration
 * does the same for the declarations request. Replies go to TdsDeclarationCallback. A 200 response
 * code makes onDialogAction finish with result 101, while the home button and bus events finish
 * with 103.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;

import app.adapters.TdsSlabAdapter;
import formhelpers.InputUtils;
import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

import pl.droidsonroids.gif.GifImageView;

public class TdsDeclaration extends BaseActivity {

    /**
     * Guards the fetch in onResume; this class never sets it, so each resume refetches until
     * something else does.
     */
    public boolean isDataFetched = false;
    public WalletApi apiService;
    public RecyclerView infoRecycler, slabRecycler;
    public PreferenceStore sessionStore;
    public Button editButton;
    public TextView noteLabel;
    public RelativeLayout buttonLayout;
    public String defaultSlab = "1";
    /**
     * Checked by onDialogAction, where only 200 triggers the success exit.
     */
    public int responseCode = 0;
    public GifImageView loaderView;

    public static final int DEFAULT_VALUE = 0;
    public TdsSlabAdapter infoAdapter, slabAdapter;
    /**
     * Shared by reference with both adapters, so a change here affects the list and the grid
     * together.
     */
    public final ArrayList items = new ArrayList<>();
    public LinearLayout messageLayout;
    public int selectedIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tds_declaration);
        apiService = ApiClient.create(this);
        sessionStore = this.getPrefs();
        this.setupToolbar(false);
        this.setTitle(getResources().getString(R.string.staticTdsDeclaration));
        this.setToolbarIcon("0");
        this.createGeneralDialog(this);
        infoRecycler = findViewById(R.id.tds_info_recycler);
        slabRecycler = findViewById(R.id.tds_slab_recycler);
        loaderView = findViewById(R.id.loaderIcon);
        editButton = findViewById(R.id.tds_edit_btn);
        buttonLayout = findViewById(R.id.tds_btn_lyt);
        messageLayout = findViewById(R.id.msgLyt);
        messageLayout.setVisibility(View.GONE);
        noteLabel = findViewById(R.id.noteLbl);
        // Type 0 backs the vertical info list and type 1 the two-column grid, and both read items.
        infoAdapter = new TdsSlabAdapter(0);
        infoAdapter.activity = this;
        infoAdapter.slabs = items;
        infoRecycler.setNestedScrollingEnabled(false);
        infoRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        infoRecycler.setAdapter(infoAdapter);
        slabAdapter = new TdsSlabAdapter(1);
        slabAdapter.activity = this;
        slabAdapter.slabs = items;
        slabRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        slabRecycler.setLayoutManager(layoutManager);
        slabRecycler.setAdapter(slabAdapter);
        editButton.setOnClickListener(new ClickActionListener(this, 8));
        BackPressCallback3 callback = new BackPressCallback3(this, 22);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.checkSecretPin();
        this.trackEvent("TDS declaration");
        if (!isDataFetched) {
            // Stale entries are cleared and the removed range reported before the new request
            // fills the list again.
            if (!items.isEmpty()) {
                int size = items.size();
                items.clear();
                infoAdapter.notifyItemRangeRemoved(0, size);
            }
            // Touches are blocked while the details load.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderView.setVisibility(View.VISIBLE);
            // Callback index 0 marks this reply, while refreshDeclaration uses index 1.
            apiService.getTds("Bearer " + sessionStore.getString("authorized_oauth_token")).enqueue(new TdsDeclarationCallback(this, 0));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Home finishes with result 103 and message do_nothing.
            setResult(103, ExtrasBuilder.build(this.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        // Only result code 999 is handled: logout and quit each finish with result 103 carrying
        // that message, and other messages are ignored.
        if (messageEvent.getResultCode() == 999) {
            String message = InputUtils.getString(messageEvent.getData(), "message");
            switch (message) {
                case "logout":
                    setResult(103, ExtrasBuilder.build(this.sessionStore, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(103, ExtrasBuilder.build(this.sessionStore, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // On 200 the button area is hidden and the screen finishes with result 101 and message
        // success; other codes leave the screen open.
        if (responseCode == 200) {
            buttonLayout.setVisibility(View.GONE);
            setResult(101, ExtrasBuilder.build(this.sessionStore, "goingToOtherActivity", "1", "message", "success"));
            finish();
        }
    }

    /**
     * Static, so callers pass the activity. It blocks touches, shows the loader and requests the
     * declarations; this class never clears the touch block again.
     */
    public static void refreshDeclaration(TdsDeclaration tdsDeclaration) {
        tdsDeclaration.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        tdsDeclaration.loaderView.setVisibility(View.VISIBLE);
        tdsDeclaration.apiService.getTdsDeclarations("Bearer " + tdsDeclaration.sessionStore.getString("authorized_oauth_token")).enqueue(new TdsDeclarationCallback(tdsDeclaration, 1));
    }
}

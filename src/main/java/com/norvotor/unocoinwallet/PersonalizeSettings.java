/*
 * Builds a personalization screen from stored preference strings. onCreate turns the vibration,
 * theme and mode preferences into three rows, appends them to a list shared with a multi-view
 * adapter, and then notifies the adapter of the inserted range. It also sends the effective light
 * or dark theme to Hansel as a user attribute, falling back to the system night-mode configuration
 * when the stored theme is neither "1" nor "2". A bottom sheet with a selectable list is built
 * once, before the rows are added. The toolbar home button and a result-code-999 event each set
 * result 101 with extras from ExtrasBuilder and finish the activity.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.PersonalizePojo;

import app.adapters.ClickHandler2;
import app.adapters.MultiViewAdapter;
import app.adapters.SelectableListAdapter;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import io.hansel.hanselsdk.Hansel;

import java.util.ArrayList;

public class PersonalizeSettings extends BaseActivity {

    /**
     * Assigned from getPrefs() at the start of onCreate; every result path below passes it to
     * ExtrasBuilder, and onCreate reads each row's state from it.
     */
    public PreferenceStore settingsStore;

    public int selectedIndex = -1;

    public WalletApi walletApi;

    public MultiViewAdapter personalizeAdapter;

    public static final int DEFAULT_CODE = 0;

    public BottomSheetDialog bottomSheetDialog2;
    public SelectableListAdapter dropDownAdapter;
    public TextView dropDownTitleView;

    /**
     * Handed to the SelectableListAdapter constructor in initializeBottomSheetForDropDown; since
     * Java strings are immutable, reassigning this field afterwards does not change the value the
     * adapter was given.
     */
    public String selectedValue = "";

    /**
     * The same list instance is given to dropDownAdapter; it is still empty when the bottom sheet
     * is built.
     */
    public final ArrayList dropDownItems = new ArrayList<>();
    /**
     * Becomes personalizeAdapter.items before any rows are added, so the rows appended in onCreate
     * land at positions 0 (vibration), 1 (theme) and 2 (mode).
     */
    public final ArrayList personalizeItems = new ArrayList<>();

    public RecyclerView recyclerView;

    /**
     * Written to the saved state under "flag" and read back in onCreate; when the restored value
     * is true, "goingToOtherActivity" is stored as "1" and the flag is reset to false.
     */
    public boolean restoredFlag = false;

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result code 999 is handled; a message of "logout" or "quit" is passed back
        // unchanged with result 101, and any other message falls through with no action.
        if (event.getResultCode() == 999) {
            String message = InputUtils.getString(event.getData(), "message");
                switch (message) {
                    case "logout":
                        setResult(
                            101,
                            ExtrasBuilder.build(
                                    settingsStore,
                                    "goingToOtherActivity",
                                    "1",
                                    "message",
                                    "logout"
                            )
                        );
                        finish();
                        // Returning right after finish keeps execution from continuing past the
                        // handled case.
                        return;
                    case "quit":
                        setResult(
                                101,
                                ExtrasBuilder.build(
                                        settingsStore,
                                        "goingToOtherActivity",
                                        "1",
                                        "message",
                                        "quit"
                                )
                        );
                        finish();
                        return;
                }
        }
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalize_settings);

        // The store must be fetched before the row-building code below, which reads three keys
        // from it.
        settingsStore = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticPersonalize));
        walletApi = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        recyclerView = findViewById(R.id.personalize_recycler);
        personalizeAdapter = new MultiViewAdapter(12);
        // The list is attached before it is filled, so the single range notification further down
        // covers every row.
        personalizeAdapter.items = personalizeItems;
        personalizeAdapter.context = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(personalizeAdapter);

        // The sheet is built before any row exists; at this point its list is still empty and
        // selectedValue is still "".
        initializeBottomSheetForDropDown();

        /* Vibrate Settings */
        if (settingsStore.getString("vibration_settings").equals("0")) {
            // A stored "0" gives an unchecked row; any other value, including one never written,
            // gives the same row with the last argument set to true.
            personalizeItems.add(
                    new PersonalizePojo(
                            getResources().getString(R.string.staticVibration),
                            "",
                            "",
                            "VS",
                            1,
                            false
                    )
            );
        } else {
            personalizeItems.add(
                    new PersonalizePojo(
                            getResources().getString(R.string.staticVibration),
                            "",
                            "",
                            "VS",
                            1,
                            true
                    )
            );
        }

        /* Theme Settings */
        String theme_settings = settingsStore.getString("theme_settings");
        // "1" shows the light-mode label and "2" the night-mode label; every other value shows the
        // system-default label, and all three cases use key "TS" and type 2.
        switch (theme_settings) {
            case "1":
                personalizeItems.add(
                        new PersonalizePojo(
                                getResources().getString(R.string.staticAppTheme),
                                "",
                                getResources().getString(R.string.staticLightMode),
                                "TS",
                                2,
                                false
                        )
                );
                break;
            case "2":
                personalizeItems.add(
                        new PersonalizePojo(
                                getResources().getString(R.string.staticAppTheme),
                                "",
                                getResources().getString(R.string.staticNightMode),
                                "TS",
                                2,
                                false
                        )
                );
                break;
            default:
                personalizeItems.add(
                        new PersonalizePojo(
                                getResources().getString(R.string.staticAppTheme),
                                "",
                                getResources().getString(R.string.staticSysDefMode),
                                "TS",
                                2,
                                false
                        )
                );
                break;
        }

        /* Mode Toggle */
        if (settingsStore.getString("mode_settings").equals("0")) {
            // Mirrors the vibration row: "0" gives false and any other stored value gives true,
            // with "Lite" as the second argument.
            personalizeItems.add(
                    new PersonalizePojo(
                            getResources().getString(R.string.app_name),
                            "Lite",
                            "",
                            "MS",
                            1,
                            false
                    )
            );
        } else {
            personalizeItems.add(
                    new PersonalizePojo(
                            getResources().getString(R.string.app_name),
                            "Lite",
                            "",
                            "MS",
                            1,
                            true
                    )
            );
        }

        int diff = 0;
        // With diff at 0 and three rows added, this calls notifyItemRangeInserted(0, 3), so all
        // rows appear at once.
        personalizeAdapter.notifyItemRangeInserted(diff, personalizeItems.size() - diff);

        /* Report the effective theme to Hansel */
        theme_settings = settingsStore.getString("theme_settings");
        switch (theme_settings) {
            case "1":
                Hansel.getUser().putAttribute("theme_type", "light");
                break;
            case "2":
                Hansel.getUser().putAttribute("theme_type", "dark");
                break;
            default:
                // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits;
                // UI_MODE_NIGHT_UNDEFINED matches neither case, so in that case no theme attribute
                // is sent.
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        Hansel.getUser().putAttribute("theme_type", "light");
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        Hansel.getUser().putAttribute("theme_type", "dark");
                        break;
                }
                break;
        }

        // A saved state exists only when the activity is being recreated, so a first launch never
        // touches "goingToOtherActivity" here.
        if (savedInstanceState != null) {
            restoredFlag = savedInstanceState.getBoolean("flag");
            if (restoredFlag) {
                settingsStore.putString("goingToOtherActivity", "1");
                restoredFlag = false;
            }
        }

        BackPressFinisher callback = new BackPressFinisher(this, 20);

        // Registering with this activity as the lifecycle owner ties the back callback to its
        // lifecycle, so the dispatcher removes it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow returns result 101 with message "do_nothing", then still falls through to
        // the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            setResult(
                101,
                ExtrasBuilder.build(
                    settingsStore,
                    "goingToOtherActivity",
                    "1",
                    "message",
                    "do_nothing"
                )
            );
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeBottomSheetForDropDown() {
        bottomSheetDialog2 = new BottomSheetDialog(this);
        bottomSheetDialog2.getBehavior().setMaxWidth(-1);

        // Inflated with a null parent because the dialog becomes the parent through setContentView
        // below; the annotation silences the matching lint warning.
        @SuppressLint("InflateParams") View sheetContentView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);

        RecyclerView rcvListing = sheetContentView.findViewById(R.id.generic_recycler);
        dropDownAdapter = new SelectableListAdapter(
                dropDownItems,
                PersonalizeSettings.this,
                "personalize_settings",
                selectedValue
        );
        final LinearLayoutManager simpleManager = new LinearLayoutManager(this);
        InputUtils.setupRecycler(rcvListing, simpleManager, false);
        rcvListing.setAdapter(dropDownAdapter);

        dropDownTitleView = sheetContentView.findViewById(R.id.titleOfDropDown);

        dropDownTitleView.setText(getResources().getString(R.string.lblSelectOrderType));

        TextView bottomCancelTv = sheetContentView.findViewById(R.id.bottom_cancel);
        bottomCancelTv.setOnClickListener(new ClickHandler2(this, 27));

        bottomSheetDialog2.setContentView(sheetContentView);
        // Making the sheet non-cancelable stops the back key and outside taps from dismissing it,
        // so it closes through the cancel view's handler or from code.
        bottomSheetDialog2.setCancelable(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen, not only on first start.
        checkSecretPin();
        trackEvent("Personalize");
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "flag" key that onCreate reads back.
        outState.putBoolean("flag", restoredFlag);
    }
}

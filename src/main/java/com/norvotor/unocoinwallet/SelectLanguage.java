/*
 * Lets the user choose an app language from those listed in the cached platform info, filtered to
 * a fixed set of supported codes and labelled with native names. onCreate fills supportedCodes and
 * languageNames, reads the current choice from preferences, sets up a two-column grid and builds
 * the list from cached data with loadLanguages. onResume requests platform data from the API while
 * languagesLoaded is false. When onDialogAction runs with requestCode 200, the choice is tracked,
 * saved to preferences, and the activity closes with result code 101 and message restart.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MultiViewAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.platform.Language;
import com.norvotor.unocoinwallet.responses.platform.Organization;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import formhelpers.InputUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLanguage extends BaseActivity {

    public static final int DEFAULT_STATE = 0;
    /**
     * Only the value 200 makes onDialogAction save the choice and close; any other value leaves
     * the activity open.
     */
    public int requestCode = 0;
    public PreferenceStore prefs48;
    /**
     * onCreate replaces this from preferences, and a stored "0" becomes "en".
     */
    public String currentLanguage = "";
    public final ArrayList<Language> languageList = new ArrayList<>();
    /**
     * Only codes in this list reach languageList; platform languages with any other code are
     * dropped in loadLanguages.
     */
    public final ArrayList<String> supportedCodes = new ArrayList<>();
    public MultiViewAdapter languageAdapter;
    public boolean languagesLoaded = false;
    public WalletApi apiService;
    public Button selectButton;
    public String languageCode;
    public String selectedLanguage;
    /**
     * These are native display names keyed by code. The entries for kok, as and ne are not in
     * supportedCodes, so those languages never appear in the list.
     */
    public final HashMap<String, String> languageNames = new HashMap<>();

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (requestCode == 200) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("date_time", currentTimestamp());
            // languageCode and selectedLanguage must be set before this runs. The event gets the
            // upper-cased code, so "hi" becomes "HI", while preferences get selectedLanguage.
            properties.put("language_selected", languageCode.toUpperCase());
            trackEventWithMode("Language selection", (HashMap) properties);
            // onCreate reads this value back as currentLanguage the next time the screen opens.
            prefs48.putString("language_selected", selectedLanguage);
            setResult(101, ExtrasBuilder.build(prefs48, "goingToOtherActivity", "1", "message", "restart"));
            finish();
        }
    }

    /**
     * Rebuilds languageList from the platform_info JSON in preferences, notifying the adapter of
     * the removal and then the insertion.
     */
    public final void loadLanguages() {
        // The size is captured before clear so the removal notice covers all the old rows.
        int count = languageList.size();
        languageList.clear();
        languageAdapter.notifyItemRangeRemoved(0, count);
        final Gson gson = new Gson();
        String platformInfo = null;
        try {
            // Parsing through JSONObject means invalid JSON leaves platformInfo null. Gson then
            // returns null for null input, and the list stays empty.
            platformInfo = new JSONObject(prefs48.getString("platform_info")).toString();
        } catch (JSONException ignored) {
        }
        PlatformResponse info = gson.fromJson(platformInfo, PlatformResponse.class);
        if (info != null) {
            // Only the first organization's languages are read, and their order sets the display
            // order.
            for (int i = 0; i < info.getOrganization().get(0).getLanguages().size(); i++) {
                String code = info.getOrganization().get(0).getLanguages().get(i).getCode();
                if (supportedCodes.contains(code)) {
                    info.getOrganization().get(0).getLanguages().get(i).setEnabled(currentLanguage.equals(info.getOrganization().get(0).getLanguages().get(i).getCode()));
                    if (currentLanguage.equals("0") && info.getOrganization().get(0).getLanguages().get(i).getCode().equals("en")) {
                        info.getOrganization().get(0).getLanguages().get(i).setEnabled(true);
                    }
                    languageList.add(info.getOrganization().get(0).getLanguages().get(i));
                }
            }
        }
        // This second pass sets each row's native name and overrides the flags from the first
        // pass. Exactly the rows whose code equals currentLanguage end up enabled, and a code
        // missing from languageNames gets a null name.
        for (int i = 0; i < languageList.size(); i++) {
            if (currentLanguage.equals(languageList.get(i).getCode())) {
                languageList.get(i).setLocale_name(languageNames.get(languageList.get(i).getCode()));
                languageList.get(i).setEnabled(true);
            } else {
                languageList.get(i).setLocale_name(languageNames.get(languageList.get(i).getCode()));
                languageList.get(i).setEnabled(false);
            }
        }
        languageAdapter.notifyItemRangeInserted(0, languageList.size());
    }

    @Override
    public final void onBusEvent(ActivityResult me) {
        // Only result code 999 is handled, and only logout and quit are forwarded; other messages
        // are ignored.
        if (me.getResultCode() == 999) {
            switch (InputUtils.getString(me.getData(), "message")) {
                case "logout":
                    setResult(101, ExtrasBuilder.build(prefs48, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(101, ExtrasBuilder.build(prefs48, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        // The order here has no effect on display, which follows the platform info.
        supportedCodes.add("en");
        supportedCodes.add("hi");
        supportedCodes.add("kn");
        supportedCodes.add("ml");
        supportedCodes.add("ta");
        supportedCodes.add("te");
        supportedCodes.add("bn");
        supportedCodes.add("mr");
        supportedCodes.add("sa");
        supportedCodes.add("pa");
        supportedCodes.add("or");
        supportedCodes.add("gu");

        languageNames.put("en", "English");
        languageNames.put("hi", "हिन्दी");
        languageNames.put("kn", "ಕನ್ನಡ");
        languageNames.put("ml", "മലയാളം");
        languageNames.put("ta", "தமிழ்");
        languageNames.put("te", "తెలుగు");
        languageNames.put("bn", "বাংলা");
        languageNames.put("mr", "मराठी");
        languageNames.put("sa", "संस्कृत");
        languageNames.put("pa", "ਪੰਜਾਬੀ");
        languageNames.put("or", "\u0b13\u0b21\u0b3f\u0b06");
        languageNames.put("gu", "ગુજરાતી");

        languageNames.put("kok", "कोंकणी");
        languageNames.put("as", "\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be");
        languageNames.put("ne", "नेपाली"); //Nepali

        prefs48 = getPrefs();
        apiService = ApiClient.create(getApplicationContext());
        // A stored "0" is treated as English.
        currentLanguage = prefs48.getString("language_selected");
        if (currentLanguage.equals("0")) {
            currentLanguage = "en";
        }

        //   set up tool bar
        setupToolbar(false);

        // Set up the general dialog
        createGeneralDialog(this);

        // set title
        setTitle(getResources().getString(R.string.staticMoreLang));

        // Change the toolbar icon
        setToolbarIcon("0");

        // setup the recycler view
        RecyclerView languagesRecycler = findViewById(R.id.languageRecycler);
        languageAdapter = new MultiViewAdapter(languageList, SelectLanguage.this, 9);
        // The list is a two-column grid with nested scrolling turned off.
        languagesRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        languagesRecycler.setItemAnimator(new DefaultItemAnimator());
        languagesRecycler.setNestedScrollingEnabled(false);
        languagesRecycler.setAdapter(languageAdapter);

        // Get select button ...
        selectButton = findViewById(R.id.idButtonSelectLanguage);

        // Load languages
        loadLanguages();
        selectButton.setOnClickListener(new ClickActionListener(SelectLanguage.this, 7));

        // Back press handler
        BackPressCallback3 callback = new BackPressCallback3(SelectLanguage.this, 16);
        getOnBackPressedDispatcher().addCallback(SelectLanguage.this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(prefs48, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Language");

        getResources().getString(R.string.staticMoreLang);

        // Load languages
        if (!languagesLoaded) {
            apiService.getPlatforms().enqueue(new ScreenResponseCallback(SelectLanguage.this, 6));
        }
    }
}

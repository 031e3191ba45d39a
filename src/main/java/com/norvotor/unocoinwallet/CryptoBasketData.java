/*
 * Android screen that shows crypto baskets in a two-column grid and passes navigation results back
 * to the screen that opened it. onCreate reads the cached pairs JSON from preferences into a
 * PairsResponse and binds the adapter to the shared baskets list. Each onResume requests pairs,
 * using a bearer token when the stored token is not "0", and requests basket data and the basket
 * list only while their fill flags are false. The replies go to CryptoBasketCallback, which is
 * given this activity and a mode number. The SECRET_PIN receiver is registered in onResume and
 * removed in onPause.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.BasketCoinDetailsModel;
import com.norvotor.unocoinwallet.pojos.CryptoBasketsModel;
import com.norvotor.unocoinwallet.responses.pairs.CoinInfo;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;

import app.adapters.MultiViewAdapter;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import app.analytics.ActivityDispatchReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class CryptoBasketData extends BaseActivity {

    // REGION FIELDS START HERE

    /** Preferences */
    public PreferenceStore preferences;

    /** API client */
    public WalletApi apiService;

    public static final int zero = 0;
    public final ArrayList baskets = new ArrayList();
    public boolean basketsFilled = Boolean.FALSE;
    public boolean coinsFilled = Boolean.FALSE;
    public PairsResponse pairsResponse;
    public MultiViewAdapter basketAdapter;

    public String fiat;

    public RecyclerView basketsRecycler;
    public GifImageView loaderIcon;

    /** REGION */
    public String region;

    public final ArrayList pendingBaskets = new ArrayList();
    public final ArrayList pendingCoins = new ArrayList();
    public final ArrayList pendingPairs = new ArrayList();


    public String selectedCoin;


    @Override
    public final void onBusEvent(ActivityResult messageEvent) {

        // Only result codes 102, 105, 999 and 101 are handled; any other result, and any message
        // not matched below, leaves this screen open.
        if (messageEvent.getResultCode() == 102 || messageEvent.getResultCode() == 105 || messageEvent.getResultCode() == 999 || messageEvent.getResultCode() == 101) {

            switch (InputUtils.getString(messageEvent.getData(), "message")) {

                case "to_dashboard":
                    // Each forwarding case finishes with result 101 and the same message it
                    // received, along with goingToOtherActivity set to "1", so the caller gets the
                    // message unchanged.
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                            "1", "message", "to_dashboard"));
                    finish();
                    break;

                case "logout":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                            "1", "message", "logout"));
                    finish();
                    break;

                case "success":
                    // "success" is forwarded only for result code 101; the same message under 102,
                    // 105 or 999 is ignored.
                    if (messageEvent.getResultCode() == 101) {
                        setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                                "1", "message", "success"));
                        finish();
                    }
                    break;

                case "quit":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                            "1", "message", "quit"));
                    finish();
                    break;

                case "navigate_to_wallet":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                            "1", "message", "navigate_to_wallet"));
                    finish();
                    break;
            }
        }
    }


    // REGION LIFE CYCLE METHODS START FROM HERE

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crypto_basket_data);

        preferences = getPrefs();
        apiService = ApiClient.create(this);

        setupToolbar(false);
        setToolbarIcon("0");
        setTitle(getResources().getString(R.string.staticCryptoBasket));
        createGeneralDialog(this);

        fiat = getIntent().getStringExtra("fiat");
        region = getIntent().getStringExtra("region");
        basketsRecycler = findViewById(R.id.baskets_info_recycler);
        loaderIcon = findViewById(R.id.loaderIcon);

        Gson gson = new Gson();
        String str = null;
        try {
            // Passing the cached string through JSONObject checks that it parses as a JSON object
            // before Gson maps it.
            str = new JSONObject(preferences.getString("pairs_from_api")).toString();
        } catch (JSONException e) {
            // unparsable cached pairs leave str as null
        }
        // Gson returns null for a null string, so a failed parse leaves pairsResponse null.
        pairsResponse = gson.fromJson(str, PairsResponse.class);

        basketAdapter = new MultiViewAdapter(2);
        basketAdapter.context = this;
        // The adapter holds a reference to the same list, so the clear and the coin replacement in
        // onResume show up once the adapter is notified.
        basketAdapter.items = this.baskets;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        basketsRecycler.setLayoutManager(gridLayoutManager);
        basketsRecycler.setAdapter(basketAdapter);

        androidx.fragment.app.ScreenBackPressCallback onBackPressedCallback = new androidx.fragment.app.ScreenBackPressCallback(this, 24);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.about, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button returns "do_nothing" to the caller and then still falls through
        // to the superclass call below.
        if (item.getItemId() == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                    "1", "message", "do_nothing"));
            finish();

        } else if (item.getItemId() == R.id.about_action) {
            vibrate();
            // The flag is stored before the terms page is launched; the page is told which content
            // to show and which fiat is in use.
            preferences.putString("goingToOtherActivity", "1");
            Intent i = new Intent(this, VoucherTermsPage.class);
            i.putExtra("page", "crypto_basket");
            i.putExtra("fiat", fiat);
            activityLauncher.launch(i);
        }
        return super.onOptionsItemSelected(item);
    }



    /** Receives SECRET_PIN broadcasts while the screen is resumed */
    public final ActivityDispatchReceiver pinReceiver = new ActivityDispatchReceiver(this, 6);

    @Override
    public final void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration at the end of onResume, so SECRET_PIN
        // broadcasts reach this screen only while it is resumed.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pinReceiver);
    }

    @Override
    public final void onResume() {

        super.onResume();
        this.checkSecretPin();
        this.trackEvent("Crypto basket");

        // A stored token of "0" selects the unauthenticated pairs endpoint; any other value is
        // sent as "Bearer " plus the token.
        if (preferences.getString("authorized_oauth_token").equals("0")) {
            apiService.getAppPairs().enqueue(new CryptoBasketCallback(this, 0));
        } else {
            String token = "Bearer " + preferences.getString("authorized_oauth_token");
            apiService.getAppPairsAuth(token).enqueue(new CryptoBasketCallback(this, 0));
        }

        // Basket data is requested only while basketsFilled is false, and the loader is shown
        // until the reply is handled.
        if (!basketsFilled) {
            loaderIcon.setVisibility(View.VISIBLE);
            apiService.getCryptoBasketData().enqueue(new CryptoBasketCallback(this, 1));
        }

        if (!coinsFilled) {
            // Old items are cleared and their removal is reported before the list is fetched
            // again, so the adapter never points past the list; for example, five items give
            // notifyItemRangeRemoved(0, 5).
            if (!baskets.isEmpty()) {
                int size = baskets.size();
                baskets.clear();
                basketAdapter.notifyItemRangeRemoved(0, size);
            }
            loaderIcon.setVisibility(View.VISIBLE);
            apiService.getCryptoBasketsList().enqueue(new CryptoBasketCallback(this, 2));
        }

        // This branch works only on baskets already loaded and does no network call.
        if (coinsFilled) {
            for (int i = 0; i < baskets.size(); i++) {
                // empty "Market Cap" / "Volume" baskets fall back to the first ten INR coins
                if ((((CryptoBasketsModel)baskets.get(i)).getName().equals("Market Cap")
                        && ((CryptoBasketsModel)baskets.get(i)).getCryptoBasketCoin().isEmpty())
                        || (((CryptoBasketsModel)baskets.get(i)).getName().equals("Volume")
                        && ((CryptoBasketsModel)baskets.get(i)).getCryptoBasketCoin().isEmpty())) {

                    // Reads the INR pairs from the cached response built in onCreate.
                    List<CoinInfo> list = pairsResponse.getINR();

                    ArrayList arrayList = new ArrayList();
                    int index = 0;

                    // Takes INR entries 0 through 9 in order. Each new model carries only the
                    // coin, so ten coins become ten models.
                    while (index < 10) {
                        BasketCoinDetailsModel coinModel = new BasketCoinDetailsModel();
                        coinModel.setCoin(list.get(index).getCoin());
                        arrayList.add(coinModel);
                        ++index;
                    }

                    ((CryptoBasketsModel)baskets.get(i)).setCryptoBasketCoin(arrayList);
                }

                // Every row is refreshed on each resume, whether or not its coins were replaced.
                basketAdapter.notifyItemChanged(i);
            }
        }

        // Registration runs last, after the requests above are queued.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(pinReceiver, new IntentFilter("SECRET_PIN"));
    }

    // REGION LIFE CYCLE METHODS ENDS HERE

}

/*
 * Drives the UMA home screen: onCreate binds views, adds two single-select chips (INR as ID 0, the
 * Bitcoin symbol as ID 1) and starts two authorized API requests, each handled by an
 * UmaHomeCallback built with this activity and a state code. Before each request the window is
 * made untouchable and the loader is shown. Click, chip, back and broadcast handling also go to
 * helper objects built with this activity and a code, and those helpers share its public fields.
 * showSearchView swaps the create layout for the search layout and shows the stored umaAddress and
 * umaCoin. Back navigation and forwarded quit or dashboard messages end the screen with result
 * 101.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.norvotor.unocoinwallet.app.BaseActivity;

import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;

public class UMAHomeActivity extends BaseActivity {
    public PreferenceStore sessionStore;
    public static final int DEFAULT_STATE=0;
    public WalletApi apiClient;
    public EditText searchInput,addressInput;
    /**
     * umaAddress and umaCoin start empty, so showSearchView shows blank text until something
     * assigns them.
     */
    public String umaAddress="",umaCoin="",selectedCoinCode;
    public RelativeLayout createLayout;
    public ConstraintLayout searchLayout;
    public ChipGroup coinGroup;
    public GifImageView loaderIcon;
    public TextView umaAddressText,coinText,balanceAmountText,balanceCoinText;
    public ImageView copyButton;
    public Button proceedButton;
    public Toast toast;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umahome);
        sessionStore=getPrefs();
        apiClient = ApiClient.create(this);
        setupToolbar(false);
        createGeneralDialog(this);
        setToolbarIcon("0");
        setTitle(getString(R.string.lblUma));

        proceedButton=findViewById(R.id.proceed_btn);
        createLayout=findViewById(R.id.create_lyt);
        searchLayout=findViewById(R.id.search_lyt);
        addressInput=findViewById(R.id.address_et);
        loaderIcon=findViewById(R.id.loaderIcon);
        umaAddressText=findViewById(R.id.uma_address);
        balanceAmountText=findViewById(R.id.balance_amt);
        balanceCoinText=findViewById(R.id.balance_coin);
        searchInput=findViewById(R.id.search_text_et);
        coinText=findViewById(R.id.coin);
        coinGroup=findViewById(R.id.coin_group);
        copyButton=findViewById(R.id.copy_btn);

        // Chip IDs 0 and 1 follow insertion order, and each tag repeats the chip's label text.
        Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.dynamic_chip_layout, null, false);
        chip.setText(getResources().getString(R.string.staticINR));
        chip.setId(0);
        chip.setTag(getResources().getString(R.string.staticINR));
        coinGroup.addView(chip);

        Chip chip1 = (Chip) LayoutInflater.from(this).inflate(R.layout.dynamic_chip_layout, null, false);
        chip1.setText(getResources().getString(R.string.staticBitcoinSymbol));
        chip1.setId(1);
        chip1.setTag(getResources().getString(R.string.staticBitcoinSymbol));
        coinGroup.addView(chip1);

        // FLAG_NOT_TOUCHABLE makes the window ignore every touch while the account request runs,
        // and the loader shows the wait.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.VISIBLE);
        // The token is read from the session store under authorized_oauth_token and prefixed with
        // "Bearer "; the callback gets code DEFAULT_STATE, which is 0.
        apiClient.getUmaAccount("Bearer "+sessionStore.getString("authorized_oauth_token")).enqueue(new UmaHomeCallback(this,DEFAULT_STATE));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.VISIBLE);
        // The builder is seeded with "Bearer " and passed with the store, the key name and the API
        // client to requestWithStoredValue, whose returned call is enqueued with callback code 3.
        StringBuilder builder = new StringBuilder("Bearer ");
        UiUtils.INSTANCE.requestWithStoredValue(sessionStore,"authorized_oauth_token",builder,apiClient).enqueue(new UmaHomeCallback(this,3));

        coinGroup.setSingleSelection(true);
        coinGroup.setOnCheckedStateChangeListener(new LabelAxisFormatter(this,4));
        proceedButton.setOnClickListener(new UmaHomeClickListener(this,0));
        copyButton.setOnClickListener(new UmaHomeClickListener(this,1));
        BackPressCallback3 backCallBack=new BackPressCallback3(this,29);
        getOnBackPressedDispatcher().addCallback(this,backCallBack);


    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(sessionStore,"goingToOtherActivity","1","message","do_nothing"));
            finish();
        }else if(item.getItemId()==R.id.action_history){
            vibrate();
            sessionStore.putString("goingToOtherActivity","1");
            Intent intent= new Intent(this,UmaTransactionHistoryActivity.class);
            activityLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBusEvent(final ActivityResult event){
        // Only result codes 1099, 999 and 101 are inspected; quit and to_dashboard are passed
        // upward with result 101 and this screen closes, while other messages are ignored.
        if(event.getResultCode()==1099 || event.getResultCode()==999 || event.getResultCode()==101){
            String message= InputUtils.getString(event.getData(),"message");
            if (message.equals("quit")){
                setResult(101, ExtrasBuilder.build(sessionStore,"goingToOtherActivity","1","message","quit"));
                finish();
            } else if (message.equals("to_dashboard")) {
                setResult(101, ExtrasBuilder.build(sessionStore,"goingToOtherActivity","1","message","to_dashboard"));
                finish();
            }
        }
    }

    /**
     * Built with this activity and code 29; it is registered for SECRET_PIN local broadcasts in
     * onResume and unregistered in onPause, so it only listens between those two calls.
     */
    public final ActivityDispatchReceiver pinReceiver=new ActivityDispatchReceiver(this,29);

    @Override
    public final void onResume()
    {
        super.onResume();
        checkSecretPin();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(pinReceiver,new IntentFilter("SECRET_PIN"));
    }


    @Override
    public final void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pinReceiver);
    }

    /**
     * Static so helpers holding only the activity can call it; the button text is the Search, UMA
     * and Address labels joined by single spaces.
     */
    public static void showSearchView(UMAHomeActivity activity) {
        activity.createLayout.setVisibility(View.GONE);
        activity.searchLayout.setVisibility(View.VISIBLE);
        String buttonText=activity.getResources().getString(R.string.staticSearch)+" "+activity.getResources().getString(R.string.lblUma)+" "+activity.getResources().getString(R.string.lblAddress);
        activity.proceedButton.setText(buttonText);
        activity.umaAddressText.setText(activity.umaAddress);
        activity.coinText.setText(activity.umaCoin);

    }
}

/*
 * Lets the user choose the country platform the app works in, then opens the language picker.
 * onResume loads the platform list once, and onPlatformsLoaded preselects a platform from the
 * network's country code, from IN as a fallback, or from a stored org_id. selectPlatform moves the
 * selection, but only to country codes listed in supportedCountryCodes. onNextClicked saves the
 * chosen platform, its organization id and a currency sign to prefs before starting SelectLanguage
 * with request code 800. Results from there either restart at AppLandingPage or pass quit or
 * logout up with result 800, as back and home also do.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.adapter.CountryAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class SelectCountry extends BundleActivity {
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    LinearLayout shopLayout;
    /**
     * Country code from the telephony service, upper-cased before it is compared with platform
     * country codes.
     */
    String networkCountryIso;
    CountryAdapter countryAdapter;
    ButtonWithDinFont nextButton;
    /**
     * Platforms shown by the adapter; each one's enabled flag marks the current selection.
     */
    List<PlatformResponse> platforms = new ArrayList<>();
    /**
     * Country codes that can actually be chosen; onCreate fills it with "IN" only.
     */
    private final List<String> supportedCountryCodes = new ArrayList<>();

    /**
     * Shows the loader and fetches the platforms. On 200 or 201 the loader is hidden and the list
     * is handed to onPlatformsLoaded; a failure only hides the loader.
     */
    private void loadPlatforms() {
        loader.setVisibility(View.VISIBLE);
        ApiService api = ApiClient.create(getApplicationContext(), ApiService.class);
        retrofit2.Call<List<PlatformResponse>> call = api.getPlatforms();
        call.enqueue(new retrofit2.Callback<List<PlatformResponse>>() {
            @Override
            public void onResponse(retrofit2.Call<List<PlatformResponse>> call, Response<List<PlatformResponse>> response) {

                if (response.code() == 200 || response.code() == 201) {
                    loader.setVisibility(View.GONE);
                    onPlatformsLoaded(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<PlatformResponse>> call, Throwable t) {

                loader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Takes the first enabled platform as the choice and saves it as JSON under platform_info
     * before moving on.
     */
    private void onNextClicked(View view) {
        int selected=0;
        String country_code;
        for (int i = 0; i < platforms.size(); i++) {
            if (platforms.get(i).isEnabled()) {
                selected=1;
                prefs.putString("platform_info", new com.google.gson.Gson().toJson(platforms.get(i)));
                // org_id is the first organization's id as a string; onPlatformsLoaded reads it
                // back to restore this selection.
                prefs.putString("org_id",""+platforms.get(i).getOrganization().get(0).getId());

                country_code=platforms.get(i).getCountry_code();
                // Currency sign saved per country code; any code not listed gets the same sign as
                // IN.
                switch (country_code){
                    case("IN"):prefs.putString("fiat_unicode","\u20B9");break;
                    case("CA"):prefs.putString("fiat_unicode","$");break;
                    case("KH"):prefs.putString("fiat_unicode","\u17DB");break;
                    default: prefs.putString("fiat_unicode","\u20B9");break;
                }
                break;
            }
        }
        // When no platform is enabled, a warning with tag 422 appears and the screen stays open.
        if(selected==0){
            DialogUtils.showMessage(getResources().getString(R.string.staticWarningSelectCountry) ,
                    SelectCountry.this, 422);
            return;
        }
        Intent go = new Intent(SelectCountry.this, SelectLanguage.class);
        startActivityForResult(go, 800);
    }

    /**
     * Installs the custom toolbar as the action bar with a blank default title and a
     * colorAccent-tinted back arrow.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticSelectCountry));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Chooses the initial selection in three passes, each able to override the one before, then
     * shows the list.
     */
    private void onPlatformsLoaded(List<PlatformResponse> data) {
        boolean selectByDefault=false;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setEnabled(false);
            // Each platform whose code matches the network country is enabled.
            if (data.get(i).getCountry_code().equals(networkCountryIso.toUpperCase())) {
                data.get(i).setEnabled(true);
                selectByDefault=true;
            }
        }
        // fall back to India when the network country is not offered
        for (int i = 0; i < data.size(); i++) {
            if(selectByDefault==false && data.get(i).getCountry_code().equals("IN")){
                data.get(i).setEnabled(true);
                break;
            }
        }
        // A stored org_id other than "0" overrides both passes above: only platforms whose first
        // organization id equals it stay enabled, e.g. org_id "5" keeps just those whose
        // organization(0) id is 5.
        if(!prefs.getString("org_id").equals("0") ) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setEnabled( prefs.getString("org_id").equals(""+data.get(i).getOrganization().get(0).getId()) );
            }
        }
        platforms.addAll(data);
        countryAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleDialogResult(boolean okClicked, int tag) {
        // Only dialog tags 555 and 426 reach the base handler, always passed as OK; the 422
        // warning is ignored.
        if (tag == 555 || tag == 426)
            super.handleDialogResult(true, tag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 forwards quit/logout with code 800; 800/745 additionally handle "restart" (the
        // language picked) by opening AppLandingPage and closing without setting a result.
        if (requestCode == 999) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent let_me_login = new Intent();
                    let_me_login.putExtra("MESSAGE", "quit");
                    setResult(800, let_me_login);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent logout = new Intent();
                    logout.putExtra("MESSAGE", "logout");
                    setResult(800, logout);
                    finish();
                    break;
            }
        } else if (requestCode == 800 || requestCode == 745) {
            // This branch reads the lower-case "message" extra, unlike the 999 branch's "MESSAGE";
            // any value not listed leaves this screen open.
            switch (data.getStringExtra("message")) {
                case "restart":
                case ("done"):
                    startActivity(new Intent(getApplicationContext(), AppLandingPage.class));
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent let_me_login = new Intent();
                    let_me_login.putExtra("MESSAGE", "quit");
                    setResult(800, let_me_login);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent logout = new Intent();
                    logout.putExtra("MESSAGE", "logout");
                    setResult(800, logout);
                    finish();
                    break;
            }
        }
    }

    /**
     * Back leaves with result 800 and an empty MESSAGE after setting goingToOtherActivity.
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent com = new Intent();
        com.putExtra("MESSAGE", "");
        setResult(800, com);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        setupToolbar();
        // Only IN is selectable; selectPlatform refuses any other code.
        supportedCountryCodes.add("IN");
        // Resets lang_selected to "0" each time this screen is created.
        prefs.putString("lang_selected", "0");

        shopLayout = findViewById(R.id.activity_shop);
        nextButton = findViewById(R.id.btnMoveNextCountrySel);
        RecyclerView recyclerView = findViewById(R.id.rvCountry);

        countryAdapter = new CountryAdapter(platforms, SelectCountry.this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(countryAdapter);

        // The network country is read here because onCreate runs before onResume, so it is set
        // before onPlatformsLoaded upper-cases and compares it.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        networkCountryIso = tm.getNetworkCountryIso();
        nextButton.setOnClickListener(this::onNextClicked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home leaves the same way back does.
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent com = new Intent();
            com.putExtra("MESSAGE", "");
            setResult(800, com);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Platforms are fetched only while the list is empty, so returning from SelectLanguage
        // keeps the current selection.
        if (platforms.size() > 0) return;
        loadPlatforms();
    }

    public void selectPlatform(int pos) {
        for (int i = 0; i < platforms.size(); i++) {
            // If pos points to a platform whose code is not in supportedCountryCodes, a snackbar
            // appears and the selection stays as it was.
            if (pos == i && !supportedCountryCodes.contains(platforms.get(i).getCountry_code())) {

                Snackbar.make(shopLayout,"We appreciate you patience. We are coming shortly in the selected Country",Snackbar.LENGTH_LONG).show();
                return;
            }
        }
        // Otherwise only the platform at pos is enabled; a pos outside the list leaves none
        // enabled.
        for (int i = 0; i < platforms.size(); i++) {
            platforms.get(i).setEnabled(pos == i);
        }
        countryAdapter.notifyDataSetChanged();
    }
}

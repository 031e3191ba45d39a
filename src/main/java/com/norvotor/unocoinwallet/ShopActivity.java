/*
 * Shows the recharge and bill-payment categories as three four-column grids and offers a history
 * view of recharge transactions. onCreate builds fixed CategoryPojo entries into three lists (six
 * recharge, five utility, two finance), each disabled at first with both a normal and a disabled
 * image, and binds each list to its own grid through a MultiViewAdapter of view type 16. onResume
 * re-checks the secret PIN and, while loaded is false, makes the loader visible and requests the
 * shop categories, with ScreenResponseCallback code 8 receiving the answer. Child results with
 * code 102, 103 or 999 pass "logout" or "quit" up to the caller as result 101.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;

import java.util.ArrayList;

import app.adapters.MultiViewAdapter;
import formhelpers.InputUtils;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class ShopActivity extends BaseActivity{

	/**
	 * The recharge, utility and finance lists are each handed to their own adapter, so changing a
	 * list and notifying its adapter updates that grid.
	 */
	public final ArrayList rechargeItems = new ArrayList<>(), utilityItems = new ArrayList<>(), financeItems = new ArrayList<>(), otherItems = new ArrayList<>();

	public GifImageView loader;

	public MultiViewAdapter rechargeAdapter, utilitiesAdapter, financeAdapter;
	public PreferenceStore sessionStore;
	public WalletApi apiService;
	public boolean loaded = false;
	public String fiat;

	@Override
	public final void onBusEvent(ActivityResult event) {
		// Unlike ServiceList, this accepts codes 102, 103 and 999 together, and it ignores
		// "do_nothing".
		if (event.getResultCode() == 102 || event.getResultCode() == 103 || event.getResultCode() == 999) {
			String message = InputUtils.getString(event.getData(), "message");

			if (message.equals("logout")) {
				setResult(101, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "logout"));
				finish();
			} else if (message.equals("quit")) {
				setResult(101, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit"));
				finish();
			}

		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);

		// Each entry starts with setEnabled(false) and carries both an image and a disabled image.
		// The slug is a plain string, and some slugs contain spaces, such as "LPG Booking".
		CategoryPojo cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.staticPhoneName));
		cat.setSlug("Mobile");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_phone);
		cat.setDisabledImg(R.drawable.ic_shop_phone_grey);
		rechargeItems.add(cat);
		// A fresh object is created before each add; reusing one instance would put the same
		// object into the list several times, and later setters would change every copy.
		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.staticLandlineName));
		cat.setSlug("Landline");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_landline);
		cat.setDisabledImg(R.drawable.ic_shop_landline_grey);
		rechargeItems.add(cat);
		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.staticDTHName));
		cat.setSlug("DTH");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_dth);
		cat.setDisabledImg(R.drawable.ic_shop_dth_grey);
		rechargeItems.add(cat);
		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.staticCableName));
		cat.setSlug("Cable");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_cable);
		cat.setDisabledImg(R.drawable.ic_shop_cable_grey);
		rechargeItems.add(cat);
		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.staticBroadbandName));
		cat.setSlug("Broadband");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_internet);
		cat.setDisabledImg(R.drawable.ic_shop_internet_grey);
		rechargeItems.add(cat);
		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.staticFastag));
		cat.setSlug("Fastag");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_fasttag);
		cat.setDisabledImg(R.drawable.ic_shop_fasttag_grey);
		rechargeItems.add(cat);

		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.staticElectricityName));
		cat.setSlug("Electricity");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_electricity);
		cat.setDisabledImg(R.drawable.ic_shop_electricity_grey);
		utilityItems.add(cat);
		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.static_Water));
		cat.setSlug("Water");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_water);
		cat.setDisabledImg(R.drawable.ic_shop_water_grey);
		utilityItems.add(cat);
		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.static_LPG));
		cat.setSlug("LPG Booking");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_gas);
		cat.setDisabledImg(R.drawable.ic_shop_gas_grey);
		utilityItems.add(cat);
		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.static_PipedGas));
		cat.setSlug("Piped Gas");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_pipedgas);
		cat.setDisabledImg(R.drawable.ic_shop_piped_gas_grey);
		utilityItems.add(cat);
		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.static_Municipality));
		cat.setSlug("Municipality");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_muncipality);
		cat.setDisabledImg(R.drawable.ic_shop_muncipality_grey);
		utilityItems.add(cat);

		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.static_Emi));
		cat.setSlug("EMI");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_emi);
		cat.setDisabledImg(R.drawable.ic_shop_emi_grey);
		financeItems.add(cat);
		cat = new CategoryPojo();
		cat.setName(getResources().getString(R.string.static_Insurance));
		cat.setSlug("Insurance");
		cat.setEnabled(false);
		cat.setImg(R.drawable.ic_shop_insurance);
		cat.setDisabledImg(R.drawable.ic_shop_insurance_grey);
		financeItems.add(cat);

		// The preference store and the fiat extra are read only after the lists are built, since
		// building them needs neither.
		sessionStore = getPrefs();
		fiat = getIntent().getStringExtra("fiat");
		setupToolbar(false);
		createGeneralDialog(this);
		setTitle(getResources().getString(R.string.lblRechargeAndBills));

		apiService = ApiClient.create(getApplicationContext());
		setToolbarIcon("0");

		loader = findViewById(R.id.loaderIcon);
		// All three adapters use view type 16 and receive their list and this activity through the
		// constructor.
		rechargeAdapter = new MultiViewAdapter(this.rechargeItems, this, 16);
		utilitiesAdapter = new MultiViewAdapter(this.utilityItems, this, 16);
		financeAdapter = new MultiViewAdapter(this.financeItems, this, 16);

		RecyclerView grid1 = findViewById(R.id.rechargeRecycler);
		// With four columns, the six recharge entries fill one row of four and a second row of
		// two, the five utility entries give four plus one, and the two finance entries take a
		// single row.
		GridLayoutManager layoutManager1 = new GridLayoutManager(this, 4);
		layoutManager1.setOrientation(GridLayoutManager.VERTICAL);
		grid1.setLayoutManager(layoutManager1);
		// setHasFixedSize(true) tells the RecyclerView that adapter changes will not change its
		// own size, so it skips re-measuring itself on updates.
		grid1.setHasFixedSize(true);
		grid1.setAdapter(this.rechargeAdapter);

		RecyclerView grid2 = findViewById(R.id.utilitiesRecycler);
		GridLayoutManager layoutManager2 = new GridLayoutManager(this, 4);
		layoutManager2.setOrientation(GridLayoutManager.VERTICAL);
		grid2.setLayoutManager(layoutManager2);
		grid2.setHasFixedSize(true);
		grid2.setAdapter(this.utilitiesAdapter);

		RecyclerView grid3 = findViewById(R.id.financeRecycler);
		GridLayoutManager layoutManager3 = new GridLayoutManager(this, 4);
		layoutManager3.setOrientation(GridLayoutManager.VERTICAL);
		grid3.setLayoutManager(layoutManager3);
		grid3.setHasFixedSize(true);
		grid3.setAdapter(this.financeAdapter);

		BackPressCallback3 local = new BackPressCallback3(this, 19);
		getOnBackPressedDispatcher().addCallback(this, local);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.history, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow reports "do_nothing" as result 101 to the caller.
			setResult(101, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
			finish();
		}else if(item.getItemId() == R.id.action_history){
			sessionStore.putString("goingToOtherActivity", "1");
			Intent history = new Intent(this, WalletTransactionHistory.class);
			history.putExtra("fiat", fiat);
			history.putExtra("coin", "BTC");
			history.putExtra("path", "RECHARGE");
			activityLauncher.launch(history);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
		checkSecretPin();
		// As long as loaded remains false, every resume makes the loader visible and requests the
		// categories again.
		if(!loaded){
			loader.setVisibility(View.VISIBLE);
			apiService.getShopCategories("Bearer " + sessionStore.getString("authorized_oauth_token")).enqueue(new ScreenResponseCallback(this, 8));
		}
	}
}

/*
 * Shows the details of one earn-yield service, which arrives as the "data" intent extra along with
 * a "fiat" extra, and gates the deposit, withdraw and history screens behind a terms sheet.
 * onCreate builds a list backed by a shared item list and two bottom sheets that cannot be
 * cancelled: a terms sheet and an info sheet whose views are kept in fields. Every onResume
 * re-checks the secret PIN and sends two requests in parallel, one for service info and one for
 * the coin-change balance, each answered through a ServiceDetailsCallback that holds this
 * activity. While balanceValue is "0", the open methods record the chosen action in pendingAction
 * and show the terms sheet instead of navigating.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.ServiceDetailsWithBalance;
import com.norvotor.unocoinwallet.responses.service.Service;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.MultiViewAdapter;
import formhelpers.InputUtils;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;
import androidx.recyclerview.widget.DefaultItemAnimator;

public class ServiceDetails extends BaseActivity {

	/**
	 * Read from the "data" extra in onCreate; its name, service id and earn-yield vendor id feed
	 * the title, the info request and every child intent.
	 */
	public Service service;

	public GifImageView loader, termsLoader;

	public MultiViewAdapter adapter;
	public RecyclerView detailsRecycler;
	public PreferenceStore sessionStore;
	public WalletApi apiService;
	public BottomSheetDialog termsSheet, infoSheet;
	/**
	 * balanceValue starts at "0", and the open methods compare it as text, so only the exact
	 * string "0" triggers the terms gate; "0.00", for example, does not match and lets navigation
	 * go ahead.
	 */
	public String fiat, balanceValue = "0";
	// Action to resume once the terms sheet is accepted; -1 means none.
	public int pendingAction = -1;

	/**
	 * Views inside the info sheet, bound once in onCreate; nothing here sets their content.
	 */
	public ImageView coinImage;
	public TextView coinSymbol, coinName, apyText, balanceText, balanceSymbol, apyInfoText, oneDayText, oneWeekText, oneMonthText, totalEarningValue, totalEarningsCoin, termsText;
	public ConstraintLayout depositLayout, withdrawLayout, historyLayout;
	/**
	 * The adapter is given this same list object, so changing the list and notifying the adapter
	 * is what updates the on-screen rows.
	 */
	public final ArrayList detailItems = new ArrayList<>();
	/**
	 * Starts null and is put as the "data" extra for each child screen, so a launch before it is
	 * assigned passes null.
	 */
	public ServiceDetailsWithBalance serviceWithBalance = null;
	public boolean loaded = false;

	/**
	 * Child results with code 999 or 103 carry a "message"; "logout" and "quit" are passed up to
	 * the caller as result 102, with the goingToOtherActivity flag, before closing, and any other
	 * message is ignored.
	 */
	@Override
	public final void onBusEvent(ActivityResult event) {

		if (event.getResultCode() == 999 || event.getResultCode() == 103) {
			String message = InputUtils.getString(event.getData(), "message");

			if (message.equals("logout")) {
				setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "logout"));
				finish();
			} else if (message.equals("quit")) {
				setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit"));
				finish();
			}

		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		sessionStore = getPrefs();
		// The service must be read before setTitle below dereferences it; if the "data" extra is
		// absent, getSerializableExtra yields null and onCreate fails at that call.
		service = (Service) getIntent().getSerializableExtra("data");
		fiat = getIntent().getStringExtra("fiat");
		setupToolbar(false);
		createGeneralDialog(this);
		setTitle(service.getServiceName());
		apiService = ApiClient.create(getApplicationContext());
		setToolbarIcon("0");
		loader = findViewById(R.id.loaderIcon);
		detailsRecycler = findViewById(R.id.service_details_recycler);
		// View type 14 chooses the detail row layout inside MultiViewAdapter.
		MultiViewAdapter detailsAdapter = new MultiViewAdapter(14);
		detailsAdapter.items = detailItems;
		detailsAdapter.context = this;
		adapter = detailsAdapter;
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
		detailsRecycler.setItemAnimator(new DefaultItemAnimator());
		detailsRecycler.setNestedScrollingEnabled(false);
		detailsRecycler.setLayoutManager(layoutManager);
		detailsRecycler.setAdapter(this.adapter);

		termsSheet = new BottomSheetDialog(this);
		// Passing -1 removes the width cap on the sheet's behaviour.
		termsSheet.getBehavior().setMaxWidth(-1);
		@SuppressLint("InflateParams")
		final View termsSheetView = getLayoutInflater().inflate(R.layout.terms_bottom_sheet, null);
		termsText = termsSheetView.findViewById(R.id.termsText);
		LinearLayout layoutTnC = termsSheetView.findViewById(R.id.layoutTermsConditions);
		ImageView termsCheckBox = termsSheetView.findViewById(R.id.termsCheckBox);
		TextView textAgree = termsSheetView.findViewById(R.id.textIAgree);
		// The plural form for quantity 1 receives the terms label wrapped in coloured, underlined
		// font tags, and Html.fromHtml turns that markup into styled text.
		textAgree.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.terms_conditions_vouchers, 1,
				"<font color='#3DBFB8'><u>" + getResources().getString(R.string.lblTnC) + "</u></font>")));
		Button tokenSignUp = termsSheetView.findViewById(R.id.sign_up_btn);
		termsLoader = termsSheetView.findViewById(R.id.loaderIcon1);

		// All three terms listeners share the same checkbox view, told apart by modes 0, 1 and 2,
		// so each of them acts on one checkbox.
		termsSheetView.findViewById(R.id.coin_bottom_cancel).setOnClickListener(new TermsClickListener(this, termsCheckBox, 0));
		termsCheckBox.setOnClickListener(new TermsClickListener(this, termsCheckBox, 1));
		layoutTnC.setOnClickListener(new TermsClickListener(this, termsCheckBox, 2));
		tokenSignUp.setOnClickListener(new ServiceDetailsClickListener(this, 0));
		termsSheet.setContentView(termsSheetView);
		// Because the sheet is not cancellable, touching outside it or pressing back does not
		// dismiss it; only its own buttons do.
		termsSheet.setCancelable(false);

		infoSheet = new BottomSheetDialog(this);
		infoSheet.getBehavior().setMaxWidth(-1);
		@SuppressLint("InflateParams")
		final View sheetView = getLayoutInflater().inflate(R.layout.coin_change_info_bottom_sheet, null);
		coinImage = sheetView.findViewById(R.id.coin_img);
		coinSymbol = sheetView.findViewById(R.id.coin_symbol);
		coinName = sheetView.findViewById(R.id.coin_name);
		apyText = sheetView.findViewById(R.id.apyText);
		balanceText = sheetView.findViewById(R.id.balanceTV);
		balanceSymbol = sheetView.findViewById(R.id.balanceSymbol);
		apyInfoText = sheetView.findViewById(R.id.apy_info_text);
		oneDayText = sheetView.findViewById(R.id.text1Day);
		oneWeekText = sheetView.findViewById(R.id.text1Week);
		oneMonthText = sheetView.findViewById(R.id.text1Month);
		totalEarningValue = sheetView.findViewById(R.id.textTotalEarningValue);
		totalEarningsCoin = sheetView.findViewById(R.id.textTotalEarningsCoin);
		depositLayout = sheetView.findViewById(R.id.depositLyt);
		withdrawLayout = sheetView.findViewById(R.id.withdrawLyt);
		historyLayout = sheetView.findViewById(R.id.historyLyt);
		sheetView.findViewById(R.id.coin_bottom_cancel).setOnClickListener(new ServiceDetailsClickListener(this, 1));
		infoSheet.setContentView(sheetView);
		infoSheet.setCancelable(false);
		// Registering with this activity as lifecycle owner ties the back callback (code 17) to
		// the activity's lifetime.
		BackPressCallback3 local = new BackPressCallback3(this, 17);
		getOnBackPressedDispatcher().addCallback(this, local);
	}

	/**
	 * Sends "do_nothing" with result 102; ServiceList handles that pair by also closing itself
	 * when it holds exactly one service.
	 */
	public final void finishWithResult() {
		setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
		finish();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finishWithResult();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Action 0 is deposit, 1 withdraw and 2 history. With balanceValue "0", openDeposit sets
	 * pendingAction to 0, shows the terms sheet and returns without launching anything.
	 */
	public final void openDeposit(){
		if(balanceValue.equals("0")){
			pendingAction = 0;
			termsSheet.show();
			return;
		}

		// Clearing pendingAction to -1 shows that no action is waiting once navigation really
		// happens.
		pendingAction = -1;
		// The flag is stored before launching, as it is before every launch in these screens.
		sessionStore.putString("goingToOtherActivity", "1");
		Intent deposit = new Intent(this, DepositMoneyToCoinChange.class);
		deposit.putExtra("data", serviceWithBalance);
		deposit.putExtra("fiat", fiat);
		deposit.putExtra("serviceId", service.getServiceId());
		deposit.putExtra("vendorId", service.getEarnYieldVendorId());
		activityLauncher.launch(deposit);
	}

	/**
	 * Same gate as openDeposit, but it records action 1 and opens the withdraw screen with the
	 * same four extras.
	 */
	public final void openWithdraw(){
		if(balanceValue.equals("0")){
			pendingAction = 1;
			termsSheet.show();
			return;
		}

		pendingAction = -1;
		sessionStore.putString("goingToOtherActivity", "1");
		Intent deposit = new Intent(this, WithdrawMoneyFromCoinChange.class);
		deposit.putExtra("data", serviceWithBalance);
		deposit.putExtra("fiat", fiat);
		deposit.putExtra("serviceId", service.getServiceId());
		deposit.putExtra("vendorId", service.getEarnYieldVendorId());
		activityLauncher.launch(deposit);
	}

	/**
	 * Same gate again, recording action 2 and opening coin-change history.
	 */
	public final void openHistory(){
		if(balanceValue.equals("0")){
			pendingAction = 2;
			termsSheet.show();
			return;
		}

		pendingAction = -1;
		sessionStore.putString("goingToOtherActivity", "1");
		Intent history = new Intent(this, HistoryForCoinChange.class);
		history.putExtra("data", serviceWithBalance);
		history.putExtra("fiat", fiat);
		history.putExtra("serviceId", service.getServiceId());
		history.putExtra("vendorId", service.getEarnYieldVendorId());
		activityLauncher.launch(history);
	}

	/**
	 * This runs on every resume, including the return from a child screen, so the info and balance
	 * are fetched again each time; the two requests are independent, and their callbacks (codes 2
	 * and 1) may finish in either order.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		checkSecretPin();
		HashMap<String, String> params = InputUtils.showAndCreateMap(loader, 0);
		// The map returned by InputUtils.showAndCreateMap becomes the query parameters, extended
		// with the service and vendor ids as strings.
		params.put("service_id", String.valueOf(service.getServiceId()));
		params.put("vendor_id", String.valueOf(service.getEarnYieldVendorId()));
		// Both requests send the token saved under "authorized_oauth_token" as a Bearer
		// authorization value.
		apiService.getEarnYieldServiceInfo("Bearer " + sessionStore.getString("authorized_oauth_token"), params)
				.enqueue(new ServiceDetailsCallback(this, 2));

		apiService.getCoinChangeBalance("Bearer " + sessionStore.getString("authorized_oauth_token"))
				.enqueue(new ServiceDetailsCallback(this, 1));
	}
}

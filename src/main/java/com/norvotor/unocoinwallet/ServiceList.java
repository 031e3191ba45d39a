/*
 * Lists the earn-yield services and opens the details screen for one of them. onCreate binds the
 * shared services list to a recycler through a MultiViewAdapter. onResume re-checks the secret PIN
 * and, only while the list is empty, makes the loader visible and requests the services, with
 * ScreenResponseCallback code 7 receiving the answer. Results from the details screen decide
 * whether this screen passes a logout or quit up to its caller or closes itself.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.service.Service;

import java.util.ArrayList;

import app.adapters.MultiViewAdapter;
import formhelpers.InputUtils;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;
import androidx.recyclerview.widget.DefaultItemAnimator;

public class ServiceList extends BaseActivity {

	/**
	 * The adapter holds this same list. Its size also drives two decisions: an empty list triggers
	 * the fetch in onResume, and a size of exactly one makes a "do_nothing" result close this
	 * screen.
	 */
	public final ArrayList services = new ArrayList<>();

	public GifImageView loader;

	public MultiViewAdapter adapter;
	public RecyclerView servicesRecycler;
	public PreferenceStore sessionStore;
	public WalletApi apiService;

	@Override
	public final void onBusEvent(ActivityResult event) {

		// Accepts code 999 or 102; the latter is what ServiceDetails returns.
		if (event.getResultCode() == 999 || event.getResultCode() == 102) {
			String message = InputUtils.getString(event.getData(), "message");

			switch(message) {
				case "logout": {
					setResult(101, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "logout"));
					finish();
					break;
				}
				case "quit": {
					setResult(101, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit"));
					finish();
					break;
				}
				case "do_nothing": {
					// With exactly one service, returning from its details would only show a
					// one-row list, so this screen closes as well; with two or more services it
					// stays open.
					if(services.size() == 1){
						setResult(101, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
						finish();
					}
					break;
				}
				// Any other message leaves this screen as it is.
				default: {
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		sessionStore = getPrefs();
		String fiat = getIntent().getStringExtra("fiat");
		setupToolbar(false);
		createGeneralDialog(this);
		apiService = ApiClient.create(getApplicationContext());
		setToolbarIcon("0");
		loader = findViewById(R.id.loaderIcon);
		servicesRecycler = findViewById(R.id.service_list_recycler);
		// View type 15 chooses the service row layout.
		MultiViewAdapter servicesAdapter = new MultiViewAdapter(15);
		servicesAdapter.items = services;
		servicesAdapter.context = this;
		adapter = servicesAdapter;
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
		servicesRecycler.setItemAnimator(new DefaultItemAnimator());
		servicesRecycler.setNestedScrollingEnabled(false);
		servicesRecycler.setLayoutManager(layoutManager);
		servicesRecycler.setAdapter(this.adapter);

		// Back handling is delegated to BackPressCallback3 with code 18.
		BackPressCallback3 local = new BackPressCallback3(this, 18);
		getOnBackPressedDispatcher().addCallback(this, local);
	}

	public final void openServiceDetails(Service service){
		// Only services whose type string equals "highyield" open a details screen; a tap on any
		// other type does nothing.
		if (service.getService().equals("highyield")) {
			sessionStore.putString("goingToOtherActivity", "1");
			Intent intent = new Intent(this, ServiceDetails.class);
			intent.putExtra("data", service);
			activityLauncher.launch(intent);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow reports "do_nothing" as result 101 to the caller.
			setResult(101, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
		checkSecretPin();
		// Once the list is filled, later resumes, such as returning from details, do not fetch or
		// show the loader again.
		if(services.isEmpty()){
			loader.setVisibility(View.VISIBLE);
			apiService.getEarnYieldServices("Bearer " + sessionStore.getString("authorized_oauth_token")).enqueue(new ScreenResponseCallback(this, 7));
		}
	}
}

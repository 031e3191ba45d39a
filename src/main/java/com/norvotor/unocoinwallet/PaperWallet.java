/*
 * Shows the paper wallet screen: generate and regenerate buttons, address and private key QR
 * images, a JavaScript-enabled web view, and printing of the result. The generated flag ties the
 * flows together, since it decides whether back shows a save-your-key warning and whether the
 * print action is allowed. Leaving always finishes with result code 101 and a "message" extra:
 * "do_nothing" for a normal exit, or a forwarded logout or quit taken from bus events. Button
 * listeners and the SECRET_PIN broadcast receiver are attached in onResume, and the receiver is
 * removed again in onPause.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.io.ByteArrayOutputStream;

public class PaperWallet extends BaseActivity {

	public final Handler handler = new Handler();
	public static final int NO_ACTION = 0;
	public String fiat;
	public ImageView qrCode;
	public ImageView qrCodePrivateKey;
	public LinearLayout descLayout;
	public LinearLayout reGenerateLayout;
	public RelativeLayout generateLayout;
	public LinearLayout printLayout;
	public Button generateButton;
	public Button reGenerateButton;
	public Button addToContactsButton;
	public TextView addressText;
	public TextView privateKeyAddressText;
	/**
	 * While true, back first warns about saving the private key and printing is allowed.
	 */
	public boolean generated = false;
	public WebView webView;
	public String extraText;
	public String region;
	public WalletApi walletApi;
	public PreferenceStore preferenceStore;
	/**
	 * Set to -999 when the back warning is shown, so onDialogAction knows the confirmed dialog
	 * came from leaving the screen.
	 */
	public int pendingAction = NO_ACTION;

	/**
	 * Registered only between onResume and onPause, for the SECRET_PIN action.
	 */
	public final app.analytics.ActivityDispatchReceiver dispatchReceiver = new app.analytics.ActivityDispatchReceiver(this, 20);

	@Override
	public final void onBusEvent(ActivityResult e) {
		// Both codes 102 and 999 are checked, and only logout or quit are forwarded, with code
		// 101. Other messages keep the screen open.
		if (e.getResultCode() == 102 || e.getResultCode() == 999) {
			Intent b = e.getData();
			String message = InputUtils.getString(b, "message");

			if (message.equals("logout")) {
				Intent returnIntent = ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message", "logout");
                setResult(101, returnIntent);
				finish();
			} else if (message.equals("quit")) {
				Intent returnIntent = ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message", "quit");
				setResult(101, returnIntent);
				finish();
			}
		}
	}

	@Override
	public final void onDialogAction() {
		super.onDialogAction();
		// Other dialogs leave pendingAction as NO_ACTION, so for them only the base handling runs.
		if (pendingAction == -999) {
			Intent returnIntent = ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message", "do_nothing");
            setResult(101, returnIntent);
			finish();
		}
	}

	/**
	 * Used by the toolbar home button. With nothing generated it leaves at once with "do_nothing",
	 * otherwise the dialog's action completes the exit.
	 */
	public final void handleBackPress() {
		if (generated) {
			showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.warningToSavePrivateKey), R.drawable.ic_info_orange, getResources().getString(R.string.btnYes), getResources().getString(R.string.btnNo));
			pendingAction = -999;
		} else {
			Intent returnIntent = ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message", "do_nothing");
            setResult(101, returnIntent);
			finish();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_wallet);
		this.preferenceStore = getPrefs();
		fiat = getIntent().getStringExtra("fiat");
		region = getIntent().getStringExtra("region");
		setupToolbar(false);
		createGeneralDialog(this);
		setTitle(getResources().getString(R.string.staticPW));
		walletApi = ApiClient.create(getApplicationContext());
		setToolbarIcon("0");
		generateLayout = (RelativeLayout) findViewById(R.id.generateLyt);
		descLayout = (LinearLayout) findViewById(R.id.descLyt);
		printLayout = (LinearLayout) findViewById(R.id.printLayout);
		reGenerateLayout = (LinearLayout) findViewById(R.id.reGenerateLyt);
		generateButton = (Button) findViewById(R.id.generate_btn);
		reGenerateButton = (Button) findViewById(R.id.reGenerateBtn);
		addToContactsButton = (Button) findViewById(R.id.addToContacts);
        webView = (WebView) findViewById(R.id.webViewForCreatingPaperWallet);
        // JavaScript must be on for the page in this view to call the bridge object exposed under
        // the name "AndroidFunction".
        webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new PaperWalletJsBridge(this), "AndroidFunction");
		addressText = (TextView) findViewById(R.id.address_text);
		privateKeyAddressText = (TextView) findViewById(R.id.private_key_address_text);
		qrCode = (ImageView) findViewById(R.id.qr_code);
		qrCodePrivateKey = (ImageView) findViewById(R.id.qr_code_private_key);
		addToContactsButton.setOnClickListener(new PaperWalletClickListener(this, 0));

		BackPressFinisher callback = new BackPressFinisher(this, 17);
		getOnBackPressedDispatcher().addCallback(this, callback);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.print, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			handleBackPress();
		} else if (item.getItemId() == R.id.action_print) {
			// Printing needs a generated wallet. In that case this returns false without reaching
			// super.
			if (!generated) {
				showErrorSnackbar(getResources().getString(R.string.staticGenerateAddress_error));
				return false;
			} else {
				androidx.print.PrintHelper screenshotUtil = new androidx.print.PrintHelper(this);
				// Fit mode scales the whole captured layout onto one page.
				screenshotUtil.setScaleMode(androidx.print.PrintHelper.SCALE_MODE_FIT);
				View v1 = printLayout;
				Bitmap bitmap = null;

				try {
					// The drawing cache is enabled only around the copy, so printLayout must
					// already be laid out when print is chosen.
					v1.setDrawingCacheEnabled(true);
					bitmap = Bitmap.createBitmap(v1.getDrawingCache());
					v1.setDrawingCacheEnabled(false);
					ByteArrayOutputStream qualityReducedStream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, qualityReducedStream);
				} catch (Exception e) {
					// capture failures are logged; nothing is printed without a captured bitmap
					Log.e("PaperWallet", "Capturing the print layout failed", e);
				}

				// A failed capture leaves bitmap null, so nothing is sent to the printer.
				if (bitmap != null) {
					screenshotUtil.printBitmap("Paper wallet", bitmap);
				}
			}
		}

		// Both home and a successful print still fall through to the base handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so broadcasts are only handled while the
		// screen is in the foreground.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(dispatchReceiver);
	}

	@Override
	public final void onResume() {
		super.onResume();
		checkSecretPin();
		trackEvent("Paper wallet");
		// Listeners are attached on every resume with codes 1 for generate and 2 for regenerate,
		// next to code 0 given to add-to-contacts in onCreate.
		generateButton.setOnClickListener(new PaperWalletClickListener(this, 1));
		reGenerateButton.setOnClickListener(new PaperWalletClickListener(this, 2));
		IntentFilter filter = new IntentFilter();
		filter.addAction("SECRET_PIN");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(dispatchReceiver, filter);
	}
}

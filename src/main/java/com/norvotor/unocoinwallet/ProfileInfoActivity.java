/*
 * Shows the signed-in user's profile screen: identity fields, verification status, linked social
 * handle, and buy/sell limits for BTC, ETH and USDT. onCreate binds the views, renders the profile
 * cached in prefs under "user_profile", and requests the current limits. onResume then refetches
 * the profile and profile image, and fetchUserProfile rewrites that cache. Limits arrive from two
 * separate responses into shared fields: current limits from fetchBuySellLimits and maximums from
 * bindUserProfile. The three coin toggle handlers later redisplay them from those fields and drive
 * the flip animation in updateToggleVisibility through selectedCoin and previousCoin. Every child
 * screen is started with request code 2017, and its "MESSAGE" extra is passed back to this
 * screen's caller with result code 800.
 */
package com.norvotor.unocoinwallet;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.BuySellLimitResponse;
import com.norvotor.unocoinwallet.responsemodel.user_response.UserResponseModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoActivity extends BundleActivity {

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	TextViewWithDinFont toolbarTitle;

	/**
	 * buyLimitView and sellLimitView show the current limits for selectedCoin. maxBuyLimitView and
	 * maxSellLimitView show the maximums, formatted through a per-coin plurals resource.
	 */
	TextView buyLimitView, sellLimitView, twitterHandleView, maxBuyLimitView, maxSellLimitView;
	/**
	 * The coin the user last tapped. A toggle handler redraws only when this differs from
	 * previousCoin, so tapping the coin already shown does nothing.
	 */
	String selectedCoin = "BTC";
	/**
	 * The coin currently displayed. It starts as "BTC" to match the BTC-highlighted toggle styling
	 * applied in onCreate, and is updated only after a redraw.
	 */
	String previousCoin = "BTC";
	/**
	 * Current limits per coin, filled by fetchBuySellLimits and read by the toggle handlers. They
	 * stay null until that response arrives.
	 */
	String btcBuyLimit, btcSellLimit, ethBuyLimit, ethSellLimit, usdtBuyLimit, usdtSellLimit;
	/**
	 * Maximum limits per coin, copied from the first user record by bindUserProfile so a toggle
	 * can show them without another request.
	 */
	String btcMaxBuy, btcMaxSell, ethMaxBuy, ethMaxSell, usdtMaxBuy, usdtMaxSell;

	LinearLayout bottomButtons, socialConnectLabel, parentLayout;
	ButtonWithDinFont confirmButton, twitterLoginButton, uploadKycButton, editProfileButton;
	ButtonWithDinFont btcToggleButton, ethToggleButton, usdtToggleButton;
	/**
	 * Both AnimatorSets are inflated once in loadAnimators and retargeted on every coin switch.
	 */
	private AnimatorSet inAnimator;
	private AnimatorSet outAnimator;
	ArrayList<ImageView> coinImages = new ArrayList<>();
	UserResponseModel userResponse;
	ImageView profileImage;
	/**
	 * Parallel to coinImages in the same BTC, ETH, USDT order, so coinNames.indexOf(code) gives
	 * the index of that coin's image. updateToggleVisibility depends on the two lists staying
	 * aligned.
	 */
	ArrayList<String> coinNames = new ArrayList<>();
	RelativeLayout messageLayout;
	View roundViewForMsg;
	View lineViewForMsg;

	Toolbar toolbar;
	ImageView btcImage, ethImage, usdtImage;

	ImageView buyIndicator, sellIndicator;
	Drawable backIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_1profile_info);
		setupToolbar();

		// The order added here must match the order of coinImages below.
		coinNames.add("BTC");
		coinNames.add("ETH");
		coinNames.add("USDT");

		parentLayout = findViewById(R.id.parentLytIPI);
		bottomButtons = findViewById(R.id.buySellBottomBtns);
		confirmButton = findViewById(R.id.idBtnConfirm);
		twitterLoginButton = findViewById(R.id.idTwitterlogin);
		twitterHandleView = findViewById(R.id.idTwitterHandle);

		uploadKycButton = findViewById(R.id.btn_kyc_upload);

		editProfileButton = findViewById(R.id.idBtnEP);

		profileImage = findViewById(R.id.profile_image11);

		messageLayout = findViewById(R.id.rlForMsg);
		btcImage = findViewById(R.id.btcImg);
		ethImage = findViewById(R.id.ethImg);
		usdtImage = findViewById(R.id.usdtImg);

		coinImages.add(btcImage);
		coinImages.add(ethImage);
		coinImages.add(usdtImage);

		roundViewForMsg = findViewById(R.id.roundViewForMsg);
		lineViewForMsg = findViewById(R.id.lineViewForMsg);

		btcToggleButton = findViewById(R.id.staticBtcNameBtn);
		ethToggleButton = findViewById(R.id.staticEthNameBtn);
		usdtToggleButton = findViewById(R.id.staticUsdtNameBtn);

		maxBuyLimitView = findViewById(R.id.idMaxLimitForUser);
		maxSellLimitView = findViewById(R.id.idMaxSellLimitForUser);
		buyLimitView = findViewById(R.id.idtxtBtcBalance);
		sellLimitView = findViewById(R.id.idtxtSellLimit);

		buyIndicator = findViewById(R.id.indicatorImgBuy);
		sellIndicator = findViewById(R.id.indicatorImgSell);

		// Initial styling highlights BTC, in agreement with the "BTC" defaults of selectedCoin and
		// previousCoin.
		btcToggleButton.setBackground(getResources().getDrawable(R.drawable.left_rounded_corners));
		btcToggleButton.setTextColor(getResources().getColor(R.color.testColorWhite));
		ethToggleButton.setBackground(getResources().getDrawable(R.drawable.border_green_new));
		ethToggleButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
		usdtToggleButton.setBackground(getResources().getDrawable(R.drawable.toggle_right_bg));
		usdtToggleButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));

		buyIndicator.setImageResource(R.drawable.btc_black_color_symbol);
		sellIndicator.setImageResource(R.drawable.btc_black_color_symbol);

		// Restores the last cached profile so the screen has content before the network answers.
		// If the stored string is not valid JSON, jsonObject stays null, Gson receives null and
		// returns null, and binding is skipped.
		com.google.gson.Gson jsonParser = new com.google.gson.Gson();
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(prefs.getString("user_profile"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserResponseModel userResponseModel = jsonParser.fromJson(jsonObject != null ? jsonObject.toString() : null, UserResponseModel.class);

		if (userResponseModel != null) {
			bindUserProfile(userResponseModel);
		}


		editProfileButton.setOnClickListener(v -> onEditProfileClicked(v));
		uploadKycButton.setOnClickListener(v -> onUploadKycClicked(v));
		confirmButton.setOnClickListener(v -> onProfileSelectorClicked(v));
		// The limits request is asynchronous; its callback fills the views whenever it arrives.
		fetchBuySellLimits();
		// loadAnimators must run before updateToggleVisibility, which calls setTarget on both
		// AnimatorSets.
		loadAnimators();
		applyCameraDistance();
		// With both coins still "BTC", this hides the ETH and USDT images and plays both animators
		// on the BTC image.
		updateToggleVisibility();
		btcToggleButton.setOnClickListener(v -> onBtcSelected(v));
		ethToggleButton.setOnClickListener(v -> onEthSelected(v));
		usdtToggleButton.setOnClickListener(v -> onUsdtSelected(v));

		socialConnectLabel = findViewById(R.id.socialConnectLbl);
		twitterLoginButton.setOnClickListener(v -> onTwitterConnectClicked(v));
	}

	/**
	 * Switches the display to BTC: it animates the coin image, restyles the toggles so BTC is
	 * filled, and shows the cached BTC maximum and current limits.
	 */
	private void onBtcSelected(View view) {
		selectedCoin = "BTC";
		if (!previousCoin.equals(selectedCoin)) {
			// Runs before previousCoin is updated, so the old coin animates out and BTC animates
			// in. For example, a switch from ETH flips ethImage out and btcImage in.
			updateToggleVisibility();

			btcToggleButton.setBackground(getResources().getDrawable(R.drawable.left_rounded_corners));
			btcToggleButton.setTextColor(getResources().getColor(R.color.testColorWhite));
			ethToggleButton.setBackground(getResources().getDrawable(R.drawable.border_green_new));
			ethToggleButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
			usdtToggleButton.setBackground(getResources().getDrawable(R.drawable.toggle_right_bg));
			usdtToggleButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));

			Resources resources = getResources();
			// Quantity 1 selects the "one" form of max_btc_amt, with btcMaxBuy substituted as its
			// format argument.
			String formattedMaxBuyAmount = resources.getQuantityString(R.plurals.max_btc_amt, 1, btcMaxBuy);
			maxBuyLimitView.setText(formattedMaxBuyAmount);
			String formattedMaxSellAmount = resources.getQuantityString(R.plurals.max_btc_amt, 1, btcMaxSell);
			maxSellLimitView.setText(formattedMaxSellAmount);
			buyLimitView.setText(btcBuyLimit);
			sellLimitView.setText(btcSellLimit);
			buyIndicator.setImageResource(R.drawable.btc_black_color_symbol);
			sellIndicator.setImageResource(R.drawable.btc_black_color_symbol);

			// Set last so the next toggle sees BTC as the outgoing coin.
			previousCoin = selectedCoin;
		}

	}


	/**
	 * Same flow for ETH. The ETH button gets a plain background colour rather than a drawable, and
	 * both indicators use the ETH drawable.
	 */
	private void onEthSelected(View view) {
		selectedCoin = "ETH";
		if (!previousCoin.equals(selectedCoin)) {

			updateToggleVisibility();

			ethToggleButton.setBackgroundColor(getResources().getColor(R.color.colorGreenGradient));
			ethToggleButton.setTextColor(getResources().getColor(R.color.testColorWhite));
			btcToggleButton.setBackground(getResources().getDrawable(R.drawable.toggle_left_bg));
			btcToggleButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
			usdtToggleButton.setBackground(getResources().getDrawable(R.drawable.toggle_right_bg));
			usdtToggleButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));

			Resources resources = getResources();
			String formattedMaxBuyAmount = resources.getQuantityString(R.plurals.max_eth_amt, 1, ethMaxBuy);
			maxBuyLimitView.setText(formattedMaxBuyAmount);
			String formattedMaxSellAmount = resources.getQuantityString(R.plurals.max_eth_amt, 1, ethMaxSell);
			maxSellLimitView.setText(formattedMaxSellAmount);
			buyLimitView.setText(ethBuyLimit);
			sellLimitView.setText(ethSellLimit);
			buyIndicator.setImageResource(R.drawable.img_dashboard_eth_icon);
			sellIndicator.setImageResource(R.drawable.img_dashboard_eth_icon);

			previousCoin = selectedCoin;
		}

	}


	/**
	 * Same flow for USDT, except that the indicators are loaded by Picasso from a remote image
	 * rather than a local drawable. They therefore change only once the download completes.
	 */
	private void onUsdtSelected(View view) {
		selectedCoin = "USDT";
		if (!previousCoin.equals(selectedCoin)) {

			updateToggleVisibility();

			ethToggleButton.setBackground(getResources().getDrawable(R.drawable.border_green_new));
			ethToggleButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
			btcToggleButton.setBackground(getResources().getDrawable(R.drawable.toggle_left_bg));
			btcToggleButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
			usdtToggleButton.setBackground(getResources().getDrawable(R.drawable.right_rounded_corners));
			usdtToggleButton.setTextColor(getResources().getColor(R.color.testColorWhite));

			Resources resources = getResources();
			String formattedMaxBuyAmount = resources.getQuantityString(R.plurals.max_usdt_amt, 1, usdtMaxBuy);
			maxBuyLimitView.setText(formattedMaxBuyAmount);
			String formattedMaxSellAmount = resources.getQuantityString(R.plurals.max_usdt_amt, 1, usdtMaxSell);
			maxSellLimitView.setText(formattedMaxSellAmount);
			buyLimitView.setText(usdtBuyLimit);
			sellLimitView.setText(usdtSellLimit);
			Picasso.get().load("https://storage.example/resources/img/exchange/black/usdt.png").into(buyIndicator);
			Picasso.get().load("https://storage.example/resources/img/exchange/black/usdt.png").into(sellIndicator);

			previousCoin = selectedCoin;
		}
	}

	/**
	 * Delegates to startTwitterLogin, which asks the server for a connect URL.
	 */
	private void onTwitterConnectClicked(View view) {
		//connect to twitter code
		startTwitterLogin();
	}

	/**
	 * The inflated sets are reused for every switch; updateToggleVisibility only changes their
	 * targets and restarts them.
	 */
	private void loadAnimators() {
		outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
		inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);
	}

	/**
	 * Requests the profile image with the bearer token from prefs. On 200 or 201 with a body, it
	 * decodes the byte stream into a Bitmap and shows it. Any other code, and any network failure,
	 * leave the current image unchanged. It runs on every onResume.
	 */
	private void loadProfileImage() {
		ApiService api = ApiClient.create(getApplicationContext(), ApiService.class);

		api.getProfileImage("Bearer " + prefs.getString("authorized_oauth_token"))
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						if (response.code() == 200 || response.code() == 201) {
							if (response.body() != null) {
								Bitmap bmp = BitmapFactory.decodeStream(response.body().byteStream());
								profileImage.setImageBitmap(bmp);
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
					}
				});
	}


	/**
	 * Shows the loader and posts type TWITTER and platform APP. On 200 or 201, it reads
	 * "Redirect_URL" from the JSON body and opens TwitterActivity on it with request code 2017.
	 * The loader is hidden on both response and failure.
	 */
	private void startTwitterLogin() {
		loader.setVisibility(View.VISIBLE);
		ApiService api = ApiClient.create(getApplicationContext(), ApiService.class);
		HashMap<String, String> postParams = new HashMap<>();
		postParams.put("type", "TWITTER");
		postParams.put("platform", "APP");
		api.connectSocialAccount("Bearer " + prefs.getString("authorized_oauth_token"), postParams)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						loader.setVisibility(View.GONE);
						if (response.code() == 200 || response.code() == 201) {
							try {
								JSONObject responseJSON = new JSONObject(response.body().string());

								Intent intent = new Intent(ProfileInfoActivity.this, TwitterActivity.class);
								intent.putExtra("URL", responseJSON.getString("Redirect_URL"));
								intent.putExtra("navBarTitle", "TWITTER");
								intent.putExtra("show_passcode", "false");
								startActivityForResult(intent, 2017);
							} catch (JSONException | IOException e) {
								e.printStackTrace();
							}
						} else {
							Snackbar.make(parentLayout,
									getResources().getString(R.string.somethingWentWrong_error),
									Snackbar.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						loader.setVisibility(View.GONE);
						Snackbar.make(parentLayout,
								getResources().getString(R.string.somethingWentWrong_error),
								Snackbar.LENGTH_LONG).show();
					}
				});
	}


	@SuppressLint("PrivateResource")
	private void setupToolbar() {
		toolbar = findViewById(R.id.toolbar);

		toolbarTitle = (toolbar).findViewById(R.id.toolbar_title);
		toolbarTitle.setText(getResources().getString(R.string.staticPROFILE));
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("");
		}

		backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
		// SRC_ATOP keeps the arrow's shape from its alpha and replaces its colour with
		// colorAccent.
		backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(backIcon);

	}

	/**
	 * Scales the camera distance by screen density; for example, density 2.0 gives 16000.
	 * setCameraDistance affects only rotations about the X or Y axis run by the animators.
	 */
	private void applyCameraDistance() {
		float distance = 8000 * getResources().getDisplayMetrics().density;
		btcImage.setCameraDistance(distance);
		ethImage.setCameraDistance(distance);
	}

	/**
	 * Sets the "goingToOtherActivity" pref before opening EditProfileSelector with request code
	 * 2017, so its result returns to onActivityResult.
	 */
	private void onEditProfileClicked(View view) {

		Intent i = new Intent(ProfileInfoActivity.this, EditProfileSelector.class);
		prefs.putString("goingToOtherActivity", "true");
		i.putExtra("show_passcode", "false");
		startActivityForResult(i, 2017);

	}

	/**
	 * Opens UploadProfile with request code 2017 and both passcode extras turned off.
	 */
	private void onUploadKycClicked(View view) {
		Intent i = new Intent(ProfileInfoActivity.this, UploadProfile.class);
		prefs.putString("goingToOtherActivity", "true");
		i.putExtra("show_passcode", "false");
		i.putExtra("needsPasscode", false);
		startActivityForResult(i, 2017);

	}


	/**
	 * Same target and extras as onEditProfileClicked. It is bound to confirmButton, which
	 * bindUserProfile shows whenever it hides bottomButtons.
	 */
	private void onProfileSelectorClicked(View view) {
		Intent i = new Intent(ProfileInfoActivity.this, EditProfileSelector.class);
		prefs.putString("goingToOtherActivity", "true");
		i.putExtra("show_passcode", "false");
		startActivityForResult(i, 2017);
	}

	/**
	 * Fetches the current buy and sell limits for all three coins. On 200 or 201, it fills the
	 * views for whichever coin is selected when the response arrives, then caches all six values
	 * for the toggle handlers.
	 */
	public void fetchBuySellLimits() {
		ApiService api = ApiClient.create(getApplicationContext(), ApiService.class);
		api.getBuySellLimits("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new Callback<BuySellLimitResponse>() {
			@Override
			public void onResponse(Call<BuySellLimitResponse> call, Response<BuySellLimitResponse> response) {
				if (response.code() == 200 || response.code() == 201) {
					if (selectedCoin.equals("BTC")) {
						buyLimitView.setText(response.body().getBTC().getBuy_limit());
						sellLimitView.setText(response.body().getBTC().getSell_limit());
					} else if (selectedCoin.equals("ETH")) {
						buyLimitView.setText(response.body().getETH().getBuy_limit());
						sellLimitView.setText(response.body().getETH().getSell_limit());
					} else {
						// For USDT the raw server string is shown here, while the cached copy
						// below is the six-decimal version shown after a toggle.
						buyLimitView.setText(response.body().getUSDT().getBuy_limit());
						sellLimitView.setText(response.body().getUSDT().getSell_limit());
					}
					btcBuyLimit = response.body().getBTC().getBuy_limit();
					btcSellLimit = response.body().getBTC().getSell_limit();
					ethBuyLimit = response.body().getETH().getBuy_limit();
					ethSellLimit = response.body().getETH().getSell_limit();
					// Locale.ROOT keeps "." as the decimal separator; for example, "12.5" becomes
					// "12.500000".
					usdtBuyLimit = String.format(Locale.ROOT, "%.6f", Double.parseDouble(response.body().getUSDT().getBuy_limit()));
					usdtSellLimit = String.format(Locale.ROOT, "%.6f", Double.parseDouble(response.body().getUSDT().getSell_limit()));
				} else {
					Snackbar.make(parentLayout,
							getResources().getString(R.string.somethingWentWrong_error),
							Snackbar.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Call<BuySellLimitResponse> call, Throwable t) {
				Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error),
						Snackbar.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Shows the loader and fetches the profile. The inherited handleErrorCode decides whether the
	 * response is processed at all; only when it returns true are success and error handled here.
	 */
	public void fetchUserProfile() {

		loader.setVisibility(View.VISIBLE);
		ApiService api = ApiClient.create(getApplicationContext(), ApiService.class);
		api.getUserProfile("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new Callback<UserResponseModel>() {
			@Override
			public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
				loader.setVisibility(View.GONE);
				if (ProfileInfoActivity.this.handleErrorCode(response.code())) {
					if (response.code() == 200 || response.code() == 201) {
						// The response is bound first, then stored under "user_profile" so the
						// next onCreate can render it before any network call.
						bindUserProfile(response.body());
						// Cache the profile JSON
						UiUtils.INSTANCE.saveAsJson(response.body(), prefs, "user_profile");
					} else {
						Snackbar.make(parentLayout,
								getResources().getString(R.string.server_error),
								Snackbar.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFailure(Call<UserResponseModel> call, Throwable t) {
				loader.setVisibility(View.GONE);
				Snackbar.make(parentLayout,
						getResources().getString(R.string.server_error),
						Snackbar.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Renders every field from the first entry of getUsers() and stores that user's six maximum
	 * limits for the coin toggles.
	 */
	public void bindUserProfile(UserResponseModel responseModel) {
		userResponse = responseModel;
		TextView txtUserName = findViewById(R.id.idTxtUserName);
		TextView txtUserID = findViewById(R.id.txtprofile_user_ID);
		TextView txtEmail = findViewById(R.id.txtprofile_email_ID);
		TextView txtDob = findViewById(R.id.txtDob);
		TextView txtStatus = findViewById(R.id.txtprofile_status);

		// The name from any PAN document is a fallback: later PAN entries overwrite earlier ones,
		// and a non-null getName() replaces them all below.
		for (int i = 0; i < responseModel.getUsers().get(0).getKyc_doc().size(); i++) {
			if (responseModel.getUsers().get(0).getKyc_doc().get(i).getDoc_type().getDoc_type()
					.equals("PAN")) {
				txtUserName.setText(responseModel.getUsers().get(0).getKyc_doc().get(i).getName_in_doc());
			}
		}

		if (responseModel.getUsers().get(0).getName() != null) {
			txtUserName.setText(responseModel.getUsers().get(0).getName());
		}

		txtUserID.setText("USER ID: " + responseModel.getUsers().get(0).getId());

		if (responseModel.getUsers().get(0).getEmail() == null) {
			txtEmail.setVisibility(View.GONE);
		} else {
			txtEmail.setVisibility(View.VISIBLE);
			txtEmail.setText(responseModel.getUsers().get(0).getEmail());
		}

		if (responseModel.getUsers().get(0).getKyc_doc().size() > 0) {
			for (int i = 0; i < responseModel.getUsers().get(0).getKyc_doc().size(); i++) {
				if (responseModel.getUsers().get(0).getKyc_doc().get(i).getDoc_type().getDoc_type()
						.equals("PAN") && responseModel.getUsers().get(0).getKyc_doc().get(i).getDob_as_per_doc() != null) {
					// Converts the PAN date of birth; for example, "1990-07-04" becomes "04 Jul
					// 1990". On a ParseException the DOB text is left as it was.
					final String OLD_FORMAT = "yyyy-MM-dd";
					final String NEW_FORMAT = "dd MMM yyyy";
					String oldDateString = responseModel.getUsers().get(0).getKyc_doc().get(i).getDob_as_per_doc();

					String newDateString;

					SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
					SimpleDateFormat nsdf = new SimpleDateFormat(NEW_FORMAT, Locale.ENGLISH);
					Date d = null;
					try {
						d = sdf.parse(oldDateString);
						newDateString = nsdf.format(d);
						txtDob.setText("DOB : " + newDateString);
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}
		}

		//status is here
		if (responseModel.getUsers().get(0).getVerification_status() == 21 && responseModel.getUsers().get(0).getStatus() == 1) {
			// Only verification_status 21 together with status 1 gives the verified label.
			txtStatus.setText(getResources().getString(R.string.staticUserStatus) + " " + getResources().getString(R.string.static_VERIFIED));
			txtStatus.setTextColor(getResources().getColor(R.color.colorGreenGradient));

			bottomButtons.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			// For example, status 21 with status 2 lands here through status != 0, while status 21
			// with status 0 falls through to PENDING.
			if (responseModel.getUsers().get(0).getVerification_status() == 0 || responseModel.getUsers().get(0).getVerification_status() == 22 || responseModel.getUsers().get(0).getVerification_status() == 23 || responseModel.getUsers().get(0).getStatus() != 0) {
				txtStatus.setText(getResources().getString(R.string.staticUserStatus) + " " + getResources().getString(R.string.static_UNVERIFIED));
				txtStatus.setTextColor(getResources().getColor(R.color.colorSolidRed));
				bottomButtons.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.GONE);
			} else {
				txtStatus.setText(getResources().getString(R.string.staticUserStatus) + " " + getResources().getString(R.string.static_PENDING));
				txtStatus.setTextColor(getResources().getColor(R.color.colorSolidOrange));
				bottomButtons.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
			}
		}

		// Shows the maximums for the coin selected at bind time; the lines below cache all six for
		// later toggles.
		if (selectedCoin.equals("BTC")) {
			Resources resources = getResources();
			String formattedMaxBuyAmount = resources.getQuantityString(R.plurals.max_btc_amt, 1, responseModel.getUsers().get(0).getMax_buy_limit());
			maxBuyLimitView.setText(formattedMaxBuyAmount);
			String formattedMaxSellAmount = resources.getQuantityString(R.plurals.max_btc_amt, 1, responseModel.getUsers().get(0).getMax_sell_limit());
			maxSellLimitView.setText(formattedMaxSellAmount);
		} else if (selectedCoin.equals("ETH")) {
			Resources resources = getResources();
			String formattedMaxBuyAmount = resources.getQuantityString(R.plurals.max_eth_amt, 1, responseModel.getUsers().get(0).getMax_buy_limit_eth());
			maxBuyLimitView.setText(formattedMaxBuyAmount);
			String formattedMaxSellAmount = resources.getQuantityString(R.plurals.max_eth_amt, 1, responseModel.getUsers().get(0).getMax_sell_limit_eth());
			maxSellLimitView.setText(formattedMaxSellAmount);
		} else {
			Resources resources = getResources();
			String formattedMaxBuyAmount = resources.getQuantityString(R.plurals.max_usdt_amt, 1, responseModel.getUsers().get(0).getMax_buy_limit_usdt());
			maxBuyLimitView.setText(formattedMaxBuyAmount);
			String formattedMaxSellAmount = resources.getQuantityString(R.plurals.max_usdt_amt, 1, responseModel.getUsers().get(0).getMax_sell_limit_usdt());
			maxSellLimitView.setText(formattedMaxSellAmount);
		}

		btcMaxBuy = responseModel.getUsers().get(0).getMax_buy_limit();
		btcMaxSell = responseModel.getUsers().get(0).getMax_sell_limit();
		ethMaxBuy = responseModel.getUsers().get(0).getMax_buy_limit_eth();
		ethMaxSell = responseModel.getUsers().get(0).getMax_sell_limit_eth();
		usdtMaxBuy = responseModel.getUsers().get(0).getMax_buy_limit_usdt();
		usdtMaxSell = responseModel.getUsers().get(0).getMax_sell_limit_usdt();

		// When at least one handle is linked, the connect button is hidden and the first handle is
		// shown with "@". Html.fromHtml decodes any HTML entities in it.
		if (responseModel.getUsers().get(0).getTwitter_details().size() > 0) {
			twitterLoginButton.setVisibility(View.GONE);
			twitterHandleView.setVisibility(View.VISIBLE);
			twitterHandleView.setText(Html.fromHtml("@" + responseModel.getUsers().get(0).getTwitter_details().get(0).getHandle()));
		} else {
			twitterLoginButton.setVisibility(View.VISIBLE);
			twitterHandleView.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleDialogResult(boolean messageId, int btnPressed) {
		if (btnPressed == 555 || btnPressed == 426) {
			super.handleDialogResult(true, btnPressed);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		prefs.putString("goingToOtherActivity", "true");
		if (requestCode == 999 || requestCode == 2017) {
			switch (intent.getStringExtra("MESSAGE")) {
				case "quit":
					prefs.putString("goingToOtherActivity", "true");
					Intent i = new Intent();
					i.putExtra("MESSAGE", "quit");
					setResult(800, i);
					finish();
					break;

				case "logout":
					prefs.putString("goingToOtherActivity", "true");
					Intent intent3 = new Intent();
					intent3.putExtra("MESSAGE", "logout");
					setResult(800, intent3);
					finish();
					break;

				// Reopens UploadProfile with "change-address" set, again with request code 2017,
				// so its result comes back here.
				case "open_updateKyc":
					Intent i3 = new Intent(ProfileInfoActivity.this, UploadProfile.class);
					prefs.putString("goingToOtherActivity", "true");
					i3.putExtra("show_passcode", "false");
					i3.putExtra("needsPasscode", false);
					i3.putExtra("change-address", true);
					startActivityForResult(i3, 2017);
					break;
				case "done":
					prefs.putString("goingToOtherActivity", "true");
					Intent intent4 = new Intent();
					intent4.putExtra("MESSAGE", "");
					setResult(800, intent4);
					finish();
					break;

				// Unrecognised messages leave this screen open.
				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		prefs.putString("goingToOtherActivity", "true");
		Intent i = new Intent();
		i.putExtra("MESSAGE", "");
		setResult(800, i);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow finishes exactly like onBackPressed.
		if (item.getItemId() == android.R.id.home) {
			prefs.putString("goingToOtherActivity", "true");
			Intent i = new Intent();
			i.putExtra("MESSAGE", "");
			setResult(800, i);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Refetches on every resume, including the return from a child screen, so edits made there
	 * appear here.
	 */
	@Override
	public void onResume() {
		super.onResume();

		fetchUserProfile();
		loadProfileImage();
	}

	/**
	 * Hides every coin image, shows the selected and the previous one, then plays the out
	 * animation on the previous and the in animation on the selected one together. When both name
	 * the same coin, both animators target one image.
	 */
	public void updateToggleVisibility() {
		for (int i = 0; i < coinImages.size(); i++) {
			coinImages.get(i).setVisibility(View.GONE);
		}

		coinImages.get(coinNames.indexOf(selectedCoin)).setVisibility(View.VISIBLE);
		coinImages.get(coinNames.indexOf(previousCoin)).setVisibility(View.VISIBLE);

		outAnimator.setTarget(coinImages.get(coinNames.indexOf(previousCoin)));
		inAnimator.setTarget(coinImages.get(coinNames.indexOf(selectedCoin)));
		outAnimator.start();
		inAnimator.start();
	}
}

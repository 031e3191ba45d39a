package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.WalletApi;

import callbacks.BackPressHandler;
import callbacks.SliderPositionListener;
import callbacks.SliderTrackingListener;
import callbacks.VoucherClickListener;
import callbacks.VoucherResponseCallback;

import androidx.datastore.preferences.protobuf.FormatUtils;

import retrofit2.Call;

import api.ApiClient;

import prefs.PreferenceStore;


import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import com.ramotion.fluidslider.FluidSlider;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.shop.BrandItem;
import com.norvotor.unocoinwallet.responses.shop.EstimateResponse;

import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

/**
 * Lets the user choose a voucher value on a slider that runs between the brand's minimum and
 * maximum, then places the order.
 */
public class PurchaseVoucherSlider extends BaseActivity {
  public static final int DEFAULT_VALUE = 0;
  public Button orderButton;
  public EstimateResponse estimate;
  public TextView brandNameText;
  public int statusCode = 0;
  public PreferenceStore prefs;
  public WalletApi apiService;
  public BrandItem brand;
  public String fiat;
  public String title;
  public FluidSlider slider;
  public String price;
  public boolean detailsExpanded = false;
  public boolean brandLoaded = false;
  public TextView fiatAmountText;
  public TextView currencySymbolText;
  public TextView offerCurrencySymbolText;
  public TextView productDetailText;
  public TextView termsText;
  public TextView checkOrderStatusText;
  public TextView btcQuantityText;
  public GifImageView progress;
  public ImageView brandImage;
  public ImageView downArrow;
  public LinearLayout priceLayout;
  public Call pendingCall;

  @Override
  public final void onBusEvent(ActivityResult result) {
    // Results 103, 105 and 999 share one path. Logout and quit are forwarded with code 104, and
    // any other message leaves this screen open.
    switch (result.getResultCode()) {
      case 103:
      case 105:
      case 999:
        String message = InputUtils.getString(result.getData(), "message");
        switch (message) {
          case "logout": {
            setResult(104, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
            finish();
            break;
          }
          case "quit": {
            setResult(104, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
            finish();
            break;
          }
        }
        break;
    }
  }

  /**
   * Success is reported with code 104. This runs directly or after the rating dialog closes.
   */
  public final void finishWithSuccess() {
    setResult(104, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "success"));
    finish();
  }

  @Override
  public final void onRateDialogClosed() {
    finishWithSuccess();
  }

  @Override
  public final void onDialogAction() {
    super.onDialogAction();
    if (statusCode == 200) {
      // statusCode is cleared first, so a later dialog close cannot rerun the success handling.
      statusCode = 0;
      // The stored setting decides whether the rating prompt is shown now
      switch (prefs.getString("show_rate_dialog")) {
        // "1" prompts only once 15 days have passed since rate_us_date, and "2" only after 30. "0"
        // prompts at once. Any other value skips the prompt and finishes.
        case "1":
          final int RATE_US = 15;
          if (FormatUtils.daysHavePassed(RATE_US, prefs.getString("rate_us_date"))) {
            showRateUsDialog(this);
          } else {
            finishWithSuccess();
          }
          break;
        case "2":
          final int OTHER_RATE_US = 30;
          if (FormatUtils.daysHavePassed(OTHER_RATE_US, prefs.getString("rate_us_date"))) {
            showRateUsDialog(this);
          } else {
            finishWithSuccess();
          }
          break;
        case "0":
          showRateUsDialog(this);
          break;
        default:
          finishWithSuccess();
      }
    } else if (statusCode == -2099 && estimate != null) {

      // Touches are blocked on the whole window while the order request is pending, so further
      // taps cannot start a second order.
      getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
          WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
      );

      final HashMap<String, String> params = InputUtils.showAndCreateMap(progress, 0);

      params.put("crypto", estimate.getCrypto());
      params.put("price", price);
      // The crypto amount sent is the one from the held estimate, paired with the price chosen on
      // the slider.
      params.put("crypto_price", String.valueOf(estimate.getCryptoPayable()));

      WalletApi service = apiService;
      StringBuilder builder = new StringBuilder("Bearer ");

      service.placeVoucherOrder(
          UiUtils.INSTANCE.appendStoredValue(prefs, "authorized_oauth_token", builder),
          String.valueOf(brand.getId()),
          params
      ).enqueue(new VoucherResponseCallback(this, 0));
    }
  }

  /**
   * The tap vibration runs even when there are no product details. goingToOtherActivity is set
   * only when the page actually opens.
   */
  public final void openVoucherTerms(String from) {
    vibrate();
    if (brand.getProduct_details() == null) {
      return;
    }
    prefs.putString("goingToOtherActivity", "1");
    Intent intent = new Intent(this, VoucherTermsPage.class);
    intent.putExtra("brand", title);
    intent.putExtra("page", from);
    intent.putExtra("brand", brand);
    activityLauncher.launch(intent);
  }

  /**
   * The listener receives the minimum and the span. For example, a range of 100 to 1000 passes 100
   * and 900.
   */
  public final void setUpSlider() {
    final int endPrice = brand.getValue_restrictions().getMaxVal();
    final int fromPrice = brand.getValue_restrictions().getMinVal();
    slider.setStartText(String.valueOf(fromPrice));
    slider.setEndText(String.valueOf(endPrice));
    slider.setBeginTrackingListener(new SliderTrackingListener());
    slider.setEndTrackingListener(new SliderTrackingListener());
    slider.setPositionListener(new SliderPositionListener(this, fromPrice, endPrice - fromPrice));
    // Slider positions are fractions of the track, so the thumb starts 30% of the way along.
    slider.setPosition(0.3f);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_purchase_voucher_slider);

    prefs = getPrefs();

    // A brand extra is required. It is dereferenced here and in onResume without null checks.
    brand = (BrandItem) getIntent().getSerializableExtra("brand");
    fiat = getIntent().getStringExtra("fiat");
    title = getIntent().getStringExtra("title");
    setupToolbar(false);
    createGeneralDialog(this);
    setTitle(title);
    apiService = ApiClient.create(getApplicationContext());

    setToolbarIcon("0");

    progress = (GifImageView) findViewById(R.id.progress);

    slider = (FluidSlider) findViewById(R.id.slider);

    brandImage = (ImageView) findViewById(R.id.purchase_offer_image);
    fiatAmountText = (TextView) findViewById(R.id.fiat_amount);
    btcQuantityText = (TextView) findViewById(R.id.btc_quantity_main);
    currencySymbolText = (TextView) findViewById(R.id.currency_symbol);
    offerCurrencySymbolText = (TextView) findViewById(R.id.currency_symbol_offer_price);
    priceLayout = (LinearLayout) findViewById(R.id.price);
    downArrow = (ImageView) findViewById(R.id.down_arrow);
    brandNameText = (TextView) findViewById(R.id.voucher_brand_name);

    productDetailText = (TextView) findViewById(R.id.brand_product_detail);
    termsText = (TextView) findViewById(R.id.brand_terms_condition);
    // The plural is requested with quantity 1. The link text is wrapped in colored, underlined
    // HTML, which Html.fromHtml renders.
    String quantityString = getResources().getQuantityString(R.plurals.product_detail_now_perk, 1, "<font color='#3DBFB8'><u>" + getResources().getString(R.string.product_detail) + "</u></font>");
    productDetailText.setText(Html.fromHtml(quantityString));
    orderButton = (Button) findViewById(R.id.order_voucher);
    checkOrderStatusText = (TextView) findViewById(R.id.action_check_order_status);
    brandNameText.setText(brand.getBrand_name());

    setUpSlider();

    // A null or blank image URL falls back to the app logo. Any exception while loading is
    // swallowed, so the screen still opens without the image.
    try {
      if (brand.getImage_url() != null && !brand.getImage_url().trim().isEmpty()) {
        com.bumptech.glide.Glide.with(this).load(brand.getImage_url()).into(brandImage);
      } else {
        com.bumptech.glide.Glide.with(this).load(R.drawable.app_logo).into(brandImage);
      }
    } catch (Exception e) {
      // Image loading failures are ignored
    }

    priceLayout.setOnClickListener(new VoucherClickListener(this, 0));

    productDetailText.setOnClickListener(new VoucherClickListener(this, 1));

    orderButton.setOnClickListener(new VoucherClickListener(this, 2));

    checkOrderStatusText.setOnClickListener(new VoucherClickListener(this, 3));

    BackPressHandler callback = new BackPressHandler(this, 23);
    getOnBackPressedDispatcher().addCallback(this, callback);
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.purchase_voucher_menu, menu);
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case android.R.id.home:

        setResult(104, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();

        break;
      case R.id.transactions_history:

        prefs.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(this, WalletTransactionHistory.class);
        intent.putExtra("fiat", fiat);
        // Transaction history is opened with the coin fixed to BTC and the path fixed to RECHARGE.
        intent.putExtra("coin", "BTC");
        intent.putExtra("path", "RECHARGE");
        activityLauncher.launch(intent);

    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onResume() {
    super.onResume();
    checkSecretPin();

    trackEvent(brand.getBrand_name() + " Voucher Purchase");

    // Brand details are requested on every resume until brandLoaded becomes true.
    if (!brandLoaded) {
      progress.setVisibility(View.VISIBLE);
      WalletApi service = apiService;
      StringBuilder builder = new StringBuilder("Bearer ");

      service.getBrandDetails(
          UiUtils.INSTANCE.appendStoredValue(prefs, "authorized_oauth_token", builder),
          String.valueOf(brand.getId())
      ).enqueue(new VoucherResponseCallback(this, 1));
    }
  }

}

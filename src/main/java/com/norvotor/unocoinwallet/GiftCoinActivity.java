/*
 * Lets the user gift a coin they hold. onCreate builds the form, a bottom sheet listing coins, a
 * success dialog and three Firebase value listeners under "assets/gifting", which onDestroy
 * removes. On a resume with an empty coin list, onResume keeps the stored coins whose "withdraw"
 * status is not "0". loadWalletBalances then keeps those whose stored wallet balance is positive
 * and at least the withdraw minimum, requests market data and selects the first one.
 * computeFiatBalances fills fiat values from priceData and walletResponse, and sets
 * navigationState to -999 when nothing can be gifted, which onDialogAction turns into a return to
 * the wallet. onBusEvent fills the phone field or shows the success dialog, depending on the
 * result code.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModelWithBalance;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.WalletListAdapter;
import api.ApiClient;
import api.WalletApi;
import androidx.core.content.ContextCompat;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class GiftCoinActivity extends BaseActivity
{
   public static final int INITIAL_CODE = 0;
   public PreferenceStore prefs;

   /**
    * computeFiatBalances sets this to -999 when no coin can be gifted; onDialogAction reads it to
    * decide whether to leave.
    */
   public int navigationState = INITIAL_CODE;

   public String fiatCurrency;
   public String isdCode;
   public String countryCode;

   public GifImageView loaderIcon;
   public JSONObject priceData;
   public BottomSheetDialog coinSheetDialog;
   public WalletApi apiService;

   public WalletCoinModel selectedCoin;

   /**
    * availableCoins holds coins allowed for withdrawal; balancedCoins is the subset with enough
    * balance and is the very list the sheet adapter shows, so every change to it needs a matching
    * notify call.
    */
   public final ArrayList<CoinModelWithBalance> balancedCoins = new ArrayList<>();
   public final ArrayList<WalletCoinModel> availableCoins = new ArrayList<>();

   public TextView coinSymbolText;
   public EditText amountText, nameText, phoneText;
   public TextInputLayout nameLayout, phoneLayout;
   public ImageView coinImage, contactButton, coinImageBorder, backdropImage;
   public Button giftNowButton, okButton;
   public TextView giftHeaderCoin, successHeader;

   public GifImageView successGif;
   public WalletV2Response walletResponse;
   public WalletListAdapter coinAdapter;
   public Dialog successDialog;

   public DatabaseReference backdropNode, gifNode, contentNode, giftingConfig;
   /**
    * Kept as fields so that onDestroy removes exactly the listeners that onCreate added.
    */
   private GiftCoinResponseHandler contentListener, gifListener, backdropListener;
   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_gift_coin);

      giftingConfig    = FirebaseDatabase.getInstance().getReference().child("assets").child("gifting");
      backdropNode     = giftingConfig.child("backdrop_image_mob");
      gifNode          = giftingConfig.child("gif_mob");
      contentNode      = giftingConfig.child("content");

      prefs = getPrefs();
      apiService = ApiClient.create(this);
      fiatCurrency = getIntent().getStringExtra("fiat");
      setupToolbar(false);
      createGeneralDialog(this);
      setTitle("Gifting");
      toolbarTitle.setTextColor(ContextCompat.getColor(GiftCoinActivity.this, R.color.white));
      setToolbarIcon("3");
      loaderIcon = findViewById(R.id.loaderIcon);
      coinSymbolText = findViewById(R.id.coin_symbol_text);
      TextInputLayout amountLayout = findViewById(R.id.amt_text_lyt);
      nameLayout = findViewById(R.id.name_text_lyt);
      phoneLayout = findViewById(R.id.phone_text_lyt);
      amountText = findViewById(R.id.amt_text);
      nameText = findViewById(R.id.name_text);
      phoneText = findViewById(R.id.phone_text);
      giftNowButton = findViewById(R.id.gift_now_btn);
      coinImage = findViewById(R.id.coin_img);
      contactButton = findViewById(R.id.contact_btn);
      coinImageBorder = findViewById(R.id.coin_image_border);
      backdropImage = findViewById(R.id.back_drop_img);
      giftHeaderCoin = findViewById(R.id.gift_header_coin);

      coinSheetDialog = new BottomSheetDialog(this);
      coinSheetDialog.getBehavior().setMaxWidth(-1);
      final View view = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
      RecyclerView recyclerView = view.findViewById(R.id.generic_recycler);
      WalletListAdapter adapter = new WalletListAdapter(0);
      // The adapter is given the balancedCoins list itself, so rows added later by
      // loadWalletBalances appear once the adapter is notified.
      adapter.items = balancedCoins;
      adapter.owner = this;
      adapter.currency = fiatCurrency;
      coinAdapter = adapter;
      InputUtils.setupRecycler(recyclerView, new LinearLayoutManager(getApplicationContext()), false);
      recyclerView.setAdapter(coinAdapter);
      TextView titleOfDropDown = view.findViewById(R.id.titleOfDropDown);
      titleOfDropDown.setText((getResources().getString(R.string.lblSelectCoin)));
      final TextView cancel = view.findViewById(R.id.bottom_cancel);
      cancel.setOnClickListener(new GiftCoinClickListener(this, 3));
      coinSheetDialog.setContentView(view);
      // The sheet cannot be dismissed by tapping outside it; it closes only through its cancel
      // view's click listener.
      coinSheetDialog.setCancelable(false);
      successDialog = new Dialog(GiftCoinActivity.this, R.style.PopTheme);
      successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // getWindow can return null, so the transparent background is applied only when a window
      // exists.
      if (successDialog.getWindow() != null)
      {
         successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
      successDialog.setContentView(R.layout.gift_success_dialog);
      successHeader = successDialog.findViewById(R.id.success_header);
      okButton = successDialog.findViewById(R.id.ok_btn);
      successGif = successDialog.findViewById(R.id.success_gif);
      okButton.setOnClickListener(new GiftCoinClickListener(this, 4));
      successDialog.setCancelable(false);

      contentListener = new GiftCoinResponseHandler(this, 1);
      gifListener = new GiftCoinResponseHandler(this, 2);
      backdropListener = new GiftCoinResponseHandler(this, 3);
      // Value listeners deliver the node's current data and again on every change until they are
      // removed in onDestroy.
      contentNode.addValueEventListener(contentListener);
      gifNode.addValueEventListener(gifListener);
      backdropNode.addValueEventListener(backdropListener);

      Gson gson = new Gson();
      String platformJson = null;
      try {
         // Same fallback as elsewhere: unparseable JSON leaves platformJson null, Gson yields
         // null, and isdCode keeps its previous value; countryCode is not set by this block.
         platformJson = new JSONObject(prefs.getString("platform_info")).toString();
      } catch (JSONException e) {

      }
      PlatformResponse platformResponse = gson.fromJson(platformJson, PlatformResponse.class);
      if(platformResponse != null){
         isdCode = platformResponse.getIsdCode();

      }

      final Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
      // setFillAfter keeps the last frame of the rotation applied once the animation ends.
      rotate.setFillAfter(true);
      coinImageBorder.setAnimation(rotate);
      coinSymbolText.setOnClickListener(new GiftCoinClickListener(this, 0));
      giftNowButton.setOnClickListener(new GiftCoinClickListener(this, 1));
      contactButton.setOnClickListener(new GiftCoinClickListener(this, 2));
      ActivityBackHandler callback = new ActivityBackHandler(this, 21);
      getOnBackPressedDispatcher().addCallback(this,callback);
   }
   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
         finish();
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onDialogAction() {
      super.onDialogAction();
      // -999 marks that the user has no coin that can be gifted
      if(navigationState == -999)
      {
         vibrate();
         setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
         finish();
      }
   }

   @Override
   protected void onDestroy()
   {
      contentNode.removeEventListener(contentListener);
      gifNode.removeEventListener(gifListener);
      backdropNode.removeEventListener(backdropListener);
      super.onDestroy();
   }

   @Override
   public final void onResume()
   {
      super.onResume();
      checkSecretPin();
      // The list is built once: when an earlier resume filled balancedCoins, later resumes neither
      // reload balances nor rebuild it.
      if(balancedCoins.isEmpty()){
         // Cleared first so a rebuild after an earlier run that found no balanced coins does not
         // duplicate entries.
         availableCoins.clear();
         Gson gson = new Gson();
         try
         {
            JSONArray coinsFromAPI = new JSONArray(prefs.getString("coin_from_api"));
            JSONObject jsonObject = new JSONObject(prefs.getString("coin_status"));
            for (int i = 0; i < coinsFromAPI.length(); i++)
            {
               CoinFromAPI coinFromAPI = gson.fromJson(coinsFromAPI.get(i).toString(), CoinFromAPI.class);
               // A coin qualifies when it has a symbol and the "withdraw" map of "coin_status"
               // holds an entry for it other than "0"; with {"BTC":"1","ETH":"0"}, BTC is kept and
               // ETH is dropped.
               if(coinFromAPI.getCoin() != null && jsonObject.getJSONObject("withdraw").has(coinFromAPI.getCoin()) && !jsonObject.getJSONObject("withdraw").getString(coinFromAPI.getCoin()).equals("0")) {
                  WalletCoinModel model = new WalletCoinModel();
                  model.setCoin(coinFromAPI.getCoin());
                  model.setCoinName(coinFromAPI.getCurrencyName());
                  model.setCoinImgUrl(coinFromAPI.getIcon());

                  model.setHash_url(coinFromAPI.getHashUrl());
                  model.setScale(coinFromAPI.getScale());
                  model.setExtra_variable_in_address_flag(coinFromAPI.getExtraVariableInAddressFlag());
                  model.setExtra_variable_in_address_value(coinFromAPI.getExtraVariableInAddressValue());
                  availableCoins.add(model);
               }
            }
            // A parse failure anywhere above reaches the empty catch, so loadWalletBalances is
            // skipped and no coin is listed.
            loadWalletBalances();
         }
         catch (Exception e)
         {

         }
      }

   }
   @Override
   public final void onBusEvent(ActivityResult event) {
      int requestCode = event.getResultCode();
      Intent data = event.getData();
      String message;
      // Reads the result code; 102, 999 and 1099 are the codes handled, and logout or quit are
      // passed up as result 102.
      if ( requestCode == 1099 ||requestCode == 102 || requestCode == 999) {
         message = InputUtils.getString(data, "message");
         switch (message) {
            case "logout":
               setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
               finish();
               return;

            case "quit":
               setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
               finish();
               return;

            case "success":
               // A 102 success that carries "mobile" puts that number in the phone field and moves
               // the cursor to its end.
               if(requestCode == 102){
                  if(data.hasExtra("mobile"))
                  {
                     phoneText.setText(data.getStringExtra("mobile"));
                     UiUtils.INSTANCE.moveCursorToEnd(phoneText);
                  }
               }
               else if(requestCode == 1099){
                  successDialog.show();
                  // The message is built from the amount, coin and name before those fields are
                  // cleared below, so this order matters and selectedCoin must already be set.
                  String msg = getResources().
                          getQuantityString(R.plurals.staticGiftSentMsg, 1, (amountText.getText().toString() + " " + selectedCoin.getCoin()), nameText.getText().toString());
                  successHeader.setText(msg);
                  amountText.setText("");
                  nameText.setText("");
                  phoneText.setText("");
               }
               break;
         }
      }
   }

   // Fills in the fiat value of every giftable coin; TUSD is converted with the USD rate
   public static void computeFiatBalances(GiftCoinActivity activity)
   {
      for(int i=0; i<activity.balancedCoins.size();i++)
      {
         // Example: a TUSD balance of "10" with USD_INR "83" gives "830.0"; a missing rate counts
         // as "0" and gives "0.0".
         if(activity.balancedCoins.get(i).getModel().getCoin().equalsIgnoreCase("TUSD"))
         {
            String usdToFiatRate;
            if(activity.walletResponse.getUSD_INR()!=null)
               usdToFiatRate = activity.walletResponse.getUSD_INR();
            else
               usdToFiatRate = "0";
            double usd = Double.parseDouble(activity.balancedCoins.get(i).getModel().getMyBalance());
            double fiatValue = usd * Double.parseDouble(usdToFiatRate);
            activity.balancedCoins.get(i).getModel().setFiatEquivalent(String.valueOf(fiatValue));
         }
         else
         {
            try
            {
               // The price key joins symbol and fiat, such as "BTC_INR"; a missing key throws into
               // the catch and that coin keeps no fiat value.
               String lookUp = activity.balancedCoins.get(i).getModel().getCoin() + "_" + activity.fiatCurrency;
               if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(activity.priceData.getJSONObject(lookUp).getString("last_price")))
               {
                  activity.balancedCoins.get(i).getModel().setRate(activity.priceData.getJSONObject(lookUp).getString("last_price"));
                  // Example: balance "0.5" at last_price "2000000" gives "1000000.0"; a null
                  // balance leaves 0, and a non-numeric price leaves the rate and value unset.
                  double fiatValue = 0;
                  if (activity.balancedCoins.get(i).getModel().getMyBalance() != null)
                  {
                     fiatValue += Double.parseDouble(activity.balancedCoins.get(i).getModel().getMyBalance()) * Double.parseDouble(activity.balancedCoins.get(i).getModel().getRate());
                  }
                  activity.balancedCoins.get(i).getModel().setFiatEquivalent(String.valueOf(fiatValue));
               }
            }
            catch (Exception ignore)
            {

            }
         }

      }
      // Every row is refreshed because any of them may have a new rate or fiat value.
      activity.coinAdapter.notifyItemRangeChanged(0, activity.balancedCoins.size());
      // With no giftable coin the error dialog is shown and the -999 state is set, so
      // onDialogAction can send the user to the wallet.
      if(activity.balancedCoins.isEmpty())
      {
         activity.showErrorDialog(
                 R.drawable.green_info_icon,
                 activity.getResources().getString(R.string.app_name),
                 activity.getString(R.string.noCoinsForGiftMsg),
                 activity.getResources().getString(R.string.lblDeposit)
         );
         activity.navigationState = -999;
      }
   }

   /**
    * Marks goingToOtherActivity, then opens OTPActivity through activityLauncher with source
    * "gift_crypto", the withdraw request and requiredData under "RQD".
    */
   public static void openOtp(GiftCoinActivity activity, WithdrawRequest withdrawRequest, String requiredData)
   {
      activity.prefs.putString("goingToOtherActivity", "1");
      Intent intent = new Intent(activity, OTPActivity.class);
      intent.putExtra("SRC", "gift_crypto");
      intent.putExtra("REQUEST", withdrawRequest);
      intent.putExtra("RQD", requiredData);
      activity.activityLauncher.launch(intent);
   }
   public final void loadWalletBalances()
   {
      // Tracks whether the market data request was sent; when it was not, computeFiatBalances is
      // run directly below for the empty case.
      boolean pricesRequested = false;

      if (!availableCoins.isEmpty())
      {
         try
         {
            Gson gson = new Gson();
            PreferenceStore preferenceStore = prefs;
            walletResponse = gson.fromJson(preferenceStore.getString("user_wallet"), WalletV2Response.class);
            if (walletResponse != null)
            {
               for (int i = 0; i < availableCoins.size(); i++)
               {
                  // The stored wallets are keyed by coin symbol; a coin with no wallet is left out.
                  Wallet wallet = walletResponse.getWallets().get(availableCoins.get(i).getCoin());
                  if (wallet != null)
                  {
                     // Parsing through double normalises the text, so "0.50000" is stored as
                     // "0.5"; a non-numeric balance throws into the empty catch.
                     double balance = Double.parseDouble(wallet.getBalance());
                     availableCoins.get(i).setMyBalance(String.valueOf(balance));
                     // The coin's minimum is the largest of its networks' minimums, as
                     // WalletFragment gives it.
                     double min = 0.0;
                     // Example: network limits "0.01" and "0.5" give a minimum of 0.5, stored as
                     // "0.5".
                     for (String network : wallet.getMin_withdraw_limit().keySet())
                        min = Math.max(min, Double.parseDouble(wallet.getMin_withdraw_limit().get(network)));
                     availableCoins.get(i).setMin_withdraw_limit(min + "");
                     // A balance of 0.3 against a minimum of 0.5 leaves the coin out; a zero
                     // balance is left out even when the minimum is 0.
                     if (Double.parseDouble(availableCoins.get(i).getMyBalance()) > 0.0 && Double.parseDouble(availableCoins.get(i).getMyBalance()) >= Double.parseDouble(availableCoins.get(i).getMin_withdraw_limit().toString()))
                     {
                        balancedCoins.add(new CoinModelWithBalance(availableCoins.get(i), false));
                     }
                  }
               }
               // The loader is shown and the window stops taking touches while the market data
               // request is in flight.
               loaderIcon.setVisibility(View.VISIBLE);
               getWindow().setFlags(
                       WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
               apiService.getMarketData().enqueue(new GiftCoinResponseHandler(this, INITIAL_CODE));
               pricesRequested = true;
            }
         }
         catch (Exception ignore)
         {

         }

      }
      // The rows are reported as inserted from position 0 because balancedCoins starts empty on
      // this path.
      coinAdapter.notifyItemRangeInserted(INITIAL_CODE, balancedCoins.size());
      if (balancedCoins.isEmpty())
      {
         // When the request was not sent, computeFiatBalances runs here so that an empty list
         // still raises the no-coins dialog.
         if (!pricesRequested)
            computeFiatBalances(this);
         return;
      }
      // The first giftable coin is the default selection until the user picks another from the
      // sheet.
      selectedCoin = balancedCoins.get(INITIAL_CODE).getModel();
      refreshSelectedCoin();
   }

   public final void refreshSelectedCoin()
   {
      // The icon URL is the base URL plus the lowercased symbol plus ".png", so "BTC" loads
      // ".../btc.png"; a failure here is ignored and the symbol text is still set.
      try
      {Glide.with(GiftCoinActivity.this).load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(this) + selectedCoin.getCoin().toLowerCase() + ".png").into(coinImage);}
      catch(Exception ignore)
      {

      }
      coinSymbolText.setText(selectedCoin.getCoin());
   }
}

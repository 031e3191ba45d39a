/*
 * Runs the voucher purchase screen for one brand, which the user pays for with a chosen coin.
 * onCreate reads the brand, fiat currency and title from the launching intent and binds the views.
 * It sets up the amount field either as a picker over a fixed list of amounts in a bottom sheet or
 * as free entry with a min/max hint. It then loads the brand image, requests the coin list, and
 * attaches helper listeners and callbacks, each built with this activity and an integer key. Those
 * helpers see the public fields, such as selectedCoin, voucherCount, estimateResponse and
 * resultCode. onDialogAction branches on resultCode to submit the purchase, ask for a rating, or
 * finish with result 104.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;
import com.norvotor.unocoinwallet.responses.vouchers.EstimateResponse;

import api.ApiClient;
import api.WalletApi;
import app.adapters.MixedListAdapter;
import androidx.core.content.ContextCompat;
import listeners.PurchaseVoucherChipListener;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class PurchaseVoucherPage extends BaseActivity {

    public TextView descriptionText,viewStoresLink,minMaxValueText,vendorNameText,voucherCountText,plusButton,minusButton,brandInitials;
    public GifImageView loaderIcon;
    /**
     * selectedCoin starts empty rather than null, so submitPurchase and trackPurchaseEvent can
     * read it before a chip is chosen; fiatCurrency and pageTitle come from intent extras in
     * onCreate.
     */
    public String selectedCoin = "", fiatCurrency,pageTitle;
    public Button purchaseButton;
    public BottomSheetDialog denominationSheet;
    public RelativeLayout minMaxLayout;

    public boolean isBusy=false;
    public ImageView voucherCardImage,categoryImage;
    public BottomSheetDialog bottomSheet;
    public ChipGroup coinChipGroup;
    public EstimateResponse estimateResponse;
    /**
     * onDialogAction reads this code when a dialog is acted on: 200 leads to the rating or finish
     * path, -2099 submits the purchase, and other values do nothing.
     */
    public int resultCode = RESULT_CANCELED;
    public PreferenceStore prefs41;
    public WalletApi apiService;
    public BrandItem brandItem;
    public MixedListAdapter denominationAdapter;
    public RecyclerView denominationRecycler;
    public TextInputLayout denominationLayout;
    public EditText denominationInput;
    public TextView categoryLabel;
    public static final int noneValue = 0;

    /**
     * Starts at 1; onCreate enables the plus button only below 5 and the minus button only above
     * 1, and the value is sent as no_of_cards.
     */
    public int voucherCount=1;

    /**
     * Starts false, so onCreate always requests the coin list on a new instance.
     */
    public Boolean isLoaded=false;

    /**
     * Maps category names to drawable ids; the lookup in onCreate uses the brand category text as
     * the key, so it must match exactly, including case and the ampersands.
     */
    public final HashMap<String,Integer> categoryIcons = new HashMap<>();

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Resetting the code first means a later dialog action does not run this branch again
        // unless the code is set once more.
        if(resultCode == 200){
            resultCode = RESULT_CANCELED;
            // Ask for a rating depending on the stored rating preference
            switch (prefs41.getString("show_rate_dialog")){
                case "0":
                    showRateUsDialog(this);
                    break;
                case "1":

                    if(androidx.datastore.preferences.protobuf.FormatUtils.daysHavePassed(15,prefs41.getString("rate_us_date")))
                        showRateUsDialog(this);
                    else
                        finishWithResult();
                    break;
                case "2":
                    if(androidx.datastore.preferences.protobuf.FormatUtils.daysHavePassed(30,prefs41.getString("rate_us_date")))
                        showRateUsDialog(this);
                    else
                        finishWithResult();
                    break;

                default:
                    finishWithResult();
                    break;
            }
        }else if(resultCode==-2099){
            submitPurchase();
        }
    }

    /**
     * Closes the screen with result 104 and extras built from prefs41 that carry
     * goingToOtherActivity "1" and message "success".
     */
    public final void finishWithResult() {
        setResult(104, ExtrasBuilder.build(prefs41, "goingToOtherActivity", "1", "message", "success"));
        finish();
    }

    /**
     * Adds the purchase details to the caller's map and then sends the event, so brandItem and
     * estimateResponse must already be set. Commas are stripped from the final INR figure before
     * parsing, so "1,250.50" becomes 1250.5.
     */
    public final void trackPurchaseEvent(String event_name, HashMap<String,Object> eventProperties){
        eventProperties.put("payment coin",selectedCoin.toUpperCase());
        eventProperties.put("brand_name",brandItem.getBrandName().toUpperCase());
        eventProperties.put("amount",Float.parseFloat(estimateResponse.getVoucherEstimateMessage().getCryptoPayable().toString()));
        eventProperties.put("amount_inr",Float.parseFloat(estimateResponse.getVoucherEstimateMessage().getFinalInrPayable().replace(",","")));
        eventProperties.put("category", brandItem.getCategory().toUpperCase());
        eventProperties.put("no_of_vouchers",String.valueOf(voucherCount));
        eventProperties.put("date_time",currentTimestamp());
        trackEventWithMode(event_name,eventProperties);
    }

    public final void submitPurchase() {
        // Block touches while the purchase request is running
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );

        // The map returned here becomes the request body, and the four purchase fields are added
        // to it.
        HashMap<String, String> paramObject = InputUtils.showAndCreateMap(loaderIcon,0);
        paramObject.put("coin", selectedCoin);
        paramObject.put("brand_id", brandItem.getId().toString());
        // The amount is sent as the raw field text, whether it was typed or filled in by the
        // denomination picker.
        paramObject.put("amount", denominationInput.getText().toString());
        paramObject.put("no_of_cards", ""+voucherCount);
        HashMap<String,Object> analyticsProperties = new HashMap<>();

        // The stored OAuth token goes in as a Bearer header; the callback gets this activity, the
        // still-empty analytics map and key 27.
        apiService.purchaseGiftCard("Bearer "+ prefs41.getString("authorized_oauth_token"),paramObject)
                .enqueue(new SubmitResponseCallback(this,analyticsProperties,27));
    }

    /**
     * Only result codes 103, 105 and 999 are handled, and of those only the messages "logout" and
     * "quit"; each is passed on with result 104 and the activity closes. Any other code or message
     * leaves the screen open.
     */
    @Override
    public final void onBusEvent(ActivityResult event) {
        String message;

        switch (event.getResultCode()){
            case 103:
            case 105:
            case 999:

                message = InputUtils.getString(event.getData(),"message");
                if(message.equals("logout")){
                    setResult(104, ExtrasBuilder.build(prefs41, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                }
                else if(message.equals("quit")){
                    setResult(104, ExtrasBuilder.build(prefs41, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                }

                break;

        }
    }

    @Override
    public final void onSessionReady() {
        // When the session is reported ready, the screen closes the same way as a successful
        // purchase.
        finishWithResult();
    }

    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_voucher_page);
        prefs41 = getPrefs();
        // Expects the extras "brand" (a serialized BrandItem), "fiat" and "title"; the brand is
        // dereferenced throughout onCreate and onResume.
        brandItem = (BrandItem)getIntent().getSerializableExtra("brand");
        fiatCurrency = getIntent().getStringExtra("fiat");
        pageTitle = getIntent().getStringExtra("title");

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(pageTitle);
        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        voucherCardImage = findViewById(R.id.voucher_card_img);
        loaderIcon = findViewById(R.id.loaderIcon);
        denominationLayout = findViewById(R.id.denominationLyt);
        denominationInput = findViewById(R.id.denominationET);
        vendorNameText = findViewById(R.id.nameOfVendor);
        minMaxLayout = findViewById(R.id.minMaxLyt);
        minMaxValueText = findViewById(R.id.minMaxVal);

        descriptionText = findViewById(R.id.voucher_description);
        viewStoresLink = findViewById(R.id.view_stores_link);

        String tncLink = "<font color='#3DBFB8'><u>"+getResources().getString(R.string.lblTnC)+"</u></font>";
        getResources().getQuantityString(R.plurals.terms_conditions_vouchers,1,tncLink);
        purchaseButton = findViewById(R.id.idBtnPurchase);
        coinChipGroup = findViewById(R.id.coin_chip_group);
        voucherCountText = findViewById(R.id.voucher_count);
        plusButton = findViewById(R.id.plus_count);
        minusButton = findViewById(R.id.minus_count);
        categoryLabel = findViewById(R.id.category_lbl);
        categoryImage = findViewById(R.id.category_img);
        brandInitials = findViewById(R.id.brand_initials);

        // The plural form is picked with quantity 1, and the count is inserted as the format
        // argument.
        String countText = getResources().getQuantityString(R.plurals.giftCardCount,1,voucherCount);
        voucherCountText.setText(countText);
        plusButton.setEnabled(voucherCount<5);
        minusButton.setEnabled(voucherCount>1);

        /* BOTTOM SHEET 1 - DENOMINATION SELECTION */
        denominationSheet = new BottomSheetDialog(this);
        denominationSheet.getBehavior().setMaxWidth(-1);

        View sheetView1 = getLayoutInflater().inflate(R.layout.confirm_denomination_dialog, null);
        TextView titleDenominationSelection = sheetView1.findViewById(R.id.titleForSelectDenomination);
        denominationRecycler = sheetView1.findViewById(R.id.denominationRecycler);



        TextView cancelDenominationSelection = sheetView1.findViewById(R.id.denomination_cancel);
        cancelDenominationSelection.setOnClickListener(new PurchaseVoucherClickListener(this,5));

        denominationSheet.setContentView(sheetView1);
        // Back presses and outside touches cannot dismiss the denomination sheet; the listener
        // with key 5 is attached to its cancel view.
        denominationSheet.setCancelable(false);


        bottomSheet = new BottomSheetDialog(this);

        // Each call registers two category names with their icon drawables, ten in all, for the
        // category lookup below.
        UiUtils.INSTANCE.putTwoEntries(R.drawable.icons_tour_travel,(HashMap) categoryIcons,"Tour & Travel",R.drawable.icons_sports_footwear,"Sports & Footwears");
        UiUtils.INSTANCE.putTwoEntries(R.drawable.icons_fashion_lifestyle,(HashMap) categoryIcons,"Fashion & Lifestyle",R.drawable.icons_e_commerce,"E-Commerce");
        UiUtils.INSTANCE.putTwoEntries(R.drawable.icons_food_beverage,(HashMap) categoryIcons,"Food & Beverages",R.drawable.icons_wellness_beauty,"Wellness & Beauty");
        UiUtils.INSTANCE.putTwoEntries(R.drawable.icons_jewellery,(HashMap) categoryIcons,"Jewellery",R.drawable.icons_entertainment,"Entertainment");
        UiUtils.INSTANCE.putTwoEntries(R.drawable.icons_quality_assurance,(HashMap) categoryIcons,"Security, Quality & Assurance",R.drawable.icons_gaming,"Gaming");


        if(brandItem.getDescription()!=null) {
            String rawDescription = brandItem.getDescription().toString();
            // A description of 150 or more characters is cut to its first 150 and given an HTML
            // "Read More" suffix. A 200-character text shows 150 characters plus the suffix, and
            // one of exactly 150 also gets the suffix.
            if (rawDescription.length() >= 150) {
                rawDescription = rawDescription.substring(0, 150) + "... <font color='#3DBFB8'><u><b>Read More</b></u></font>.";
            }
            descriptionText.setText(Html.fromHtml(rawDescription, Html.FROM_HTML_MODE_LEGACY));
            // The tap listener with key 6 is attached only when the brand has a description.
            descriptionText.setOnClickListener(new PurchaseVoucherClickListener(this,6));
        }


        // A brand type of "Fixed" or empty gets the list picker; any other type gets free entry
        // with min/max limits.
        if (brandItem.getBrandType().equals("Fixed") || brandItem.getBrandType().isEmpty()) {
            // Making the field non-focusable stops the keyboard, so a tap reaches the listener
            // with key 7 instead.
            denominationInput.setFocusable(false);
            denominationInput.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow_white, 0);
            minMaxLayout.setVisibility(View.GONE);
            String denominationsString = brandItem.getDenominationList();
            // The list is comma separated and each entry is trimmed before parsing, so "100, 500
            // ,1000" gives [100, 500, 1000]. An entry that is not an integer throws
            // NumberFormatException.
            String[] denominationsList = denominationsString.split(",");
            ArrayList<Integer> denominations = new ArrayList<>();
            for(int i=0; i<denominationsList.length; i++){
                denominations.add(Integer.parseInt(denominationsList[i].trim()));
            }

            denominationAdapter = new MixedListAdapter(denominations,this,fiatCurrency);
            // Shows the amounts four per row.
            LinearLayoutManager layoutManager = new GridLayoutManager(this, 4);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            denominationRecycler.setLayoutManager(layoutManager);
            denominationRecycler.setAdapter(denominationAdapter);
            denominationInput.setOnClickListener(new PurchaseVoucherClickListener(this,7));

        }else{
            denominationInput.setFocusable(true);
            denominationInput.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            minMaxLayout.setVisibility(View.VISIBLE);
            String minBuyValue = androidx.datastore.preferences.protobuf.FormatUtils.formatVoucherAmount(brandItem.getMinPrice().toString(),fiatCurrency);

            String maxBuyValue = androidx.datastore.preferences.protobuf.FormatUtils.formatVoucherAmount(brandItem.getMaxPrice().toString(), fiatCurrency);
            // Builds text such as "<Minimum> 100 INR | <Maximum> 10,000 INR", with both amounts
            // formatted for the fiat currency.
            String str1 = getResources().getString(R.string.lblMinimum)+" "+minBuyValue+" "+fiatCurrency +" | "+ getResources().getString(R.string.lblMaximum)+" "+maxBuyValue+" "+ fiatCurrency;
            minMaxValueText.setText(str1);

        }

        viewStoresLink.setOnClickListener(new PurchaseVoucherClickListener(this,8));

        // The label is shown only for a non-empty category, and the icon only when that category
        // has an entry in categoryIcons.
        if(brandItem.getCategory()!=null && !brandItem.getCategory().isEmpty()){
            categoryLabel.setText(brandItem.getCategory());
            if(categoryIcons.containsKey(brandItem.getCategory()) ){
                categoryImage.setBackground(ContextCompat.getDrawable(this,categoryIcons.get(brandItem.getCategory())));
            }
        }

        if (!isLoaded) {
            loaderIcon.setVisibility(View.VISIBLE);
            // The coin list is fetched with the Bearer token, and the callback gets this activity
            // and key 1.
            apiService.getGiftCardCoins("Bearer "+prefs41.getString("authorized_oauth_token")).enqueue(new VoucherPurchaseCallback(this,1) );
        }


        vendorNameText.setText(brandItem.getBrandName());

        VoucherDrawableCallback brandImageListener = new VoucherDrawableCallback(this);

        JSONObject images;
        try {
            // The images field is read as JSON first. If it has a non-empty "thumbnail", that URL
            // is loaded; otherwise the first letter of the brand name is shown over a filled
            // circle.
            images = new JSONObject(brandItem.getImages());
            if(images.has("thumbnail") && !images.getString("thumbnail").isEmpty()){
                brandInitials.setVisibility(View.GONE);
                com.bumptech.glide.Glide.with(this).load(images.getString("thumbnail")).listener(brandImageListener).submit();
            }else{
                brandInitials.setVisibility(View.VISIBLE);
                brandInitials.setText(brandItem.getBrandName().substring(0,1));
                voucherCardImage.setBackgroundResource(R.drawable.ic_circle_filled);
            }
        } catch (Exception e) {
            // Reached when images is not valid JSON, and also on any other exception in the block.
            // In that case the raw images string itself is used as the load source when it is
            // non-empty.
            if(brandItem.getImages()!=null && !brandItem.getImages().isEmpty()) {
                brandInitials.setVisibility(View.GONE);
                com.bumptech.glide.Glide.with(this).load(brandItem.getImages()).listener(brandImageListener).submit();
            }else{
                brandInitials.setVisibility(View.VISIBLE);
                brandInitials.setText(brandItem.getBrandName().substring(0,1));
                voucherCardImage.setBackgroundResource(R.drawable.ic_circle_filled);
            }
        }



        /* Coin chip segment */
        coinChipGroup.setSingleSelection(true);
        coinChipGroup.setOnCheckedStateChangeListener(new PurchaseVoucherChipListener(this,28));

        denominationInput.addTextChangedListener(new ScreenTextWatcher(this,15));

        purchaseButton.setOnClickListener(new PurchaseVoucherClickListener(this,2));
        plusButton.setOnClickListener(new PurchaseVoucherClickListener(this,3));
        minusButton.setOnClickListener(new PurchaseVoucherClickListener(this,4));
        BackPressFinisher callback = new BackPressFinisher(this,25);
        getOnBackPressedDispatcher().addCallback(this, callback);


    }

    /**
     * Appends one chip per coin string, using the coin as both text and tag and its array index as
     * the view id. The ids therefore run from 0 to n-1, and the tag gives back the coin name. A
     * JSONException is rethrown unchecked.
     */
    public static void addCoinChips(PurchaseVoucherPage context, JSONArray coins) {
        try {
            for (int j = 0; j < coins.length(); j++) {
                LayoutInflater inflater = LayoutInflater.from(context);
                Chip chip = (Chip) inflater.inflate(R.layout.dynamic_chip_layout, null, false);
                chip.setText(coins.getString(j));
                chip.setId(j);
                chip.setTag(coins.getString(j));
                context.coinChipGroup.addView(chip);
            }
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Home closes with result 104 and message "do_nothing". History first stores
        // goingToOtherActivity "1", then opens the history screen for all coins on the "RECHARGE"
        // path. Both cases still fall through to the superclass handler.
        if(item.getItemId() == android.R.id.home) {
            setResult(104, ExtrasBuilder.build(prefs41, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if(item.getItemId()== R.id.action_history){
            prefs41.putString("goingToOtherActivity","1");
            Intent intent = new Intent(this,WalletTransactionHistory.class);
            intent.putExtra("fiat",fiatCurrency);
            intent.putExtra("coin","all");
            intent.putExtra("path","RECHARGE");
            activityLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onResume() {
        super.onResume();
        // The PIN check runs on every resume, before the event is logged. The event name is the
        // brand name plus a suffix, so a brand named "Cafe" logs "Cafe Voucher Purchase".
        checkSecretPin();
        trackEvent(brandItem.getBrandName()+" Voucher Purchase");
    }


}

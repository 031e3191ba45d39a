/*
 * Shows the deposit screen for one coin, passed in the intent as "COIN_DETAILS": its balance, its
 * fiat value, a deposit address with a QR code, a coin-specific disclaimer and, for BTC, ETH and
 * USDT, buy and sell buttons. onCreate picks the fiat and country from the cached "platform_info"
 * preference, binds the views and draws any cached "user_wallet" through showWalletBalances.
 * onResume fetches wallets from the API once per instance and attaches a Firebase price listener.
 * Both paths end in updateFiatBalance, so whichever arrives last fills in the fiat value. Leaving
 * the screen sets result 844 or 744 with a "MESSAGE" extra and marks "goingToOtherActivity" in
 * prefs.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;


import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.requestmodel.BuySellPriceModel;
import com.norvotor.unocoinwallet.responsemodel.CoinData;
import com.norvotor.unocoinwallet.responsemodel.CryptoAddResponseClass;
import com.norvotor.unocoinwallet.responsemodel.WalletCoinModel;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.WalletResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Response;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositPage extends BundleActivity {
    /**
     * Points at intl_exchange/<countryCode>/<fiatCode>/app_price_change and is built in onCreate.
     * A listener is attached to it in onResume and removed in onPause.
     */
    private com.google.firebase.database.Query coinQuery;
    /**
     * A new instance is made on every onResume. onPause removes whichever instance is current.
     */
    ValueEventListener coinListener;
    TextViewWithDinFont coinBalanceText;
    TextViewWithDinFont fiatBalanceText;
    TextViewWithDinFont addressText;
    TextViewWithDinFont messageText;
    TextViewWithDinFont subMessageText;
    TextViewWithDinFont canonicalAddressText;
    ImageButton qrCodeButton;
    ImageButton fullQrButton;
    ImageView coinImage;
    RelativeLayout addressLayout;
    LinearLayout buySellButtonsLayout;
    Button buyButton,sellButton;
    TextViewWithDinFont coinsEquivalentLabel,fiatSymbolLabel ;
    /**
     * Holds the last non-empty price snapshot and stays null until Firebase first delivers data.
     * While it is null, updateFiatBalance does nothing.
     */
    DataSnapshot coinDataSnapshot;
    Toolbar toolbar;
    TextViewWithDinFont toolbar_title;
    Drawable upArrow;
    ImageView iconInd;
    String fiatCode,countryCode;
    /**
     * Each stays null until its QR task finishes, and also when encoding fails. The click handlers
     * check for null before opening the full-size view.
     */
    Bitmap fullQrBimap,qrBimap;
    /**
     * Shared by onCopyAddressClick and showCopiedToast, so a toast from either handler can stop
     * the other from showing a new one while it is visible.
     */
    Toast copiedToast;
    /**
     * Set by the first deposit popup that is scheduled, either from showAlertDialog or
     * fetchWalletWithPopup. Later popups in the same activity instance are skipped.
     */
    boolean alertShown=false;
    /**
     * Holds the most recent full-size QR dialog so that onPause can dismiss it.
     */
    androidx.appcompat.app.AlertDialog dialog;
    static
    {
        // Runs once when the class loads, before any instance inflates layouts, so vector
        // drawables referenced from resources can load through the compat library.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("StaticFieldLeak")
    private class QrTask extends AsyncTask< Void, Void, Void >
    {
        private String mess;
        Bitmap bitmap;

        QrTask(String mess)
        {
            this.mess = mess;
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // A WriterException is only printed, which leaves bitmap null for onPostExecute.
                bitmap = createQrBitmap(mess);
            }
            catch (com.google.zxing.WriterException ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            qrBimap=bitmap;
            qrCodeButton.setImageBitmap(bitmap);
            qrCodeButton.setEnabled(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FullQrTask extends AsyncTask< Void, Void, Void >
    {
        private String mess;
        Bitmap bitmap;

        FullQrTask(String mess)
        {
            this.mess = mess;
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                bitmap = createQrBitmap(mess);
            }
            catch (com.google.zxing.WriterException ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            fullQrBimap=bitmap;
            if(bitmap!=null)
               fullQrButton.setVisibility(View.VISIBLE);

        }
    }

    @SuppressLint("StaticFieldLeak")
    private void generateQr(String mess)
    {
        if (!addressText.getText().toString().isEmpty() && !addressText.getText().toString().equals(""))
        {
            new QrTask(mess).execute();
        }
    }
    @SuppressLint("StaticFieldLeak")
    private void generateFullQr(String mess)
    {
        if (!canonicalAddressText.getText().toString().isEmpty() && !canonicalAddressText.getText().toString().equals(""))
        {
            new FullQrTask(mess).execute();

        }
    }
    /**
     * Encodes the string as a 1200 by 1200 QR matrix and paints it into an ARGB_8888 bitmap. Set
     * modules become black and the rest white. At 4 bytes per pixel each bitmap takes about 5.76
     * MB.
     */
    Bitmap createQrBitmap(String v) throws com.google.zxing.WriterException
    {
        com.google.zxing.common.BitMatrix bitMatrix;

        try
        {
            // An IllegalArgumentException from encode is turned into a null return. A
            // WriterException propagates to the calling task, which swallows it.
            bitMatrix = new com.google.zxing.MultiFormatWriter().encode(v, com.google.zxing.BarcodeFormat.QR_CODE,1200,1200, null);
        }
        catch (IllegalArgumentException Illegalargumentexception)
        {
            return null;
        }

        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();
        // Row-major layout: pixel (x, y) sits at y * width + x. With a width of 1200, pixel (5, 2)
        // lands at index 2405.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++)
        {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++)
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
        // Copies the whole array in one call, using the matrix width as the row stride.
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Reads walletCoin and fiatCode, so it must run after onCreate has set both. The Picasso loads
     * finish asynchronously, after this method returns.
     */
    private void bindViews() {
        parentLayout = findViewById(R.id.parentLytdepo);
        iconInd = findViewById(R.id.iconInd);
        Picasso.get()
                .load(walletCoin.getBlack())
                .into(iconInd);
        buySellButtonsLayout=findViewById(R.id.buySellBottomBtns);
        buyButton=findViewById(R.id.btn_buy);
        sellButton=findViewById(R.id.btn_sell);
        coinBalanceText = findViewById(R.id.idtxtBtcBalance);
        fiatBalanceText = findViewById(R.id.idtxtRupeeBalance);
        addressText = findViewById(R.id.idTxtUserAddress);
        addressLayout = findViewById(R.id.addLyt1);
        fullQrButton=findViewById(R.id.idImgQrCodeImageOV);
        // The canonical-address block stays hidden unless an LTC wallet supplies a canonical
        // address.
        addressLayout.setVisibility(View.GONE);
        qrCodeButton = findViewById(R.id.qrCodeImage);
        messageText = findViewById(R.id.msg);
        coinImage = findViewById(R.id.inrImage);
        subMessageText = findViewById(R.id.submsg);
        canonicalAddressText = findViewById(R.id.id_old_address);
        coinsEquivalentLabel=findViewById(R.id.coinsEquivalentLbl);
        // The label is the upper-cased fiat code followed by a static string, parsed as HTML.
        coinsEquivalentLabel.setText(Html.fromHtml(fiatCode + " " + getResources().getString(R.string.staticEqui)));
        Picasso.get().load(walletCoin.getCoinImgUrl()).into(coinImage);
        fiatSymbolLabel=findViewById(R.id.symbolForFiatBal);
        fiatSymbolLabel.setText(prefs.getString("fiat_unicode"));
    }

    /**
     * Opens the trade screen in buy mode for this coin, with a price model filled from fixed
     * strings and no passcode request. Request code 744 routes its result through
     * onActivityResult.
     */
    private void onBuyClick(View v)
    {
        Intent intent = new Intent(this,BuySellTradeActivity.class);
        intent.putExtra("isSellOperation", false);
        intent.putExtra("selectedCoin", walletCoin.getCoin());
        BuySellPriceModel buySellPriceModel=new BuySellPriceModel();
        buySellPriceModel.setBuybtc("0");
        buySellPriceModel.setBuyfees("0.15");
        buySellPriceModel.setBuytax("18");
        buySellPriceModel.setBuyOrSell("buy");
        intent.putExtra("buyBtcOrSellBtc",buySellPriceModel);
        intent.putExtra("needsPasscode",false);
        intent.putExtra("show_passcode","false");
        startActivityForResult(intent,744);
    }
    
    /**
     * Identical to onBuyClick except for the sell flag and the "sell" value in the model. The
     * result also comes back under 744.
     */
    private void onSellClick(View v)
    {
        Intent intent = new Intent(this,BuySellTradeActivity.class);
        intent.putExtra("isSellOperation", true);
        intent.putExtra("selectedCoin", walletCoin.getCoin());
        BuySellPriceModel buySellPriceModel=new BuySellPriceModel();
        buySellPriceModel.setBuybtc("0");
        buySellPriceModel.setBuyfees("0.15");
        buySellPriceModel.setBuytax("18");
        buySellPriceModel.setBuyOrSell("sell");
        intent.putExtra("buyBtcOrSellBtc",buySellPriceModel);
        intent.putExtra("needsPasscode",false);
        intent.putExtra("show_passcode","false");
        startActivityForResult(intent,744);
    }
    
    /**
     * Copies the canonical address to the clipboard, but only when the view holds text.
     */
    private void onCopyAddressClick(View v)
    {
        if (!canonicalAddressText.getText().toString().isEmpty())
        {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied text", canonicalAddressText.getText().toString());
            clipboard.setPrimaryClip(clip);
             // A new toast is made only when none is visible, so repeated taps don't queue
             // several. A plain text toast has no view to ask, so it is made again.
             if (copiedToast == null || copiedToast.getView() == null || copiedToast.getView().getWindowVisibility() != View.VISIBLE) {
                copiedToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.staticCopiedCB), Toast.LENGTH_LONG);
                copiedToast.show();
            }
        }
    }

    /**
     * Does nothing until FullQrTask has stored a bitmap.
     */
    private void onFullQrImageClick(View v)
    {
        if(fullQrBimap!=null)
            showFullImage(fullQrBimap);
    }
    
    /**
     * Does nothing until QrTask has stored a bitmap.
     */
    private void onQrImageClick(View v)
    {
        if(qrBimap!=null)
            showFullImage(qrBimap);
    }
    
    /**
     * The address view holds either the generate prompt from showGenerateAddressPrompt, which
     * contains the "click here" string, or a real address. A tap on the prompt asks the server for
     * a new address. A tap on an address copies it and shows the custom toast below the QR code.
     */
    private void onAddressClick(View v)
    {
        if (addressText.getText().toString().contains(getResources().getString(R.string.staticClickHere)))
            requestNewAddress();
        else if (!addressText.getText().toString().isEmpty()) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied text", addressText.getText().toString());
            clipboard.setPrimaryClip(clip);
            showCopiedToast();
        }
    }

    /**
     * Shows the bitmap inside a dialog whose only button dismisses it. The dialog is kept in the
     * field so that onPause can dismiss it.
     */
    private void showFullImage(Bitmap bmap)
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DepositPage.this);
        LayoutInflater inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout= inflater.inflate(R.layout.custom_fullimage_dialog,(ViewGroup) findViewById(R.id.layout_root));
        ImageView imgfullsize=layout.findViewById(R.id.fullimage);
        imgfullsize.setImageBitmap(bmap);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.staticReturn), (dialog, which) -> {
            dialog.dismiss();
        });
        // Each call overwrites the field, so onPause can only dismiss the latest dialog.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Only the first call schedules a popup, which appears 1000 ms later on the main thread. The
     * flag is set at scheduling time, so a second call within that second is also ignored.
     */
    private void showAlertDialog(String msg, String url) {
        if (!alertShown) {
            alertShown = true;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                showCoinAlert(msg, url);
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the screens started with codes 999, 845 and 744 are passed up. "quit" and
        // "logout" are forwarded with result 844, and "inr" with result 744, after which this
        // screen finishes. Any other message returns early and the screen stays open. For example,
        // if the trade screen returns "logout", this sets 844 with "logout" and finishes, so the
        // caller sees the logout.
        if (requestCode == 999 || requestCode == 845 || requestCode == 744)
        {
            switch (data.getStringExtra("MESSAGE"))
            {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    data = new Intent();
                    data.putExtra("MESSAGE", "quit");
                    setResult(844, data);
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    data = new Intent();
                    data.putExtra("MESSAGE", "logout");
                    setResult(844, data);
                    break;
                case "inr":
                    prefs.putString("goingToOtherActivity", "true");
                    data = new Intent();
                    data.putExtra("MESSAGE", "inr");
                    setResult(744, data);
                    break;
                default:
                    return;
            }
            // Reached only through the three cases above. setResult runs before finish so the
            // result is delivered to the caller.
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default back handling: super is not called, and the screen finishes itself
        // with result 844 and an empty "MESSAGE".
        prefs.putString("goingToOtherActivity", "true");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "");
        setResult(844, returnIntent);
        finish();
    }

    // Session errors go to the base handler; 706 and 503 close this screen.
    @Override
    public void handleDialogResult(boolean show, int code) {
        // Codes other than 555, 426, 706 and 503 are dropped without any action. For 555 and 426
        // the incoming show flag is ignored and the base handler always receives true.
        if (code != 555 && code != 426) {
            if (code == 706 || code == 503) {
                prefs.putString("goingToOtherActivity", "true");
                Intent returnIntent = new Intent();
                returnIntent.putExtra("MESSAGE", "");
                setResult(844, returnIntent);
                finish();
            }
            return;
        }
        super.handleDialogResult(true, code);
    }

    /**
     * Read from the intent in onCreate, and used by almost every method that follows.
     */
    WalletCoinModel walletCoin;
    /**
     * Raw balance string stored by showWalletBalances and multiplied by the rate in
     * updateFiatBalance. It stays null until wallet data has been shown.
     */
    String balance;
    LinearLayout parentLayout;
    /**
     * Set after the first onResume, so returning from a child screen does not fetch the wallets
     * again.
     */
    private boolean walletRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_page);

        walletCoin = (WalletCoinModel) getIntent().getSerializableExtra("COIN_DETAILS");
        com.google.gson.Gson parser=new com.google.gson.Gson();
        String platformJsonStr=null;
        // The value "0" in "platform_info" means nothing is cached, so INR and IN are used.
        if(prefs.getString("platform_info").equals("0")){

            fiatCode="INR";
            countryCode="IN";
        }
        else {

            try {
                // The JSONObject round trip rejects malformed JSON. On failure platformJsonStr
                // stays null, Gson returns null for a null string, and the else branch falls back
                // to INR/IN.
                platformJsonStr = new JSONObject(prefs.getString("platform_info")).toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            PlatformResponse platformResponse = parser.fromJson(platformJsonStr, PlatformResponse.class);
            if (platformResponse != null) {
                // The fiat is taken from the first organization and upper-cased, so a lower-case
                // code still matches the Firebase path.
                fiatCode = platformResponse.getOrganization().get(0).getPrimary_fiat().toUpperCase();
                countryCode=platformResponse.getCountry_code();

            }
            else {

                fiatCode="INR";
                countryCode="IN";
            }

        }

        // Both calls read walletCoin, and bindViews also reads fiatCode, so they must come after
        // the lines above.
        setupToolbar();
        bindViews();


        if(walletCoin.getCoin().equals("BTC"))
        {
            buyButton.setText(Html.fromHtml(getResources().getString(R.string.staticBUY_BITCOIN)));
            sellButton.setText(Html.fromHtml(getResources().getString(R.string.staticSELL_BITCOIN)));
        }
        if(walletCoin.getCoin().equals("ETH"))
        {
            buyButton.setText(Html.fromHtml(getResources().getString(R.string.staticBUY_Ether)));
            sellButton.setText(Html.fromHtml(getResources().getString(R.string.staticSELL_Ether)));
        }
        if(walletCoin.getCoin().equals("USDT"))
        {
           buyButton.setText(Html.fromHtml(getResources().getString(R.string.staticBUY_TEther)));
            sellButton.setText(Html.fromHtml(getResources().getString(R.string.staticSELL_TEther)));

        }

      // The buy and sell buttons appear only for the three coins that received labels above. Every
      // other coin hides them.
      if(walletCoin.getCoin().equals("BTC") ||walletCoin.getCoin().equals("ETH") ||walletCoin.getCoin().equals("USDT"))
        {
            buySellButtonsLayout.setVisibility(View.VISIBLE);
        }
        else
            buySellButtonsLayout.setVisibility(View.GONE);




        // A quantity of 1 selects the singular form of the plural resource, with the coin code
        // formatted in.
        messageText.setText(getResources().getQuantityString(R.plurals.staticDepositAddress, 1, walletCoin.getCoin()));

        addressLayout.setVisibility(View.GONE);
        buyButton.setOnClickListener(this::onBuyClick);
        sellButton.setOnClickListener(this::onSellClick);
        canonicalAddressText.setOnClickListener(this::onCopyAddressClick);
        fullQrButton.setOnClickListener(this::onFullQrImageClick);
        // Built only now, because the path needs countryCode and fiatCode. The listener itself is
        // attached in onResume.
        coinQuery = FirebaseDatabase.getInstance().getReference().child("intl_exchange").child(countryCode).child(fiatCode).child("app_price_change");
        qrCodeButton.setOnClickListener(this::onQrImageClick);

        try {
            // Draws the cached wallet straight away while onResume fetches fresh data. It is
            // skipped when either the token or the wallet preference holds "0". Any exception
            // during parsing or drawing is printed, so the screen still opens.
            if (!prefs.getString("authorized_oauth_token").equals("0") && !prefs.getString("user_wallet").equals("0")) {

                com.google.gson.Gson wallet_parser=new com.google.gson.Gson();
                String wallet_json=null;
                try {
                    wallet_json = new JSONObject(prefs.getString("user_wallet")).toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                WalletResponse walletResponse = wallet_parser.fromJson(wallet_json, WalletResponse.class);
                showWalletBalances(walletResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        addressText.setOnClickListener(this::onAddressClick);
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        // Set up the toolbar.
        toolbar = findViewById(R.id.toolbar);
        View view = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title = (TextViewWithDinFont )view;
        String toolbar_msg = walletCoin.getCoinName() + " " + getResources().getString(R.string.staticAddress);
        toolbar_title.setText(toolbar_msg);
        // Titles longer than 18 characters are reduced to 17 sp so they fit in the toolbar.
        if (toolbar_title.getText().toString().length() > 18)
                toolbar_title.setTextSize(17);
        setSupportActionBar(toolbar);
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        upArrow = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        // The action bar is used again here without the null check above.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Shows a borderless popup with the message, an image loaded from imgUrl, and a button that
     * dismisses it. This dialog is a local variable and not the dialog field, so onPause does not
     * dismiss it.
     */
    private void showCoinAlert(String msg,String imgUrl) {

            Dialog dialog = new Dialog(DepositPage.this, R.style.PopTheme);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            dialog.setContentView(R.layout.coinalertdialog);

            TextView txtMsg = dialog.findViewById(R.id.message);
            ImageView img = dialog.findViewById(R.id.imgMsg);
            Button btn = dialog.findViewById(R.id.btnClick);

            txtMsg.setText(msg);
            Picasso.get().load(imgUrl).into(img);
            btn.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Writes the generate prompt into the address view, with the "click here" text in a blue font.
     * onAddressClick looks for that text to decide whether to request an address. The compound
     * drawables are cleared.
     */
    private void showGenerateAddressPrompt() {
        String text = getResources().getQuantityString(R.plurals.generate_address, 1, "<font color='#0000EE'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>", walletCoin.getCoin());
        addressText.setText(Html.fromHtml(text));
        addressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }

    /**
     * Shows an address returned by the generation call and starts its QR task. For XRP, XLM, EOS
     * and HBAR the address is split at "?": part 0 is shown as the address and part 1, minus a
     * coin-specific prefix, as the memo or tag. For example, "abc?dt=42" gives "abc" and "42".
     */
    private void showNewAddress(CryptoAddResponseClass response) {
        addressText.setText(response.getAddress());
        generateQr(response.getAddress());
        qrCodeButton.setVisibility(View.VISIBLE);
        String text;
        switch (walletCoin.getCoin()) {
            case "XRP": {
                try {
                    // An address with no "?" has no index 1, so the split throws. The catch then
                    // shows the generic disclaimer instead.
                    text = getResources().getQuantityString(R.plurals.staticXRPDisclaimer, 1, "<br /><br />" + getResources().getString(R.string.staticXRPAddress) + " <b>" + response.getAddress().split("\\?")[0] + "</b> " + getResources().getString(R.string.staticXRPMemoId) + " <b>" + response.getAddress().split("\\?")[1].replace("dt=", "") + "</b><br /><br />");
                    subMessageText.setText(Html.fromHtml(text));
                } catch (Exception e) {
                    subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                }
                break;
            }
            case "XLM":
                try {
                    text = getResources().getQuantityString(R.plurals.staticXMLDisclaimer, 1, "<br /><br />" + getResources().getString(R.string.staticxmlAddress) + " <b>" + response.getAddress().split("\\?")[0] + "</b> " + getResources().getString(R.string.staticxmlMemoId) + " <b>" + response.getAddress().split("\\?")[1].replace("memoid=", "") + "</b><br /><br />");
                    subMessageText.setText(Html.fromHtml(text));
                } catch (Exception e) {
                    subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                }
                break;
            case "ETH":
                subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticETHDisclaimer)));
                break;
            case "EOS": {
                try {
                    text = getResources().getQuantityString(R.plurals.staticEOSDisclaimer, 1, "<br /><br />" + getResources().getString(R.string.staticeosAddress) + " <b>" + response.getAddress().split("\\?")[0] + "</b> " + getResources().getString(R.string.staticxmlMemoId) + " <b>" + response.getAddress().split("\\?")[1].replace("memoid=", "") + "</b><br /><br />");
                    subMessageText.setText(Html.fromHtml(text));
                } catch (Exception e) {
                    subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                }
                break;
            }
            // For LTC the canonical address gets its own block and QR code. Without a canonical
            // address, only the generic disclaimer is shown.
            case "LTC":

                if (response.getCanonical_address() != null) {

                    addressLayout.setVisibility(View.VISIBLE);
                    canonicalAddressText.setText(response.getCanonical_address());
                    generateFullQr(response.getCanonical_address());
                    subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticLTCDisclaimer)));
                } else {


                    subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                }

                break;
            case "HBAR": {
                try {
                    text = getResources().getQuantityString(R.plurals.staticHBARDisclaimer, 1, "<br /><br />" + getResources().getString(R.string.staticHBARAddress) + " <b>" + response.getAddress().split("\\?")[0] + "</b> " + getResources().getString(R.string.staticxmlMemoId) + " <b>" + response.getAddress().split("\\?")[1].replace("memoId=", "") + "</b><br /><br />");
                    subMessageText.setText(Html.fromHtml(text));
                } catch (Exception e) {
                    subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                }
                break;
            }
            case "BUSD":
                subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticBUSDDisclaimer)));
                break;
            default:
                subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                break;
        }

    }

    /**
     * Looks for the wallet whose coin matches this screen. It stores the balance, formats it,
     * picks the address and disclaimer, and schedules any deposit popup. It finishes with
     * updateFiatBalance, so rates already received apply to the new balance.
     */
    private void showWalletBalances(WalletResponse response) {
        coinBalanceText.setTextColor(getResources().getColor(R.color.textColorBlack));
        for (int i = 0; i < response.getWallets().size(); i++) {

            if (response.getWallets().get(i).getCoin().equals(walletCoin.getCoin())) {
                balance=response.getWallets().get(i).getBalance();
                // TUSD gets its fiat value from the response's USD_INR rate rather than Firebase,
                // and updateFiatBalance skips it. For example, a rate of 80 and a balance of "2.5"
                // give 200.0 before rounding.
                if(walletCoin.getCoin().equals("TUSD"))
                {
                    Double  real_time_rate=Double.parseDouble(response.getUSD_INR());
                    String conv_fiat_balance = DialogUtils.roundAmount("" + real_time_rate * Double.parseDouble(balance));
                    fiatBalanceText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(conv_fiat_balance, fiatCode)));

                }

                // Each coin has a fixed number of decimals, and Locale.ROOT keeps '.' as the
                // separator. For example, XLM "1.5" becomes "1.5000000" and HBAR "3" becomes
                // "3.00". Other coins show the raw string.
                switch (walletCoin.getCoin()) {
                    case "EOS":
                        coinBalanceText.setText(String.format(Locale.ROOT, "%.4f", Double.parseDouble(response.getWallets().get(i).getBalance())));
                        break;
                    case "XRP":
                    case "TRX":
                    case "USDT":
                        coinBalanceText.setText(String.format(Locale.ROOT, "%.6f", Double.parseDouble(response.getWallets().get(i).getBalance())));
                        break;
                    case "XLM":
                        coinBalanceText.setText(String.format(Locale.ROOT, "%.7f", Double.parseDouble(response.getWallets().get(i).getBalance())));
                        break;
                    case "HBAR":
                        coinBalanceText.setText(String.format(Locale.ROOT, "%.2f", Double.parseDouble(response.getWallets().get(i).getBalance())));
                        break;
                    default:
                        coinBalanceText.setText(response.getWallets().get(i).getBalance());
                        break;
                }
                // With neither address present, the prompt is shown and the method returns at
                // once. Neither updateFiatBalance nor the popup check runs in that case.
                if (response.getWallets().get(i).getAddress() == null && response.getWallets().get(i).getSecondary_address() == null) {
                    showGenerateAddressPrompt();
                    return;
                } else {
                    String text;
                    // The primary address is preferred, and the secondary one is used only when
                    // the primary is null.
                    if (response.getWallets().get(i).getAddress() == null) {
                        addressText.setText(response.getWallets().get(i).getSecondary_address());
                        generateQr(response.getWallets().get(i).getSecondary_address());
                    } else {
                        addressText.setText(response.getWallets().get(i).getAddress());
                        generateQr(response.getWallets().get(i).getAddress());
                    }
                    qrCodeButton.setVisibility(View.VISIBLE);

                    // The memo cases split getAddress(), not the secondary address. When only a
                    // secondary address exists, that call throws and the catch shows the generic
                    // disclaimer.
                    switch (walletCoin.getCoin()) {
                        case "XRP": {
                            try {
                                text = getResources().getQuantityString(R.plurals.staticXRPDisclaimer, 1, "<br /><br />" + getResources().getString(R.string.staticXRPAddress) + " <b>" + response.getWallets().get(i).getAddress().split("\\?")[0] + "</b> " + getResources().getString(R.string.staticXRPMemoId) + " <b>" + response.getWallets().get(i).getAddress().split("\\?")[1].replace("dt=", "") + "</b><br /><br />");
                                subMessageText.setText(Html.fromHtml(text));
                            } catch (Exception e) {
                                subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                            }
                            break;
                        }
                        case "XLM":
                            try {
                                text = getResources().getQuantityString(R.plurals.staticXMLDisclaimer, 1, "<br /><br />" + getResources().getString(R.string.staticxmlAddress) + " <b>" + response.getWallets().get(i).getAddress().split("\\?")[0] + "</b> " + getResources().getString(R.string.staticxmlMemoId) + " <b>" + response.getWallets().get(i).getAddress().split("\\?")[1].replace("memoId=", "") + "</b><br /><br />");
                                subMessageText.setText(Html.fromHtml(text));
                            } catch (Exception e) {
                                subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                            }
                            break;
                        case "ETH":
                            subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticETHDisclaimer)));
                            break;
                        case "EOS": {
                            try {
                                text = getResources().getQuantityString(R.plurals.staticEOSDisclaimer, 1, "<br /><br />" + getResources().getString(R.string.staticeosAddress) + " <b>" + response.getWallets().get(i).getAddress().split("\\?")[0] + "</b> " + getResources().getString(R.string.staticxmlMemoId) + " <b>" + response.getWallets().get(i).getAddress().split("\\?")[1].replace("memoId=", "") + "</b><br /><br />");
                                subMessageText.setText(Html.fromHtml(text));
                            } catch (Exception e) {
                                subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                            }
                            break;
                        }
                        case "LTC":
                            if (response.getWallets().get(i).getCanonical_address() != null) {
                                addressLayout.setVisibility(View.VISIBLE);
                                canonicalAddressText.setText(response.getWallets().get(i).getCanonical_address());
                                generateFullQr(response.getWallets().get(i).getCanonical_address());
                                subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticLTCDisclaimer)));
                            } else {
                                // An LTC wallet without a canonical address asks the server for
                                // one. On success, showNewAddress fills the canonical block and
                                // fetchWalletWithPopup refreshes the cache.
                                requestNewAddress();
                                subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));

                            }

                            break;
                        case "HBAR": {
                            try {
                                text = getResources().getQuantityString(R.plurals.staticHBARDisclaimer, 1, "<br /><br />" + getResources().getString(R.string.staticHBARAddress) + " <b>" + response.getWallets().get(i).getAddress().split("\\?")[0] + "</b> " + getResources().getString(R.string.staticxmlMemoId) + " <b>" + response.getWallets().get(i).getAddress().split("\\?")[1].replace("memoId=", "") + "</b><br /><br />");
                                subMessageText.setText(Html.fromHtml(text));
                            } catch (Exception e) {
                                subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                            }
                            break;
                        }
                        case "BUSD":
                            subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticBUSDDisclaimer)));
                            break;
                        default:
                            subMessageText.setText(Html.fromHtml(getResources().getString(R.string.staticDepositDisclaimer)));
                            break;
                    }
                    // A non-null deposit message is shown as a popup once per instance, through
                    // the alertShown gate.
                    String msg = response.getWallets().get(i).getDeposit_popup_msg();

                    if (msg != null) {
                        showAlertDialog(msg, walletCoin.getCoinImgUrl());
                    }

                }

            }
        }
        updateFiatBalance();
    }

    /**
     * Takes the child of the last snapshot whose key equals the coin code and multiplies its rate
     * by the stored balance. For example, a rate of "2000000" and a balance of "0.5" give
     * 1000000.0, which is rounded and formatted in the fiat currency. TUSD is skipped here.
     */
    private void updateFiatBalance() {
        try {
            if (coinDataSnapshot != null) {
                for (DataSnapshot post : coinDataSnapshot.getChildren()) {
                    CoinData exchModel = post.getValue(CoinData.class);

                    if (walletCoin.getCoin().equals(post.getKey()) && exchModel != null  && !walletCoin.getCoin().equals("TUSD")) {
                        // If the snapshot arrives before any wallet data, balance is null and
                        // parseDouble throws. The catch then shows the placeholder amount text.
                        Double converted_rate = Double.parseDouble(exchModel.getRate()) * Double.parseDouble(balance);
                        String conv_fiat_balance = DialogUtils.roundAmount("" + converted_rate );
                        fiatBalanceText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(conv_fiat_balance, fiatCode)));
                    }
                }
            }
        } catch (Exception e) {
            fiatBalanceText.setText(getResources().getString(R.string.staticAmt));
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.more_transactions, menu);
        return true;
    }

    /**
     * Home behaves like back. The transactions item opens the deposit history under request 845,
     * whose result is handled in onActivityResult. Every path except home also reaches super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home){
            prefs.putString("goingToOtherActivity", "true");
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", "");
            setResult(844, returnIntent);
            finish();
            return true;
        }
       else if (id == R.id.action_transactions)
        {
            Intent i = new Intent(this, DepositHistory.class);
            i.putExtra("COIN", walletCoin.getCoin());
            i.putExtra("TYPE", "Deposit");
            i.putExtra("URL", walletCoin.getHash_url());
            prefs.putString("goingToOtherActivity", "true");
            i.putExtra("show_passcode", "false");
            startActivityForResult(i, 845);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this removal each onResume would add another listener, and price updates would
        // keep arriving while the screen is paused.
        if (coinListener != null)
            coinQuery.removeEventListener(coinListener);

        if(dialog!=null)
             dialog.dismiss();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set after the call. The request itself is asynchronous, so a failed fetch is
        // not retried on a later resume.
        if (!walletRequested) {
            fetchWallets();
            walletRequested = true;
        }

        coinListener = new ValueEventListener() {
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
                Log.d("Firebase", error.getMessage());
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Empty snapshots are ignored, so the last good rates stay in use.
                if (snapshot.exists())
                {
                    coinDataSnapshot = snapshot;
                    updateFiatBalance();
                }
            }
        };
        coinQuery.addValueEventListener(coinListener);
    }


   /**
    * Asks the server to generate an address for this coin, using the bearer token and showing the
    * loader. On 200 or 201 the address is shown and the wallets are fetched again for the popup.
    */
   private void requestNewAddress()
    {
        ApiService apiInterface = ApiClient.create(this, ApiService.class);
        loader.setVisibility(View.VISIBLE);
        apiInterface.generateAddress("Bearer " + prefs.getString("authorized_oauth_token"), walletCoin.getCoin()).enqueue(new retrofit2.Callback<CryptoAddResponseClass>() {
            @Override
            public void onResponse(retrofit2.Call<CryptoAddResponseClass> call, Response<CryptoAddResponseClass> response) {
                loader.setVisibility(View.GONE);
                if (response.code() == 200 || response.code() == 201) {
                    showNewAddress(response.body());
                    fetchWalletWithPopup();
                } else {
                    try {
                        // The error body is expected to look like {"error":{"message":...}}. Any
                        // other shape, or an unreadable body, falls through to the generic
                        // snackbar.
                        JSONObject json = new JSONObject(response.errorBody().string());
                        String error_message = json.getJSONObject("error").getString("message");
                        DialogUtils.showMessage(error_message, DepositPage.this, response.code());
                    } catch (Exception e) {
                        Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onFailure(retrofit2.Call<CryptoAddResponseClass> call, Throwable t) {
                loader.setVisibility(View.GONE);
                Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches all wallets with the bearer token. When handleErrorCode returns false the callback
     * stops there. On 200 or 201 the response is cached and drawn, and error bodies are handled as
     * in requestNewAddress.
     */
    private void fetchWallets() {

        ApiService apiInterface = ApiClient.create(this, ApiService.class);
        loader.setVisibility(View.VISIBLE);
        apiInterface.getWallets("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new retrofit2.Callback<WalletResponse>() {
            @Override
            public void onResponse(retrofit2.Call<WalletResponse> call, Response<WalletResponse> response) {
                loader.setVisibility(View.GONE);
                if (!handleErrorCode(response.code())) return;
                if (response.code() == 200 || response.code() == 201) {

                    // Caches the wallet as JSON under "user_wallet" for the next onCreate.
                    UiUtils.INSTANCE.saveAsJson(response.body(), prefs, "user_wallet");
                    showWalletBalances(response.body());
                } else {
                    try {

                        JSONObject json = new JSONObject(response.errorBody().string());
                        String error_message = json.getJSONObject("error").getString("message");
                        DialogUtils.showMessage(error_message, DepositPage.this, response.code());
                    } catch (Exception e) {
                        Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onFailure(retrofit2.Call<WalletResponse> call, Throwable t) {
                loader.setVisibility(View.GONE);
                Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Makes the same request as fetchWallets and caches it too, but does not redraw the balances.
     * It only looks up this coin's deposit message and schedules the popup under the shared
     * alertShown flag.
     */
    private void fetchWalletWithPopup() {

        ApiService apiInterface = ApiClient.create(this, ApiService.class);
        loader.setVisibility(View.VISIBLE);
        apiInterface.getWallets("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new retrofit2.Callback<WalletResponse>() {
            @Override
            public void onResponse(retrofit2.Call<WalletResponse> call, Response<WalletResponse> response) {
                loader.setVisibility(View.GONE);

                if (!handleErrorCode(response.code())) return;
                if (response.code() == 200 || response.code() == 201) {

                    // Same cache write as in fetchWallets.
                    UiUtils.INSTANCE.saveAsJson(response.body(), prefs, "user_wallet");

                    // This loop does not stop at the first match. Only the first non-null message
                    // passes the alertShown gate.
                    for (int i = 0; i < response.body().getWallets().size(); i++) {

                        if (response.body().getWallets().get(i).getCoin().equals(walletCoin.getCoin())) {

                            String msg = response.body().getWallets().get(i).getDeposit_popup_msg();

                            if (msg != null) {

                                if (!alertShown) {

                                    alertShown = true;
                                    new Handler(Looper.getMainLooper())
                                            .postDelayed(() -> {
                                                showCoinAlert(msg, walletCoin.getCoinImgUrl());

                                            }, 1000);
                                }
                            }
                        }
                    }
                } else {
                    try {

                        JSONObject json = new JSONObject(response.errorBody().string());
                        String error_message = json.getJSONObject("error").getString("message");
                        DialogUtils.showMessage(error_message, DepositPage.this, response.code());
                    } catch (Exception e) {
                        Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onFailure(retrofit2.Call<WalletResponse> call, Throwable t) {
                loader.setVisibility(View.GONE);
                Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }



  /**
   * Shows a custom-layout toast just below the QR button. For example, with the button's top at
   * 600 px on screen and a height of 300 px, the toast's top offset is 900.
   */
  private void showCopiedToast() {
      // Get the x, y location and store it in the location[] array
      // location[0] = x, location[1] = y.
      int[] location = new int[2];
      // Always 0, so it adds nothing to the offset.
      int defaultXY = 0;
      qrCodeButton.getLocationOnScreen(location);

      int yOffset=defaultXY + location[1] + qrCodeButton.getHeight();
      // Skip if the toast is already showing
      if (copiedToast == null || copiedToast.getView() == null || copiedToast.getView().getWindowVisibility() != View.VISIBLE) {

          LayoutInflater inflater = getLayoutInflater();
          View layout = inflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.custom_toast_container));
          copiedToast = new Toast(getApplicationContext());
          // Gravity.TOP makes yOffset count down from the top of the screen, which matches the
          // screen coordinates read from getLocationOnScreen.
          copiedToast.setGravity(Gravity.TOP,0,yOffset);
          copiedToast.setDuration(Toast.LENGTH_LONG);
          copiedToast.setView(layout);
          copiedToast.show();
        }
    }

}

/*
 * Shows a deposit screen for one crypto coin, with its balance, a pager of QR codes for its
 * deposit addresses, and a bottom sheet for choosing the network. onCreate reads the fiat, coin,
 * coin data and network from the launching intent, binds the views, and loads the coin's network
 * list from the stored "coin_from_api" JSON. onResume requests the wallet and renders the cached
 * "user_wallet" JSON through updateWalletDisplay. updateWalletDisplay picks this coin's wallet and
 * hands its address string to showAddresses, which refills the qrModels list that the pager and
 * the indicator recycler both display. Network replies go to CryptoDepositPageCallback and view
 * actions to CryptoDepositClickListener, each told apart by an integer mode.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.QRImageModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;
import com.norvotor.unocoinwallet.responses.wallet_response.SupportingNetworkType;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import app.adapters.CoinListAdapter;
import app.adapters.DetailPagerAdapter;
import app.adapters.MultiTypeAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.ScreenBackPressCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import api.ApiClient;
import api.WalletApi;
import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every view and state field starts null and is filled in onCreate, so the other methods assume
 * onCreate has already run.
 */
public class CryptoDepositPage extends BaseActivity {
    public static final int defaultFlag = 0;
    public WalletApi walletApi;
    public PreferenceStore prefs11 = null;
    public String fiat;
    public String coin;
    /**
     * Parsed from the wallet's balance string in updateWalletDisplay and reused to compute the
     * fiat equivalent.
     */
    public double coinBalance = 0.0d;
    public TextView availableBalanceText = null;
    public TextView balanceCoinText = null;
    public TextView fiatEquivalentText = null;
    public TextView noteLabel = null;
    public TextView extendedNoteText = null;
    public Button copyAddressButton = null;
    public Button copyOldAddressButton = null;
    public ImageView shareButton = null;
    /**
     * updateWalletDisplay only reads this: for LTC, while it is still null, it asks the server for
     * a deposit address.
     */
    public Bitmap qrBitmap = null;
    public ImageView moveRightArrow = null;
    public ImageView moveLeftArrow = null;
    public LinearLayout noteLayout = null;
    public LinearLayout oldAddressLayout = null;
    public TextView oldVersionAddress = null;
    public TextView oldVersionLabel = null;
    public TextView addressLabel = null;
    public WalletCoinModel coinModel = null;
    public AlertDialog qrZoomDialog = null;
    public BottomSheetDialog networkBottomSheet = null;
    public CoinListAdapter networkAdapter = null;
    public GifImageView loaderIcon = null;
    public WalletV2Response walletResponse = null;
    public Wallet selectedWallet = null;
    public EditText networkTypeInput = null;
    public RecyclerView depositAddressRecycler = null;
    public MultiTypeAdapter pagerIndicatorAdapter = null;
    public ViewPager2 qrCodePager = null;
    public DetailPagerAdapter qrPagerAdapter = null;
    /**
     * Kept between calls so showCustomToast can see whether the last toast is still visible.
     */
    public Toast customToast = null;
    /**
     * The same list instance backs both pagerIndicatorAdapter and every qrPagerAdapter.
     * showAddresses changes it in place and notifies both, so it must never be replaced.
     */
    public final ArrayList qrModels = new ArrayList();
    /**
     * Comes from the "network" intent extra. Its name is the key into the wallet's address and
     * deposit-note maps, and it is sent as network_type.
     */
    public SupportingNetworkType selectedNetwork = null;
    /**
     * Filled in onCreate from the stored coin list and shown by networkAdapter in the bottom
     * sheet.
     */
    public final ArrayList networkTypes = new ArrayList();
    /**
     * Registered for the "maintenance" action in onResume and unregistered in onPause, so it only
     * receives while the screen is in the foreground.
     */
    public final ActivityDispatchReceiver maintenanceReceiver = new ActivityDispatchReceiver(this, 8);

    /**
     * Builds a dialog that shows the given bitmap at full size and keeps it in qrZoomDialog.
     */
    public final void showZoomedQrCode(Bitmap bitmap) {
        MaterialAlertDialogBuilder dialog;
        dialog = new MaterialAlertDialogBuilder(this, R.style.MyDialogTheme);
        View viewInflate = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.qr_code_zoomed, (ViewGroup) findViewById(R.id.layout_root));
        ((ImageView) viewInflate.findViewById(R.id.fullImage)).setImageBitmap(bitmap);
        dialog.setView(viewInflate);
        dialog.setPositiveButton(getResources().getString(R.string.lblClose), new DialogDismissListener(2));
        AlertDialog dialog2 = dialog.create();
        this.qrZoomDialog = dialog2;
        // With cancel turned off, back presses and outside touches do nothing, so only the Close
        // button dismisses it.
        dialog2.setCancelable(false);
        this.qrZoomDialog.show();
    }

    public final void requestDepositAddress() {
        // The window ignores touches until the flag is cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // showAndCreateMap returns the request body map, and the network type is then added to it.
        HashMap map = InputUtils.showAndCreateMap(this.loaderIcon, 0);
        // Needs selectedNetwork, which onCreate sets from the intent.
        map.put("network_type", this.selectedNetwork.getName());
        // Sends the stored OAuth token with a "Bearer " prefix. The reply is handled by callback
        // mode 2.
        this.walletApi.createCryptoAddress(UiUtils.INSTANCE.appendStoredValue(this.prefs11, "authorized_oauth_token", new StringBuilder("Bearer ")), this.coin, map).enqueue(new CryptoDepositPageCallback(this, 2));
    }

    public final void showCustomToast() {
        int[] iArr = {0, 0};
        // Reads the pager's on-screen position, so the toast can sit near the pager's lower edge.
        this.qrCodePager.getLocationOnScreen(iArr);
        int i = iArr[1];
        // The toast offset is the pager's top plus its height minus 64. For example, a top at
        // y=400 and a height of 600 give 936.
        int i2 = this.qrCodePager.getHeight() + i - 64;
        Toast toast = this.customToast;
        // Do not stack a new toast while the previous one is still on screen
        if (toast != null && toast.getView().getWindowVisibility() == View.VISIBLE) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        this.customToast = new Toast(getApplicationContext());
        this.customToast.setGravity(Gravity.TOP, 0, i2);
        this.customToast.setDuration(Toast.LENGTH_LONG);
        this.customToast.setView(view);
        this.customToast.show();
    }

    /**
     * Appends the deposit note for the selected network under the "Note" label. It must run after
     * selectedWallet is set, as updateWalletDisplay does.
     */
    public final void updateNoteLabel() {
        String str = getResources().getString(R.string.lblNote) + "\n" + this.selectedWallet.getDeposit_note().get(this.selectedNetwork.getName());
        this.noteLabel.setText(str);
    }

    /**
     * str is a comma-separated list of addresses for the QR pager. str2 is an older-version
     * address that is used only for LTC.
     */
    public final void showAddresses(String str, String str2) {
        List listAsList;
        this.moveLeftArrow.setVisibility(View.GONE);
        this.moveRightArrow.setVisibility(View.GONE);
        // The old count is taken before the list is cleared, so the removal notices cover every
        // page that was showing.
        int size = this.qrModels.size();
        if (str == null) {
            listAsList = new ArrayList();
        } else {
            // For example, "a, ,b" gives three tokens. The blank one is skipped below, leaving two
            // pages.
            listAsList = Arrays.asList(str.split(","));
        }
        // A new pager adapter is made on every call, but it wraps the same shared qrModels list.
        this.qrPagerAdapter = new DetailPagerAdapter(this, this.qrModels, 3);
        this.qrCodePager.setAdapter(this.qrPagerAdapter);
        // Reached when str is null, or when splitting leaves no tokens because the string holds
        // only commas.
        if (listAsList.isEmpty()) {
            this.qrModels.clear();
            this.pagerIndicatorAdapter.notifyItemRangeRemoved(0, size);
            this.qrPagerAdapter.notifyItemRangeRemoved(0, size);
        } else {
            this.qrModels.clear();
            this.pagerIndicatorAdapter.notifyItemRangeRemoved(0, size);
            // With one address the singular label is used and the arrows stay hidden. A blank
            // address adds no page.
            if (listAsList.size() == 1) {
                this.addressLabel.setText(getResources().getString(R.string.lblYourAddress));
                if (!((String) listAsList.get(0)).trim().isEmpty()) {
                    this.qrModels.add(new QRImageModel((String) listAsList.get(0), false));
                }
            } else {
                this.addressLabel.setText(getResources().getString(R.string.lblYourAddresses));
                this.moveLeftArrow.setVisibility(View.VISIBLE);
                this.moveRightArrow.setVisibility(View.VISIBLE);
                for (int i2 = 0; i2 < listAsList.size(); i2++) {
                    if (!((String) listAsList.get(i2)).trim().isEmpty()) {
                        // The first non-blank address is built with true and every later one with
                        // false.
                        if (this.qrModels.isEmpty()) {
                            this.qrModels.add(new QRImageModel((String) listAsList.get(i2), true));
                        } else {
                            this.qrModels.add(new QRImageModel((String) listAsList.get(i2), false));
                        }
                    }
                }
            }
            // Both adapters are told about the new rows so the indicator and the pager stay in
            // step.
            this.pagerIndicatorAdapter.notifyItemRangeInserted(0, this.qrModels.size());
            this.qrPagerAdapter.notifyItemRangeInserted(0, this.qrModels.size());
            this.qrCodePager.setCurrentItem(0);
            if (this.qrModels.size() > 1) {
                // Keeps every page loaded. For example, three addresses give a limit of 2.
                this.qrCodePager.setOffscreenPageLimit(this.qrModels.size() - 1);
            }
        }
        // A null address shows the generate label. Otherwise the button switches from generate to
        // copy, and any other label is left as it is.
        if (str == null) {
            this.copyAddressButton.setText(getResources().getString(R.string.lblGenerateAddress));
        } else if (this.copyAddressButton.getText().toString().equals(getResources().getString(R.string.lblGenerateAddress))) {
            this.copyAddressButton.setText(getResources().getString(R.string.lblCopyAddress));
        }
        this.noteLayout.setVisibility(View.VISIBLE);
        String str3 = this.coin;
        switch (str3) {
            case "EOS":
            case "XLM":
            case "HBAR":
                // The address comes as "address?memoId=..."
                try {
                    // Splits on a literal "?". If the address has no "?" part, or str is null, the
                    // exception is caught and the extended note stays as it was.
                    this.extendedNoteText.setText(Html.fromHtml("<br /><br />" + getResources().getQuantityString(R.plurals.staticCoinAddress, 1, this.coin) + " <b>" + str.split("\\?")[0] + "</b> " + getResources().getString(R.string.staticCoinMemoId) + " <b>" + str.split("\\?")[1].replace("memoId=", "") + "</b>"));
                    this.extendedNoteText.setVisibility(View.VISIBLE);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case "XRP":
                // The address comes as "address?dt=..."
                try {
                    // Same layout as the memo case, but the tag value is taken after "dt=".
                    this.extendedNoteText.setText(Html.fromHtml("<br /><br />" + getResources().getQuantityString(R.plurals.staticCoinAddress, 1, this.coin) + " <b>" + str.split("\\?")[0] + "</b> " + getResources().getString(R.string.staticCoinDestinationTag) + " <b>" + str.split("\\?")[1].replace("dt=", "") + "</b>"));
                    this.extendedNoteText.setVisibility(View.VISIBLE);
                    return;
                } catch (Exception unused2) {
                    return;
                }
            // For LTC with an older address, the old-address block is shown and its address is
            // given to BackgroundTask on a single worker thread. The task also gets a one-slot
            // bitmap holder and a handler on the main looper.
            case "LTC":
                if (str2 != null) {
                    this.oldAddressLayout.setVisibility(View.VISIBLE);
                    this.oldVersionAddress.setText(str2);
                    ExecutorService executorNewSingleThreadExecutor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    Bitmap[] bitmapArr = new Bitmap[1];
                    executorNewSingleThreadExecutor.execute(new BackgroundTask(this, bitmapArr, str2, handler, "1"));
                    // shutdown blocks new tasks but lets the task already submitted finish. The
                    // thread then ends on its own.
                    executorNewSingleThreadExecutor.shutdown();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the response has no wallet for this coin.
     */
    public final void updateWalletDisplay(WalletV2Response walletV2Response) {
        if (walletV2Response.getWallets().containsKey(this.coin)) {
            this.selectedWallet = walletV2Response.getWallets().get(this.coin);
            updateNoteLabel();
            // Double.parseDouble throws if the balance is null or not numeric.
            this.coinBalance = Double.parseDouble(walletV2Response.getWallets().get(this.coin).getBalance());
            this.availableBalanceText.setText(FormatUtils.formatAmount(this.coinModel.getScale(), this.coinBalance, this.coin, this.fiat));
            if (this.coin.equals("TUSD")) {
                // For TUSD the fiat value is the USD_INR rate times the balance. For example, 83.0
                // × 2.5 shows about 207.5.
                double dParseDouble = Double.parseDouble(walletV2Response.getUSD_INR()) * this.coinBalance;
                this.fiatEquivalentText.setText(Html.fromHtml(getResources().getString(R.string.lblApprox) + " " + FormatUtils.formatAmount(this.coinModel.getScale(), dParseDouble, this.fiat, this.fiat) + " " + this.fiat));
            }
            // For INR the balance is itself the fiat figure.
            if (this.coin.equals("INR")) {
                this.fiatEquivalentText.setText(Html.fromHtml(getResources().getString(R.string.lblApprox) + " " + FormatUtils.formatAmount(this.coinModel.getScale(), this.coinBalance, this.fiat, this.fiat) + " " + this.fiat));
            }
            // An empty address map means no address exists yet. The button offers to generate one,
            // the share and note views are hidden, and the method returns before the LTC and
            // market-data steps.
            if (walletV2Response.getWallets().get(this.coin).getWallet_address() != null && walletV2Response.getWallets().get(this.coin).getWallet_address().isEmpty()) {
                this.copyAddressButton.setText(getResources().getString(R.string.lblGenerateAddress));
                this.shareButton.setVisibility(View.GONE);
                this.noteLayout.setVisibility(View.GONE);
                this.extendedNoteText.setVisibility(View.GONE);
                return;
            } else if (walletV2Response.getWallets().get(this.coin).getWallet_address() == null) {
                showAddresses(walletV2Response.getWallets().get(this.coin).getSecondary_address(), walletV2Response.getWallets().get(this.coin).getCanonical_address());
            } else {
                // Otherwise the address for the selected network's name is used.
                showAddresses(walletV2Response.getWallets().get(this.coin).getWallet_address().get(this.selectedNetwork.getName()), walletV2Response.getWallets().get(this.coin).getCanonical_address());
            }
            // LTC with no bitmap yet asks the server for a deposit address.
            if (this.coin.equals("LTC") && this.qrBitmap == null) {
                requestDepositAddress();
            }
            // Market data is fetched after the display is updated, and the reply goes to callback
            // mode 0.
            this.walletApi.getMarketData().enqueue(new CryptoDepositPageCallback(this, 0));
        }
    }

    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        // Only result codes 103 and 999 are handled. Only their "logout" and "quit" messages close
        // the screen, and any other message is ignored.
        int i = messageEvent.getResultCode();
        if (i == 103 || i == 999) {
            String message = InputUtils.getString(messageEvent.getData(), "message");
            if (message.equals("logout")) {
                // Passes the same message on with result 102, so the calling screen can act on it
                // after this one finishes.
                setResult(102, ExtrasBuilder.build(this.prefs11, "goingToOtherActivity", "1", "message", "logout"));
                finish();
            } else if (message.equals("quit")) {
                setResult(102, ExtrasBuilder.build(this.prefs11, "goingToOtherActivity", "1", "message", "quit"));
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout has to be set before any findViewById call below.
        setContentView(R.layout.activity_crypto_deposit_page);
        this.prefs11 = getPrefs();
        this.fiat = getIntent().getStringExtra("fiat");
        this.coin = getIntent().getStringExtra("coin");
        this.coinModel = (WalletCoinModel) getIntent().getSerializableExtra("coin_data");
        // The network must be present in the intent, because it is used a few lines below and by
        // every address lookup.
        this.selectedNetwork = (SupportingNetworkType) getIntent().getSerializableExtra("network");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(this.coin + " " + getResources().getString(R.string.lblDeposit));
        this.walletApi = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        this.loaderIcon = (GifImageView) findViewById(R.id.loaderIcon);
        this.availableBalanceText = (TextView) findViewById(R.id.textAvailableBalanceCoin);
        this.balanceCoinText = (TextView) findViewById(R.id.textBalanceCoin);
        this.fiatEquivalentText = (TextView) findViewById(R.id.fiat_equivalent);
        this.noteLabel = (TextView) findViewById(R.id.noteLbl);
        this.extendedNoteText = (TextView) findViewById(R.id.noteLblExtended);
        this.copyAddressButton = (Button) findViewById(R.id.btnCopy);
        this.oldAddressLayout = (LinearLayout) findViewById(R.id.oldAddressLyt);
        this.oldVersionAddress = (TextView) findViewById(R.id.oldVersionAddress);
        this.oldVersionLabel = (TextView) findViewById(R.id.olderVersionTV);
        this.addressLabel = (TextView) findViewById(R.id.address_label);
        this.copyOldAddressButton = (Button) findViewById(R.id.btnCopyOldVersion);
        this.shareButton = (ImageView) findViewById(R.id.share_btn);
        this.noteLayout = (LinearLayout) findViewById(R.id.note_lyt);
        this.networkTypeInput = (EditText) findViewById(R.id.network_type);
        this.qrCodePager = (ViewPager2) findViewById(R.id.qrCodePager);
        this.moveLeftArrow = (ImageView) findViewById(R.id.moveToLeftArrow);
        this.moveRightArrow = (ImageView) findViewById(R.id.moveToRightArrow);
        this.depositAddressRecycler = (RecyclerView) findViewById(R.id.deposit_address_recycler);
        // The indicator list is bound to qrModels here, once. showAddresses then only notifies it.
        this.pagerIndicatorAdapter = new MultiTypeAdapter(getApplicationContext(), this.qrModels, 1);
        this.depositAddressRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.depositAddressRecycler.setAdapter(this.pagerIndicatorAdapter);
        this.networkBottomSheet = new BottomSheetDialog(this);
        this.networkBottomSheet.getBehavior().setMaxWidth(-1);
        View viewInflate = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        RecyclerView recyclerView = (RecyclerView) viewInflate.findViewById(R.id.generic_recycler);
        this.networkAdapter = new CoinListAdapter(this.networkTypes, this, this.coin, "deposit", "deposit");
        InputUtils.setupRecycler(recyclerView, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), false);
        recyclerView.setAdapter(this.networkAdapter);
        ((TextView) viewInflate.findViewById(R.id.titleOfDropDown)).setText(getResources().getString(R.string.staticChooseNetworkHeader));
        ((TextView) viewInflate.findViewById(R.id.bottom_cancel)).setOnClickListener(new CryptoDepositClickListener(this, 2));
        this.networkBottomSheet.setContentView(viewInflate);
        // With cancel turned off, the sheet closes only through the cancel view's listener (mode
        // 2).
        this.networkBottomSheet.setCancelable(false);
        this.networkTypeInput.setText(this.selectedNetwork.getLabel());
        this.shareButton.setOnClickListener(new CryptoDepositClickListener(this, 1));
        Gson gson = new Gson();
        try {
            // Looks for this coin in the stored coin array and copies its supported networks into
            // networkTypes. A parse failure is only logged, which leaves the list empty.
            JSONArray jSONArray = new JSONArray(this.prefs11.getString("coin_from_api"));
            for (int i = 0; i < jSONArray.length(); i++) {
                CoinFromAPI coinFromAPI = gson.fromJson(jSONArray.getJSONObject(i).toString(), CoinFromAPI.class);
                if (coinFromAPI.getCoin().equals(this.coin)) {
                    ArrayList arrayList = this.networkTypes;
                    if (!arrayList.isEmpty()) {
                        arrayList.clear();
                    }
                    arrayList.addAll(coinFromAPI.getSupportingNetworkType());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The drop-down arrow is hidden only when there is exactly one network. An empty list
        // still shows it.
        if (this.networkTypes.size() == 1) {
            this.networkTypeInput.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            this.networkTypeInput.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow_white, 0);
        }
        HashMap map = new HashMap();
        // Records an analytics event with the time, the coin in upper case and the channel name.
        map.put("date_time", BaseActivity.currentTimestamp());
        map.put("coin", this.coin.toUpperCase());
        map.put("channel", "ON CHAIN DEPOSIT");
        trackEventWithMode("Crypto deposit channel viewed", map);
        // The label is HTML, so the "( QR Code )" hint is shown in a separate colour.
        this.oldVersionLabel.setText(Html.fromHtml(getResources().getString(R.string.lblYourOldAddress) + " <font color='#3DBFB8'>( QR Code )</font>"));
        this.balanceCoinText.setText(this.coinModel.getCoin());
        // Each listener instance gets its own mode number, which selects the action it performs.
        this.copyAddressButton.setOnClickListener(new CryptoDepositClickListener(this, 0));
        this.copyOldAddressButton.setOnClickListener(new CryptoDepositClickListener(this, 3));
        this.oldVersionLabel.setOnClickListener(new CryptoDepositClickListener(this, 4));
        ((ImageView) findViewById(R.id.wallet_icon)).setOnClickListener(new CryptoDepositClickListener(this, 5));
        this.qrCodePager.registerOnPageChangeCallback(new CryptoDepositPageChangeListener(this));
        this.moveLeftArrow.setOnClickListener(new CryptoDepositClickListener(this, 6));
        this.moveRightArrow.setOnClickListener(new CryptoDepositClickListener(this, 7));
        this.networkTypeInput.setOnClickListener(new CryptoDepositClickListener(this, 8));
        // Back presses go to a dedicated callback registered against this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new ScreenBackPressCallback(this, 28));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            // Returns result 102 with "do_nothing" to the caller before closing.
            setResult(102, ExtrasBuilder.build(this.prefs11, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (menuItem.getItemId() == R.id.action_history) {
            vibrate();
            // The flag is stored before the history screen is launched with this coin, the fiat
            // and the "RECEIVE" path.
            this.prefs11.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, WalletTransactionHistory.class);
            intent.putExtra("fiat", this.fiat);
            intent.putExtra("coin", this.coin);
            intent.putExtra("path", "RECEIVE");
            this.activityLauncher.launch(intent);
        }
        // Every selection returns true, so all items count as handled.
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so the receiver is never registered twice.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On each return to the screen, the loader is shown and a fresh wallet request is sent
        // (callback mode 1). The cached wallet is drawn straight away unless its stored value is
        // "0".
        checkSecretPin();
        this.loaderIcon.setVisibility(View.VISIBLE);
        UiUtils.INSTANCE.requestWithStoredValue(this.prefs11, "authorized_oauth_token", new StringBuilder("Bearer "), this.walletApi).enqueue(new CryptoDepositPageCallback(this, 1));
        if (!this.prefs11.getString("user_wallet").equals("0")) {
            String strJSONObject = null;
            Gson gson = new Gson();
            try {
                // Parsing through JSONObject first checks that the stored text is a JSON object.
                // If that fails, strJSONObject stays null.
                strJSONObject = new JSONObject(this.prefs11.getString("user_wallet")).toString();
            } catch (Exception unused) {
            }
            this.walletResponse = gson.fromJson(strJSONObject, WalletV2Response.class);
            updateWalletDisplay(this.walletResponse);
        }
        // Registered last, after the cached wallet has been drawn.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.maintenanceReceiver, new IntentFilter("maintenance"));
    }
}

package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.norvotor.unocoinwallet.adapters.TransactionAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.my_loans.Datum;
import com.norvotor.unocoinwallet.responsemodel.my_loans.LoanDetailTransactionResponse;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailsResponse;
import com.norvotor.unocoinwallet.responsemodel.my_loans.TransactionDatum;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the details of a lending loan account including collateral and transaction history.
 */
public class LoanDetail extends BundleActivity {

    /**
     * Layout component that acts as the container for all the layout elements present in the class
     **/
    LinearLayout loanDetailLayout;
    /**
     * Layout component that acts as the container for balance components of the layout
     **/
    LinearLayout balanceLayout;
    /**
     * Layout component that acts as the container for balance components of the layout
     **/
    FrameLayout balanceHeader;
    /**
     * UI component that represents the lending type of the loan
     **/
    TextView loanTypeText;
    /**
     * UI component that represents date of the loan
     **/
    TextView dateText;
    /**
     * UI component that represents loan status
     **/
    TextView statusText;
    /**
     * UI component representing the amount of the loan
     **/
    TextView btcValueText;

    /**
     * UI component that represents No of EMI of the loan
     **/
    TextView emiText;
    /**
     * UI component that represents collateral value of the loan
     **/
    TextView collateralText;
    /**
     *UI component that represents the paying coin of the loan
     **/
    TextView payingCoinText;
    /**
     *UI component that represents the value of amount in loan account
     **/
    TextView btcValueLabel;
    /**
     * Button layout to facilitate required actions to be performed to withdraw from loan account
     **/
    Button closeButton;
    /**
     * UI component that represents status of loan
     **/
    ImageView arrowIcon;
    /**
     *UI component that represents the image of the loan coin
     **/
    ImageView coinImage;
    /**
     *UI component that represents the image of the paying coin of the loan
     **/
    ImageView labImage;

    /**
     * Layout manager of the transaction list
     **/
    LinearLayoutManager layoutManager;
    /**
     * Declaring the position of the first visible item in a grid or list
     **/
    int firstVisibleItem;
    /**
     * Retrieves the number of visible items in the RecyclerView
     **/
    int visibleItemCount;
    /**
     * Retrieves the total number of items in the RecyclerView
     **/
    int totalItemCount;
    /**
     * Initializes the Toolbar instance that handles the toolbar of the Loan Details page
     **/
    Toolbar toolbar;
    /**
     * Custom TextView for displaying title on the Loan Details page
     **/
    TextViewWithDinFont toolbarTitle;
    /**
     * Drawable used as the back button icon
     **/
    Drawable backIcon;
    /**
     * Initializes the object for Transaction adapter
     **/
    TransactionAdapter adapter;
    /**
     * Stores the primary fiat currency read from the stored platform info
     **/
    String fiatCurrency;
    /**
     * Stores the country code read from the stored platform info
     **/
    String countryCode;
    /**
     * The loan whose details are displayed
     **/
    private Datum loan;
    /**
     * Page of transactions to be loaded next for the RecyclerView
     **/
    private Integer pageNumber = 1;
    /**
     * Boolean variable to determine if the RecyclerView can load more data
     **/
    private boolean canLoadMore = true;
    /**
     * Backing list shared with the adapter. Pages are appended in load order and the list is
     * cleared on every resume before the first page is loaded again.
     */
    private final ArrayList<TransactionDatum> transactions = new ArrayList<>();


    /**
     * Configures the custom toolbar
     **/
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(Html.fromHtml("LOAN A/C NO. - " + loan.getId()));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }


        // The back arrow comes from the appcompat library's own resources, hence the
        // PrivateResource suppression. It is tinted with the accent color.
        backIcon = this.getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Handles the intent for the withdraw button from the loan account
     * @param v The View instance that is required to be tapped to trigger the intent
     **/
    private void withdrawFromLoan(View v) {
        // The label is parsed back as a number after stripping commas. It only parses because
        // every branch in loadLoanDetails writes digits with a dot separator (Locale.ENGLISH) or
        // fiat output whose grouping commas are removed here. A zero or negative balance shows a
        // snackbar instead of opening the withdraw screen.
        if(Double.parseDouble(btcValueLabel.getText().toString().replace(",","").trim())<=0)
                Snackbar.make(loanDetailLayout,(getResources().getString(R.string.staticLowBalLending)),Snackbar.LENGTH_LONG).show();
        else{
            Intent to_trade = new Intent(this, WithdrawFromLoanAccount.class);
            // The withdraw screen receives the same loan object under the same key this activity
            // was started with.
            to_trade.putExtra("LoanDetail", loan);
            to_trade.putExtra("show_passcode", "false");
            // Request code 967 is handled in onActivityResult together with 999.
            startActivityForResult(to_trade, 967);
        }

    }

    /**
     * Loads the current page of transactions related to the loan.
     *
     *
     * <p><b>Note:</b>Once the API call is successful, {@link #appendTransactions(LoanDetailTransactionResponse)} will be called to display the transactions of the loan </p>
     *
     **/
    public void loadTransactions() {
        loader.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.create(this, ApiService.class);
        HashMap<String, String> loanId = new HashMap<>();
        loanId.put("id", loan.getId() + "");
        // The page number is sent as a string, and the loan id goes in the request map.
        Call<LoanDetailTransactionResponse> call = apiService.getLoanTransactions("Bearer " + this.prefs.getString("authorized_oauth_token"), loanId, pageNumber + "");
        // With no call to enqueue, nothing is requested and the callbacks below never run.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<LoanDetailTransactionResponse>() {
            @Override
            public void onResponse(Call<LoanDetailTransactionResponse> call, Response<LoanDetailTransactionResponse> response) {
                // The loader is hidden in both callbacks before any other handling.
                loader.setVisibility(View.GONE);

                if (!handleErrorCode(response.code())) {
                    return;
                }
                if (response.code() == 200 ||
                        response.code() == 201) {
                   // The server's zone header is stored for the date conversion in onCreate.
                   // onCreate runs before onResume starts this request, so the loan date shown on
                   // entry uses a value saved by an earlier response.
                   if(response.headers().get("tz")!=null)
                        prefs.putString("time_zone",response.headers().get("tz"));
                    appendTransactions(response.body());
                } else {
                    try {
                        // Error bodies are read as {"error":{"message":...}}. A missing body or
                        // any other shape ends in the catch and shows the generic error.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String serror = jObjError.getJSONObject("error").getString("message");
                        DialogUtils.showMessage(serror, LoanDetail.this, response.code());
                    } catch (Exception e) {
                      Snackbar.make(loanDetailLayout,getResources().getString(R.string.somethingWentWrong_error),Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoanDetailTransactionResponse> call, Throwable t) {
                loader.setVisibility(View.GONE);
                Snackbar.make(loanDetailLayout,getResources().getString(R.string.server_error),Snackbar.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Handles data parsed by the API  if it is called successfully.
     *@param transactionResponse The TransactionResponse class object containing the received data
     *
     * <p><b>Note:</b>Once the data is handled, {@link TransactionAdapter#notifyDataSetChanged()} will be called to notify the adapter </p>
     **/
    public void appendTransactions(LoanDetailTransactionResponse transactionResponse) {
        transactions.addAll(transactionResponse.getData());
        adapter.notifyDataSetChanged();
        // This also re-enables paging when the page came back empty, so the next downward scroll
        // asks for the following page again.
        canLoadMore = true;
    }

    /**
     * Hooks a Callback object that  is used by startActivityForResult(Intent, int) to do the work of reflecting an activity's result forwards to its parent.
     * @param requestCode Variable that references the subsequent Activity data end product. This is the integer that startActivityForResult(Intent, int) has been provided.
     * @param resultCode Integer value that refers to the outcome of the subsequent operation.
     * @param data Intent object that conveys additional information
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 || requestCode == 967) {
            // Only "quit" and "logout" close this screen, and they are passed on to the parent
            // with result 966. Any other message leaves the screen open.
            String message = data.getStringExtra("MESSAGE");
            if (message.equals("quit")) {
                // Every exit from this screen sets this flag before finishing and returns result
                // 966 with a MESSAGE extra.
                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "quit");
                setResult(966, intent);
                finish();
            } else if (message.equals("logout")) {

                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "logout");
                setResult(966, intent);
                finish();
            }
        }
    }

    /**
     * Overrides the onBackPressed method  by sending an intent to the parent activity, and closing the current activity
     **/
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(966, intent);
        finish();
    }

    /**
     * Called when the activity is starting. This is where most initialization should go: calling setContentView(int) to inflate the activity's UI.
     * @param savedInstanceState Previously saved state of the activity
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loan_detail);

        // The loan must be passed under "LoanDetail". Everything after this dereferences it, and
        // the same key is used to hand it to WithdrawFromLoanAccount.
        loan = (Datum) getIntent().getSerializableExtra("LoanDetail");




        // Must run after the loan is read, because the toolbar title uses the loan id.
        setupToolbar();




        Gson jsonParser = new Gson();
        String parsedJsonData = null;
        try {
            JSONObject status = new JSONObject(prefs.getString("platform_info"));
            parsedJsonData = status.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformResponse platformResponse = jsonParser.fromJson(parsedJsonData, PlatformResponse.class);
        // If platform_info could not be read, fiatCurrency stays null. String.equals(null) is
        // false, so no coin takes the fiat branches and amounts fall through to 8 decimals.
        if(platformResponse!=null) {
            countryCode = platformResponse.getCountry_code();
            // Only the first organization's primary fiat is used. It is upper-cased so it can be
            // compared with coin codes such as those in the switches below.
            fiatCurrency = platformResponse.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        }
        balanceHeader = findViewById(R.id.headerForBal);
        balanceLayout = findViewById(R.id.balLyt);
        loanDetailLayout = findViewById(R.id.loanDetialLyt);


        payingCoinText = findViewById(R.id.payingCoin);
        collateralText = findViewById(R.id.idCollateralAmt);
        emiText = findViewById(R.id.noOfEmi);
        arrowIcon = findViewById(R.id.idarrowicon);

        coinImage = findViewById(R.id.imageViewCS);
        loanTypeText = findViewById(R.id.loanType);
        dateText = findViewById(R.id.transactionDate);
        statusText = findViewById(R.id.transactionStatus);
        btcValueText = findViewById(R.id.btcValue);
        closeButton = findViewById(R.id.closeBtn);

        labImage=findViewById(R.id.imageViewLAB);
        btcValueLabel=findViewById(R.id.btcValueLAB);


        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        adapter = new TransactionAdapter(transactions, this);
        layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setNestedScrollingEnabled(false);

        recycler_view.setAdapter(adapter);

        recycler_view.setLayoutManager(layoutManager);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (canLoadMore) {
                    // Only downward scrolls are checked, so scrolling up never triggers a load.
                    if (dy > 0) {
                        if (recyclerView.getLayoutManager() != null)
                            visibleItemCount = recyclerView.getLayoutManager().getChildCount();

                        if (recyclerView.getLayoutManager() != null)
                            totalItemCount = recyclerView.getLayoutManager().getItemCount();

                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();



                        // Load the next page once the end of the list is reached
                        if (((visibleItemCount + firstVisibleItem) >= totalItemCount)) {
                            // Paging is switched off before the request so further scroll events
                            // cannot start the same page twice. Only appendTransactions turns it
                            // back on, so after an error response or a failed call no more pages
                            // are requested on this screen.
                            canLoadMore = false;
                            // The page is advanced before loadTransactions reads it, so the
                            // request carries the new page. Example: 5 visible rows starting at
                            // row 15 of 20 gives 5 + 15 >= 20, so page 2 is fetched.
                            pageNumber++;
                            loadTransactions();
                        }
                    }
                }
            }
        });

        // Status 0 is active, 1 completed, and 2 cancelled. Completed and cancelled loans hide the
        // balance area. Any other value leaves the layout defaults in place.
        switch (loan.getStatus()){
            case 0:statusText.setTextColor(getResources().getColor(R.color.colorGreenGradient));statusText.setText(getResources().getString(R.string.loanStatusActive));arrowIcon.setImageResource(R.drawable.merchant_greenarrowright);break;
            case 1:statusText.setTextColor(getResources().getColor(R.color.colorGreenGradient));statusText.setText(getResources().getString(R.string.loanStatusCompleted));arrowIcon.setImageResource(R.drawable.merchant_greenarrowleft);
                balanceLayout.setVisibility(View.GONE);balanceHeader.setVisibility(View.GONE);break;
            case 2:statusText.setTextColor(getResources().getColor(R.color.colorSolidRed));statusText.setText(getResources().getString(R.string.loanStatusCancelled));arrowIcon.setImageResource(R.drawable.merchantcross);
                balanceLayout.setVisibility(View.GONE);balanceHeader.setVisibility(View.GONE);break;
        }



        // The icon URL uses the lower-cased coin code, e.g. "BTC" loads .../40x40/btc.png.
        Picasso.get()
                .load("https://storage.wallet.example/resources/img/exchange/40x40/" + loan.getCoin().toLowerCase() + ".png")
                .into(coinImage);


        loanTypeText.setText(Html.fromHtml(loan.getLendingType()));


        // Decimal places depend on the coin: XLM 7, EOS 4, HBAR 2, TRX/XRP/USDT 6, and any other
        // non-fiat coin 8. Example: amount "0.5" for XLM shows "0.5000000".
        switch (loan.getCoin()){
            case "XLM":btcValueText.setText(String.format(Locale.ENGLISH, "%.7f", Double.parseDouble(loan.getAmount())));break;
            case "EOS":btcValueText.setText(String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(loan.getAmount())));break;
            case "HBAR":btcValueText.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(loan.getAmount())));break;
            case "TRX":
            case "XRP":
            case "USDT":btcValueText.setText(String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(loan.getAmount())));break;
            // Fiat amounts of 1000 or more go through the large-amount formatter, smaller ones
            // through the small-amount formatter.
            default: if (loan.getCoin().equals(fiatCurrency)) {
                if(Double.parseDouble(loan.getAmount())>=1000)
                    btcValueText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(loan.getAmount()+""),fiatCurrency)));
                else
                    btcValueText.setText(DialogUtils.toDisplayString(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(loan.getAmount()+""),fiatCurrency))));
            } else
                btcValueText.setText(String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(loan.getAmount())));
        }

        String interval;
        // When the stored zone is "0", the loan date is taken as Asia/Kolkata time. Otherwise the
        // zone saved from the "tz" header is used.
        if (prefs.getString("time_zone").equals("0")) {
           interval ="Asia/Kolkata";
        }else{
            interval =prefs.getString("time_zone");
        }
        // Converts the loan date from the server zone to the device's default zone.
        dateText.setText(DialogUtils.convertTimeZone(loan.getDate(), interval,
                TimeZone.getDefault().getID()));



        // A loan with no EMI count shows 0.
        if (loan.getNoOfEmi() == null) {
            emiText.setText(Html.fromHtml(getResources().getString(R.string.lblNoEmI)+" "+0));
        } else {
            emiText.setText(Html.fromHtml(getResources().getString(R.string.lblNoEmI)+" "+loan.getNoOfEmi()));
        }

        switch (loan.getBaseCoin()){
            case "XLM":collateralText.setText(Html.fromHtml(String.format(Locale.ENGLISH, "%.7f", Double.parseDouble(loan.getCollateralAmount())) + " " + loan.getBaseCoin()));break;
            case "EOS":collateralText.setText(Html.fromHtml(String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(loan.getCollateralAmount())) + " " + loan.getBaseCoin()));break;
            case "HBAR":collateralText.setText(Html.fromHtml(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(loan.getCollateralAmount())) + " " + loan.getBaseCoin()));break;
            case "TRX":
            case "XRP":
            case "USDT":collateralText.setText(Html.fromHtml(String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(loan.getCollateralAmount())) + " " + loan.getBaseCoin()));break;
            default: if (loan.getBaseCoin().equals(fiatCurrency)) {
                if(Double.parseDouble(loan.getAmount())>=1000)
                    collateralText.setText(Html.fromHtml(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(loan.getCollateralAmount()+""),fiatCurrency)) + " " + loan.getBaseCoin()));
                else
                    collateralText.setText(Html.fromHtml(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(loan.getCollateralAmount()+""),fiatCurrency)) + " " + loan.getBaseCoin()));
            } else
                collateralText.setText(Html.fromHtml(String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(loan.getCollateralAmount())) + " " + loan.getBaseCoin()));
        }

        closeButton.setOnClickListener(this::withdrawFromLoan);




    }

    /**
     * Method that triggers an the intent to the parent activity, and closes the current activity if the user selects the back button.
     * @param item The menu item of the toolbar is clicked on the loan detail page
     **/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(966, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Function that is called just before the activity comes to the front or after its onCreate function is called. At this point user interaction begins.
     **/
    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, after onCreate has bound all views, so the callbacks
        // can write to them.
        loadLoanDetails();
        transactions.clear();
        adapter.notifyDataSetChanged();
        pageNumber = 1;
        loadTransactions();
    }

    /**
     * Fetches specific details related to the balance and nature of the loan.
     * Once the API call is successful, the button background is updated depending on the value of amount to withdraw
     * Depending on the type of coin involved, the balance is returned in the final String in the specified coin's format.
     *
     **/
    public void loadLoanDetails() {

        HashMap<String, String> loanId = new HashMap<>();
        loanId.put("id", loan.getId() + "");
        ApiService apiService = ApiClient.create(this, ApiService.class);

        // There is no loader for this request, and a failed call changes nothing, so the screen
        // keeps whatever values it already showed.
        apiService.getLoanDetails("Bearer " + this.prefs.getString("authorized_oauth_token"), loanId).enqueue(new Callback<LoanDetailsResponse>() {
            @Override
            public void onResponse(Call<LoanDetailsResponse> call, Response<LoanDetailsResponse> response) {
                // When handleErrorCode returns false, nothing else in this callback runs, not even
                // the error snackbar.
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if (response.code() == 200 || response.code() == 201) {

                    payingCoinText.setText(Html.fromHtml(getResources().getString(R.string.staticPayingCoin)+" "+response.body().getLoanDetails().getPayingCoin()));
// The withdraw button is enabled only when the loan account holds more than zero. withdrawFromLoan
// checks the displayed balance again on tap.
if(Double.parseDouble(response.body().getLoanDetails().getAmountInLoanAccount())>0) {
    closeButton.setBackground(getResources().getDrawable(R.drawable.border_green));
    closeButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
    closeButton.setEnabled(true);
}else{
    closeButton.setBackground(getResources().getDrawable(R.drawable.border_grey));
    closeButton.setTextColor(getResources().getColor(R.color.colorLightGrey));
    closeButton.setEnabled(false);
}
                    String pc=response.body().getLoanDetails().getPayingCoin();

                    Picasso.get()
                            .load("https://storage.wallet.example/resources/img/exchange/40x40/" + pc.toLowerCase() + ".png")
                            .into(labImage);


                    // Uses the same precision table as the loan amount in onCreate. The text
                    // written here is what withdrawFromLoan parses, so every branch must stay
                    // numeric apart from commas.
                    switch (pc){
                        case "XLM":btcValueLabel.setText(String.format(Locale.ENGLISH, "%.7f", Double.parseDouble(response.body().getLoanDetails().getAmountInLoanAccount())));break;
                        case "EOS":btcValueLabel.setText(String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(response.body().getLoanDetails().getAmountInLoanAccount())));break;
                        case "HBAR":btcValueLabel.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(response.body().getLoanDetails().getAmountInLoanAccount())));break;
                        case "TRX":
                        case "XRP":
                        case "USDT":btcValueLabel.setText(String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(response.body().getLoanDetails().getAmountInLoanAccount())));break;
                        default: if (pc.equals(fiatCurrency)) {
                            if(Double.parseDouble(response.body().getLoanDetails().getAmountInLoanAccount())>=1000)
                                btcValueLabel.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(response.body().getLoanDetails().getAmountInLoanAccount()+""),fiatCurrency)));
                            else
                                btcValueLabel.setText(DialogUtils.toDisplayString(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(response.body().getLoanDetails().getAmountInLoanAccount()+""),fiatCurrency))));
                        } else {

                            btcValueLabel.setText(String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(response.body().getLoanDetails().getAmountInLoanAccount())));
                            btcValueLabel.setText(String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(response.body().getLoanDetails().getAmountInLoanAccount())));
                        }
                            break;
                    }




                }
            }

            @Override
            public void onFailure(Call<LoanDetailsResponse> call, Throwable t) {
            }
        });
    }
}

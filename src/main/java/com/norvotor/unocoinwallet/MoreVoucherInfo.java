/*
 * Shows a bought voucher taken from the serialized "voucher_details" extra. It displays an
 * optional image, the product name and a list of every voucher's fields, and it links to
 * how-to-use and terms pages. onCreate must run setupToolbar first, because that loads the
 * voucher; initViews then builds the adapter that loadAdditionalFields fills. A BrandItem rebuilt
 * from the voucher details is handed to VoucherTermsPage. Quit or logout from a child is passed
 * upward with code 745, and back or Up returns DO_NOTHING with code 104.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.squareup.picasso.Picasso;
import com.norvotor.unocoinwallet.adapter.AdditionalFieldsAdapter;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.pojo.AdditionInfoModel;
import com.norvotor.unocoinwallet.responses.shop.BrandItem;
import com.norvotor.unocoinwallet.responses.shop.ProductDetails;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.Datum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreVoucherInfo extends BundleActivity {
    RelativeLayout imageLayout;
    TextView brandNameView, workingTextView, termsTextView;
    BrandItem brand;
    ImageView voucherImage;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    /**
     * Read from the intent in setupToolbar; it must be non-null, since onCreate dereferences it
     * right after.
     */
    Datum voucher;

    RecyclerView additionalFldsInVoucher;
    /**
     * The adapter holds this same list instance, so it is changed in place and then notified,
     * never replaced.
     */
    private final List<AdditionInfoModel
            > additionalFields = new ArrayList<>();
    private AdditionalFieldsAdapter additionalFieldsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_voucher_info);
        setupToolbar();
        initViews();
        // A null image URL hides the image row; otherwise Picasso loads the image asynchronously
        // into voucherImage.
        if (voucher.getPhaze_transaction().getImageUrl() == null) {
            imageLayout.setVisibility(View.GONE);
        } else {
            Picasso.get().load(voucher.getPhaze_transaction().getImageUrl()).into(voucherImage);
            imageLayout.setVisibility(View.VISIBLE);
        }
        brandNameView.setText(voucher.getPhaze_transaction().getVoucherDetails().getProductName());
        loadAdditionalFields();
        // This replaces the brand that initViews read from the "brand" extra, so the linked pages
        // always get fields copied from the voucher details.
        brand = new BrandItem();
        brand.setProduct_details(new ProductDetails());
        brand.setBrand_name(voucher.getPhaze_transaction().getVoucherDetails().getProductName());
        brand.getProduct_details()
                .setHow_to_use(voucher.getPhaze_transaction()
                        .getVoucherDetails()
                        .getHowToUse());
        brand.getProduct_details()
                .setProduct_description(voucher.getPhaze_transaction()
                        .getVoucherDetails()
                        .getProductDescription());
        brand.getProduct_details()
                .setTerms_and_conditions(voucher.getPhaze_transaction()
                        .getVoucherDetails()
                        .getTermsAndConditions());
        workingTextView.setOnClickListener(view -> openHowToUse(view));
        termsTextView.setOnClickListener(view -> openTerms(view));
    }

    private void setupToolbar() {
        // The voucher is loaded here and not in initViews, which is why setupToolbar must run
        // first.
        voucher = (Datum) getIntent().getSerializableExtra("voucher_details");
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticVouchers));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        backIcon = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    private void initViews() {
        brand = (BrandItem) getIntent().getSerializableExtra("brand");

        brandNameView = findViewById(R.id.brandName);
        imageLayout = findViewById(R.id.imgLyt);
        workingTextView = findViewById(R.id.vInfo_working_text);
        termsTextView = findViewById(R.id.vInfo_tc_text);
        additionalFldsInVoucher = findViewById(R.id.additionalFieldsOnVoucher);
        voucherImage = findViewById(R.id.voucher_card_img);

        // The adapter wraps the still-empty list; its rows appear once loadAdditionalFields
        // notifies it.
        additionalFieldsAdapter = new AdditionalFieldsAdapter(additionalFields, this);
        additionalFldsInVoucher.setLayoutManager(new LinearLayoutManager(MoreVoucherInfo.this));
        additionalFldsInVoucher.setAdapter(additionalFieldsAdapter);
    }

    private void loadAdditionalFields() {
        // Clearing first keeps repeated calls from adding duplicate rows.
        additionalFields.clear();
        for (int i = 0; i < voucher.getPhaze_transaction()
                .getVoucherDetails()
                .getVouchers()
                .size(); i++) {
            AdditionInfoModel additionInfoModel = new AdditionInfoModel();
            // Each voucher starts with a header row with an empty value, such as "\n\nVoucher 1",
            // followed by one row per field of that voucher.
            additionInfoModel.setKey("\n\nVoucher " + (i + 1));
            additionInfoModel.setValue("");
            additionalFields.add(additionInfoModel);
            // The voucher is serialized with Gson and parsed back into a JSONObject so its field
            // names can be walked generically; by default Gson leaves out null fields, so those
            // produce no rows.
            String voucherJson = new Gson().toJson(voucher.getPhaze_transaction()
                    .getVoucherDetails()
                    .getVouchers()
                    .get(i));
            try {
                JSONObject jsonObject = new JSONObject(voucherJson);
                for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    AdditionInfoModel additionInfoModel1 = new AdditionInfoModel();
                    // split camelCase keys into space separated words
                    String keyNew[] = key.split("(?<=.)(?=\\p{Lu})");
                    StringBuilder modifiedKey = new StringBuilder();
                    for (String s : keyNew) {
                        if (!modifiedKey.toString().equals("")) {
                            modifiedKey.append(" ");
                        }
                        modifiedKey.append(s);
                    }
                    additionInfoModel1.setKey(modifiedKey.toString());
                    additionInfoModel1.setValue(jsonObject.getString(key));
                    additionalFields.add(additionInfoModel1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter is notified only when at least one row exists.
        if (additionalFields.size() > 0) {
            additionalFieldsAdapter.notifyDataSetChanged();
        }
    }

    private void openHowToUse(View view) {
        Intent intent = new Intent(this, VoucherTermsPage.class);
        intent.putExtra("brand", brand);
        prefs.putString("goingToOtherActivity", "true");
        // Both pages use request code 105 and the same brand; only the "page" extra decides which
        // text VoucherTermsPage shows.
        intent.putExtra("page", "voucher_howToUse");
        intent.putExtra("needsPasscode", false);
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 105);
    }

    private void openTerms(View view) {
        Intent intent = new Intent(this, VoucherTermsPage.class);
        intent.putExtra("brand", brand);
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("page", "voucher_terms");
        intent.putExtra("needsPasscode", false);
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 105);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 999 and 105 share this handling; data and its MESSAGE must be non-null, and only
        // quit or logout close this screen, passed upward with code 745.
        if ((requestCode == 999 || requestCode == 105)) {
            Intent intent;
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "quit");
                    setResult(745, intent);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(745, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the Up button return the same result, DO_NOTHING under code 104.
        Intent intent = new Intent();
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("needsPasscode", false);
        intent.putExtra("show_passcode", "false");
        intent.putExtra("MESSAGE", "DO_NOTHING");
        setResult(104, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent intent = new Intent();
                prefs.putString("goingToOtherActivity", "true");
                intent.putExtra("needsPasscode", false);
                intent.putExtra("show_passcode", "false");
                intent.putExtra("MESSAGE", "DO_NOTHING");
                setResult(104, intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it.
     */
    public void openUri(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}

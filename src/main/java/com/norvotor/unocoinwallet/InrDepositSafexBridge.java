/*
 * Screen opened by InrDepositSafeXActivity with request 1099 once a deposit is created. onCreate
 * loads the GenericResponseModel and the integer amount from the intent extras. Back and the
 * toolbar home button both finish with result code 1099 and an empty MESSAGE; the caller's
 * onActivityResult matches none of its cases on an empty MESSAGE and stays on the form.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import prefs.PreferenceStore;

public class InrDepositSafexBridge extends androidx.appcompat.app.AppCompatActivity {

    private final String tag = InrDepositSafeXActivity.class.getSimpleName();
    PreferenceStore prefs;

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    GenericResponseModel response;
    int amount;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Clears the toolbar title and shows a back arrow tinted with colorAccent.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }


    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(1099, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inr_deposit_safex_bridge);
        // prefs is created here because back and home both write to it.
        prefs = new PreferenceStore(this);
        setupToolbar();
        response = (GenericResponseModel) getIntent().getSerializableExtra("response");
        // A missing amount extra reads as 0.
        amount = getIntent().getIntExtra("amount", 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(1099, intent);
            finish();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}

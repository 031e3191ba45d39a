/*
 * Shows a list of reference entries for the fiat currency passed in the "fiat" extra, fetched from
 * the wallet API into a RecyclerView. onCreate builds the views and an adapter over the shared
 * `references` list, and onResume requests the list only while that list is empty. Results from
 * screens opened here arrive in onBusEvent. Logout and quit messages are passed back to the caller
 * with result 102 before finishing. A "success" that carries an updated ReferenceResponse replaces
 * the matching entry in place and refreshes only that row.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.ReferenceResponse;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ReferenceListActivity extends BaseActivity {

    /**
     * Currency code from the launching intent; used in the title and handed to the adapter.
     */
    public String fiat;
    public prefs.PreferenceStore preferences;
    public api.WalletApi apiService;

    public SwipeRefreshLayout swipeContainer;
    public app.adapters.MixedListAdapter adapter = null;
    /**
     * The adapter is built over this exact list, so entries must be changed in place rather than
     * the field pointing at a new list.
     */
    public final ArrayList<ReferenceResponse> references = new ArrayList<>();
    public GifImageView loaderIcon;
    public TextView noFiatOrdersLabel;
    public TextView noteLabel;
    public static final int DEFAULT_RESULT = 0;

    /**
     * Shows the loader and enqueues the request asynchronously with a bearer token read from
     * preferences; the response is handled later by ApiResponseHandler, not by this method.
     */
    public final void loadReferences() {
        loaderIcon.setVisibility(View.VISIBLE);
        apiService.getInrReferences("Bearer " + preferences.getString("authorized_oauth_token")).enqueue(new ApiResponseHandler(this,29));

    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only these three result codes are acted on; any other code, or a message other than the
        // three cases below, is ignored.
        if (event.getResultCode() == 103 || event.getResultCode() == 104 || event.getResultCode() == 999) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "success":

                    // A success under code 999 is ignored; only 103 and 104 read an updated entry
                    // from the "data" extra.
                    if (event.getResultCode() != 999) {
                        ReferenceResponse updatedResponse = (ReferenceResponse) event.getData().getSerializableExtra("data");
                        int position = -1;
                        // Linear search by id, replacing only the first match. With ids [A, B, C]
                        // and an update for B, index 1 is replaced and row 1 is notified; with no
                        // match, position stays -1, nothing is added and no row is refreshed.
                        for (int index = 0; index < references.size(); index++) {
                            if (references.get(index).getId().equals(updatedResponse.getId())) {
                                references.set(index, updatedResponse);
                                position = index;
                                break;
                            }
                        }
                        if (position >= 0) adapter.notifyItemChanged(position);
                    }
                    break;

            }

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference_list);
        preferences = getPrefs();
        fiat = getIntent().getStringExtra("fiat");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(fiat+" "+getResources().getString(R.string.lblReferenceNo));
        apiService = api.ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        String timeZone;
        // A stored "0" means no zone is set, so the adapter falls back to "Asia/Kolkata".
        if (preferences.getString("time_zone").equals("0"))
            timeZone = "Asia/Kolkata";
        else timeZone = preferences.getString("time_zone");

        swipeContainer = findViewById(R.id.swipe_container);
        loaderIcon = findViewById(R.id.loaderIcon);
        noteLabel = findViewById(R.id.noteLbl);
        noFiatOrdersLabel = findViewById(R.id.msgNoFiatOrders);
        RecyclerView referenceRecycler = findViewById(R.id.reference_recycler);
        adapter = new app.adapters.MixedListAdapter(references, this, fiat, timeZone);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        referenceRecycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        referenceRecycler.setAdapter(adapter);
        // Disabled, so the pull gesture does not fire the refresh listener set below unless the
        // container is enabled again.
        swipeContainer.setEnabled(false);

        // The note is HTML: the upper-cased reference label, bold and colored, is the format
        // argument of a plural resource read with quantity 1, and a second string is added after a
        // line break before Html.fromHtml renders it.
        String contentLabel = getResources().getQuantityString(R.plurals.lblRefNoNote,1,"<font color='#51AC9E'><b>"+getResources().getString(R.string.lblReferenceNo).toUpperCase()+" &#9432;</b></font>");
        contentLabel += "<br/>"+getResources().getString(R.string.lblRefNoNote1);

        noteLabel.setText(Html.fromHtml(contentLabel));


        noteLabel.setOnClickListener(new app.adapters.ClickHandler2(this,29));

        swipeContainer.setOnRefreshListener(new ChipCheckListener(this,0));
        BackPressFinisher mCallback = new BackPressFinisher(this,28);
        // Registered against this activity's lifecycle, so the callback is dropped when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, mCallback);

    }




    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar home button returns result 102 with message "do_nothing".
            setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                    "1", "message","do_nothing"));
            finish();
        }
        // Returns true for every menu item, so none reach the default handling.
        return true;
    }



    @Override
    public final void onResume() {
        super.onResume();
        // The PIN check runs on every resume, before any loading. Loading is skipped once entries
        // exist, so returning from a child screen keeps the in-place updates instead of fetching
        // again.
        checkSecretPin();
        if (references.isEmpty())
        loadReferences();
    }

}

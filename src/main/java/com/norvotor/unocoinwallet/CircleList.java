/*
 * Lists the circles of the operator passed in the vendor extra, and uses that operator's name as
 * the title. loadCircles shows the loader and queues an authenticated getCircleList call whose
 * response goes to ApiResponseHandler with selector 4. circleAdapter is built over the circles
 * list with selector 6. onResume fetches again whenever loaded is false. Logout and quit results
 * that arrive with code 103 or 999 are forwarded to the caller under 103 before the screen closes.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.shop.CircleResponse;
import com.norvotor.unocoinwallet.responses.shop.OperatorResponse;

import app.adapters.MultiViewAdapter;
import app.callbacks.UiCallbacks;
import formhelpers.InputUtils;
import retrofit2.Call;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Activity that lists the circles of the selected mobile operator.
 */
public class CircleList extends BaseActivity {

    /**
     * The same instance is handed to circleAdapter in onCreate, and because the field is final it
     * cannot be replaced by another list.
     */
    public final ArrayList circles = new ArrayList();
    public MultiViewAdapter circleAdapter;

    // The selected operator
    public OperatorResponse vendor;

    /**
     * Read only in onResume: while it is false, every resume, including the first, queues another
     * circle request.
     */
    public boolean loaded = false;

    // Views
    public SwipeRefreshLayout swipeRefresh;

    public PreferenceStore session;

    public WalletApi repository;

    public GifImageView loaderIcon;

    @Override
    public final void onBusEvent(ActivityResult eventMessage) {
        // Both 103 and 999 are accepted here, and logout or quit is always forwarded under 103;
        // any other message leaves the screen open.
        if(eventMessage.getResultCode() == 103 || eventMessage.getResultCode() == 999){
            switch (InputUtils.getString(eventMessage.getData(), "message")){
                case "logout":
                    setResult(103, ExtrasBuilder
                            .build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                break;
                case "quit":
                    setResult(103, ExtrasBuilder
                            .build(session, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                break;
                default:
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_circle_list);

        session = getPrefs();

        Intent intent = getIntent();
        // The vendor extra must be present, because setTitle calls getOperator_name on it straight
        // away.
        vendor = (OperatorResponse) intent.getSerializableExtra("vendor");

        intent.getStringExtra("fiat");

        setupToolbar(false);

        createGeneralDialog(this);

        setTitle(vendor.getOperator_name());

        repository = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        loaderIcon = (GifImageView) findViewById(R.id.loaderIcon);

        RecyclerView circleRecycler = ((RecyclerView) findViewById(R.id.circle_recycler));

        circleAdapter = new MultiViewAdapter(circles, this, 6);
        circleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        circleRecycler.setAdapter(circleAdapter);

        // A disabled SwipeRefreshLayout ignores the pull gesture, so the listener attached next
        // does not run from a user pull while the layout stays disabled.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new UiCallbacks(this, 9));

        // Handle back pressed
        androidx.fragment.app.ScreenBackPressCallback callback = new androidx.fragment.app.ScreenBackPressCallback(this, 20);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Loads the circle list from the server.
     */
    public final void loadCircles(){
        // Get the API call instance.
        Call<CircleResponse> circleCall = repository.getCircleList("Bearer " +
                session.getString("authorized_oauth_token"));

        // Show the loader icon.
        loaderIcon.setVisibility(View.VISIBLE);

        // Make the API call.
        circleCall.enqueue(new ApiResponseHandler(this, 4));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up navigation returns 103 with do_nothing and still passes the item to the
            // superclass.
            setResult(103, ExtrasBuilder
                    .build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The PIN check comes before the reload, so it runs on every resume whether or not circles
        // are fetched.
        checkSecretPin();

        if(!loaded){
            loadCircles();
        }

    }

}

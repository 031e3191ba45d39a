/*
 * Lists the device's contacts once READ_CONTACTS is granted, with a search field in the toolbar.
 * The first onResume checks the permission. If it is already granted, onResume calls loadContacts;
 * otherwise it shows a rationale dialog or asks the system under request code 1000, and the answer
 * arrives in onRequestPermissionsResult. loadContacts shows the loader and queues a
 * ScreenResultTask with selector 9 on a single-thread executor, which is shut down in onDestroy.
 * The adapter shows filteredContacts, a text watcher with selector 2 reacts to search input, and
 * every exit reports result code 102 with a message extra.
 */
package com.norvotor.unocoinwallet;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;

import app.adapters.MultiViewAdapter;
import app.callbacks.UiCallbacks;
import androidx.core.content.ContextCompat;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifImageView;

/**
 * Activity that lists the contacts of the device.
 */
public class ContactsPage extends BaseActivity {

    /**
     * The page this activity was opened from.
     */
    public String source;

    public final ArrayList contacts = new ArrayList();

    /**
     * This list, not contacts, is the one handed to contactAdapter in onCreate.
     */
    public final ArrayList filteredContacts = new ArrayList();

    public MultiViewAdapter contactAdapter;
    public SwipeRefreshLayout swipeRefresh;

    // Views
    // EditTextView for searching
    public EditText searchEditText;
    public ImageView backImage, closeImage;

    public TextView contactName, contactNumber;

    public static final SortComparator DEFAULT_FILTER = new SortComparator(2);

    public ConstraintLayout noContactLayout;

    public PreferenceStore session;

    public WalletApi repository;

    public String fiat;

    public GifImageView loaderIcon;

    /**
     * Set before the permission check, so the check and any dialog or system prompt happen only on
     * the first resume of this instance; after a denial, coming back to the screen does not ask
     * again.
     */
    public boolean permissionHandled = false;

    /**
     * One worker thread, so contact reads queue one after another instead of running side by side;
     * after onDestroy shuts it down, no new task is accepted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Loads the contacts from the device on a background thread.
     */
    public final void loadContacts(){
        // Show the loader icon.
        loaderIcon.setVisibility(View.VISIBLE);

        // Create an array list for the loaded contacts
        final ArrayList tempContacts = new ArrayList();

        // Read the contacts on the background executor.
        executor.execute(new androidx.fragment.app.ScreenResultTask(this, this,
                tempContacts, 9));
    }

    @Override
    public final void onBusEvent(ActivityResult eventMessage) {
        // Codes 103 and 999 are handled, but the result sent back uses 102. Logout and quit are
        // forwarded under either code, while success closes the screen only under 103 and reports
        // do_nothing; for example, 999 with success leaves the screen open.
        if(eventMessage.getResultCode() == 103 || eventMessage.getResultCode() == 999){
            switch (InputUtils.getString(eventMessage.getData(), "message")){
                case "logout":
                    setResult(102, ExtrasBuilder
                            .build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                break;
                case "quit":
                    setResult(102, ExtrasBuilder
                            .build(session, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                break;
                case "success":
                    if(eventMessage.getResultCode() != 999){
                        setResult(102, ExtrasBuilder
                                .build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
                        finish();
                    }
                break;
                default:
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts_page);

        session = getPrefs();

        Intent intent = getIntent();
        source = intent.getStringExtra("from");
        // The from extra is optional, so it is null-checked before being compared with Shop.
        if (source != null && source.equals("Shop")) {
            CategoryPojo category = (CategoryPojo) intent.getSerializableExtra("category");
        }

        fiat = intent.getStringExtra("fiat");

        setupToolbar(false);

        createGeneralDialog(this);

        repository = ApiClient.create(getApplicationContext());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        noContactLayout = (ConstraintLayout) findViewById(R.id.noContactFound);

        contactName = (TextView) findViewById(R.id.contact_name);
        contactNumber = (TextView) findViewById(R.id.contact_number_text);

        // The search field and the back and close icons are looked up inside the toolbar rather
        // than the content view, so setupToolbar must have run first.
        searchEditText = (EditText) toolbar.findViewById(R.id.searchEditTxt);
        searchEditText.setHint(getResources().getString(R.string.staticSearchContacts));

        backImage = (ImageView) toolbar.findViewById(R.id.backImage);
        closeImage = (ImageView) toolbar.findViewById(R.id.closeImage);

        loaderIcon = (GifImageView) findViewById(R.id.loaderIcon);

        RecyclerView contactsRecycler = findViewById(R.id.contactRecycler);

        contactAdapter = new MultiViewAdapter(this, filteredContacts);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contactsRecycler.setAdapter(contactAdapter);

        swipeRefresh.setEnabled(false);

        // The close icon starts hidden and gets no click listener here, unlike the back icon and
        // the empty-state layout.
        closeImage.setVisibility(View.GONE);

        backImage.setOnClickListener(new ContactsClickListener(this, 0));
        searchEditText.addTextChangedListener(new ScreenTextWatcher(this, 2));

        // Tapping the empty-state layout goes to the same listener class as the back icon, with
        // selector 1 instead of 0.
        noContactLayout.setOnClickListener(new ContactsClickListener(this, 1));

        swipeRefresh.setOnRefreshListener(new UiCallbacks(this, 10));

        // Handle back pressed
        androidx.fragment.app.ScreenBackPressCallback callback = new androidx.fragment.app.ScreenBackPressCallback(this, 21);
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        if (id == android.R.id.home) {
            setResult(102, ExtrasBuilder
                    .build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1000 is handled, the code passed to requestPermissions in onResume;
        // any other code is ignored.
        switch (requestCode) {
            case 1000:
                // grantResults can be empty when the request is interrupted, hence the length
                // check before the first entry is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, read the contacts list
                    session.putString("goingToOtherActivity", "1");

                    // Contacts are loaded only on a grant; a denial shows a long toast and loads
                    // nothing.
                    loadContacts();
                }else {
                    // Permission denied.
                    Toast.makeText(this, "You have disabled a contacts permission",
                            Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        checkSecretPin();

        if(!permissionHandled){
            permissionHandled = true;
            // Check the permission to read contacts
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // True when the user has denied the permission before without choosing not to be
                // asked again. In that case a dialog explains the need, and because its OK button
                // has no listener of its own, the dismiss listener takes over when it closes.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {
                    // Explain to the user why the permission is needed
                    session.putString("goingToOtherActivity", "1");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Read contacts access needed");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Please enable access to contacts.");
                    builder.setOnDismissListener(new ContactsDismissListener(this));
                    builder.show();

                } else {
                    // Both branches set goingToOtherActivity before the dialog or the system
                    // prompt appears.
                    session.putString("goingToOtherActivity", "1");

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            1000);

                }
            }else{
                // Load contacts here
                loadContacts();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts the executor down with the activity; a read that is already running may finish,
        // but no new task is accepted.
        executor.shutdown();
    }

}

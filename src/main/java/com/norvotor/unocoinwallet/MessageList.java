/*
 * Shows a paginated inbox. loadMessages asks for page currentPage using the stored token, and the
 * reply goes to the handler created with code 23; the adapter reads from the shared messages list.
 * A scroll listener created with code 7 drives the later pages, and it shares currentPage, hasMore
 * and fetchingMessages with this class. The first page is requested from onResume, and only when
 * the list is empty and no fetch is in flight. When MessageDetail returns with "do_nothing" and an
 * item, the matching row is marked read locally without calling the server.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.message.MessageItem;
import app.adapters.WalletListAdapter;
import app.callbacks.UiCallbacks;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class MessageList extends BaseActivity {

    public WalletApi apiService;
    public RecyclerView messageList;
    public WalletListAdapter adapter;
    /**
     * The adapter holds this same list, so rows added to it are what the adapter displays.
     */
    public final ArrayList messages = new ArrayList();
    public PreferenceStore prefs31;
    public LinearLayoutManager layoutManager;
    /**
     * This is set back to true by restorePaging whenever it has turned false.
     */
    public boolean hasMore = true;
    public boolean fetchingMessages;
    /**
     * Page numbering starts at 1, and the value is sent to the API as a string.
     */
    public int currentPage = 1;
    public int pageSize;
    public int scrollOffset;
    public SwipeRefreshLayout swipeRefresh;

    public GifImageView loaderIcon;
    public TextView emptyView;

    public int fetchCount = 0;

    @Override
    public void onDialogAction(){
        super.onDialogAction();
        // After the base class handles the dialog action, a fetchCount above 201, that is 202 or
        // more, closes the screen with result 101 and "do_nothing".
        if(fetchCount>201){
            setResult(101, ExtrasBuilder.build(prefs31, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
    }

    public void loadMessages() {
        loaderIcon.setVisibility(View.VISIBLE);
        // This is set before the request is queued, so the check in onResume sees a fetch already
        // in flight and does not start a second one.
        fetchingMessages = true;
        StringBuilder builder = new StringBuilder("Bearer ");
        // The page number is sent as a string built from currentPage.
        apiService.getNotifications(UiUtils.INSTANCE.appendStoredValue(prefs31, "authorized_oauth_token", builder), String.valueOf(currentPage)).enqueue(new ApiResponseHandler(MessageList.this, 23));
    }

    /**
     * If hasMore is false, this moves one page back and allows loading again; for example,
     * currentPage 4 with hasMore false becomes 3 with hasMore true. If hasMore is already true,
     * nothing changes.
     */
    public void restorePaging() {
        if (!hasMore) {
            currentPage--;
            hasMore = true;
        }
    }

    @Override
    public void onBusEvent(ActivityResult event) {
        int code = event.getResultCode();
        Intent intent = event.getData();
        // Result 102 comes from MessageDetail and 999 is the shared logout or quit code, so both
        // go through the same message switch.
        if (code == 999 || code == 102) {
            MessageItem serializableExtra;
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(101, ExtrasBuilder.build(prefs31, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(101, ExtrasBuilder.build(prefs31, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "do_nothing":

                    // Mark the message returned from the detail screen as read
                    if (intent.hasExtra("data")) {
                        serializableExtra = (MessageItem) intent.getSerializableExtra("data");
                        for (int i = 0; i < messages.size(); i++) {
                            // Rows are matched by id using equals, only the first match is
                            // updated, and nothing happens if no row matches.
                            if (((MessageItem) messages.get(i)).getId().equals(serializableExtra.getId())) {
                                ((MessageItem) messages.get(i)).setIs_read(1);
                                // Only the changed row is redrawn, not the whole list.
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    break;

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        prefs31 = getPrefs();


        setupToolbar(false);
        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticMessages));

        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        String timeZone;

        if (prefs31.getString("time_zone").equals("0")) {
            timeZone = "Asia/Kolkata";
        } else {
            timeZone = prefs31.getString("time_zone");
        }
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        messageList = (RecyclerView) findViewById(R.id.message_list_recycler);

        emptyView = findViewById(R.id.noMessageTV);


        // The adapter is built on the same messages list that onBusEvent updates, together with
        // the resolved time zone.
        adapter = new WalletListAdapter(messages, MessageList.this, timeZone, 5);

        layoutManager = new LinearLayoutManager(getApplicationContext());


        messageList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Nested scrolling is turned off, so the RecyclerView scrolls by itself.
        messageList.setNestedScrollingEnabled(false);

        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);

        loaderIcon = (GifImageView) findViewById(R.id.loaderIcon);

        // The refresh listener is attached below, but the pull gesture stays off while this is
        // disabled.
        swipeRefresh.setEnabled(false);

        // The scroll listener created with code 7 is what asks for the pages after the first one.
        messageList.addOnScrollListener(new PaginationScrollListener(MessageList.this, 7));

        swipeRefresh.setOnRefreshListener(new UiCallbacks(this, 23));

        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 6));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(prefs31, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSecretPin();

        trackEvent("Inbox");
        // Because the first load happens here and not in onCreate, coming back from a detail
        // screen with rows already loaded does not fetch again.
        if (messages.isEmpty() && !fetchingMessages)
            loadMessages();
    }
}

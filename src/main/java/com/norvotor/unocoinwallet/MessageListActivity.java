/*
 * Shows the signed-in user's messages as a paged list and opens a detail screen for a tapped
 * message or for a message id passed in the launch intent. onCreate sets up the layout and
 * toolbar. The first onResume builds the RecyclerView and requests page 1. Downward scrolling near
 * the end requests the next page. Each response either appends its items to the list shared with
 * the adapter through onMessagesLoaded, or undoes the page advance through onPageRequestFailed.
 * Results from the detail screen mark a message read and can pass a logout or quit request back to
 * the caller. The back, up, empty-list and logout/quit exits all set goingToOtherActivity to
 * "true" and return result 800 with a MESSAGE extra.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.adapter.MessageListAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.message_response.MessageItem;
import com.norvotor.unocoinwallet.responsemodel.message_response.MessagesListResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class MessageListActivity extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    private MessageListAdapter adapter;


    /**
     * This same list object is handed to the adapter, so appending to it and then calling
     * notifyDataSetChanged is how new pages reach the screen.
     */
    private final List<MessageItem> messages = new ArrayList<MessageItem>();
    /**
     * Set from the size of the first non-empty page only. Because the test is == 0, an empty first
     * page leaves it at 0, and the next page sets it instead.
     */
    private Integer totalCount = 0;
    /**
     * One-based page index sent as a string. It is advanced before a scroll-triggered request and
     * stepped back if that request fails.
     */
    private Integer pageNumber = 1;
    /**
     * Works as an in-flight guard. It is cleared when a scroll request starts and set again after
     * a loaded page or a failed request, so at most one page request is pending at a time.
     */
    private boolean canLoadMore = true;

    Drawable backIcon;
    int visibleItemCount, lastVisibleItem, itemCount;
    LinearLayoutManager layoutManager;

    LinearLayout messageListLayout;

    /**
     * Keeps the launch-intent message from being opened again when later pages arrive or
     * onMessagesLoaded runs again.
     */
    boolean autoOpenPending = true;

    static {
        // Lets AppCompat inflate vector drawables from resources on older platforms. It runs once,
        // when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        // The custom title view carries the text, and the built-in action bar title is blanked
        // below so the two do not overlap.
        toolbarTitle.setText(getResources().getString(R.string.staticMESSAGES));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the platform back arrow with the accent colour. SRC_ATOP keeps the arrow's shape.
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        // Throws if no action bar exists. setSupportActionBar above normally installs one from the
        // toolbar.
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(backIcon);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views and the first request are set up only on the first resume; later resumes only
        // redraw, so read flags set in onActivityResult appear.
        if (adapter == null) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            // The adapter gets this activity as well as the list, so its rows can call back into
            // the activity.
            adapter = new MessageListAdapter(messages, this);

            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Disabled so the list scrolls on its own rather than through a nested-scrolling
            // parent.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Load the next page once the end of the list is reached
                    if (canLoadMore) {
                        // Only downward scrolls can trigger a page load. Upward scrolls and layout
                        // passes with dy of 0 are ignored.
                        if (dy > 0) {
                            if (recyclerView.getLayoutManager() != null) {
                                visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                            }
                            if (recyclerView.getLayoutManager() != null) {
                                itemCount = recyclerView.getLayoutManager().getItemCount();
                            }
                            lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                            // With 10 rows on screen, the first visible at position 40 and 50
                            // items loaded, 10 + 40 >= 50, so page 2 is requested.
                            if ((visibleItemCount + lastVisibleItem) >= itemCount) {
                                // Cleared before the request so the further scroll events that
                                // arrive while it is pending do not request the same page again.
                                canLoadMore = false;
                                pageNumber += 1;
                                loadMessages();
                            }
                        }
                    }
                }
            });
            // The initial request runs with pageNumber 1 and canLoadMore still true. This is why a
            // failure here changes nothing in onPageRequestFailed.
            loadMessages();

        } else {
            adapter.notifyDataSetChanged();
        }
    }


    public void loadMessages() {

        loader.setVisibility(View.VISIBLE);
        ApiClient.create(getApplicationContext(), ApiService.class).getMessages("Bearer " + prefs.getString("authorized_oauth_token"), pageNumber + "").enqueue(new retrofit2.Callback<MessagesListResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<MessagesListResponseModel> call, Response<MessagesListResponseModel> response) {
                loader.setVisibility(View.GONE);
                // Only 200 and 201 count as success. Every other code, including other 2xx codes,
                // goes to the error branch.
                if (response.code() == 200 || response.code() == 201) {
                    // A tz response header, when present, is stored under time_zone for other
                    // screens to read.
                    if (response.headers().get("tz") != null) {
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }
                    onMessagesLoaded(response.body());
                } else {
                    onPageRequestFailed();
                    try {
                        // Expects an error body shaped like {"error":{"message":...}}. Any failure
                        // to read or parse it, including a missing body, falls through to the
                        // generic snackbar.
                        JSONObject root = new JSONObject(response.errorBody().string());
                        DialogUtils.showMessage(root.getJSONObject("error").getString("message"), MessageListActivity.this, response.code());
                    } catch (Exception e) {
                        Snackbar.make(messageListLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MessagesListResponseModel> call, Throwable result) {
                loader.setVisibility(View.GONE);
                onPageRequestFailed();
                Snackbar.make(messageListLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void onPageRequestFailed() {
        // A scroll-triggered request cleared canLoadMore and advanced pageNumber; undo both.
        if (!canLoadMore) {
            pageNumber -= 1;
            canLoadMore = true;
        }
    }

    public void onMessagesLoaded(MessagesListResponseModel result) {
        if (totalCount == 0) {
            totalCount = result.getData().size();
        }
        // Pages are appended in arrival order and never deduplicated.
        messages.addAll(result.getData());
        adapter.notifyDataSetChanged();
        canLoadMore = true;
        // Checked after every page, so an empty result opens the dialog with code 716.
        // handleDialogResult answers that code by finishing the screen.
        if (messages.size() == 0) {
            DialogUtils.showMessage(getResources().getString(R.string.staticNoMessages), MessageListActivity.this, 716);
        }

        // Open the message passed in the launch intent, only once
        if (getIntent().hasExtra("messageId") && autoOpenPending) {

            for (int i = 0; i < messages.size(); i++) {
                if (getIntent().getStringExtra("messageId").equals(messages.get(i).getId())) {
                    Intent intent = new Intent(getApplicationContext(), MessageDetailActivity.class);
                    intent.putExtra("RESPONSE", messages.get(i));
                    // Unlike a tap in openMessage, this path stores "false" and sends no
                    // show_passcode extra.
                    prefs.putString("goingToOtherActivity", "false");
                    startActivityForResult(intent, 800);
                    autoOpenPending = false;
                    return;
                }
            }


        }
    }


    public void openMessage(Integer position) {
        Intent intent = new Intent(getApplicationContext(), MessageDetailActivity.class);
        // The position indexes the shared list, so it must lie within messages.size().
        intent.putExtra("RESPONSE", messages.get(position));
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 800);
    }


    @Override
    public void handleDialogResult(boolean success, int requestCode) {
        if (requestCode == 555) {
            // Codes 555 and 426 are passed to the base class with success forced to true, whatever
            // the dialog reported.
            super.handleDialogResult(true, requestCode);
        } else if (requestCode == 426) {
            super.handleDialogResult(true, requestCode);
        } else if (requestCode == 716) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(800, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detail screens are started with 800. The result is handled the same way for 999.
        if (requestCode == 999 || requestCode == 800) {
            if (data.hasExtra("ID")) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getId().equals(data.getStringExtra("ID"))) {
                        // Every list entry with the returned ID is flagged read, so the next
                        // redraw shows it as read.
                        messages.get(i).setIs_read(1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Only logout and quit are passed back to the caller, which then finishes this screen.
            // Any other value leaves the list open.
            switch (data.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(800, intent);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i_ = new Intent();
                    i_.putExtra("MESSAGE", "quit");
                    setResult(800, i_);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(800, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(800, intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_110message_list);
        setupToolbar();
        // Anchor for the error snackbars. It must be looked up after setContentView, before any
        // request can complete.
        messageListLayout = findViewById(R.id.MessageListPageLyt);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}

/*
 * Shows one message received as the serializable "data" extra: its subject, its body and its
 * creation time in the user's time zone. If the message is unread, opening it sends a mark-read
 * request for its id. Leaving through the home button returns result 102 with the same item and
 * "do_nothing", and the list uses that to mark the row read. Logout and quit events are passed
 * back under the same code.
 */
package com.norvotor.unocoinwallet;

import androidx.activity.result.ActivityResult;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.message.MessageItem;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class MessageDetail extends BaseActivity {


    public PreferenceStore prefs30;
    public MessageItem messageItem;
    public TextView timeView;
    public TextView subjectView;
    public TextView bodyView;
    public WalletApi apiService;

    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        prefs30 = getPrefs();

        // This is null if the caller sent no "data" extra.
        messageItem = (MessageItem) getIntent().getSerializableExtra("data");

        setupToolbar(false);
        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticMessages));

        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");


        String timeZone;

        // Whatever value this branch sets is replaced further down before timeZone is read.
        if (!prefs30.getString("time_zone").equals("0")) {
            timeZone = prefs30.getString("time_zone");
        }

        timeView = (TextView) findViewById(R.id.message_detail_time);
        subjectView = (TextView) findViewById(R.id.message_detail_subject);
        bodyView = (TextView) findViewById(R.id.message_detail_text);

        String htmlString = "";

        // Only unread items, where is_read is 0, send the request. The local item's is_read is not
        // changed here.
        if (messageItem != null && messageItem.getIs_read() == 0) {

            HashMap params = new HashMap<>();
            // The request body holds a single "id" key taken from the message.
            params.put("id", messageItem.getId());
            apiService.markNotificationsRead("Bearer " + prefs30.getString("authorized_oauth_token"), params).enqueue(new ApiResponseHandler(MessageDetail.this, 22));
        }

        subjectView.setText(messageItem.getData().getSubject());

        // The body may be a JSON object with a "body" field or plain HTML text
        try {
            // Html.fromHtml decodes entities such as &quot; before JSON parsing. Any failure,
            // including a missing "body" key, falls back to the decoded text.
            htmlString = new JSONObject(Html.fromHtml(messageItem.getData().getMessageBody().getText()).toString()).getString("body");
        } catch (Exception e) {
            htmlString = Html.fromHtml(messageItem.getData().getMessageBody().getText()).toString();
        }


        // Both paths call toString() on the parsed HTML, so the view gets plain text and any HTML
        // styling is lost.
        bodyView.setText(htmlString);


        // As on the other screens, a stored "0" means no zone is set, and Asia/Kolkata is used
        // instead.
        if (prefs30.getString("time_zone").equals("0")) {
            timeZone = "Asia/Kolkata";
        } else {
            timeZone = prefs30.getString("time_zone");
        }

        // The creation time is formatted using the stored user zone and the device's default zone
        // id.
        timeView.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatDateTime(messageItem.getCreated_at(), timeZone, TimeZone.getDefault().getID()));

        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 5));
    }

    /**
     * Returns the item itself so the list can find the matching row by id and mark it read.
     */
    public void finishWithItem() {

        prefs30.putString("goingToOtherActivity", "1");

        Intent i = new Intent();
        i.putExtra("data", messageItem);
        i.putExtra("message", "do_nothing");
        // Code 102 is one of the two codes MessageList accepts in onBusEvent, together with 999.
        setResult(102, i);
        finish();
    }

    @Override
    public void onBusEvent(ActivityResult event) {
        // Only result code 999 is handled here, and only for logout and quit.
        if (event.getResultCode() == 999) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(102, ExtrasBuilder.build(prefs30, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.build(prefs30, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button leaves through finishWithItem and not through the generic result
            // builder, so the item is sent back with the result.
            finishWithItem();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSecretPin();
    }
}

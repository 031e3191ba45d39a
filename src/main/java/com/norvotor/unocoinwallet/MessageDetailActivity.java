/*
 * Shows one inbox message, with its sender, date, subject and plain-text body, as rows in a
 * RecyclerView. onCreate reads the MessageItem from the "RESPONSE" extra, fills the shared
 * messageCustomModels list through showMessage and, if the message is unread, tells the server it
 * has been read. When the message needs an action, a send button appears, and sendReclaimRequest
 * posts the coin transfer described by the message's first button. Every way out (back, home, or a
 * logout, quit or done message from a child screen) returns result code 800 with the message id,
 * except logout, which sends no id.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.adapter.MessageAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithBoldDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.message_response.MessageButton;
import com.norvotor.unocoinwallet.responsemodel.message_response.MessageCustomModel;
import com.norvotor.unocoinwallet.responsemodel.message_response.MessageItem;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDetailActivity extends BundleActivity {

    static {
        // Lets vector drawables be used from resources on older platform versions; this runs once,
        // when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Toolbar toolbar;
    LinearLayout detailLayout;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    ButtonWithDinFont sendButton;
    /**
     * The list the adapter is built on; showMessage adds rows to this same instance, so it is
     * final and is never replaced.
     */
    private final List<MessageCustomModel> messageCustomModels = new ArrayList<>();
    private MessageAdapter adapter;
    private MessageItem message;

    /**
     * Becomes "send" when the message requires an action and is never reset, so the accept layout
     * stays visible once shown.
     */
    private String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_111message_detail);

        // Later methods read this item without null checks, so the starting intent must carry a
        // MessageItem under "RESPONSE".
        message = (MessageItem) getIntent().getSerializableExtra("RESPONSE");

        setupToolbar();
        detailLayout = (LinearLayout) findViewById(R.id.msgDetailLyt);
        sendButton = (ButtonWithDinFont) findViewById(R.id.idbtnSendReclaim);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new MessageAdapter(messageCustomModels);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        showMessage(message);

        // An is_read of 0 means unread; markMessageRead changes the local copy to 1 only after the
        // server accepts the call.
        if (message.getIs_read() == 0)
            markMessageRead();

        sendButton.setOnClickListener(view -> onSendClicked(view));
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticMESSAGE_DETAILS));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // The platform's back arrow, tinted with the accent color and used as the up indicator.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    private void onSendClicked(View view) {
        sendReclaimRequest();
    }

    private void sendReclaimRequest() {
        // Only the first button of the message body is used; the request is sent only when that
        // button's API URL contains "send".
        MessageButton messageButton = message.getData().getMessageBody().getButtons().get(0);
        if (messageButton.getApiUrl().contains("send") == true) {
            loader.setVisibility(View.VISIBLE);
            // Touches are blocked while the request runs, and both callbacks clear the flag again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            ApiService apiService = ApiClient.create(this, ApiService.class);
            PreferenceStore prefs = getPrefs();
            // postData
            HashMap sendSelected = new HashMap<>();
            sendSelected.put("mobile_number", messageButton.getApiData().getMobile_number().getMobile_number());
            sendSelected.put("volume", messageButton.getApiData().getVolume());
            sendSelected.put("coin", messageButton.getApiData().getCoin());

            Call<GenericResponseModel> call = apiService.sendCoin("Bearer " + prefs.getString("authorized_oauth_token"), sendSelected);
            call.enqueue(new Callback<GenericResponseModel>() {

                @Override
                public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // handleErrorCode from the base activity filters the status first; 200 and 201
                    // show the server's message, and any other code that passes is read from the
                    // error body.
                    boolean success = handleErrorCode(response.code());
                    if (success) {
                        if (response.code() == 200 || response.code() == 201) {
                            DialogUtils.showMessage(response.body().getMessage(), MessageDetailActivity.this, response.code());
                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                int errorCode = response.code();
                                String finalMsg = "";

                                // A 422 reply shows the first message of the first field, e.g.
                                // {"error":{"errors":{"volume":["too low"]}}} gives "too low";
                                // other codes show error.message.
                                if (errorCode == 422) {
                                    JSONArray nameList = jObjError.getJSONObject("error").getJSONObject("errors").names();
                                    finalMsg = jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(nameList.getString(0)).get(0).toString();
                                    DialogUtils.showMessage(finalMsg, MessageDetailActivity.this, response.code());
                                } else {
                                    finalMsg = jObjError.getJSONObject("error").getString("message");
                                    DialogUtils.showMessage(finalMsg, MessageDetailActivity.this, response.code());
                                }

                            } catch (Exception e) {
                                Snackbar.make(detailLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Snackbar.make(detailLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Tells the server the message has been read, by posting its id with the stored bearer token;
     * the loader is hidden whether the call succeeds or fails.
     */
    private void markMessageRead() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        PreferenceStore prefs = getPrefs();

        HashMap messageId = new HashMap<>();
        messageId.put("id", message.getId());

        Call<GenericResponseModel> call = apiService.readMessage("Bearer " + prefs.getString("authorized_oauth_token"), messageId);
        call.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                if (response.code() == 200 || response.code() == 201) {
                    message.setIs_read(1);
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the detail screen from the item. The sender line and the date are always shown, while
     * the subject and body rows are added only when non-empty. The send controls appear only for
     * the "ACTION_REQUIRED" intent, and the adapter is notified after all rows are added.
     */
    public void showMessage(MessageItem item) {
        message = item;

        TextViewWithBoldDinFont tvFrom = (TextViewWithBoldDinFont) findViewById(R.id.idTxtFROM);
        tvFrom.setText(getResources().getString(R.string.staticFrom) + "\n" + getResources().getString(R.string.staticUCTeam));

        TextView tvDate = (TextViewWithDinFont) findViewById(R.id.idTxtDate);
        // A stored zone of "0" falls back to Asia/Kolkata; the creation time is converted from
        // that zone to the device's default zone.
        String my_zone = prefs.getString("time_zone").equals("0") ? "Asia/Kolkata" : prefs.getString("time_zone");
        tvDate.setText(DialogUtils.convertTimeZone(item.getCreated_at(), my_zone, TimeZone.getDefault().getID()));

        if (!item.getData().getSubject().isEmpty()) {
            MessageCustomModel messageCustomModel = new MessageCustomModel(getResources().getString(R.string.staticSubject), item.getData().getSubject());
            messageCustomModels.add(messageCustomModel);
        }

        if (!item.getData().getMessageBody().getText().isEmpty()) {
            // The body arrives as HTML and is shown as plain text.
            MessageCustomModel messageCustomModel = new MessageCustomModel(getResources().getString(R.string.staticMessage), toPlainText(item.getData().getMessageBody().getText()));
            messageCustomModels.add(messageCustomModel);
        }

        Button sendreclaimButton = (ButtonWithDinFont) findViewById(R.id.idbtnSendReclaim);
        LinearLayout sendReclaimAcceptLayout = (LinearLayout) findViewById(R.id.idbtnSendReclaimAccept);
        if (item.getData().getIntent().equals("ACTION_REQUIRED")) {
            sendreclaimButton.setVisibility(View.VISIBLE);
            sendreclaimButton.setText(getResources().getString(R.string.staticSEND));
            action = "send";
        }
        if (!action.isEmpty()) {
            sendReclaimAcceptLayout.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleDialogResult(boolean result, int REQUEST_CODE) {
        // Dialog results 555 and 426 go to the base class with the result forced to true; every
        // other code is ignored.
        switch (REQUEST_CODE) {

            case 555:
                super.handleDialogResult(true, 555);
                break;
            case 426:
                super.handleDialogResult(true, 426);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent sendIntent = null;
        // Request codes 999 and 101 both carry a "MESSAGE" extra; "logout", "quit" and "done" are
        // passed up with result code 800 and close the screen, with quit and done also adding the
        // message id.
        if (requestCode == 999 || requestCode == 101) {
            String result = data.getStringExtra("MESSAGE");
            switch (result) {

                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    sendIntent = new Intent();
                    sendIntent.putExtra("MESSAGE", "logout");
                    setResult(800, sendIntent);
                    finish();
                    break;

                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    sendIntent = new Intent();
                    sendIntent.putExtra("MESSAGE", "quit");
                    sendIntent.putExtra("ID", message.getId());
                    setResult(800, sendIntent);
                    finish();
                    break;

                case "done":
                    prefs.putString("goingToOtherActivity", "true");
                    sendIntent = new Intent();
                    sendIntent.putExtra("MESSAGE", "done");
                    sendIntent.putExtra("ID", message.getId());
                    setResult(800, sendIntent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar's home item end the screen the same way: an empty message with the
        // id, so the caller can update the item.
        prefs.putString("goingToOtherActivity", "true");
        Intent sendIntent = new Intent();
        sendIntent.putExtra("MESSAGE", "");
        sendIntent.putExtra("ID", message.getId());
        setResult(800, sendIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                prefs.putString("goingToOtherActivity", "true");
                Intent sendIntent = new Intent();
                sendIntent.putExtra("MESSAGE", "");
                sendIntent.putExtra("ID", message.getId());
                setResult(800, sendIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Exposes the preference store inherited from the base activity; the send and mark-read
     * requests read the bearer token through it.
     */
    public PreferenceStore getPrefs() {
        return prefs;
    }

    /**
     * Parses the string as HTML and drops the markup, e.g. "<b>Hi</b> &amp; bye" becomes "Hi &
     * bye".
     */
    public String toPlainText(String html) {
        return Html.fromHtml(html).toString();
    }
}

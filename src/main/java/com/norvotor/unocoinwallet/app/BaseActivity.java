/*
 * Base screen that other activities extend for shared plumbing: a top-anchored custom snackbar,
 * one reusable bottom-sheet dialog, toolbar and locale setup, analytics event helpers and a socket
 * keep-alive loop. onCreate builds the snackbar, shake detector and push listeners. onResume
 * registers the receivers and shake listener and starts the socket check on the handler, and
 * onPause undoes each of those. Server errors go through handleErrorResponse, which shows the
 * shared dialog and records the status in lastErrorCode, and onDialogAction later reads that code
 * to log out, open the store, finish or go to login. Nearly every method reads the prefs field
 * directly, so it must be set (for example through getPrefs) first, and createGeneralDialog must
 * run before any show...Dialog call or onClick.
 */
package com.norvotor.unocoinwallet.app;

import androidx.appcompat.app.ActionBar;
import formhelpers.InputUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.contract.ActivityResultContracts;

import api.ApiClient;
import api.ConnectivityReceiver;

import app.transition.CallbackRunner;
import app.transition.Callbacks;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.pritanor.android.Smartech;
import com.pritanor.android.smartechpush.SmartPush;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.InsetsMarginListener;
import com.norvotor.unocoinwallet.LoginActivity;
import com.norvotor.unocoinwallet.MaintenancePage;
import com.norvotor.unocoinwallet.MaintenanceReceiver;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SecretPin;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import io.hansel.hanselsdk.Hansel;


import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import callbacks.ResponseCallback;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import prefs.PreferenceStore;

import retrofit2.Call;

import socket.SocketClient;
import socket.SocketTask;

import socket.SocketClientFactory;

import threading.ThreadUtils;

import app.ui.ShakeDetector;
import app.ui.SnackbarConfig;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResult;

/**
 * Fields are public so subclasses can reach the shared views, dialog and helpers directly instead
 * of through accessors.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Default for lastErrorCode; onDialogAction matches no case for it, so the dialog is only
     * dismissed.
     */
    public static final int NONE = 0;

    public Snackbar snackbar;
    public View snackbarView;
    public TextView toolbarTitle, dialogTitle, messageView, noteView;
    public ImageView toolbarImage;
    public BottomSheetDialog bottomSheetDialog;
    public Button yesButton, noButton;
    public Toolbar toolbar;
    /**
     * Registered in onResume and unregistered in onPause, so the pair must stay balanced;
     * unregistering a receiver that was never registered throws.
     */
    public final ConnectivityReceiver networkReceiver = new ConnectivityReceiver(0);

    public PreferenceStore prefs;
    /**
     * Written by handleErrorResponse and showLoginPrompt, read by onDialogAction; nothing here
     * resets it, so a later dialog shown without setting it acts on the previous code.
     */
    public int lastErrorCode = NONE;
    public boolean shakeEnabled = false;

    /**
     * Registered as a field initialiser because AndroidX requires registerForActivityResult before
     * the activity reaches STARTED; it is used to open SecretPin and MaintenancePage.
     */
    public final ActivityResultLauncher activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new NetcoreClickHandler(this));
    public final MaintenanceReceiver networkStatusReceiver = new MaintenanceReceiver(this, 4);
    public SnackbarConfig helper;
    public ShakeDetector shakeListener;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public SocketClient subscription;
    public RelativeLayout tdsNoteLayout;
    public Call store;
    public Vibrator vibrator;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so pendingTask runs there.
     */
    public final Handler handler = new Handler();
    /**
     * One shared Runnable instance, so handler.removeCallbacks in onPause matches every post made
     * by onResume and keepSocketConnected.
     */
    public final Runnable pendingTask = this::keepSocketConnected;

    /**
     * Uses the focused view's window token; with no focus a fresh unattached View stands in so
     * getWindowToken is not called on null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds a "yyyy-MM-dd HH:mm:ss" string from the current local time. Calendar.MONTH is
     * zero-based, so the +1 turns a stored 2 into "03"; the %02d padding turns hour 9 into "09".
     */
    public static String currentTimestamp() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Without the +1 every month would be one behind.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        // Formats with the default locale, which setupToolbar may have changed through
        // Locale.setDefault.
        return String.format(Locale.getDefault(), "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onBusEvent(ActivityResult result) {
    }

    @Override
    public void onClick(View v) {
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The snackbar is created once here with empty text; showSuccessSnackbar and
        // showErrorSnackbar later fill its custom view and show it.
        snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        // Inflated with a null parent, so the custom layout's own root params are not applied; it
        // is added to the snackbar layout below.
        snackbarView = getLayoutInflater().inflate(R.layout.custom_snackbar, null, false);
        layout = (Snackbar.SnackbarLayout) snackbar.getView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layout.getLayoutParams());
        // TOP gravity moves the snackbar from its usual bottom position to the top of the content
        // frame.
        layoutParams.gravity = Gravity.TOP;
        layout.setLayoutParams(layoutParams);
        // A transparent background lets the custom view's drawable, set per message, be the only
        // visible background.
        layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        InsetsMarginListener insetsListener = new InsetsMarginListener(1);

        layout.setOnApplyWindowInsetsListener(insetsListener);
        layout.addView(snackbarView);
        this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Created here but only registered with the sensor in onResume, and it gets a target only
        // when loadUserVerification enables shaking.
        shakeListener = new ShakeDetector();
        // Both push listeners are set on the shared SmartPush instance with the application
        // context, so each new activity replaces the previous listeners.
        SmartPush.getInstance(new WeakReference<>(getApplicationContext())).setSMTNotificationReceivedListener(new Callbacks(28));
        SmartPush.getInstance(new WeakReference<>(getApplicationContext())).setSMTNotificationClickListener(new NetcoreClickHandler(this));
    }

    /**
     * Adds "platform" into the caller's map itself, so the caller sees the change. For login the
     * map must hold "user_id", else requireNonNull throws.
     */
    public final void updateUserTracking(HashMap<String, Object> map, boolean forLogin) {
        map.put("platform", "ANDROID");
        if (forLogin) {
            String userId = Objects.requireNonNull(map.get("user_id")).toString();
            // The identity is set only while the flag reads "0", then the flag becomes "1", so it
            // is sent once per stored session; login below runs on every call.
            if (prefs.getString("netcore_is_identity_set").equals("0")) {
                Smartech.getInstance(new WeakReference<>(getApplicationContext())).setUserIdentity(userId);
                Hansel.getUser().setUserId(userId);
                prefs.putString("netcore_is_identity_set", "1");
            }
            Smartech.getInstance(new WeakReference<>(getApplicationContext())).login(userId);
        } else {
            // The non-login path sends the whole map, platform included, as profile attributes to
            // both SDKs.
            Smartech.getInstance(new WeakReference<>(getApplicationContext())).updateUserProfile(map);
            Hansel.getUser().putAttributes(map);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume step by step: both receivers, the shake listener and the pending socket
        // check are all released here.
        this.unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(networkStatusReceiver);
        SocketTask socketTask;
        // Queues the existing socket on a background thread through SocketTask; the field keeps
        // its reference, so keepSocketConnected checks it again on resume.
        if (subscription != null) {
            socketTask = new SocketTask(subscription, 1);
            ThreadUtils.execute(socketTask);
            socketTask = new SocketTask(subscription, 1);
            ThreadUtils.execute(socketTask);
        }
        sensorManager.unregisterListener(shakeListener);
        // Removes both the first post from onResume and any delayed repost, so the loop stops
        // until the next onResume.
        handler.removeCallbacks(pendingTask);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on each resume because onPause unregisters it every time.
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(networkStatusReceiver, new IntentFilter("NETWORK_STATUS"));
        sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        // post rather than a direct call, so the first socket check runs on the next main-loop
        // turn after onResume returns.
        handler.post(pendingTask);
    }

    /**
     * Opens a new price socket only when none exists or the current one is not connected, then
     * re-posts itself every 5000 ms whether or not the connect attempt threw, so the check keeps
     * repeating while the handler runs (until onPause removes it).
     */
    private void keepSocketConnected() {
        if (subscription == null || !subscription.connected) {
            try {
                // The old client, when present, is queued through SocketTask before the field is
                // pointed at a new one, so the old reference is not just dropped.
                if (subscription != null) {
                    ThreadUtils.execute(new SocketTask(subscription, 1));
                }
                subscription = SocketClientFactory.create();
                // The recovered build registers a listener that captures nothing for both events
                // (its body is lost); SocketClient's own connected flag keeps the state read above.
                subscription.on("connect", args -> { });
                subscription.on("disconnect", args -> { });
                // Connecting is queued on a background thread, so the connected flag may still
                // read false on the next check if that has not finished.
                ThreadUtils.execute(new SocketTask(subscription, 0));
            } catch (Exception unused) {
                // Ignored; the check runs again later.
            }
        }
        // Sits outside the if, so the repost happens even when the socket is already connected.
        handler.postDelayed(pendingTask, 5000);
    }

    /**
     * Empty hook; onRateDialogClosed calls it by default.
     */
    public void onSessionReady() {
    }

    /**
     * Builds the one bottom sheet shared by showTdsDialog, showUpdateDialog and showErrorDialog;
     * those only change its texts and visibility. Calling it again replaces the dialog and every
     * view field it sets.
     */
    public final void createGeneralDialog(Context context) {
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.getBehavior().setMaxWidth(-1);
        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.general_dialogue, null);
        dialogTitle = layout.findViewById(R.id.msgTitle);
        messageView = layout.findViewById(R.id.msgBlock);
        yesButton = layout.findViewById(R.id.btnYes);
        noButton = layout.findViewById(R.id.btnNo);
        tdsNoteLayout = layout.findViewById(R.id.tdsNoteLyt);
        noteView = layout.findViewById(R.id.noteLbl1);
        TextView tdsReadMore = layout.findViewById(R.id.tdsReadMore);
        TextView tdsChangeSlab = layout.findViewById(R.id.tdsChangeSlab);
        noButton.setOnClickListener(new ActivityActionListener(this, 0));
        yesButton.setOnClickListener(new ActivityActionListener(this, 1));
        tdsReadMore.setOnClickListener(new ActivityActionListener(this, 2));
        tdsChangeSlab.setOnClickListener(new ActivityActionListener(this, 3));

        bottomSheetDialog.setContentView(layout);
        // Not cancelable, so back or an outside tap cannot close it; only a button handler or
        // onClick dismisses it.
        bottomSheetDialog.setCancelable(false);
    }

    /**
     * Needs a content view with R.id.toolbar already set. toolbarImage is assigned only when
     * imageToolbar is true, so setToolbarImageVisible depends on that.
     */
    public final void setupToolbar(boolean imageToolbar) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar appBar = getSupportActionBar();
        appBar.setDisplayShowTitleEnabled(false);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        if (imageToolbar) {
            toolbarImage = toolbar.findViewById(R.id.toolbar_image);
        }
        appBar.setElevation(0f);
        appBar.setDisplayShowHomeEnabled(true);
        appBar.setHomeButtonEnabled(true);

        // A stored "0" means no choice and falls back to "en"; any other value is used as the
        // language code as it is.
        String languageToUse = prefs.getString("language_selected").equals("0") ? "en" : prefs.getString("language_selected");

        Locale locale = new Locale(languageToUse);
        // Changing the default locale also affects currentTimestamp, the rate dialog's date format
        // and trackShare's toUpperCase.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updates this activity's resources, so strings loaded after this point use the chosen
        // language.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    public final void setToolbarImageVisible(boolean visible) {
        if (visible) {
            toolbarImage.setVisibility(View.VISIBLE);
        } else {
            toolbarImage.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the code in two steps: "1" gives 0 (close icon), "2" keeps 1 (ask-me icon), "3" gives 2
     * (white close icon), and any other string gives -1 (back icon). A null argument throws in the
     * string switch.
     */
    public final void setToolbarIcon(String toolbarIcon) {
        ActionBar appCompatActionBar = getSupportActionBar();

        appCompatActionBar.setDisplayHomeAsUpEnabled(true);
        int n = 1;
        switch (toolbarIcon) {
            case "1":
                n = 0;
                break;
            case "2":
                break;
            case "3":
                n = 2;
                break;
            default:
                n = -1;
                break;
        }
        switch (n) {
            case 0:
                appCompatActionBar.setHomeAsUpIndicator(R.drawable.ic_action_close);
                break;
            case 1:
                appCompatActionBar.setHomeAsUpIndicator(R.drawable.ic_ask_me);
                break;
            case 2:
                appCompatActionBar.setHomeAsUpIndicator(R.drawable.ic_action_close_white);
                break;
            default:
                appCompatActionBar.setHomeAsUpIndicator(R.drawable.ic_icon_back);
                break;
        }
    }

    /**
     * Ignored while the dialog is already open, so the visible texts are never swapped
     * mid-display. It does not touch lastErrorCode, so the button acts on whatever code was stored
     * before.
     */
    public final void showTdsDialog(String TDS, String msg, String buttonYes, String buttonNo, boolean applyTdsCheck) {
        if (!bottomSheetDialog.isShowing()) {
            dialogTitle.setText(TDS);
            dialogTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_orange, 0, 0, 0);
            messageView.setText(msg);
            yesButton.setText(buttonYes);
            noButton.setText(buttonNo);
            noButton.setVisibility(View.VISIBLE);
            // The note appears only when applyTdsCheck is true and "tds_msg" holds something other
            // than "0"; both other paths hide it so earlier dialogs don't leave it showing.
            if (applyTdsCheck) {
                if (!prefs.getString("tds_msg").equals("0")) {
                    tdsNoteLayout.setVisibility(View.VISIBLE);
                    {
                        StringBuilder builder = new StringBuilder("TDS and Maker/Taker fee might be applicable. ");
                        // The fixed prefix is passed in and UiUtils builds the final note text
                        // from it and the stored "tds_msg" value.
                        String str = UiUtils.INSTANCE.appendStoredValue(prefs, "tds_msg", builder);
                        noteView.setText(str);
                    }

                } else {
                    tdsNoteLayout.setVisibility(View.GONE);
                }
            } else {
                tdsNoteLayout.setVisibility(View.GONE);
            }

            // Any exception from show is swallowed, so in that case the dialog simply doesn't
            // appear.
            try {
                bottomSheetDialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The parameters share names with the button fields, hence the explicit this. on the fields.
     */
    public final void showUpdateDialog(String title, String msg, int icon, String yesButton, String noButton) {
        if (!bottomSheetDialog.isShowing()) {
            dialogTitle.setText(title);
            dialogTitle.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            messageView.setText(msg);
            this.yesButton.setText(yesButton);
            this.noButton.setText(noButton);
            this.noButton.setVisibility(View.VISIBLE);
            tdsNoteLayout.setVisibility(View.GONE);
            try {
                bottomSheetDialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Hides the second button, leaving one action; handleErrorResponse uses it for 401.
     */
    public final void showErrorDialog(int icon, String title, String msg, String label) {
        if (!bottomSheetDialog.isShowing()) {
            dialogTitle.setText(title);
            dialogTitle.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            messageView.setText(msg);
            yesButton.setText(label);
            noButton.setVisibility(View.GONE);
            tdsNoteLayout.setVisibility(View.GONE);
            try {
                bottomSheetDialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Creates the store lazily and caches it; later calls return the same instance.
     */
    public final PreferenceStore getPrefs() {
        if (prefs == null) {
            prefs = new PreferenceStore(this);
        }
        return prefs;
    }

    /**
     * A String argument picks this overload over Activity.setTitle(CharSequence), writing to the
     * custom toolbar title view instead of the action bar title.
     */
    public final void setTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Builds a new non-cancelable dialog on each call. The time and the dd/MM/yyyy format are
     * captured here and passed to every listener, so the dialog's open time is what they get, not
     * the time of the tap.
     */
    public final void showRateUsDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.PopTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rate_us_dialog);
        Button rateLaterButton = dialog.findViewById(R.id.rate_later_btn);
        Button notInterestedButton = dialog.findViewById(R.id.rate_not_interested_btn);
        RatingBar ratingBar = dialog.findViewById(R.id.rate_bar);
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, dateFormat, now, dialog));
        rateLaterButton.setOnClickListener(new RateButtonListener(this, dateFormat, now, dialog, 0));
        notInterestedButton.setOnClickListener(new RateButtonListener(this, dateFormat, now, dialog, 1));
        dialog.show();
    }

    /**
     * Runs once the rating dialog has closed, whatever was chosen; the rating dialog's listeners
     * call it, and a screen that waits for the dialog before finishing overrides it or, as most
     * do, onSessionReady.
     */
    public void onRateDialogClosed() {
        onSessionReady();
    }

    /**
     * Reuses the snackbar built in onCreate; the local TextView shadows the snackbarView field. A
     * null message throws on trim.
     */
    public final void showSuccessSnackbar(String message) {
        TextView snackbarView = BaseActivity.this.snackbarView.findViewById(R.id.snackbar_text);
        snackbarView.setTextColor(getResources().getColor(R.color.white));
        snackbarView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_green_button));
        snackbarView.setText(message.trim());
        snackbar.show();
        // Vibrates for 200 ms whatever "vibration_settings" holds, unlike vibrate(); API 26+ needs
        // VibrationEffect, older versions use vibrate(long), and any exception is swallowed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Same as showSuccessSnackbar except for the red background.
     */
    public final void showErrorSnackbar(String message) {
        TextView snackbarView = BaseActivity.this.snackbarView.findViewById(R.id.snackbar_text);
        snackbarView.setTextColor(getResources().getColor(R.color.white));
        snackbarView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_red_button));
        snackbarView.setText(message.trim());
        snackbar.show();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }

        } catch (Exception ignored) {
        }
    }

    // Acts on the status code that was stored when the general dialog was shown
    public void onDialogAction() {
        bottomSheetDialog.dismiss();
        // 401 (unauthorized) logs out, 426 (upgrade required) opens the store listing, 503 closes
        // this screen, -999 goes to login, and any other code only dismisses.
        if (this.lastErrorCode == 401) {
            logout();
        } else {
            if (this.lastErrorCode == 426) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException exp) {
                    // Reached when no installed app handles the market: scheme; the same listing
                    // is then opened as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            } else {
                if (this.lastErrorCode == 503) {
                    finish();
                } else {
                    if (this.lastErrorCode == -999) {
                        redirectToLogin();
                    }
                }
            }
        }
    }

    /**
     * Order matters: the event is tracked and the token is read while prefs still hold them, and
     * prefs.clear runs after the request call has been built and queued.
     */
    public final void logout() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("date_time", currentTimestamp());
        trackEventWithMode("Logged out", map);

        Hansel.getUser().clear();
        Smartech.getInstance(new WeakReference<>(getApplication())).logoutAndClearUserIdentity(true);
        // The logout call is queued asynchronously; its result goes to ResponseCallback and
        // doesn't delay the navigation below.
        ApiClient.create(this).logout("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new ResponseCallback(10));
        prefs.clear();
        // Opens the dashboard without finishing this activity.
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));

    }

    /**
     * Clears every stored preference, token included, then opens login; this activity stays on the
     * back stack.
     */
    public final void redirectToLogin() {
        prefs.clear();
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }

    /**
     * Builds a new map, so the caller's map is not changed. params are added last and overwrite
     * the defaults: params {"mode": "X"} sends mode "X", not PRO or LITE.
     */
    public final void trackEventWithParams(String eventName, HashMap<String, Object> params) {

        HashMap<String, Object> map = InputUtils.hashMapOf("platform", "ANDROID");
        // A stored "0" counts as PRO and every other value as LITE; the same rule is repeated in
        // trackEventWithMode, trackEvent and trackShare.
        if (prefs.getString("mode_settings").equals("0")) {
            map.put("mode", "PRO");
        } else {
            map.put("mode", "LITE");
        }
        map.putAll(params);
        Smartech.getInstance(new WeakReference<>(BaseActivity.this.getApplicationContext())).trackEvent(eventName, map);
    }

    /**
     * Writes into the caller's map, and mode and platform here overwrite any values the caller put
     * under those keys, the reverse of trackEventWithParams.
     */
    public final void trackEventWithMode(String eventName, HashMap<String, Object> params) {
        if (prefs.getString("mode_settings").equals("0")) {
            params.put("mode", "PRO");
        } else {
            params.put("mode", "LITE");
        }
        params.put("platform", "ANDROID");

        Smartech.getInstance(new WeakReference<>(BaseActivity.this.getApplicationContext())).trackEvent(eventName, params);
    }

    /**
     * Sends only platform and mode as event parameters.
     */
    public final void trackEvent(String eventName) {
        HashMap<String, Object> params = InputUtils.hashMapOf("platform", "ANDROID");
        if (prefs.getString("mode_settings").equals("0")) {
            params.put("mode", "PRO");
        } else {
            params.put("mode", "LITE");
        }
        Smartech.getInstance(new WeakReference<>(BaseActivity.this.getApplicationContext())).trackEvent(eventName, params);
    }

    public final void trackShare(String shareType) {
        HashMap<String, Object> params = new HashMap<>();
        if (prefs.getString("mode_settings").equals("0")) {
            params.put("mode", "PRO");
        } else {
            params.put("mode", "LITE");
        }
        params.put("platform", "ANDROID");
        params.put("date_time", currentTimestamp());
        // toUpperCase uses the default locale, which setupToolbar may have changed.
        params.put("share_title", shareType.toUpperCase());
        Smartech.getInstance(new WeakReference<>(BaseActivity.this.getApplicationContext())).trackEvent("Share", params);
    }

    /**
     * Vibrates for 200 ms unless "vibration_settings" is exactly "0"; errors from the vibrator are
     * swallowed.
     */
    public final void vibrate() {
        if (!prefs.getString("vibration_settings").equals("0")) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(200);
                }

            } catch (Exception ignored) {
            }
        }
    }

    public final void showLoginPrompt() {
        showUpdateDialog(getResources().getString(R.string.app_name),
                getResources().getString(R.string.staticLoginOrSignUpMsg), R.drawable.ic_notification_message,
                getResources().getString(R.string.lblLogin), getResources().getString(R.string.lblNotNow));
        // -999 makes onDialogAction open the login screen
        lastErrorCode = -999;
    }

    /**
     * Refreshes shakeEnabled first. Unless "bypass_secret_pin" is "1", SecretPin opens only when
     * both token and passcode are stored and "goingToOtherActivity" is "0".
     */
    public final void checkSecretPin() {
        loadUserVerification();
        if (!prefs.getString("bypass_secret_pin").equals("1")) {
            if (!prefs.getString("authorized_oauth_token").equals("0") && !prefs.getString("passcode_key").equals("0")) {
                if (prefs.getString("goingToOtherActivity").equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), SecretPin.class);
                    if (activityLauncher != null) {
                        activityLauncher.launch(intent);
                    }

                }
            }
            // The flag is reset after each check, so setting it to "1" (as handleErrorResponse
            // does before opening MaintenancePage) skips exactly one PIN prompt.
            prefs.putString("goingToOtherActivity", "0");
        }
    }

    /**
     * Returns false when the status was handled here and true when the caller should handle it.
     * code is unboxed, so null throws.
     */
    public final boolean handleErrorResponse(Integer code, ResponseBody errorBody) {
        String msg;
        Intent intent;
        // Stores the code after showing the dialog, so onDialogAction can later log out (401) or
        // open the store (426).
        if (code == 401) {
            showErrorDialog(R.drawable.ic_notification_message,
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.session_error), getResources().getString(R.string.btnOk));
            this.lastErrorCode = code;
            return false;
        }
        if (code == 426) {
            showUpdateDialog(getResources().getString(R.string.app_name),
                    getResources().getString(R.string.update_error), R.drawable.ic_notification_message,
                    getResources().getString(R.string.lblUpdate), getResources().getString(R.string.lblNotNow));
            this.lastErrorCode = code;
            return false;
        }
        if (code == 503) {
            try {
                // string() reads the body once. A body that parses without "error.maintenance"
                // returns true; a missing "error" object, bad JSON or a null body throws and falls
                // back to the default maintenance text.
                JSONObject errorData = new JSONObject(errorBody.string());
                if (errorData.getJSONObject("error").has("maintenance")) {
                    msg = errorData.getJSONObject("error").getString("message");
                } else {
                    return true;
                }
            } catch (Exception e) {
                msg = getResources().getString(R.string.maintenance_error);
            }
            // Marks the next checkSecretPin as skipped, so closing the maintenance page doesn't
            // trigger a PIN prompt.
            prefs.putString("goingToOtherActivity", "1");
            intent = new Intent(this, MaintenancePage.class);
            intent.putExtra("maintenance_message", msg);
            activityLauncher.launch(intent);
            // Finishes this screen right after launching, so only the maintenance page remains
            // from this flow.
            this.finish();
            return false;
        }
        return true;
    }


    // Enables the shake listener depending on the stored profile's verification state
    public final void loadUserVerification() {
        UserDetailsResponse profile;
        try {
            // The stored profile string is checked as JSON, then turned back into text for Gson.
            // Bad JSON, an empty users list or a null field throws, and the catch leaves
            // shakeEnabled as it was.
            profile = new Gson().fromJson(new JSONObject(prefs.getString("user_profile")).toString(), UserDetailsResponse.class);
            // Verification status 21 with status 1 enables shaking outright.
            if (profile.getUsers().get(0).getVerificationStatus() == 21
                    && profile.getUsers().get(0).getStatus() == 1) {
                shakeEnabled = true;
            } else {
                // Both remaining branches give the same result: shaking is enabled only when the
                // user level is non-null and equals 1.
                if (profile.getUsers().get(0).getVerificationStatus() != 0
                        && profile.getUsers().get(0).getVerificationStatus() != 22
                        && profile.getUsers().get(0).getVerificationStatus() != 23
                        && profile.getUsers().get(0).getStatus() == 0) {
                    shakeEnabled = profile.getUsers().get(0).getUserLevel() != null && profile.getUsers().get(0).getUserLevel() == 1;
                } else {
                    shakeEnabled = profile.getUsers().get(0).getUserLevel() != null && profile.getUsers().get(0).getUserLevel() == 1;
                }
            }
            // Only the enabling path writes the flag and sets the listener's target; a false
            // result changes neither.
            if (shakeEnabled) {
                prefs.putString("is_shake_in_process", "1");
                shakeListener.shakeTarget = new CallbackRunner(6, this, this);
            }
        } catch (Exception ignored) {
        }
    }
}

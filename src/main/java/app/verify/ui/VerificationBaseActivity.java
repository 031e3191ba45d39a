/*
 * Abstract base activity for verification screens that holds their shared back handling, dialogs
 * and sensor lifecycle. Subclasses supply the back action, the close-alert config, the back-press
 * checks and a hook that runs when processing finishes. onBackPressed uses these to either go back
 * at once or show a confirmation alert. showProgress starts the DialogRunnable polling loop that
 * ends in onProcessingFinished. Lifecycle callbacks stop location updates and stop, pause or
 * restart the SDK's sensor tracker when sensor biometrics is enabled.
 */
package app.verify.ui;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.adapters.ClickDispatcher;
import app.analytics.DashboardFragment;
import app.verify.core.ConfirmAction;
import app.facecapture.BusinessProfileConfirmListener;
import app.verify.location.LocationHelper;
import sdk.SdkHolder;
import app.verify.sensors.SensorTracker;
import app.verify.store.PreferenceStore;
import app.verify.utils.CameraUtils;
import app.verify.utils.RemoteConfig;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.DialogDismissListener;
import com.norvotor.unocoinwallet.LivenessListener;
import com.norvotor.unocoinwallet.R;

import java.util.Locale;
import androidx.appcompat.app.AppCompatActivity;

public abstract class VerificationBaseActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE;
    /**
     * Kept so onStop can dismiss the alert if the activity finishes while it is showing.
     */
    public AlertDialog closeAlertDialog;
    /**
     * Created lazily by showProgress and then shown and dismissed only by DialogRunnable. It stays
     * null until the first showProgress call.
     */
    public ProgressDialog progressDialog;
    /**
     * Assigned in onCreate, and showProgress posts through it. Calling showProgress before
     * onCreate would therefore dereference null.
     */
    public PreferenceStore sessionManager;

    static {
        DEFAULT_MODE = 0;
    }

    public VerificationBaseActivity() {
        this.progressDialog = null;
    }

    /**
     * Static so callers without an activity instance can report an error. It stops the tracker
     * only when sensor biometrics is on and a tracker exists, then hands the error to the listener
     * with a null result.
     */
    public static void deliverError(LivenessListener livenessListener, co.belrabex.hypersnapsdk.objects.SdkError sdkError) {
        // getClass only dereferences the singleton instance; the config is then read from the
        // static SdkHolder.config field.
        SdkHolder.getInstance().getClass();
        if (SdkHolder.config.isShouldUseSensorBiometrics() && co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().sensorTracker != null) {
            co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().sensorTracker.stop();
        }
        livenessListener.handleVerificationResult(sdkError, null);
    }

    public abstract void handleBackPressed();

    public abstract co.belrabex.hypersnapsdk.objects.CaptureScreenConfig getCloseAlertConfig();

    public abstract void onProcessingFinished();

    /**
     * When this returns false, onBackPressed ignores the press entirely and shows nothing.
     */
    public abstract boolean isBackPressEnabled();

    /**
     * When this returns false, or when the activity is no longer alive, back goes straight to
     * handleBackPressed with no alert.
     */
    public abstract boolean shouldShowCloseAlert();

    /**
     * One non-cancellable dialog is reused across calls. This method does not show it; it only
     * posts DialogRunnable mode 0, which shows it while processing is pending.
     */
    public final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(co.belrabex.hypersnapsdk.helpers.SdkUtils.progressText);
            this.progressDialog.setCancelable(false);
        }
        this.sessionManager.post(new DialogRunnable(this, 0));
    }

    @Override
    public final void onBackPressed() {
        if (isBackPressEnabled()) {
            String closeAlertDialogDesc = null;
            if (!shouldShowCloseAlert() || !CameraUtils.isActivityAlive(this)) {
                handleBackPressed();
                return;
            }
            co.belrabex.hypersnapsdk.objects.CaptureScreenConfig closeAlertConfig = getCloseAlertConfig();
            String str;
            // Title and description fall back to bundled strings independently, so a config can
            // override just one. A null config uses both defaults.
            if (closeAlertConfig != null) {
                String closeAlertDialogTitle = closeAlertConfig.getCloseAlertDialogTitle();
                closeAlertDialogDesc = closeAlertConfig.getCloseAlertDialogDesc();
                str = closeAlertDialogTitle;
            } else {
                str = null;
            }
            if (str == null) {
                str = getString(R.string.hv_close_alert_title);
            }
            String string = closeAlertDialogDesc == null ? getString(R.string.hv_close_alert_desc) : closeAlertDialogDesc;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle(str);
            builder.setMessage(string);
            // Not cancellable, so the alert closes only through one of its two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.hv_close_alert_positive_action), new BusinessProfileConfirmListener(this, 4));
            String string2 = getString(R.string.hv_close_alert_negative_action);
            DialogDismissListener dialogDismissListener = new DialogDismissListener(5);
            builder.setNegativeButton(string2, dialogDismissListener);
            AlertDialog f = builder.create();
            f.show();
            this.closeAlertDialog = f;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Preferences are opened before PreferenceStore's instance is taken. onResume opens them
        // again on every return.
        co.belrabex.hypersnapsdk.helpers.SdkUtils.openPreferences(this);
        this.sessionManager = PreferenceStore.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The helper is stopped and its static instance cleared. NoClassDefFoundError is
            // caught and only logged, so the destroy still finishes when the location classes
            // cannot be loaded.
            LocationHelper.getInstance(this).stop();
            LocationHelper.instance = null;
        } catch (NoClassDefFoundError e) {
            Log.e("t4.b", "gms excluded");
        }
        SdkHolder.getInstance().getClass();
        // onDestroy fully stops the tracker, while onPause below only unregisters its sensor
        // listener.
        if (SdkHolder.config.isShouldUseSensorBiometrics() && co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().sensorTracker != null) {
            co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().sensorTracker.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            LocationHelper.getInstance(this).stop();
            LocationHelper.instance = null;
        } catch (NoClassDefFoundError e) {
            Log.e("t4.b", "gms excluded");
        }
        SdkHolder.getInstance().getClass();
        if (SdkHolder.config.isShouldUseSensorBiometrics() && co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().sensorTracker != null) {
            // Pausing unregisters the listener and clears isRegistered but keeps the tracker
            // itself, which onResume restarts. A null sensor manager is only logged.
            SensorTracker sensorTracker = co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().sensorTracker;
            SensorManager sensorManager = sensorTracker.sensorManager;
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorTracker.sensorListener);
                sensorTracker.isRegistered = false;
            } else {
                Log.d("l5.b", "mSensorManager is null");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first locale in the current configuration's list is set back onto the configuration
        // and passed to createConfigurationContext.
        Configuration configuration = getResources().getConfiguration();
        Locale locale = configuration.getLocales().get(0);
        Configuration configuration2 = getResources().getConfiguration();
        configuration2.setLocale(locale);
        createConfigurationContext(configuration2);
        co.belrabex.hypersnapsdk.helpers.SdkUtils.openPreferences(this);
        // The tracker restarts only after sensor biometrics setup has completed. This is the same
        // flag DialogRunnable polls before it calls onProcessingFinished.
        if (co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().sensorBiometricsSetUp) {
            SdkHolder.getInstance().getClass();
            if (SdkHolder.config.isShouldUseSensorBiometrics() && co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().sensorTracker != null) {
                co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().sensorTracker.start();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only a finishing activity dismisses the close alert. A stop that is not a finish leaves
        // the alert as it is.
        if (isFinishing()) {
            Dialog dialog = this.closeAlertDialog;
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            this.closeAlertDialog.dismiss();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation runs the same back logic, including the optional close alert.
        onBackPressed();
        return false;
    }

    /**
     * A null view means the content view's root is searched. The tvBranding view must exist there,
     * or the cast and call throw. Branding is shown only when SdkHelper exists and its remote
     * settings allow it; otherwise it is GONE.
     */
    public final void setBrandingVisibility(View view) {
        View view2;
        if (view != null) {
            view2 = view;
        } else {
            view2 = findViewById(android.R.id.content).getRootView();
        }
        ((TextView) view2.findViewById(R.id.tvBranding)).setVisibility(co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance() != null && co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().getRemoteSettings().showsBranding() ? View.VISIBLE : View.GONE);
    }

    /**
     * Each non-null Spanned replaces the bundled camera-permission title, subtitle or button text,
     * in that order. A null keeps the default.
     */
    public final void showPermissionPrompt(Spanned spanned, Spanned spanned2, Spanned spanned3, ConfirmAction confirmAction) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setDismissWithAnimation(true);
        View inflate = getLayoutInflater().inflate(R.layout.hv_dialog_perm_prompt_layout, null, false);
        TextView textView = (TextView) inflate.findViewById(R.id.tvTitle);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tvSubtitle);
        Button button = (Button) inflate.findViewById(R.id.btnAllow);
        RemoteConfig.getInstance().styleTitle(textView);
        RemoteConfig.getInstance().styleSubtitle(textView2);
        RemoteConfig.getInstance().styleButton(button);
        textView.setText(getString(R.string.hv_camera_perm_title));
        textView2.setText(getString(R.string.hv_camera_perm_subtitle));
        button.setText(getString(R.string.hv_camera_perm_button));
        if (spanned != null) {
            textView.setText(spanned);
        }
        if (spanned2 != null) {
            textView2.setText(spanned2);
        }
        if (spanned3 != null) {
            button.setText(spanned3);
        }
        // The allow button (through ClickDispatcher mode 21, which also gets the sheet) and
        // cancelling the sheet (through DashboardFragment) are both wired with the same
        // confirmAction.
        button.setOnClickListener(new ClickDispatcher(21, bottomSheetDialog, confirmAction));
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.setOnCancelListener(new DashboardFragment(confirmAction, 1));
        bottomSheetDialog.show();
    }
}

/*
 * Opens a camera QR reader and sends the first decoded text back to the caller as wallet_address.
 * startScanner checks the camera permission. If it is granted, decoding starts with this activity
 * as the listener; if not, it asks for the permission, and onRequestPermissionsResult retries
 * startScanner when the answer arrives. Each exit in this class (scan, back, home, quit or logout)
 * finishes with result 3099, and a message extra tells them apart.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.norvotor.unocoinwallet.app.BaseActivity;

import androidx.core.content.ContextCompat;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

public class ScannerActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    public PreferenceStore prefs45;
    public QRCodeReaderView qrReaderView;
    public static final int CANCEL_RESULT_CODE = 0;

    /**
     * Needs qrReaderView to be bound first, because the granted branch uses it. Without the
     * permission, nothing is decoded until request 5099 is answered with a grant.
     */
    public final void startScanner() {
        int permissionStatus = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            // goingToOtherActivity is set in both branches, before decoding starts or the
            // permission dialog appears.
            prefs45.putString("goingToOtherActivity", "1");
            qrReaderView.setQRDecodingEnabled(true);
            qrReaderView.setOnQRCodeReadListener(this);
        } else {
            prefs45.putString("goingToOtherActivity", "1");
            androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA");
            String[] permissions = {"android.permission.CAMERA"};
            requestPermissions(permissions, 5099);
        }
    }

    /**
     * The scanned text goes back as "wallet_address" with "success", under the same 3099 code.
     * Decoding stops first, so one scan gives one result.
     */
    @Override
    public final void onQRCodeRead(String text, android.graphics.PointF[] points) {
        qrReaderView.setQRDecodingEnabled(false);
        Intent data = ExtrasBuilder.build(prefs45, "goingToOtherActivity", "1", "message", "success");
        data.putExtra("wallet_address", text);
        setResult(3099, data);
        finish();
    }

    /**
     * Leaves without an address, using message do_nothing under the same 3099 code; both the home
     * button and the back press use it.
     */
    public final void finishDoNothing() {
        Intent data = ExtrasBuilder.build(prefs45,
                "goingToOtherActivity",
                "1",
                "message",
                "do_nothing"
        );
        setResult(3099, data);
        this.finish();
    }

    /**
     * Only result 999 with quit or logout is acted on, passing that message on under 3099.
     * Anything else leaves the scanner running.
     */
    @Override
    public final void onBusEvent(ActivityResult ev) {
        if (ev.getResultCode() == 999) {
            String event = InputUtils.getString(ev.getData(), "message");
            switch (event) {
                case "quit":
                    Intent data = ExtrasBuilder.build(prefs45,
                            "goingToOtherActivity",
                            "1",
                            "message",
                            "quit"
                    );
                    setResult(3099, data);
                    finish();
                    break;
                case "logout":
                    data = ExtrasBuilder.build(prefs45,
                            "goingToOtherActivity",
                            "1",
                            "message",
                            "logout"
                    );
                    setResult(3099, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scanner);

        prefs45 = getPrefs();

        TextView cancelButton = findViewById(R.id.cancelScan);
        cancelButton.setOnClickListener(new ClickActionListener(this, 2));
        // Bound before startScanner is called, which needs it when the permission is already
        // granted.
        qrReaderView = findViewById(R.id.qrDecoderView);
        startScanner();

        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                finishDoNothing();
            }
        };
        getOnBackPressedDispatcher()
                .addCallback(this, onBackPressedCallback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishDoNothing();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request 5099 is handled. A grant calls startScanner again, which now takes its granted
     * branch. A denial or an empty result shows a toast and leaves the reader without a listener.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5099:
                prefs45.putString("goingToOtherActivity", "1");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanner();
                } else {
                    Toast.makeText(getApplicationContext(), "Camera Permission Denied", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Repeats the PIN check each time the scanner returns to the foreground.
        checkSecretPin();
    }
}

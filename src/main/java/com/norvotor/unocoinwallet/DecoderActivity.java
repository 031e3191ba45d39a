/*
 * Scans a QR code with a camera view and returns the decoded text to the caller in the MESSAGE
 * extra under result code 100. This activity is registered as the view's read listener, so
 * onQRCodeRead sets the result and finishes. Cancel and back return an empty MESSAGE under the
 * same code, and quit or logout results from request 999 are passed on unchanged.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;

public class DecoderActivity extends BundleActivity implements QRCodeReaderView.OnQRCodeReadListener {

    TextViewWithDinFont cancelView;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoder);
        QRCodeReaderView qrCodeReaderView = findViewById(R.id.qrdecoderview);
        cancelView = findViewById(R.id.cancelScan);
        // The activity must be registered here, or decoded codes never reach onQRCodeRead.
        qrCodeReaderView.setOnQRCodeReadListener(this);
        cancelView.setOnClickListener((View v) -> {
            onCancelClicked(v);
        });
    }

    private void onCancelClicked(View v){
        Intent result = new Intent();
        // Each exit path marks goingToOtherActivity as "true" before finishing.
        prefs.putString("goingToOtherActivity","true");
        result.putExtra("MESSAGE", "");
        setResult(100, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only quit and logout are forwarded, still under code 100; other values keep the scanner
        // open.
        if (requestCode == 999) {
            String hasDataResult = data.getStringExtra("MESSAGE");
            Intent result;
            switch (hasDataResult) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    result = new Intent();
                    result.putExtra("MESSAGE", "quit");
                    setResult(100, result);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    result = new Intent();
                    result.putExtra("MESSAGE", "logout");
                    setResult(100, result);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onQRCodeRead(String address, PointF[] points) {
        Intent result = new Intent();
        prefs.putString("goingToOtherActivity","true");
        result.putExtra("MESSAGE", address);
        setResult(100, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // An empty MESSAGE lets the caller tell a back press apart from a scan, which returns the
        // decoded text.
        prefs.putString("goingToOtherActivity","true");
        result.putExtra("MESSAGE", "");
        setResult(100, result);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Only calls the parent; no extra work is done when resumed.
        super.onResume();
    }
}

/*
 * Handles the docs screen buttons, with the action fixed by mode at construction. Mode 1 and the
 * default also call elapsedMillis on n and o respectively before the analytics check. Mode 1 does
 * the real work, choosing between two routes to onActivityResult under request code 1000. A
 * locally available file is handed over directly. Otherwise an ACTION_GET_CONTENT picker is
 * launched, limited to MIME types derived from the configured upload extensions.
 */
package app.verify.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.helpers.SdkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import utils.LocalDocumentSource;

/**
 * Click handler for the docs screen. mode selects the action: 0 goes back, 1 opens a document
 * picker for upload, and any other value runs o.elapsedMillis() then g0() on the activity.
 */
public final class DocsButtonClickListener implements View.OnClickListener {

    public final int mode;
    public final HVDocsActivity activity;

    public DocsButtonClickListener(HVDocsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        HVDocsActivity docsActivity = this.activity;
        switch (mode) {
            case 0: {
                // The same SdkHelper check and call run first in every mode, before the action itself.
                if (SdkHelper.getInstance().isAnalyticsEnabled()) {
                    SdkHelper.getInstance().b(docsActivity.getApplicationContext());
                }
                docsActivity.onBackPressed();
                return;
            }
            case 1: {
                docsActivity.n.elapsedMillis();
                if (SdkHelper.getInstance().isAnalyticsEnabled()) {
                    SdkHelper.getInstance().b(docsActivity.getApplicationContext());
                }
                Log.d("co.belrabex.hypersnapsdk.activities.HVDocsActivity", "startDocUpload() called");
                // Cleared before the branch, so it is false whichever upload route follows.
                docsActivity.E0 = false;
                if (LocalDocumentSource.isAvailable(docsActivity)) {
                    File file = LocalDocumentSource.getFile(docsActivity.f0.getDocumentSide());
                    // -1 is Activity.RESULT_OK; calling onActivityResult directly with code 1000
                    // makes the local file look like a picker result, so both routes share one
                    // handler.
                    docsActivity.onActivityResult(1000, -1, new Intent().setData(Uri.fromFile(file)));
                } else {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("*/*");
                    ArrayList<String> mimeTypes = new ArrayList<>();
                    HashMap<String, String> mimeByExtension = new HashMap<>();
                    mimeByExtension.put("jpg", "image/jpg");
                    mimeByExtension.put("jpeg", "image/jpeg");
                    mimeByExtension.put("png", "image/png");
                    mimeByExtension.put("pdf", "application/pdf");
                    List<String> uploadFileTypes = docsActivity.f0.getUploadFileTypes();
                    // A null or empty configured list falls back to jpg, jpeg and png, which
                    // leaves pdf out; configuring only pdf yields the single type application/pdf.
                    if (uploadFileTypes == null || uploadFileTypes.isEmpty()) {
                        uploadFileTypes = Arrays.asList("jpg", "jpeg", "png");
                    }
                    // Only extensions present in both the map and the list produce a type, so an
                    // extension such as tiff is dropped; iteration follows HashMap order, not the
                    // configured order.
                    for (String extension : mimeByExtension.keySet()) {
                        if (uploadFileTypes.contains(extension)) {
                            mimeTypes.add(mimeByExtension.get(extension));
                        }
                    }
                    String[] mimeTypeArray = new String[mimeTypes.size()];
                    mimeTypes.toArray(mimeTypeArray);
                    intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypeArray);
                    // The picker's reply arrives in onActivityResult with the same request code
                    // 1000 that the local-file route uses.
                    docsActivity.startActivityForResult(intent, 1000);
                }
                return;
            }
            default: {
                docsActivity.o.elapsedMillis();
                if (SdkHelper.getInstance().isAnalyticsEnabled()) {
                    SdkHelper.getInstance().b(docsActivity.getApplicationContext());
                }
                docsActivity.g0();
            }
        }
    }
}

/*
 * Three-mode Runnable that loads and shows the document image in HVDocReviewActivity. Mode 1
 * decodes the image at y and crops it using H, G, a 5 dp value and the padding flag. It stores the
 * crop in N and a mutable copy in M, then posts mode 2 to the UI thread. Mode 2 calls x(false),
 * then either shows N through w or finishes with result code 8 when there is no crop. Mode 0 puts
 * N into the i view and hides the loading views.
 */
package app.verify.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.verify.graphics.AnimationFactory;
import app.verify.logging.IntentFactory;

import co.belrabex.hypersnapsdk.activities.HVDocReviewActivity;

import java.util.ArrayList;

public final class DocReviewTask implements Runnable {
    public final int mode;
    public final HVDocReviewActivity activity;

    public DocReviewTask(HVDocReviewActivity hVDocReviewActivity, int i) {
        this.mode = i;
        this.activity = hVDocReviewActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        HVDocReviewActivity hVDocReviewActivity = this.activity;
        switch (i) {
            case 0:
                // N may be null here; setImageBitmap is called with it either way.
                hVDocReviewActivity.i.setImageBitmap(hVDocReviewActivity.N);
                View view = hVDocReviewActivity.K;
                if (view != null) {
                    view.clearAnimation();
                }
                View progressBar = hVDocReviewActivity.J;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                return;
            case 1:
                ArrayList arrayList = HVDocReviewActivity.S;
                try {
                    Bitmap decodeArgbBitmap = co.belrabex.hypersnapsdk.helpers.SdkUtils.decodeArgbBitmap(hVDocReviewActivity.y);
                    if (decodeArgbBitmap != null) {
                        Bitmap l = AnimationFactory.cropBitmap(hVDocReviewActivity, decodeArgbBitmap, hVDocReviewActivity.H, hVDocReviewActivity.G, AnimationFactory.dpToPx(hVDocReviewActivity, 5.0f), hVDocReviewActivity.I.isShouldSetPadding());
                        hVDocReviewActivity.N = l;
                        if (l != null) {
                            // M is a separate mutable copy, so edits made to it leave N unchanged.
                            hVDocReviewActivity.M = l.copy(l.getConfig(), true);
                            hVDocReviewActivity.u();
                        }
                        // The full decoded bitmap is recycled whether or not cropping produced a
                        // result. Only N and M are kept.
                        decodeArgbBitmap.recycle();
                        hVDocReviewActivity.runOnUiThread(new DocReviewTask(hVDocReviewActivity, 2));
                        return;
                    }
                    // When decoding returns null nothing is posted, so mode 2 does not run from
                    // this attempt and no error result is set.
                    return;
                } catch (Exception e) {
                    // Every exception is logged. The report is sent only when logError returns an
                    // object whose errorReporter is non-null.
                    if (IntentFactory.logError(hVDocReviewActivity.g, e).errorReporter != null) {
                        co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter.send();
                        return;
                    }
                    return;
                }
            default:
                ArrayList arrayList2 = HVDocReviewActivity.S;
                hVDocReviewActivity.x(false);
                Bitmap bitmap = hVDocReviewActivity.N;
                // A null N covers both a failed crop and a mode 1 that never stored one. The
                // caller then receives SdkError code 2 under result code 8.
                if (bitmap == null) {
                    co.belrabex.hypersnapsdk.objects.SdkError sdkError = new co.belrabex.hypersnapsdk.objects.SdkError(2, "Error while processing the document");
                    Intent intent = new Intent();
                    intent.putExtra("hvError", sdkError);
                    hVDocReviewActivity.setResult(8, intent);
                    hVDocReviewActivity.finish();
                    return;
                }
                hVDocReviewActivity.w(bitmap);
                return;
        }
    }
}

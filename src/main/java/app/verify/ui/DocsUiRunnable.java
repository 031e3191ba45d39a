/*
 * Puts several small tasks behind one Runnable, selected by type, with target and payload cast to
 * whatever that task needs. Type 0 shows the loading state on the docs screen, types 1 and 2
 * render and display PDF pages on the retake screen, type 3 reports a scheduled job finished, and
 * any other type forces a high-priority upload pass and releases a latch. Types 1 and 2 chain:
 * loadPdfPages renders on whatever thread runs it, then posts a type-2 instance with the page list
 * to the UI thread. A target or payload of the wrong type fails with ClassCastException in run.
 */
package app.verify.ui;

import android.app.job.JobParameters;
import android.graphics.Bitmap;
import android.view.View;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.activities.HVRetakeActivity;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.norvotor.unocoinwallet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import anim.AnimationFactory;
import pdf.PdfPageRenderer;
import processing.ProcessingContext;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;

public final class DocsUiRunnable implements Runnable {

    public final int type;
    public final Object target;
    public final Object payload;

    public DocsUiRunnable(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    public static void showLoading(HVDocsActivity activity, String txt) {
        if (activity.L != null) activity.L.setVisibility(View.VISIBLE);
        if (txt != null) {
            // r0 has no null check, unlike the other views here; a null text leaves the current
            // label unchanged.
            activity.r0.setText(txt);
        }
        if (activity.q0 != null) {
            activity.q0.setAnimation(AnimationFactory.createAnimation());
        }
        if (activity.p0 != null) {
            activity.p0.setVisibility(View.VISIBLE);
        }
        activity.d0(false);
        if (activity.y0 != null) {
            activity.y0.setVisibility(View.INVISIBLE);
        }
        if (activity.P != null) {
            activity.P.setVisibility(View.INVISIBLE);
        }
    }

    public static void loadPdfPages(final HVRetakeActivity act, final File file) {
        final ArrayList<Bitmap> arrayList = PdfPageRenderer.renderPages(file);
        act.runOnUiThread(new DocsUiRunnable(2, act, arrayList));
    }

    public static void showPdfPages(final HVRetakeActivity activity, final ArrayList pdfPages) {
        activity.u(false);
        // u(false) runs before the empty check, so an empty page list still reaches it, but then
        // shows no page and wires no buttons.
        if (pdfPages.size() == 0) {
            return;
        }
        // Both SdkCore listeners receive this same counter and list, so the two buttons act on one
        // shared page index.
        AtomicInteger currentPage = new AtomicInteger(0);
        if (pdfPages.size() > 1) {
            activity.y.setVisibility(View.VISIBLE);
        }
        Bitmap firstPage = (Bitmap) pdfPages.get(currentPage.get());
        if (firstPage != null) {
            activity.h.setImageBitmap(firstPage);
        }
        // The page number passed to the format is 1-based: index 0 of a 5-page list passes 1 and
        // 5.
        activity.H.setText(String.format(
                activity.getString(R.string.hv_pdf_page_count),
                currentPage.get() + 1,
                pdfPages.size()
        ));

        activity.F.setOnClickListener(new SdkCore(activity, currentPage, pdfPages, 0));
        activity.G.setOnClickListener(new SdkCore(activity, currentPage, pdfPages, 1));
    }

    private static void finishJob(JobInfoSchedulerService service, JobParameters parameters) {
        // Passing false tells JobService the job needs no reschedule.
        service.jobFinished(parameters, false);
    }

    private static void flushUploads(ProcessingContext processingContext, final CountDownLatch countDownLatch) {
        try {
            final TransportContext backendCallback =
                    ((TransportContext) processingContext.uploadRequest.payload).withPriority(Priority.HIGHEST);
            TransportRuntime.getInstance().getUploader().logAndUpdateState(backendCallback, 1);
        } catch (Exception e) {
        }
        // Failures above are swallowed, and the latch is counted down in every case, so a thread
        // awaiting it is released even if the upload step throws.
        countDownLatch.countDown();
    }

    public final void run() {
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (type) {
            case 0:
                showLoading((HVDocsActivity) obj2, (String) obj);
                return;
            case 1:
                loadPdfPages((HVRetakeActivity) obj2, (File) obj);
                return;
            case 2:
                showPdfPages((HVRetakeActivity) obj2, (ArrayList) obj);
                return;
            case 3:
                finishJob((JobInfoSchedulerService) obj2, (JobParameters) obj);
                return;
            default:
                flushUploads((ProcessingContext) obj2, (CountDownLatch) obj);
        }
    }
}

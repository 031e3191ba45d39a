package pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Renders every page of a PDF document into a bitmap, for the document review screens.
 */
public final class PdfPageRenderer {

    private PdfPageRenderer() {
    }

    /**
     * Returns one white-backed bitmap per page, in page order; an unreadable file gives the pages
     * read so far (none when it cannot be opened).
     */
    public static ArrayList<Bitmap> renderPages(File file) {
        ArrayList<Bitmap> pages = new ArrayList<>();
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pages.add(bitmap);
                }
            }
        } catch (Exception e) {
            Log.e("PdfPageRenderer", "renderPages", e);
        }
        return pages;
    }
}

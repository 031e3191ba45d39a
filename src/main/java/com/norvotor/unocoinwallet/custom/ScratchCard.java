/*
 * Keeps the cover in an off-screen ARGB bitmap sized to the view, refills it from the drawable
 * when the size or drawable changes, and paints it over the view in onDraw. Each touch stroke is
 * traced as a Path and drawn onto that bitmap with a CLEAR paint, making those pixels transparent.
 * After each move and lift, scratchedShare samples the alpha to report progress, and touches are
 * ignored until the view has a nonzero size.
 */
package com.norvotor.unocoinwallet.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The cover of a scratch card. It draws the scratch drawable over whatever lies beneath and wipes
 * it away along the finger's path, a stroke of scratchWidth pixels wide. While the finger moves and
 * when it lifts, the listener is told the share of the cover that has been scratched away, from 0 to 1.
 */
public class ScratchCard extends View {

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    private Drawable scratchDrawable;
    private float scratchWidth = 30f;
    private OnScratchListener listener;
    private Bitmap coverBitmap;
    private Canvas coverCanvas;
    private final Path path = new Path();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR sets every pixel under the stroke to fully transparent instead of painting a
        // color, which is the alpha-zero test that scratchedShare counts.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeWidth(scratchWidth);
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        // drawCover repaints the whole cover, so a new drawable also undoes any scratching done so
        // far.
        drawCover();
        invalidate();
    }

    public void setScratchWidth(float width) {
        scratchWidth = width;
        erasePaint.setStrokeWidth(width);
    }

    public void setOnScratchListener(OnScratchListener onScratchListener) {
        listener = onScratchListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero dimension, so such sizes keep the previous bitmap; a
        // real resize replaces it and loses earlier scratches.
        if (w > 0 && h > 0) {
            coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(coverBitmap);
            drawCover();
        }
    }

    private void drawCover() {
        if (coverCanvas == null || scratchDrawable == null) {
            return;
        }
        // Clearing first stops transparent areas of the drawable from showing the old cover.
        coverBitmap.eraseColor(0);
        scratchDrawable.setBounds(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight());
        scratchDrawable.draw(coverCanvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (coverCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                // Returning true for the down event is what makes the view receive the later move
                // and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // The whole path since the down event is stroked again each time; pixels that are
                // already clear just stay clear.
                coverCanvas.drawPath(path, erasePaint);
                invalidate();
                if (listener != null) {
                    listener.onScratch(this, scratchedShare());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                coverCanvas.drawPath(path, erasePaint);
                // Resetting keeps the next stroke from being joined to this one.
                path.reset();
                invalidate();
                if (listener != null) {
                    listener.onScratch(this, scratchedShare());
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Share of the cover's pixels that are now transparent, counted on a grid of every fourth
     * pixel in both directions.
     */
    private float scratchedShare() {
        // Example: a 100 by 50 cover samples x from 0 to 96 and y from 0 to 48, so 25 by 13 gives
        // 325 points; 65 clear ones give 0.2.
        int width = coverBitmap.getWidth();
        int height = coverBitmap.getHeight();
        int total = 0;
        int cleared = 0;
        for (int x = 0; x < width; x += 4) {
            for (int y = 0; y < height; y += 4) {
                total++;
                // The unsigned shift leaves only the alpha byte, so pixels the drawable itself
                // left transparent count as scratched too.
                if ((coverBitmap.getPixel(x, y) >>> 24) == 0) {
                    cleared++;
                }
            }
        }
        return total == 0 ? 0f : (float) cleared / total;
    }
}

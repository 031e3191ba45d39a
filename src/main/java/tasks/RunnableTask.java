package tasks;

import app.adapters.BrandItemHolder;
import app.adapters.BrandLogoCallback;
import app.adapters.ImageLoadCallback;
import app.adapters.LayoutListener;

/**
 * Runs on the UI thread once a brand logo bitmap (payload) has loaded: kind 9 comes from
 * ImageLoadCallback, whose payload is the BrandItemHolder, and kind 10 from BrandLogoCallback. The
 * bitmap can only be fitted once the logo view is measured, so this waits for the view's next
 * layout pass, where LayoutListener (kind 0 or 1) scales and shows it and then removes itself.
 */
public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;

    /** The flag is not used. */
    public RunnableTask(int kind, Object owner, Object payload, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9:
                BrandItemHolder holder = (BrandItemHolder) ((ImageLoadCallback) this.owner).payload;
                holder.logoImage.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 0));
                holder.logoImage.requestLayout();
                return;
            default:
                BrandItemHolder brandHolder = ((BrandLogoCallback) this.owner).holder;
                brandHolder.logoImage.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 1));
                brandHolder.logoImage.requestLayout();
                return;
        }
    }
}

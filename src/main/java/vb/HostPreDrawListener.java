package vb;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.viewpager2.widget.ViewPager2;

import com.norvotor.unocoinwallet.custom.NestedScrollableHost;

/**
 * Before each draw, looks up the nearest ViewPager2 above the host and stores it in the host's
 * viewPager (null when there is none), so the host can decide who takes a gesture.
 */
public final class HostPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final NestedScrollableHost host;

    public HostPreDrawListener(NestedScrollableHost host) {
        this.host = host;
    }

    @Override
    public boolean onPreDraw() {
        ViewParent parent = host.getParent();
        while (parent instanceof View && !(parent instanceof ViewPager2)) {
            parent = parent.getParent();
        }
        host.viewPager = parent instanceof ViewPager2 ? (ViewPager2) parent : null;
        return true;
    }
}

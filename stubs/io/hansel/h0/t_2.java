// Stand-in for io.hansel.h0.t, an internal (shipped obfuscated) prompt class of the Hansel SDK,
// which the registry does not serve. The app's merged listeners hand clicks and key events of the
// SDK's prompt views to its static methods; the prompt itself is the SDK's, so the stand-in only
// does the local view work: it marks the chosen rating images and consumes no key events.
package io.hansel.h0;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class t_2 {

    /** A click on one of the prompt's images: the images up to the clicked one are selected. */
    public static void h(t_2 prompt, int position, ImageView[] images, View clicked) {
        if (images == null) {
            return;
        }
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                images[i].setSelected(i <= position);
            }
        }
    }

    /** A click on the prompt's close area: the prompt container is hidden. */
    public static void b(t_2 prompt, FrameLayout container, ImageView first, ImageView second, View clicked) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public static boolean d(t_2 prompt, View view, int keyCode, KeyEvent event) {
        return false;
    }

    public static boolean e(t_2 prompt, TextView view, int actionId, KeyEvent event) {
        return false;
    }
}

/*
 * Moves a web page's full-screen view, such as a playing video, into the activity's full-screen
 * container, forcing landscape and hiding the status bar while it is shown. Showing saves the
 * requested orientation and the web view's callback; hiding removes the view, notifies that
 * callback and restores the saved orientation and normal system UI.
 */
package app.ui;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.YouTubeCustomActivity;

public final class FullscreenChromeClient extends WebChromeClient {

    public final YouTubeCustomActivity activity;
    public final FrameLayout container;
    public CustomViewCallback customViewCallback;

    public View              customView;
    public int                       originalOrientation;

    public FullscreenChromeClient(YouTubeCustomActivity activity) {
        this.activity = activity;
        // The activity's layout must already contain this container, so the client has to be built
        // after the content view is set.
        container = activity.findViewById(R.id.fullscreenContainer);
    }

    @Override public void onHideCustomView() {
        // With no view shown there is nothing to undo, so extra calls do nothing.
        if (customView == null) return;

        container.removeView(customView);
        container.setVisibility(View.GONE);

        customView = null;
        // Tells the web view that its full-screen view has been dismissed.
        customViewCallback.onCustomViewHidden();

        activity.setRequestedOrientation(originalOrientation);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override public void onShowCustomView(View customView, CustomViewCallback customViewCallback) {
        // A second request while a view is shown closes the current one and does not show the new
        // one.
        if (this.customView != null) {
            onHideCustomView();
            return;
        }

        this.customView = customView;
        // Saved before landscape is forced so hiding can put it back.
        originalOrientation = activity.getRequestedOrientation();
        this.customViewCallback = customViewCallback;
        container.addView(this.customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

}

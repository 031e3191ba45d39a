/*
 * Click listener that moves from the current VisualStory activity to the mode-change screen. It
 * first writes "1" to the session's goingToOtherActivity flag, then starts ModeChangeActivity and
 * finishes the current activity. Both type values run the same steps, so the type passed to the
 * constructor does not change what a click does.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.ModeChangeActivity;
import com.norvotor.unocoinwallet.VisualStory;

public final class ModeChangeClickListener implements View.OnClickListener {
    public final int type;
    public final MultiViewAdapter adapter;

    public ModeChangeClickListener(MultiViewAdapter adapter, int type) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                // The adapter's context must be a VisualStory, or this cast throws
                // ClassCastException.
                VisualStory context = (VisualStory) adapter.context;
                context.session.putString("goingToOtherActivity", "1");
                context.startActivity(new Intent(context, ModeChangeActivity.class));
                context.finish();
                break;
            default:
                VisualStory context1 = (VisualStory) adapter.context;
                context1.session.putString("goingToOtherActivity", "1");
                context1.startActivity(new Intent(context1, ModeChangeActivity.class));
                context1.finish();
        }
    }
}

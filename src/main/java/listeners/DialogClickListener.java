package listeners;

import android.app.Dialog;
import android.view.View;

import com.norvotor.unocoinwallet.app.BaseActivity;

/**
 * Click on a button of a dialog a screen shows. Mode 11, the OK button of the shake-reward
 * dialog, closes the dialog.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final Dialog dialog;
    public final BaseActivity host;
    public final int mode;

    public DialogClickListener(BaseActivity activity, Dialog dialog, BaseActivity host, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler for denied GPS access, shared by the document and face screens through
 * mode. Both branches build an SdkError with code 33, using the given message or, when it is null,
 * the bundled access-denied string. Each then reports the error and finishes the activity. Mode 0
 * reports through HVDocsActivity's static I. Other modes deliver through the LivenessListener held
 * by TaggedDelegate.
 */
package app.verify.ui;

import android.content.DialogInterface;
import android.text.Spanned;

import app.util.TaggedDelegate;
import app.verify.core.LogTagHolder;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.activities.HVFaceActivity;

import com.norvotor.unocoinwallet.LivenessListener;
import com.norvotor.unocoinwallet.R;

public final class PermissionDeniedListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final VerificationBaseActivity owner;
    public final Spanned message;

    public PermissionDeniedListener(VerificationBaseActivity verificationBaseActivity, Spanned spanned, int i) {
        this.mode = i;
        this.owner = verificationBaseActivity;
        this.message = spanned;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        Spanned spanned = this.message;
        VerificationBaseActivity verificationBaseActivity = this.owner;
        switch (i2) {
            case 0:
                // Mode 0 requires an HVDocsActivity owner, and any other mode requires an
                // HVFaceActivity owner. A mismatched owner throws ClassCastException.
                HVDocsActivity hVDocsActivity = (HVDocsActivity) verificationBaseActivity;
                LogTagHolder logTagHolder = HVDocsActivity.U0;
                String string = hVDocsActivity.getString(R.string.hv_gps_access_denied_by_user);
                if (spanned != null) {
                    string = spanned.toString();
                }
                HVDocsActivity.I(new co.belrabex.hypersnapsdk.objects.SdkError(33, string), null);
                hVDocsActivity.finish();
                return;
            default:
                HVFaceActivity hVFaceActivity = (HVFaceActivity) verificationBaseActivity;
                int i3 = HVFaceActivity.m;
                String string2 = hVFaceActivity.getString(R.string.hv_gps_access_denied_by_user);
                if (spanned != null) {
                    string2 = spanned.toString();
                }
                co.belrabex.hypersnapsdk.objects.SdkError sdkError = new co.belrabex.hypersnapsdk.objects.SdkError(33, string2);
                // deliverError stops the sensor tracker first when sensor biometrics is enabled,
                // then passes the error on with a null result.
                VerificationBaseActivity.deliverError((LivenessListener) TaggedDelegate.getInstance().callback, sdkError);
                hVFaceActivity.finish();
                return;
        }
    }
}

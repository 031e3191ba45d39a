package app.facecapture;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UploadDocuments;
import com.norvotor.unocoinwallet.fragments.KycDocumentFragment;

import app.verify.ui.VerificationBaseActivity;

/**
 * Positive button of several dialogs; kind picks the owner type. 0: the face-capture timeout
 * dialog restarts the camera for another attempt. 1: the OK of a web page prompt confirms it.
 * 2: "Yes" to the business-profile note selects the business profile. 4: confirming the close
 * alert of a verification screen leaves it as a back press would without the alert.
 */
public final class BusinessProfileConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public BusinessProfileConfirmListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((CameraFragment) this.owner).restartCamera();
                return;
            case 1:
                ((JsPromptResult) this.owner).confirm();
                return;
            case 2: {
                // The personal and business options act as a radio pair.
                KycDocumentFragment fragment = (KycDocumentFragment) this.owner;
                fragment.personalOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                fragment.businessOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
                ((UploadDocuments) fragment.getActivity()).submitDocumentType("Business");
                return;
            }
            default:
                // 4: the close alert of a verification screen.
                ((VerificationBaseActivity) this.owner).handleBackPressed();
                return;
        }
    }
}

package app.verify.core;

/**
 * Answers of the camera permission prompt (VerificationBaseActivity.showPermissionPrompt): the
 * allow button calls onPermissionsRequired, cancelling the sheet calls onCancel.
 */
public interface ConfirmAction {
    void onPermissionsRequired();

    void onCancel();
}

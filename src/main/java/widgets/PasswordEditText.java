package widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The password, user-name and PAN fields of the sign-in recovery screens (forgot/reset/force-reset
 * password, accept PAN), declared in their layouts inside a TextInputLayout.
 */
public class PasswordEditText extends TextInputEditText {

    public PasswordEditText(Context context) {
        super(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

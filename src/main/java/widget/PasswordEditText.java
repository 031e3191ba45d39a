package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The password and user-name fields of the reset-password screens, declared in their layouts.
 */
public class PasswordEditText extends TextInputEditText {
    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package app.verify.utils;

import android.widget.TextView;

/**
 * The KYC capture SDK's UI customisation of its screens' texts and buttons. The app sets no
 * customisation, so every view keeps the style of its layout.
 */
public final class RemoteConfig {
    private static RemoteConfig instance;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public void styleTitle(TextView view) {
    }

    public void styleSubtitle(TextView view) {
    }

    public void styleButton(TextView view) {
    }
}

package keyboard.content;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Provides a wrapper for getting OS dependent {@code android.view.inputmethod.InputContentInfo} class.
 */
public interface ContentInfo {
    Uri getContentUri();
    void requestPermission();
    Uri getLinkUri();
    Object unwrap();
    ClipDescription getDescription();
}

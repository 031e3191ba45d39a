package keyboard.content;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * An {@link InputConnection} wrapper which first hands
 * {@link InputConnection#commitContent(InputContentInfo, int, Bundle)} to a listener.
 */
public final class CommitContentConnection extends InputConnectionWrapper {
	public final InputConnectionCompat.OnCommitContentListener listener;

	public CommitContentConnection(final InputConnection inputConnection, final InputConnectionCompat.OnCommitContentListener inputServiceInterface) {
		super(inputConnection, false);
		this.listener = inputServiceInterface;
	}

	@Override
	public boolean commitContent(final InputContentInfo inputContentInfo, final int flags, final Bundle opts) {
		// The listener gets null when there is no content info or the platform is older than API 25.
		final var contentInfoWrapper = inputContentInfo == null || Build.VERSION.SDK_INT < 25 ?
			null : InputContentInfoCompat.wrap(inputContentInfo);

		return listener.onCommitContent(contentInfoWrapper, flags, opts) || super.commitContent(inputContentInfo, flags, opts);
	}
}

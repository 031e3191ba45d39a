/*
 * Implements ContentInfo over the platform InputContentInfo. Each interface method delegates
 * straight to the wrapped object, and unwrap returns that same object.
 */
package keyboard.content;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class ContentInfoWrapper implements ContentInfo {
	public final InputContentInfo contentInfo;

	/**
	 * Casts without a check, so an object that is not an InputContentInfo throws
	 * ClassCastException here.
	 */
	public ContentInfoWrapper(final Object androidImpl) {
		this.contentInfo = (InputContentInfo)androidImpl;
	}

	public ContentInfoWrapper(final Uri contentUri, final ClipDescription description, final Uri linkUri) {
		// Builds a new platform InputContentInfo, a class that exists only on API 25 and later.
		this.contentInfo = new InputContentInfo(contentUri, description, linkUri);
	}

	@Override
	public Uri getContentUri() {
		return contentInfo.getContentUri();
	}

	@Override
	public void requestPermission() {
		contentInfo.requestPermission();
	}

	@Override
	public Uri getLinkUri() {
		return contentInfo.getLinkUri();
	}

	@Override
	public Object unwrap() {
		return contentInfo;
	}

	@Override
	public ClipDescription getDescription() {
		return contentInfo.getDescription();
	}
}

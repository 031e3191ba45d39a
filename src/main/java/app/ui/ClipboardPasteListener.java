package app.ui;

/**
 * Told by CutCopyPasteEditText after text was pasted into the field.
 */
public interface ClipboardPasteListener {
    void onPaste();
}

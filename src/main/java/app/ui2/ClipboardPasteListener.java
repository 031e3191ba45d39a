package app.ui2;

/**
 * Told by CutCopyPasteEditText after text was pasted into the field.
 */
public interface ClipboardPasteListener {
    void onPaste();
}

/*
 * Pairs a value with a kind and, as an image picker cancel listener, treats the value as a
 * fragment.
 */
package com.norvotor.unocoinwallet;

public final class TaggedValue implements com.vansuita.pickimage.listeners.IPickCancel {
    public final Object value;
    public final int kind;

    public TaggedValue(Object value, int kind) {
        super();
        this.kind = kind;
        this.value = value;
    }

    /** Kind 1: cancel of a declaration form's image picker sheet closes the sheet. */
    @Override
    public void onCancelClick() {
        // The cast fails if value is not a Fragment; every PickImageDialog among its child
        // fragments is dismissed, not just the first.
        for (androidx.fragment.app.Fragment shown : ((androidx.fragment.app.Fragment) value).getChildFragmentManager().getFragments()) {
            if (shown instanceof com.vansuita.pickimage.dialog.PickImageDialog) {
                ((com.vansuita.pickimage.dialog.PickImageDialog) shown).dismiss();
            }
        }
    }
}

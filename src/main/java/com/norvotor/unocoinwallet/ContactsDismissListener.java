/*
 * Asks the contacts page for the READ_CONTACTS runtime permission whenever the dialog this
 * listener is attached to is dismissed.
 */
package com.norvotor.unocoinwallet;

import android.content.DialogInterface;

public final class ContactsDismissListener implements DialogInterface.OnDismissListener {
    public final ContactsPage contactsPage;

    public ContactsDismissListener(ContactsPage contactsPage) {
        this.contactsPage = contactsPage;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        SortComparator filter = ContactsPage.DEFAULT_FILTER;
        String[] permissions = { "android.permission.READ_CONTACTS" };
        // Request code 1000 comes back with the permission result, which lets that result be
        // matched to this request.
        this.contactsPage.requestPermissions(permissions, 1000);
    }
}

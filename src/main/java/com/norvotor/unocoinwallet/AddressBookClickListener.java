/*
 * Handles clicks on the address book screen, with the action code fixed at construction choosing
 * the behaviour. Action 0 vibrates and closes the coin sheet. Any other value opens the
 * add-address screen, passing on the book's current fiat and region.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

public final class AddressBookClickListener implements View.OnClickListener {
    public final int action;
    public final AddressBook book;

    public AddressBookClickListener(AddressBook book, int action) {
        this.action = action;
        this.book = book;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                book.vibrate();
                book.coinSheet.dismiss();
                break;
            default:
                book.vibrate();
                // The "goingToOtherActivity" flag is written to prefs before the launch, so it is
                // already stored when the next screen starts.
                book.getPrefs().putString("goingToOtherActivity", "1");
                Intent intent = new Intent(book, AddAddressActivity.class);
                intent.putExtra("fiat", book.fiat);
                intent.putExtra("region", book.region);
                book.activityLauncher.launch(intent);
                break;
        }
    }
}

/*
 * Handles taps on the buttons of one address book row. The action code fixed at construction
 * decides what happens: the address is shared through a chooser, copied to the clipboard, or
 * handed back as the result of the importing screen. Each instance reads the hosting activity from
 * the ListAdapter it was built with. It then casts that activity to the screen the action needs,
 * so the code chosen must match the activity the adapter holds.
 */
package app.adapters;

import intents.ExtrasBuilder;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norvotor.unocoinwallet.AddressBook;
import com.norvotor.unocoinwallet.ImportAddress;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.address_book.AddressItem;

public final class AddressActionListener implements View.OnClickListener {
    // 0 shares the address, 1 copies it, anything else returns it to the importing screen
    public final int action;

    public final ListAdapter adapter;

    public final AddressItem item;

    /**
     * ListAdapter creates one instance per button when it binds a row, passing 0 for share, 1 for
     * copy and 2 for import.
     */
    public AddressActionListener(ListAdapter listAdapter, AddressItem addressItem, int action) {
        this.action = action;
        this.adapter = listAdapter;
        this.item = addressItem;
    }

    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Context context = this.adapter.activity;
                AddressItem addressItem = this.item;
                AddressBook addressBook = (AddressBook) this.adapter.activity;
                addressBook.vibrate();
                addressBook.trackShare(addressItem.getCoin() + " Address");
                // The shared text puts the nickname on one line and the coin label with the
                // address on the next; the subject uses only the coin label.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                String addressDetails = "User Name : " + addressItem.getNick_name() + "\n " + addressItem.getCoin() + " Address : " + addressItem.getAddress();
                intent.putExtra("android.intent.extra.SUBJECT", addressItem.getCoin() + " Address");
                intent.putExtra("android.intent.extra.TEXT", addressDetails);
                context.startActivity(Intent.createChooser(intent, "Share this " + addressItem.getCoin() + " Address"));
                break;
            case 1:
                AddressBook context1 = (AddressBook) this.adapter.activity;
                context1.vibrate();
                ClipboardManager clipboard = (ClipboardManager) context1.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Wallet Address", this.item.getAddress());
                // A null clipboard service skips the copy, and any exception from setting the clip
                // is swallowed, yet the copied toast is shown in every case.
                if (clipboard != null) {
                    try {
                        clipboard.setPrimaryClip(clip);
                    } catch (Exception e) {
                    }
                }
                Toast.makeText(context1, context1.getResources().getString(R.string.lblCopied), Toast.LENGTH_SHORT).show();
                break;
            default:
                ImportAddress activity = (ImportAddress) this.adapter.activity;
                String address = this.item.getAddress();
                activity.vibrate();
                // Result code 101 and the wallet_address extra carry the address back to the
                // activity that started this one for a result, and finish closes this screen right
                // after.
                Intent returnIntent = ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "success");
                returnIntent.putExtra("wallet_address", address);
                activity.setResult(101, returnIntent);
                activity.finish();
                break;

        }
    }
}

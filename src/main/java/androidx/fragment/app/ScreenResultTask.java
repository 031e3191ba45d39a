package androidx.fragment.app;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvotor.unocoinwallet.ContactsPage;
import com.norvotor.unocoinwallet.CryptoDepositPage;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.NotificationHolder;
import com.norvotor.unocoinwallet.ScratchCardActivity;
import com.norvotor.unocoinwallet.ScratchCardImageCallback;
import com.norvotor.unocoinwallet.fragments.VoucherDetailsFragment;
import com.norvotor.unocoinwallet.pojos.ContactModel;
import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardModel;

import java.util.ArrayList;

/**
 * Tasks created as {@code new ScreenResultTask(owner, first, second, kind)}; kind picks the task and the type
 * owner and the arguments are cast to. Kinds written so far: 9, 10, 11, 12.
 */
public final class ScreenResultTask implements Runnable {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public ScreenResultTask(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10: {
                // A QR code rendered by BackgroundTask off the UI thread: "0" is a deposit address
                // page's, sent to its QrCodeFragment ("QR_CODE_INFO"); "1" is the old LTC address's,
                // which the zoom button shows. A failed rendering leaves null, so zooming does nothing.
                CryptoDepositPage page = (CryptoDepositPage) owner;
                Bitmap[] rendered = (Bitmap[]) second;
                if ("0".equals(first)) {
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("QR_CODE_INFO").putExtra("image", rendered[0]));
                    return;
                }
                page.qrBitmap = rendered[0];
                return;
            }
            case 9: {
                // Reads the device's phone contacts off the main thread (ContactsPage.loadContacts),
                // then shows them all on the main thread and hides the loader.
                ContactsPage page = (ContactsPage) owner;
                ArrayList<ContactModel> loaded = (ArrayList<ContactModel>) second;
                try (Cursor cursor = page.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        String number = cursor.getString(1);
                        if (number != null) {
                            loaded.add(new ContactModel(cursor.getString(0), number.replaceAll("[^0-9+]", "")));
                        }
                    }
                } catch (Exception e) {
                    // unreadable contacts leave the list empty
                }
                page.mainHandler.post(() -> {
                    int size = page.filteredContacts.size();
                    page.contacts.clear();
                    page.contacts.addAll(loaded);
                    page.filteredContacts.clear();
                    page.contactAdapter.notifyItemRangeRemoved(0, size);
                    page.filteredContacts.addAll(loaded);
                    page.contactAdapter.notifyItemRangeInserted(0, loaded.size());
                    page.loaderIcon.setVisibility(View.GONE);
                });
                return;
            }
            case 11: {
                // The first new scratch card's theme image has loaded on the dashboard: the card
                // opens with it as its cover (ScratchCardActivity then marks it shown).
                NotificationHolder holder = (NotificationHolder) ((ScratchCardImageCallback) owner).source;
                DashboardActivity dashboard = holder.dashboard;
                ScratchCardModel card = (ScratchCardModel) ((ArrayList) first).get(0);
                dashboard.getPrefs().putString("goingToOtherActivity", "1");
                Intent intent = new Intent(dashboard, ScratchCardActivity.class);
                intent.putExtra("selectedId", card.getRewardId());
                if (card.getCampaignId() != null) {
                    intent.putExtra("campaignId", card.getCampaignId());
                }
                intent.putExtra("cover", (byte[]) second);
                dashboard.activityLauncher.launch(intent);
                return;
            }
            case 12: {
                // The voucher number as a QR code, drawn off the main thread, then shown in the
                // card's QR view. A number that cannot be encoded leaves the view empty.
                VoucherDetailsFragment fragment = (VoucherDetailsFragment) owner;
                Bitmap[] image = (Bitmap[]) first;
                try {
                    BitMatrix matrix = new QRCodeWriter().encode((String) second, BarcodeFormat.QR_CODE, 1200, 1200, null);
                    int width = matrix.getWidth();
                    int height = matrix.getHeight();
                    int[] pixels = new int[width * height];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                        }
                    }
                    image[0] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    image[0].setPixels(pixels, 0, width, 0, 0, width, height);
                } catch (Exception e) {
                    return;
                }
                fragment.qrImage.post(() -> fragment.qrImage.setImageBitmap(image[0]));
                return;
            }
            default:
                throw new IllegalStateException("ScreenResultTask kind " + kind + " has no task");
        }
    }
}

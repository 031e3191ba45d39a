/*
 * Checks that the crypto deposit screen shows the test server's BTC address for a user as a QR
 * code that decodes back to that address, and that the copy button puts the same address on the
 * clipboard. The test creates a server-side user and stores its token in preferences. It then
 * starts the page with the fiat, region, coin and network extras, and polls until the QR image
 * holds a bitmap. Finally it decodes that bitmap with ZXing and compares the text with the
 * server's record before pressing copy.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.SupportingNetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The deposit page shows the server's BTC address as a QR code and copies it. */
@RunWith(RobolectricTestRunner.class)
public class CryptoDepositFlowTest extends WithServer {

    @Test
    public void depositPageShowsAndCopiesTheServersAddress() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100039", "secret123", "IN");
        // The page reads its session from preferences, so the token must be written before the
        // activity is built; here it is stored exactly as the server store returned it.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // The coin model (scale 8) and the network object travel as Intent extras, so both types
        // must be Parcelable or Serializable for putExtra to accept them.
        WalletCoinModel btc = new WalletCoinModel();
        btc.setCoin("BTC");
        btc.setScale(8);
        SupportingNetworkType network = new SupportingNetworkType();
        network.setName("BTC");
        network.setLabel("BTC");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CryptoDepositPage.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "BTC")
                .putExtra("coin_data", btc).putExtra("network", network);
        CryptoDepositPage page = Robolectric.buildActivity(CryptoDepositPage.class, intent).setup().get();

        // The address arrives asynchronously, so this polls until the image view holds a
        // BitmapDrawable with a bitmap; an empty or other drawable would make the cast and decode
        // below fail.
        waitFor(() -> {
            ImageView qr = page.findViewById(R.id.frag_qr_img);
            return qr != null && qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null;
        });
        // The server store keeps one address per coin for each user; its BTC entry is the expected
        // value for both the QR code and the clipboard.
        String address = user.addresses.get("BTC");
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.frag_qr_img)).getDrawable()).getBitmap();
        // ZXing's RGBLuminanceSource takes packed ARGB ints, so the pixels are copied with the
        // width as stride; a 300 by 300 image gives 90,000 ints.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)));
        assertEquals(address, new QRCodeReader().decode(binary, Map.of(DecodeHintType.PURE_BARCODE, true)).getText()); // the bare code, as the page shows it

        // Copying happens synchronously on click, so the clipboard can be read right away without
        // waiting.
        page.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

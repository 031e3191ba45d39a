/*
 * Runs the paper wallet screen without the test server. Pressing generate loads the wallet page
 * into a WebView, and the test then plays the page's part by calling the JavaScript bridge that
 * the screen registered. Once both values arrive, the screen shows them as text and as QR images
 * and switches from the generate layout to the print and regenerate layouts. Saving the address
 * starts AddAddressActivity for a result, carrying the address and the fiat.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;

/** Paper wallet: the page's address and key are shown with their QR codes; the address goes to the address book. */
@RunWith(RobolectricTestRunner.class)
public class PaperWalletFlowTest {

    @Test
    public void generatedAddressIsShownAndCanBeSaved() throws Exception {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", "token");
        // as DashboardActivity opens it from the "PW" menu tile
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperWallet.class).putExtra("fiat", "INR").putExtra("region", "IN");
        PaperWallet wallet = Robolectric.buildActivity(PaperWallet.class, intent).setup().get();
        wallet.generateButton.performClick();
        WebView web = wallet.findViewById(R.id.webViewForCreatingPaperWallet);
        // Robolectric's WebView shadow records the last URL loaded, which is how the test sees
        // that the generate press loaded the page ending in api/get-paper-wallet.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("api/get-paper-wallet"));

        // the page's script hands the new address and key to the bridge the screen registered
        PaperWalletJsBridge bridge = (PaperWalletJsBridge) shadowOf(web).getJavascriptInterface("AndroidFunction");
        String address = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";
        String key = "5HueCGU8rMjxEXxiPuD5BDku4MkFqeZyd4dZ1jvhTVqvbTLvyTJ";
        // The bridge comes from getJavascriptInterface under the name "AndroidFunction"; calling
        // its setters directly does what the page's script would.
        bridge.setBitcoinAddress(address);
        bridge.setPrivateKey(key);
        // Waits until both image views hold bitmaps, meaning the QR codes for the address and the
        // key have been drawn.
        waitFor(() -> wallet.qrCode.getDrawable() instanceof BitmapDrawable && wallet.qrCodePrivateKey.getDrawable() instanceof BitmapDrawable);
        assertEquals(address, wallet.addressText.getText().toString());
        assertEquals(key, wallet.privateKeyAddressText.getText().toString());
        assertEquals(View.VISIBLE, wallet.printLayout.getVisibility());
        assertEquals(View.VISIBLE, wallet.reGenerateLayout.getVisibility());
        assertEquals(View.GONE, wallet.generateLayout.getVisibility());

        wallet.addToContactsButton.performClick();
        // The save button starts its activity for a result, so the intent is read from the next
        // started-for-result record rather than from getNextStartedActivity.
        Intent next = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals(AddAddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(address, next.getStringExtra("address_to_save"));
        assertEquals("INR", next.getStringExtra("fiat"));
    }
}

/*
 * Checks the declaration e-sign web screen's JavaScript bridge without a real page. The screen is
 * started with a title and link, and the test confirms the WebView loaded that link. It then calls
 * the registered bridge object as page script would, and follows the result through the dialog to
 * the screen's finish. No test server is involved, because the bridge is called directly.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The e-sign page's script reports through the "AndroidFunction" bridge; the screen shows it and hands "success" back. */
@RunWith(RobolectricTestRunner.class)
public class DeclarationESignBridgeFlowTest {

    @Test
    public void signedPageReportsSuccessBackToTheForm() throws Exception {
        // what DeclarationFormCallback starts with the server's redirect_url
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeclarationWebActivity.class)
                .putExtra("title", "E-Sign").putExtra("link", "http://localhost/esign/7");
        DeclarationWebActivity page = Robolectric.buildActivity(DeclarationWebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // Robolectric's WebView loads nothing, but it records the last URL, which shows the link
        // extra reached loadUrl.
        assertEquals("http://localhost/esign/7", shadowOf(web).getLastLoadedUrl());

        // the page's script calls AndroidFunction.eSignDeclarationResponse from the WebView's own thread
        Thread js = new Thread(() -> ((DeclarationJsBridge) shadowOf(web).getJavascriptInterface("AndroidFunction"))
                .eSignDeclarationResponse(1, "eSign SUCCESS"));
        // The bridge runs on its own thread and is joined, so the screen has to move its UI work
        // to the main thread; waitFor then polls until that work has shown the dialog.
        js.start();
        js.join();
        waitFor(() -> page.bottomSheetDialog != null && page.bottomSheetDialog.isShowing());
        assertEquals("Declaration submitted successfully.",
                page.messageView.getText().toString());
        // The screen stays open until the dialog's button is pressed, and finishes only then.
        assertFalse(page.isFinishing());
        page.bottomSheetDialog.findViewById(R.id.btnYes).performClick();
        assertTrue(page.isFinishing());
        // The result code and the message extra are what the caller receives in onActivityResult.
        assertEquals(2099, shadowOf(page).getResultCode());
        assertEquals("success", shadowOf(page).getResultIntent().getStringExtra("message"));
    }
}

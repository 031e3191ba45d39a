/*
 * Dispatches one broadcast to the owner object it was built with, choosing the action by an
 * integer tag fixed at construction and casting the owner to the type that tag expects. Tags 0 to
 * 2 close a deposit screen with result code 102, tags 4 to 7 read intent extras and refresh a
 * screen, and tags 10 and 11 close or reopen a custom tab activity. An owner of the wrong type for
 * its tag throws ClassCastException. Tags 8, 9 and any unlisted value do nothing.
 */
package com.norvotor.unocoinwallet

import intents.ExtrasBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import com.facebook.CustomTabActivity
import com.facebook.CustomTabMainActivity
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.fragments.BrokerageFragment
import com.norvotor.unocoinwallet.fragments.KycDocumentFragment
import com.norvotor.unocoinwallet.fragments.QrCodeFragment

class MaintenanceReceiver : BroadcastReceiver {
    /**
     * Fixed for the receiver's lifetime; only the branch for this value ever runs in onReceive.
     */
    @JvmField
    val tag: Int

    /**
     * Every listed branch casts this to a non-null type, so it must be set for any handled tag.
     */
    @JvmField
    val receiverClass: Any?

    constructor(receiverClass: Any?, tag: Int) {
        this.tag = tag
        this.receiverClass = receiverClass
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        // The tag tells which owner this receiver was registered for.
        when (tag) {

            // setResult is called before finish so the caller receives code 102 and the built
            // extras when this activity closes.
            0 -> {
                val resultIntent = ExtrasBuilder.build((receiverClass as UPIFiatDeposit).session, "goingToOtherActivity", "1", "message", "to_dashboard")
                (receiverClass as UPIFiatDeposit).setResult(102, resultIntent)
                (receiverClass as UPIFiatDeposit).finish()
            }

            // Same result-and-close sequence as tag 0, for the UPIFiatDepositPS owner.
            1 -> {
                val resultIntent = ExtrasBuilder.build((receiverClass as UPIFiatDepositPS).session, "goingToOtherActivity", "1", "message", "to_dashboard")
                (receiverClass as UPIFiatDepositPS).setResult(102, resultIntent)
                (receiverClass as UPIFiatDepositPS).finish()
            }

            // Same result-and-close sequence as tag 0, for the VirtualInstantFiatDeposit owner.
            2 -> {
                val resultIntent = ExtrasBuilder.build((receiverClass as VirtualInstantFiatDeposit).session, "goingToOtherActivity", "1", "message", "to_dashboard")
                (receiverClass as VirtualInstantFiatDeposit).setResult(102, resultIntent)
                (receiverClass as VirtualInstantFiatDeposit).finish()
            }

            // The broadcast's intent and extras are ignored; the event itself triggers the PIN
            // check.
            3 -> {
                (receiverClass as WebPageActivity).checkSecretPin()
            }

            4 -> {
                // intent!! throws on a null intent; without the extra nothing is posted, and with
                // it an AsyncTaskRunner with tag 2 runs on the owner's UI thread.
                if (intent!!.hasExtra("IS_Network_Available")) {
                    (receiverClass as BaseActivity).runOnUiThread(AsyncTaskRunner(2, this, intent))
                }
            }

            5 -> {
                // A missing extra yields null, which is passed on unchanged to onKycDataLoaded.
                val supportedDocs = intent!!.getStringExtra("Supported_DOC")
                val kycObject = intent.getStringExtra("KYC_OBJ")

                (receiverClass as KycDocumentFragment).onKycDataLoaded(supportedDocs, kycObject)

            }

            6 -> {
                // Only the exact value "stop" loads cached prices; any other status or a missing
                // extra is ignored.
                if (intent!!.hasExtra("spinner_status") && intent.getStringExtra("spinner_status") == "stop") {
                    (receiverClass as BrokerageFragment).loadCachedPrices()
                }
            }

            7 -> {
                // The bitmap is stored on the fragment before it is shown, so the field and the
                // view hold the same image.
                if (intent!!.hasExtra("image")) {
                    (receiverClass as QrCodeFragment).qrBitmap = intent.getParcelableExtra<Bitmap>("image")
                    (receiverClass as QrCodeFragment).qrImageView.setImageBitmap((receiverClass as QrCodeFragment).qrBitmap)
                }
            }

            // Closes the custom tab activity without reading the intent.
            10 -> {
                (receiverClass as CustomTabActivity).finish()
            }

            11 -> {
                // CLEAR_TOP together with SINGLE_TOP delivers the refresh to the existing
                // CustomTabMainActivity instance instead of creating a new one on top.
                val intent2 = Intent(receiverClass as CustomTabMainActivity, CustomTabMainActivity::class.java)
                intent2.action = "CustomTabMainActivity.action_refresh"
                // Copies the URL extra from the broadcast; if it is absent, null is forwarded.
                intent2.putExtra("CustomTabMainActivity.extra_url", intent!!.getStringExtra("CustomTabMainActivity.extra_url"))
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                (receiverClass as CustomTabMainActivity).startActivity(intent2)
            }
        }

    }
}

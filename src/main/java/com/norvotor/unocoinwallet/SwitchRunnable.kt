/*
 * Bundles a target, an integer index and an argument so that one deferred action can be posted and
 * later applied when run executes. The action is chosen by a tag. Tag 0 sets a paper-wallet QR
 * image, and tag 1 applies a chosen theme and refreshes the personalize list. Every other tag
 * delivers a result through an ActivityResultRegistry, using the index as the request code. The
 * target and the argument must have the types the tag expects, otherwise the casts throw.
 */
package com.norvotor.unocoinwallet

import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import com.norvotor.unocoinwallet.pojos.DropDownDataModel
import com.norvotor.unocoinwallet.pojos.PersonalizePojo
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatDelegate
import java.io.Serializable

class SwitchRunnable : Runnable {
    @JvmField
    val tag: Int

    /**
     * The object acted on; its expected type depends on tag.
     */
    @JvmField
    val asyncTaskDoInBackgroundCallable: Any?

    @JvmField
    val asyncTaskDoInBackgroundCallable2: Int

    /**
     * The payload; its expected type depends on tag.
     */
    @JvmField
    val record: Any?

    constructor(target: Any?, index: Int, argument: Any?, tag: Int) {
        /**
         * The tag is the last constructor argument and comes after target, index and argument.
         */
        this.tag = tag
        asyncTaskDoInBackgroundCallable = target
        asyncTaskDoInBackgroundCallable2 = index
        record = argument
    }

    override fun run() {
        when (tag) {
            0 -> {
                // Index 1 selects the public QR view and any other index selects the private-key
                // view; only the first bitmap of the array is used.
                if (asyncTaskDoInBackgroundCallable2 == 1) {
                    (asyncTaskDoInBackgroundCallable as PaperWallet).qrCode.setImageBitmap((record as Array<Bitmap>)[0])
                } else {
                    (asyncTaskDoInBackgroundCallable as PaperWallet).qrCodePrivateKey.setImageBitmap((record as Array<Bitmap>)[0])
                }
            }

            1 -> {
                // record must be a DropDownDataModel; its name is shown in the selected row.
                val dropDownDataModel: DropDownDataModel = record as DropDownDataModel

                (asyncTaskDoInBackgroundCallable as PersonalizeSettings).bottomSheetDialog2.dismiss()

                // Only the "TS" selection stores a theme: index 0 is saved as "3", and indexes 1
                // and 2 are saved as "1" and "2".
                if ((asyncTaskDoInBackgroundCallable as PersonalizeSettings).selectedValue == "TS") {
                    if (asyncTaskDoInBackgroundCallable2 == 0) {
                        (asyncTaskDoInBackgroundCallable as PersonalizeSettings).settingsStore.putString("theme_settings", "3")
                    } else {
                        (asyncTaskDoInBackgroundCallable as PersonalizeSettings).settingsStore.putString("theme_settings", asyncTaskDoInBackgroundCallable2.toString())
                    }
                    // Shows the chosen name in the selected row. Clearing selectedValue and
                    // setting selectedIndex to -1 afterwards leaves no row selected.
                    val list = (asyncTaskDoInBackgroundCallable as PersonalizeSettings).personalizeItems
                    (list[(asyncTaskDoInBackgroundCallable as PersonalizeSettings).selectedIndex] as PersonalizePojo).value = dropDownDataModel.name

                    (asyncTaskDoInBackgroundCallable as PersonalizeSettings).personalizeAdapter.notifyItemChanged((asyncTaskDoInBackgroundCallable as PersonalizeSettings).selectedIndex)
                    (asyncTaskDoInBackgroundCallable as PersonalizeSettings).selectedValue = ""
                    (asyncTaskDoInBackgroundCallable as PersonalizeSettings).selectedIndex = -1
                }

                (asyncTaskDoInBackgroundCallable as PersonalizeSettings).settingsStore.putString("goingToOtherActivity", "1")

                // "1" maps to MODE_NIGHT_NO, "2" to MODE_NIGHT_YES, and anything else, including
                // the "3" saved for index 0, to MODE_NIGHT_FOLLOW_SYSTEM.
                when ((asyncTaskDoInBackgroundCallable as PersonalizeSettings).settingsStore.getString("theme_settings")) {
                    "1" -> {
                        AppCompatDelegate.setDefaultNightMode(1)
                    }

                    "2" -> {
                        AppCompatDelegate.setDefaultNightMode(2)
                    }

                    else -> {
                        AppCompatDelegate.setDefaultNightMode(-1)
                    }
                }

                (asyncTaskDoInBackgroundCallable as PersonalizeSettings).restoredFlag = true
            }

            2 -> {
                // The index is the request code, and record must be a SynchronousResult whose
                // value is unwrapped before dispatch.
                val registry: ActivityResultRegistry = asyncTaskDoInBackgroundCallable as ActivityResultRegistry
                val result = (record as ActivityResultContract.SynchronousResult<*>).value

                // The synchronous result is delivered through the registry.
                // An unknown request code drops the result silently.
                // No registered callback yet: keep the result for later delivery
                // The callback fires only if the key was still in launchedKeys. Removing
                // it means each launch delivers at most once.
                registry.dispatchResult(asyncTaskDoInBackgroundCallable2, result)
            }

            3 -> {
                // Wraps the send failure in an intent with the intent-sender action and exception
                // extra, then dispatches it with result code 0 (RESULT_CANCELED).
                val registry: ActivityResultRegistry = asyncTaskDoInBackgroundCallable as ActivityResultRegistry
                val exception = record as IntentSender.SendIntentException
                val intent = Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                // The contract receives a cancelled result and can read the exception from the
                // extra.
                registry.dispatchResult(asyncTaskDoInBackgroundCallable2, 0, intent)
            }

            else -> {
                (asyncTaskDoInBackgroundCallable as ActivityResultRegistry).dispatchResult(asyncTaskDoInBackgroundCallable2, record)
            }
        }
    }

}

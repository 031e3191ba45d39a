/*
 * Runs one deferred job chosen by an integer kind, with the four untyped slots holding the objects
 * that job needs. Kind 1 shows a brand item's first letter and starts a Glide bitmap load whose
 * result goes to an ImageLoadCallback. Kind 3 closes an Aadhaar verification screen with a result,
 * or shows an error dialog. Kinds 4 and 5 render a QR code into index 0 of a shared bitmap array
 * and then post a follow-up runnable to the given handler, which reads that array.
 */
package app.task

import android.view.View
import intents.ExtrasBuilder
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.util.Log
import app.adapters.BrandItemHolder
import app.adapters.BrandLogoCallback
import app.adapters.ImageLoadCallback
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.FacebookSdk
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.qrcode.QRCodeWriter
import app.wallet.ClientConfig
import com.bumptech.glide.Glide
import com.pritanor.android.Smartech
import com.norvotor.unocoinwallet.AadhaarVerification
import com.norvotor.unocoinwallet.AutoSell
import com.norvotor.unocoinwallet.NetkiActivity
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.UiActionTask
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference
import org.json.JSONObject

// Runnable that performs one of several deferred tasks, chosen by kind.
class TaskRunner(
    @JvmField val receiver: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : java.lang.Runnable {

    /**
     * Stores content in first and bitmaps in second, so this order matches the casts in branches 4
     * and 5; handler goes to third.
     */
    constructor(activity: BaseActivity?, bitmaps: Array<Bitmap?>?, content: String?, handler: Handler?, kind: Int) :
        this(activity, content, bitmaps, handler, kind)

    /**
     * kind picks the branch and fixes how receiver, first, second and third are cast. Any value
     * other than 1, 3, 4 and 5 does nothing; a kind given with the wrong objects fails with a
     * ClassCastException rather than being skipped.
     */
    override fun run() {
        when (this.kind) {
            1 -> {
                val brandLogoCallback = this.receiver as BrandLogoCallback
                val brandItemHolder = this.first as BrandItemHolder
                val brandItem = this.second as BrandItem
                val brandImageCallback = this.third as RequestOptions
                brandItemHolder.priceText.setVisibility(View.VISIBLE)
                // Shows only the first character, so "Zeta" becomes "Z"; an empty brandName throws
                // StringIndexOutOfBoundsException here.
                brandItemHolder.priceText.setText(brandItem.brandName.substring(0, 1))
                // The third slot supplies the request options. submit() loads with no view target,
                // so the bitmap reaches the code only through the ImageLoadCallback listener built
                // with kind 2. The cast fails if the host's context is not a BaseActivity.
                Glide.with((brandLogoCallback.host.context as BaseActivity).applicationContext).asBitmap().load(R.drawable.after_click).apply(brandImageCallback).listener(ImageLoadCallback(2, brandLogoCallback, brandItemHolder) as com.bumptech.glide.request.RequestListener<Bitmap>).submit()
            }
            3 -> {
                val aadhaarVerification = this.receiver as AadhaarVerification
                val statusCode = this.first as String
                val ekycId = this.second as String
                val message = this.third as String
                // The status is compared as a string, so any other value, such as "201", takes the
                // error branch.
                if (statusCode == "200") {
                    val intent = ExtrasBuilder.build(aadhaarVerification.sessionStore, "goingToOtherActivity", "1", "message", "success")
                    intent.putExtra("ekyc_id", ekycId)
                    // Result code 2099 carries goingToOtherActivity=1, message=success and the
                    // ekyc_id. resultStatus is assigned after finish(), which only schedules the
                    // close, so the field is still written.
                    aadhaarVerification.setResult(2099, intent)
                    aadhaarVerification.finish()
                    aadhaarVerification.resultStatus = 200
                } else {
                    // Shows the message from the third slot under the app name, then records 422
                    // as the status.
                    aadhaarVerification.showErrorDialog(R.drawable.ic_notification_message, aadhaarVerification.resources.getString(R.string.app_name), message, aadhaarVerification.resources.getString(R.string.btnOk))
                    aadhaarVerification.resultStatus = 422
                }
            }
            4 -> {
                val autoSell = this.receiver as AutoSell
                // Unchecked cast: the caller must pass an array with at least one slot, or the
                // write to index 0 throws.
                val bitmapArr = this.second as Array<Bitmap?>
                val qrContent = this.first as String
                val handler = this.third as Handler
                try {
                    var bitmap: Bitmap? = null
                    // An invalid QR content leaves the result empty
                    val encode = try {
                        // Width and height are read from the returned matrix below instead of
                        // assuming 1200.
                        QRCodeWriter().encode(qrContent, BarcodeFormat.QR_CODE, 1200, 1200, null)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                    if (encode != null) {
                        val width = encode.width
                        val height = encode.height
                        // For a 1200x1200 matrix this is 1,440,000 ints, and the ARGB_8888 bitmap
                        // holds as many pixels again.
                        val pixels = IntArray(width * height)
                        for (y in 0 until height) {
                            val rowOffset = y * width
                            for (x in 0 until width) {
                                // A set module is black and the rest white. Pixels are stored row by row, so
                                // for width 1200 the point x=5, y=2 lands at 2*1200+5 = 2405.
                                pixels[rowOffset + x] = if (encode.get(x, y)) Color.BLACK else Color.WHITE
                            }
                        }
                        val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        createBitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                        bitmap = createBitmap
                    }
                    // Index 0 becomes null when the content is rejected. Any other Exception is
                    // swallowed by the catch below, leaving index 0 as it was, and the post still
                    // runs.
                    bitmapArr[0] = bitmap
                } catch (e: Exception) {
                }
                // Posted only after index 0 is written, so kind 22 on the handler's thread reads
                // the finished value.
                handler.post(ActionRunnable(22, autoSell, bitmapArr))
            }
            5 -> {
                val netkiActivity = this.receiver as NetkiActivity
                val bitmapArr2 = this.second as Array<Bitmap?>
                val qrContent2 = this.first as String
                val handler2 = this.third as Handler
                // Mirrors kind 4, but this catch takes only WriterException. Any other exception
                // leaves run() and skips the post below.
                try {
                    var bitmap2: Bitmap? = null
                    // An invalid QR content leaves the result empty
                    val encode2 = try {
                        QRCodeWriter().encode(qrContent2, BarcodeFormat.QR_CODE, 1200, 1200, null)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                    if (encode2 != null) {
                        val width2 = encode2.width
                        val height2 = encode2.height
                        val pixels2 = IntArray(width2 * height2)
                        for (y in 0 until height2) {
                            val rowOffset = y * width2
                            for (x in 0 until width2) {
                                pixels2[rowOffset + x] = if (encode2.get(x, y)) Color.BLACK else Color.WHITE
                            }
                        }
                        val createBitmap2 = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888)
                        createBitmap2.setPixels(pixels2, 0, width2, 0, 0, width2, height2)
                        bitmap2 = createBitmap2
                    }
                    // Null here tells the posted task that no QR image was made.
                    bitmapArr2[0] = bitmap2
                } catch (e2: WriterException) {
                }
                // Hands the array to UiActionTask kind 10 on the handler's thread.
                handler2.post(UiActionTask(10, netkiActivity, bitmapArr2))
            }
        }
    }
}

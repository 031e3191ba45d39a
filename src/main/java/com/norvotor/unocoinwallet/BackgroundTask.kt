/*
 * Does one of two jobs on a worker thread, chosen by which constructor built the task and recorded
 * in taskId. With the first constructor it encodes a string as a 1200x1200 QR code, stores the
 * bitmap in slot 0 of a shared array and posts a ScreenResultTask to the given Handler. With the
 * second it reads a JSON body from a URL, copies one named field into a shared Ref holder, and
 * then signals a Condition under a ReentrantLock. A thread waiting on that Condition can then read
 * the holder.
 */
package com.norvotor.unocoinwallet

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.util.Log

import androidx.fragment.app.ScreenResultTask

import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

import kotlin.jvm.internal.Ref

import org.json.JSONObject

// Either renders a QR code bitmap or looks up a public key, depending on the constructor used
class BackgroundTask : Runnable {

    /**
     * 0 selects the QR branch in run; any other value selects the URL lookup branch.
     */
    private val taskId: Int
    /**
     * The untyped fields hold different objects per constructor and are cast back to their types
     * in run, so they must match the branch taskId selects.
     */
    private val firstArg: Any
    private val secondArg: Any
    private val content: String
    private val thirdArg: Any?
    private val fourthArg: Any?


    // Initialize the class members based on the constructor called
    constructor(
        obj: CryptoDepositPage,
        a: Array<Bitmap?>,
        b: String,
        c: Handler,
        d: String
    ) {
        this.taskId = 0
        this.firstArg = obj
        this.secondArg = a
        this.content = b
        this.thirdArg = c
        this.fourthArg = d
    }

    /**
     * For the lookup constructor, content names the JSON field to read.
     */
    constructor(
        obj: URL,
        holder: Ref.ObjectRef<String>,
        writer: String,
        c: ReentrantLock,
        clock: Condition?
    ) {
        this.taskId = 1
        this.firstArg = obj
        this.secondArg = holder
        this.content = writer
        // The lock goes into fourthArg and the Condition into thirdArg, the reverse of the order
        // of the parameters, and run casts them the same way.
        this.fourthArg = c
        this.thirdArg = clock
    }

    override fun run() {
        when (taskId) {
            0 -> {

                val obj = firstArg as CryptoDepositPage
                val stringBuilder = secondArg as Array<Bitmap?>
                val mUpiDeeplink = content
                val codeWriter = thirdArg as Handler
                val upiDeeplink = fourthArg as String
                val WHITE = Color.WHITE
                val BLACK = Color.BLACK
                try {
                    var bitMatrix: BitMatrix?
                    bitMatrix = try {
                        // The Handler post further down runs whether or not encoding succeeds, so
                        // the receiver may find slot 0 still null.
                        QRCodeWriter().encode(
                            mUpiDeeplink,
                            BarcodeFormat.QR_CODE, 1200, 1200, null
                        )
                    } catch (illegalArgumentException: IllegalArgumentException) {
                        null
                    }
                    // Any failure while drawing the matrix leaves the bitmap empty
                    val bmp: Bitmap? = try {
                        bitMatrix?.let {
                            val width = it.width
                            val height = it.height
                            // Pixels are stored row by row: for width 1200, the module at x=5, y=2
                            // lands at index 2*1200+5 = 2405.
                            val pixels = IntArray(width * height)
                            for (y in 0 until height) {
                                val offset = y * width
                                for (x in 0 until width) {
                                    pixels[offset + x] = if (it[x, y]) BLACK else WHITE
                                }
                            }
                            Bitmap.createBitmap(
                                width, height,
                                Bitmap.Config.ARGB_8888
                            ).apply {
                                setPixels(pixels, 0, width, 0, 0, width, height)
                            }
                        }
                    } catch (exception: Exception) {
                        null
                    }
                    // Only slot 0 is written; a failed draw writes null there.
                    stringBuilder[0] = bmp

                } catch (e: WriterException) {
                    // The bitmap slot is left untouched when encoding fails
                }
                // Posting hands the shared array to the Handler's thread, so reading slot 0 there
                // happens after this write.
                codeWriter.post(ScreenResultTask(obj, upiDeeplink, stringBuilder, 10))

            }

            else -> {

                val obj = firstArg as URL
                val ref = secondArg as Ref.ObjectRef<String>
                val key = fourthArg as ReentrantLock
                val clock = thirdArg as Condition
                val writer = content
                // Opening the connection sits outside the try, so a failure there skips the
                // finally block and no signal is sent.
                val connection = obj.openConnection() as HttpURLConnection

                try {
                    val input = connection.inputStream
                    val out = BufferedReader(InputStreamReader(input, Charsets.UTF_8), 8192).readText()
                    // readText has already drained the stream, so this only releases it before the
                    // disconnect.
                    connection.inputStream.close()

                    // optString yields an empty string rather than throwing when the field is
                    // absent; on any exception the holder keeps its previous value.
                    ref.element = JSONObject(out).optString(writer)

                } catch (t: Exception) {
                    Log.d(BackgroundTask::class.java.name, t.message ?: "Error getting public key")
                } finally {
                    connection.disconnect()
                    // Signalling in finally wakes the waiting thread on success and on failure
                    // alike. Condition.signal requires the lock to be held, and it wakes only one
                    // waiter.
                    key.lock()
                    try {
                        clock.signal()
                    } finally {
                        key.unlock()
                    }
                }
            }
        }
    }


}

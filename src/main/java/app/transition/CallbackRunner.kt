/*
 * Routes the result of a document request to one of three screens by kind: 3 for the declaration
 * form, 4 for the KYC update screen, 5 for the document upload screen. target is cast to that
 * screen's class and payload to the expected document type, so the constructor arguments must
 * match the kind, or the cast throws when the callback arrives. Each branch first switches the
 * screen's loading state off. It then shows the error, or on success checks the returned document
 * type and stores the response. Any other kind makes onResult do nothing.
 */
package app.transition

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.WindowManager

import co.belrabex.hypersnapsdk.activities.HVDocsActivity
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.pritanor.android.smartechpush.SmartPush
import com.norvotor.unocoinwallet.DeclarationFormActivity
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.UpdateKYC
import com.norvotor.unocoinwallet.UploadDocuments

import listener.ResponseListener
import java.io.File
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

// The OCR upload listener of several KYC screens; kind selects which screen it reports to.
class CallbackRunner : ResponseListener {
    /** Selects which callback behaviour this instance runs. */
    @JvmField
    val kind: Int
    // values captured for the selected callback
    @JvmField
    val target: Any?
    @JvmField
    val payload: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    override fun onResult(error: HVError?, response: HVResponse?) {
        when(kind) {
            3 -> {
                with (target as DeclarationFormActivity) {
                    setLoaderVisible(false)
                    val documentType = payload as String?
                    if (error != null) {
                        // Error messages build up in the screen's field across callbacks, joined
                        // with ". ", so a second failure shows both texts.
                        if (errorMessage == null) errorMessage = error.errorMessage
                        else errorMessage += ". " + error.errorMessage
                        showErrorSnackbar(errorMessage)
                        // This leaves only the with block; nothing follows the when, so the
                        // callback ends and no form data is saved.
                        return@with
                    } else {
                        // A null error is taken to mean a response is present; a null response
                        // here throws.
                        val apiResult: JSONObject? = response!!.apiResult
                        val apiHeaders: JSONObject? = response.apiHeaders
                        try {
                            // Re-parsing through toString also covers a null apiResult, which
                            // becomes the text "null" and fails with a JSONException that is
                            // swallowed.
                            val belrabexResult = JSONObject(apiResult.toString())
                            val resultArray = belrabexResult.getJSONArray("result")
                            // Only the first entry of the result array is checked; an empty array
                            // throws a JSONException and skips the check.
                            val result = resultArray.getJSONObject(0)
                            val class_name = result.getString("type")
                            // The match is a case-insensitive substring test, e.g. type
                            // "Passport_Front" passes for expected "passport". A null payload
                            // throws here, outside the JSONException handler.
                            if (!class_name.lowercase(Locale.getDefault()).contains(documentType!!.lowercase(Locale.getDefault()))) {
                                errorMessage = resources.getString(R.string.staticDocMismatchError)
                                showErrorSnackbar(errorMessage)
                            }
                        } catch (e: JSONException) {
                        }
                        // The form data is saved even after a type mismatch has been reported.
                        saveFormData(apiResult, apiHeaders)
                    }
                }
            }

            4 -> {
                val kyc = target as UpdateKYC
                kyc.loaderIcon!!.visibility = View.GONE
                // Clearing FLAG_NOT_TOUCHABLE lets the window take touches again.
                kyc.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                // Inside this block, this is the expected document type, used below as the key in
                // flaggingMap.
                with (payload as String?) {
                    if (error != null) {
                        val message = error.errorMessage
                        kyc.showErrorSnackbar(error.errorMessage)
                    } else {
                        val mResultString: JSONObject? = response!!.apiResult
                        val notification: JSONObject? = response.apiHeaders
                        // A response without apiResult stores nothing; a null apiHeaders is stored
                        // as the text "null".
                        if (mResultString != null) {
                            // Any exception while building or storing the entry is swallowed,
                            // leaving flaggingMap unchanged for this type.
                            try {
                                val obj = JSONObject()
                                obj.put("header", notification.toString())
                                obj.put("body", mResultString.toString())
                                // The stored value is a JSON string whose header and body are
                                // themselves JSON texts held as strings.
                                kyc.flaggingMap.put(this, obj.toString())
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
            5 -> {
                with(target as UploadDocuments) {
                    setLoading(false)
                    // The document status is updated before the error check, so it is set on both
                    // paths. isLoading is reset on both paths too.
                    consumeTrial(payload as String?, true)
                    if(error!=null) {

                        if(validationError==null) validationError = error.errorMessage
                        else validationError+=". "+error.errorMessage
                        isLoading = false
                        showErrorSnackbar(validationError)
                        return@with
                    } else {
                        val apiResult: JSONObject? = response!!.apiResult
                        val apiHeaders: JSONObject? = response.apiHeaders
                        try {
                            val belrabexResult = JSONObject(apiResult.toString())
                            val resultArray = belrabexResult.getJSONArray("result")
                            val result = resultArray.getJSONObject(0)
                            val class_name = result.getString("type")
                            // Here payload is cast to a non-null String, so a null payload throws
                            // instead of reaching the mismatch check.
                            if (!class_name.lowercase(Locale.getDefault()).contains((payload as String).lowercase(Locale.getDefault()))) {
                                validationError = resources.getString(R.string.staticDocMismatchError)
                                showErrorSnackbar(validationError)
                            }
                        } catch (e: JSONException) {
                        }
                        isLoading = false
                        // As in kind 3, the data is saved even after a reported type mismatch, and
                        // never after an error.
                        saveDocumentData(apiResult, apiHeaders);
                    }
                }
            }
        }
    }
}

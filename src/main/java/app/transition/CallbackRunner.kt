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
import co.belrabex.hypersnapsdk.objects.p_2

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.pritanor.android.smartechpush.SmartPush
import com.norvotor.unocoinwallet.DeclarationFormActivity
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.UpdateKYC
import com.norvotor.unocoinwallet.UploadDocuments

import h7.s2_2

import java.io.File
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

// Implements several callback interfaces at once; kind selects which behaviour runs.
class CallbackRunner : p0.b_2, OnCompleteListener<Void>, Continuation<Any, Any>, a5.a_2, ld.c_2, bf.a_2, co.belrabex.hypersnapsdk.helpers.c_2, aa.b_2, y7.k, z9.f_2 {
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

    constructor(caller: fc.a0_2, handler: h5.a_2, cachedData: p_2?) {
        this.kind = 8
        this.target = handler
        this.payload = cachedData
    }

    override fun onComplete(task: Task<Void>) {
        // Kind 1 forwards the Intent to the messaging handler. Every other kind goes to SmartPush.
        if(kind!=1) {
            SmartPush.b(target as SmartPush, payload as Context, task)
        } else
            (target as com.google.firebase.messaging.g_2).a(payload as Intent)
    }

    override fun d(container: s2_2): Any {
        // Any kind other than 9 wraps factory creation in a trace section. The finally block ends
        // the section even when creation throws, keeping begin and end balanced on the thread.
        if(kind != 9) {
            val sectionName = target as String
            val factory = payload as ld.a_2
            try {
                Trace.beginSection(sectionName);
                return factory.f.d(container)
            } finally {
                Trace.endSection();
            }
        } else {
            val name = target as String?
            val extractor = payload as com.norvotor.unocoinwallet.fragments.ContextValueExtractor
            val context = container.a(Context::class.java) as Context
            var str: String
            // extractor.kind picks the value: 3 is targetSdkVersion and 4 is minSdkVersion. 5 is
            // the device type, checked in order tv, watch, auto, embedded. Any other value is the
            // installer package. Unknown values become "".
            when (extractor.kind) {
                3 -> {
                    val applicationInfo = context.applicationInfo
                    str = if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                }
                4 -> {
                    val applicationInfo = context.applicationInfo
                    str = if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                }
                5 -> {
                    str = when {
                        context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                        context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                        context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                        // The embedded feature is only queried on API 26 and above.
                        Build.VERSION.SDK_INT >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                        else -> ""
                    }
                }
                else -> {
                    val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                    if (installerPackageName != null)
                        str = FirebaseCommonRegistrar.a(installerPackageName)
                    else
                        str = ""
                }
            }
            return kf.a_2(name, str)
        }
    }

    override fun onCancel() {
        (target as CancelableOperation).cancel()
        (payload as androidx.fragment.app.d_2).run()
    }

    override fun f(item: bf.b_2) {
        (target as bf.a_2).f(item)
        (payload as bf.a_2).f(item)
    }

    override fun then(task: Task<Any>): Any {
        val requests = target as com.google.firebase.messaging.j_2
        // Removal happens under the lock on requests. The task is returned unchanged.
        synchronized(requests) {
            (requests.b as x.e_2).remove(payload as String?)
            return task
        }
    }

    override fun a(): Any? {
        // Any kind other than 17 records each count against INVALID_PAYLOD, using the map key.
        if(kind!=17) {
            val owner = target as r3.j_2
            val hashMap = payload as HashMap<String, Int>
            for (entry in hashMap) {
                val eventStore = owner.i as z9.c_2
                val count = entry.value.toLong()
                (eventStore as z9.h_2).m(count, v9.c_2.INVALID_PAYLOD, entry.key)
            }
        } else {
            val owner = target as r3.j_2
            val payload = payload as Iterable<Long>
            val eventStore = owner.c as z9.d_2 as z9.h_2
            // An empty id list skips the DELETE, since "IN ()" would not be valid SQL.
            if (payload.iterator().hasNext()) {
                val s = "DELETE FROM events WHERE _id in " + z9.h_2.x(payload)
                eventStore.a().compileStatement(s).execute()
            }
        }
        return null
    }

    override fun apply(o5: Any?): Any? {
        val eventStore = target as z9.h_2
        val transportContext = payload as s9.j_2
        val database = o5 as SQLiteDatabase
        val config = eventStore.d
        // Events at the context's own priority are loaded first, up to config.b. Other priorities
        // only fill what is left. With a limit of 200 and 150 already loaded, the next priority is
        // asked for 50.
        val list = eventStore.g(database, transportContext, config.b)
        for (priority in p9.d_2.values()) {
            if (priority != transportContext.c) {
                val remaining = config.b - list.size
                if (remaining <= 0) {
                    break
                }
                list.addAll(eventStore.g(database, transportContext.b(priority), remaining))
            }
        }
        val metadataById = HashMap<Long, MutableSet<z9.g_2>>()
        // This builds a clause such as "event_id IN (4,7,9)" for the loaded events.
        val builder = StringBuilder("event_id IN (")
        for (index in 0 until list.size) {
            builder.append((list[index] as z9.b_2).a)
            if (index < list.size - 1) {
                builder.append(',')
            }
        }
        builder.append(')')
        val cursor = database.query("event_metadata", arrayOf("event_id", "name", "value"), builder.toString(),
                null, null, null, null)
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var set = metadataById[eventId]
                if (set == null) {
                    set = HashSet()
                    metadataById[eventId] = set
                }
                set.add(z9.g_2(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            cursor.close()
        }
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next() as z9.b_2
            val eventId = event.a
            // Events with no metadata rows are kept as they are.
            if (!metadataById.containsKey(eventId)) {
                continue
            }
            val eventBuilder = event.c.c()
            for (metadata in metadataById[eventId]!!) {
                eventBuilder.a(metadata.a, metadata.b)
            }
            // set replaces the event in place, so list order is preserved.
            iterator.set(z9.b_2(eventId, event.b, eventBuilder.b()))
        }
        return list
    }

    override fun e(f: File) {
        val receiver = target as z7.e_2
        val source = payload as z7.b_2?
        receiver.g = source
        receiver.f = f
        val callback = receiver.h
        callback?.run()
    }

    override fun b(error: HVError?, response: HVResponse?) {
        when(kind) {
            3 -> {
                with (target as DeclarationFormActivity) {
                    setLoading(false)
                    val documentType = payload as String?
                    if (error != null) {
                        // Errors accumulate, joined by ". ", onto any earlier message.
                        if (errorMessage == null) errorMessage = error.errorMessage
                        else errorMessage += ". " + error.errorMessage
                        showError(errorMessage)
                        return@with
                    } else {
                        val apiResult: JSONObject? = response!!.apiResult
                        val apiHeaders: JSONObject? = response.apiHeaders
                        try {
                            val belrabexResult = JSONObject(apiResult.toString())
                            val resultArray = belrabexResult.getJSONArray("result")
                            val result = resultArray.getJSONObject(0)
                            val class_name = result.getString("type")
                            // This is a case-insensitive substring check of the expected document
                            // type against the returned type. handleOcrResult still runs after a
                            // mismatch or a JSON error.
                            if (!class_name.lowercase(Locale.getDefault()).contains(documentType!!.lowercase(Locale.getDefault()))) {
                                errorMessage = resources.getString(R.string.staticDocMismatchError)
                                showError(errorMessage)
                            }
                        } catch (e: JSONException) {
                        }
                        handleOcrResult(apiResult, apiHeaders)
                    }
                }
            }

            4 -> {
                val kyc = target as UpdateKYC
                kyc.loaderIcon!!.visibility = View.GONE
                // Hiding the progress view and clearing FLAG_NOT_TOUCHABLE re-enables input
                // whether the call failed or succeeded.
                kyc.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                with (payload as String?) {
                    if (error != null) {
                        val message = error.errorMessage
                        kyc.showErrorSnackbar(error.errorMessage)
                    } else {
                        val mResultString: JSONObject? = response!!.apiResult
                        val notification: JSONObject? = response.apiHeaders
                        if (mResultString != null) {
                            try {
                                val obj = JSONObject()
                                obj.put("header", notification.toString())
                                obj.put("body", mResultString.toString())
                                // The response is stored under the document type as one JSON
                                // string holding the header and body.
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
                    // paths. isProcessing is reset on both paths too.
                    updateDocumentStatus(payload as String?, true)
                    if(error!=null) {

                        if(errorMessage==null) errorMessage = error.errorMessage
                        else errorMessage+=". "+error.errorMessage
                        isProcessing = false
                        showError(errorMessage)
                        return@with
                    } else {
                        val apiResult: JSONObject? = response!!.apiResult
                        val apiHeaders: JSONObject? = response.apiHeaders
                        try {
                            val belrabexResult = JSONObject(apiResult.toString())
                            val resultArray = belrabexResult.getJSONArray("result")
                            val result = resultArray.getJSONObject(0)
                            val class_name = result.getString("type")
                            if (!class_name.lowercase(Locale.getDefault()).contains((payload as String).lowercase(Locale.getDefault()))) {
                                errorMessage = resources.getString(R.string.staticDocMismatchError)
                                showError(errorMessage)
                            }
                        } catch (e: JSONException) {
                        }
                        isProcessing = false
                        handleOcrResult(apiResult, apiHeaders);
                    }
                }
            }
            else -> {
                val handler = target as h5.a_2
                val cachedData = payload as p_2?

                Log.d("fc.a0", "onResult() called with: error = [$error], hvResponse = [$response]");
                // On success the result gets a fresh createdAt and is saved under "ipAddressData"
                // before the handler sees it.
                if (response != null && response.apiResult != null) {
                    val id = com.google.gson.h_2()
                            .b(p_2::class.java, response.apiResult.toString()) as p_2
                    id.setCreatedAt( Date());
                    co.belrabex.hypersnapsdk.helpers.n_2.a.edit().putString("ipAddressData", com.google.gson.h_2().h(id)).apply();
                    handler.f(id)
                } else if (error != null) {
                    // On error, cached data is only reused if it has a createdAt. If neither a
                    // result nor an error arrives, nothing is called.
                    if (cachedData != null && cachedData.getCreatedAt() != null) handler.f(
                        cachedData
                    )
                    else handler.c()
                }
            }
        }
    }

    fun logEventIfEnabled() {
        val event = target as e8.z_2?
        val eventName = payload as String?
        if (!j8.a_2.b(p7.d_2::class.java)) {
            try {
                var enabled = false
                val isImplicitlyLogged = if (event != null && event.g) 1 else 0
                if (!j8.a_2.b(l7.o0::class.java)) {
                    try {
                        l7.o0.a.e()
                        enabled = l7.o0.g.a()
                    } catch (e: Throwable) {
                        j8.a_2.a(l7.o0::class.java, e)
                    }
                }
                // The task is submitted only when the event is marked g and o0 reports enabled.
                if (isImplicitlyLogged != 0 && enabled) {
                    val logger = p7.d_2.a
                    if (!j8.a_2.b(logger)) {
                        try {
                            if (!p7.d_2.h) {
                                // The flag is set before submitting, so later calls do not submit
                                // again while it stays true.
                                p7.d_2.h = true
                                l7.v_2.c().execute(m7.w_2(eventName, 1))
                            }
                        } catch (e: Throwable) {
                            j8.a_2.a(logger, e)
                        }
                    }
                }
            } catch (e: Throwable) {
                j8.a_2.a(p7.d_2::class.java, e)
            }
        }
    }

    override fun c(
        shouldRetry: Boolean,
        message: String?,
        action: String?,
        jsonResponse: JSONObject?,
        jsonResponse2: JSONObject?,
        hvError: HVError?
    ) {
        val activity = target as HVDocsActivity
        val dt = payload as String?
        Log.d("co.belrabex.hypersnapsdk.activities.HVDocsActivity", "makeOCRAPICall() called with: shouldRetry = [$shouldRetry], message = [$message], action = [$action], result = [$jsonResponse], headers = " + "[$jsonResponse2], error = [$hvError], ")
        // runOnUiThread makes t4.g_2 run on the UI thread whatever thread this callback arrives
        // on.
        activity.runOnUiThread(t4.g_2(activity, action, message, shouldRetry, jsonResponse2, dt, jsonResponse, hvError))
    }
}

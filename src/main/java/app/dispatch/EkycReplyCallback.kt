package app.dispatch

import android.util.Base64
import android.view.View
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.UploadDocuments
import com.norvotor.unocoinwallet.fragments.KycDocumentFragment
import com.norvotor.unocoinwallet.requests.user.EKYCRequest
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * The reply to an Aadhaar e-KYC submit from KycDocumentFragment: an error shows its message; a
 * success opens the verification URL, the OTP screen, or the captcha dialog (or refreshes its
 * image). The body of MultiTaskHandler kind 5, which stays outside the build.
 */
class EkycReplyCallback(@JvmField val fragment: KycDocumentFragment, @JvmField val request: EKYCRequest) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, result: Response<ResponseBody>) {
                val request = this.request
                val fragment = this.fragment
                // A response arriving after the fragment has detached is dropped without any UI
                // change.
                if (fragment.activity != null) {
                    fragment.requestInProgress = false
                    // Only the progress indicator for the current mode is hidden: the captcha
                    // spinner or the screen-wide progress.
                    if (fragment.captchaDialogShown) {
                        fragment.captchaProgress.visibility = View.GONE
                    } else {
                        (fragment.activity as UploadDocuments).setLoading(false)
                    }
                    val raw = result.raw()
                    val body = result.body()
                    val errorBody = result.errorBody()
                    val code = raw.code
                    var json: JSONObject? = null
                    if (code != 200 && code != 201) {
                        if (code == 422) {
                            try {
                                json = JSONObject(errorBody!!.string())
                                try {
                                    // With no field names under errors, the generic error is shown
                                    // at once without trying error.message.
                                    val names = json.getJSONObject("error").getJSONObject("errors").names()
                                    if (names == null) {
                                        (fragment.activity as UploadDocuments)
                                            .showErrorSnackbar(fragment.resources.getString(R.string.somethingWentWrong_error))
                                        return
                                    }
                                    (fragment.activity as UploadDocuments)
                                        .showErrorSnackbar(json.getJSONObject("error").getJSONObject("errors")
                                            .getJSONArray(names.getString(0)).get(0).toString())
                                    return
                                } catch (e: Exception) {
                                }
                            } catch (e: Exception) {
                            }
                            try {
                                (fragment.activity as UploadDocuments)
                                    .showErrorSnackbar(json!!.getJSONObject("error").getString("message"))
                            } catch (e: Exception) {
                                (fragment.activity as UploadDocuments)
                                    .showErrorSnackbar(fragment.resources.getString(R.string.somethingWentWrong_error))
                            }
                        } else {
                            try {
                                val errorJson = JSONObject(errorBody!!.string())
                                (fragment.activity as UploadDocuments)
                                    .showErrorSnackbar(errorJson.getJSONObject("error").getString("message"))
                            } catch (e: Exception) {
                                (fragment.activity as UploadDocuments)
                                    .showErrorSnackbar(fragment.resources.getString(R.string.somethingWentWrong_error))
                            }
                        }
                    } else if (body != null) {
                        try {
                            val resultJson = JSONObject(body.string())
                            // redirect 1 opens the given URL. Any other non-zero value is ignored,
                            // and only 0 continues to the OTP and captcha handling.
                            if (resultJson.getInt("redirect") == 1) {
                                KycDocumentFragment.openAadhaarVerification(fragment, resultJson.getString("url"))
                                return
                            }
                            if (resultJson.getInt("redirect") != 0) {
                                return
                            }
                            val jsonObject = resultJson.getJSONObject("result")
                            // && binds tighter than ||, so this reads "has otp_sent, or (has
                            // message and it contains "OTP sent")".
                            if (jsonObject.has("otp_sent") || jsonObject.has("message") &&
                                jsonObject.getString("message").contains("OTP sent")) {
                                // The OTP screen opens only when otp_sent and valid_aadhaar are
                                // both true, or the message says "OTP sent" with code 10100.
                                // Otherwise the method returns with no message. A missing
                                // valid_aadhaar or code throws JSONException, which returns
                                // silently.
                                if (jsonObject.has("otp_sent") && jsonObject.getBoolean("valid_aadhaar") &&
                                    jsonObject.getBoolean("otp_sent") || jsonObject.has("message") &&
                                    jsonObject.getString("message").contains("OTP sent") &&
                                    jsonObject.getInt("code") == 10100) {
                                    if (fragment.captchaDialogShown) {
                                        fragment.captchaDialogShown = false
                                        val captchaDialog = fragment.captchaDialog
                                        if (captchaDialog != null) {
                                            captchaDialog.dismiss()
                                            fragment.captchaDialog = null
                                        }
                                    }
                                    request.setClientId(resultJson.getString("client_id"))
                                    KycDocumentFragment.showOtpScreen(fragment, request)
                                }
                                return
                            }
                            // Reaching here means no OTP was mentioned, so a captcha is expected.
                            // If its dialog is not open yet it is shown. Otherwise control falls
                            // through to refresh the image.
                            fragment.captchaImage = jsonObject.getString("captchaImage")
                            fragment.clientId = resultJson.getString("client_id")
                            if (!fragment.captchaDialogShown) {
                                KycDocumentFragment.showCaptchaDialog(fragment)
                                return
                            }
                        } catch (e: JSONException) {
                            // Unparseable success bodies end the call without any message to the
                            // user.
                            return
                        } catch (e: IOException) {
                            return
                        }
                        // The captcha dialog is already open: refresh its image.
                        try {
                            com.bumptech.glide.Glide.with(fragment.requireActivity())
                                .load(Base64.decode(fragment.captchaImage, Base64.DEFAULT)).into(fragment.captchaImageView)
                        } catch (e: Exception) {
                        }
                    }
                }
    }

    // Detached fragments are skipped, as in onResponse.
    override fun onFailure(call: Call<ResponseBody>, error: Throwable) {
        if (fragment.activity != null) {
            fragment.requestInProgress = false
            if (fragment.captchaDialogShown) {
                fragment.captchaProgress.visibility = View.GONE
            } else {
                (fragment.activity as UploadDocuments).setLoading(false)
            }
            (fragment.activity as UploadDocuments).showErrorSnackbar(fragment.resources.getString(R.string.server_error))
        }
    }
}

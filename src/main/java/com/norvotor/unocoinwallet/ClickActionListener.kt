/*
 * Routes a view click to one screen-specific action. Each listener holds a target screen object
 * and an action id, and onClick casts the target to the class that id expects, then runs that
 * screen's step. Several branches check input fields in order, stop at the first failure with a
 * snackbar, block touches with FLAG_NOT_TOUCHABLE, show a loader and enqueue a Retrofit call whose
 * callback gets the screen and a small code. Other branches set an activity result and finish, or
 * open another screen. The id and the target's class must agree when the listener is built,
 * because a mismatch only throws ClassCastException at click time.
 */
package com.norvotor.unocoinwallet

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.Toast

import co.belrabex.hypersnapsdk.activities.HVRetakeActivity
import co.belrabex.hypersnapsdk.helpers.SdkHelper

import com.google.gson.Gson
import com.skydoves.powerspinner.PowerSpinnerView
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.custom.EditTextViewWithOxygenFont
import com.norvotor.unocoinwallet.fragments.BrokerageFragment
import com.norvotor.unocoinwallet.fragments.CouponCardFragment
import com.norvotor.unocoinwallet.fragments.DeclarationFormCallback
import com.norvotor.unocoinwallet.fragments.DeclarationFormFragment
import com.norvotor.unocoinwallet.fragments.MoreFragment
import com.norvotor.unocoinwallet.fragments.NewsFragment
import com.norvotor.unocoinwallet.fragments.ExchangeOrderFragment
import com.norvotor.unocoinwallet.fragments.QrCodeFragment
import com.norvotor.unocoinwallet.widget.CoinWidgetRemoteViewService
import com.norvotor.unocoinwallet.widget.CoinsWidget
import com.norvotor.unocoinwallet.widget.WidgetConfiguration
import androidx.datastore.preferences.protobuf.FormatUtils
import intents.ExtrasBuilder
import sdk.SdkHolder

import java.io.ByteArrayOutputStream
import java.util.Locale

/**
 * target is typed Any and is not checked until onClick casts it. One listener performs one action,
 * fixed by actionId at construction, so the same target can be wired to different views with
 * different ids.
 */
class ClickActionListener(val target: Any, val actionId: Int) : View.OnClickListener {
    /**
     * The dispatch runs on every click, so each cast and field read sees the target's state at
     * that moment, not at construction.
     */
    override fun onClick(view: View) {
        when (actionId) {
            // Password reset by email. The checks run in a fixed order (token, email, new
            // password, confirmation), and only the first failure is reported.
            CLICK_ACTION_0 -> {
                val email = target as ResetPasswordForEmail
                BaseActivity.hideKeyboard(email)
                email.vibrate()
                // A missing token stops the flow before any field is read: the error dialog is
                // shown and resultCode is set to 422.
                if (email.token == null) {
                    email.showErrorDialog(
                        R.drawable.ic_notification_message,
                        email.resources.getString(R.string.app_name),
                        email.resources.getString(R.string.staticOTP_error),
                        email.resources.getString(R.string.btnOk)
                    )
                    email.resultCode = 422
                } else {
                    // The trim lambda drops every char at or below a space, which covers ASCII
                    // control characters as well as spaces. text!! throws if the field has no
                    // Editable.
                    val emailText = email.userNameEdit.text!!.toString().trim { it <= ' ' }
                    // An empty email is reported before its format is checked, so blank input
                    // never reaches FormatUtils.isValidEmail.
                    if (emailText.isEmpty()) {
                        email.showErrorSnackbar(email.resources.getString(R.string.staticEnterEmailId_error))
                    } else if (!FormatUtils.isValidEmail(emailText)) {
                        email.showErrorSnackbar(email.resources.getString(R.string.staticEnterValidEmailId_error))
                    } else {
                        // The layout's error state is cleared only after the email passes both
                        // checks.
                        email.userNameLayout.setErrorEnabled(false)
                        if (email.newPasswordEdit.text!!.toString().trim { it <= ' ' }.isEmpty()) {
                            email.showErrorSnackbar(email.resources.getString(R.string.staticEnterPassword_error))
                        } else if (email.newPasswordEdit.text.toString().trim { it <= ' ' }.length < 8) {
                            email.showErrorSnackbar(email.resources.getString(R.string.staticPasswordNoDigit_error))
                        } else {
                            email.newPasswordLayout.setErrorEnabled(false)
                            if (email.confirmPasswordEdit.text!!.toString().trim { it <= ' ' }.isEmpty()) {
                                email.showErrorSnackbar(email.resources.getString(R.string.staticConfirmPassword_error))
                            } else {
                                // The match compares the untrimmed texts, so "secret123 " and
                                // "secret123" differ even though both pass the trimmed checks
                                // above.
                                val confirmation = email.confirmPasswordEdit.text.toString()
                                if (confirmation != email.newPasswordEdit.text!!.toString()) {
                                    email.showErrorSnackbar(
                                        email.resources.getString(R.string.staticPasswordConfirmationMismatch_error)
                                    )
                                } else {
                                    email.confirmPasswordLayout.setErrorEnabled(false)
                                    // This branch never clears the touch block or hides the loader
                                    // once the request is enqueued.
                                    email.window.setFlags(
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    )
                                    email.loaderIcon.visibility = View.VISIBLE
                                    val map = HashMap<String, String>()
                                    // The token is non-null here because the null case was handled
                                    // at the top of this branch.
                                    map.put("token", email.token)
                                    // The email is sent trimmed, as it was validated.
                                    map.put("email", emailText)
                                    // Both passwords are sent trimmed, although the match above
                                    // compared the raw texts.
                                    map.put("password", email.newPasswordEdit.text!!.toString().trim { it <= ' ' })
                                    map.put(
                                        "password_confirmation",
                                        email.confirmPasswordEdit.text!!.toString().trim { it <= ' ' }
                                    )
                                    // The request runs asynchronously. ScreenResponseCallback
                                    // receives the screen and code 2, and the cast fixes its
                                    // response type to GenericResponse.
                                    email.apiService.resetPassword(map).enqueue(ScreenResponseCallback(email, 2) as retrofit2.Callback<com.norvotor.unocoinwallet.responses.GenericResponse>)
                                }
                            }
                        }
                    }
                }
            }

            // Password reset by phone. It uses the same password and confirmation checks as the
            // email path, with no token or email step.
            CLICK_ACTION_1 -> {
                val phone = target as ResetPasswordForPhone
                BaseActivity.hideKeyboard(phone)
                phone.vibrate()
                if (phone.newPasswordField.text!!.toString().trim { it <= ' ' }.isEmpty()) {
                    phone.showErrorSnackbar(phone.resources.getString(R.string.staticEnterPassword_error))
                } else if (phone.newPasswordField.text.toString().trim { it <= ' ' }.length < 8) {
                    phone.showErrorSnackbar(phone.resources.getString(R.string.staticPasswordNoDigit_error))
                } else {
                    phone.newPasswordLayout.setErrorEnabled(false)
                    if (phone.confirmPasswordField.text!!.toString().trim { it <= ' ' }.isEmpty()) {
                        phone.showErrorSnackbar(phone.resources.getString(R.string.staticConfirmPassword_error))
                    } else {
                        val confirmation = phone.confirmPasswordField.text.toString()
                        // The raw texts are compared here, while the values put in the map are
                        // trimmed.
                        if (confirmation != phone.newPasswordField.text!!.toString()) {
                            phone.showErrorSnackbar(
                                phone.resources.getString(R.string.staticPasswordConfirmationMismatch_error)
                            )
                        } else {
                            phone.confirmPasswordLayout.setErrorEnabled(false)
                            phone.window.setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            )
                            phone.loaderIcon.visibility = View.VISIBLE
                            val map = HashMap<String, String>()
                            // isdCode and the MOBILE extra are joined with no separator, so "44"
                            // and "7000000000" give "447000000000". A missing extra makes
                            // getStringExtra return null, and the template then writes "null".
                            map.put("mobile_number", "${phone.isdCode}${phone.intent.getStringExtra("MOBILE")}")
                            map.put("password", phone.newPasswordField.text!!.toString().trim { it <= ' ' })
                            map.put(
                                "password_confirmation",
                                phone.confirmPasswordField.text!!.toString().trim { it <= ' ' }
                            )
                            // The TOKEN extra is passed as its own argument, not in the map. The
                            // callback gets the screen and code 3.
                            phone.apiService.completePasswordReset(phone.intent.getStringExtra("TOKEN"), map)
                                .enqueue(ScreenResponseCallback(phone, 3) as retrofit2.Callback<com.norvotor.unocoinwallet.responses.GenericResponse>)
                        }
                    }
                }
            }

            // Scanner close: vibrate, then finishDoNothing.
            CLICK_ACTION_2 -> {
                (target as ScannerActivity).apply {
                    vibrate()
                    finishDoNothing()
                }
            }

            CLICK_ACTION_3 -> {
                (target as ScratchCardActivity).apply {
                    // When unusedText is null the click does nothing at all.
                    if (unusedText != null) {
                        Log.e("TAG", "onCreate: $unusedText")

                        // ExtrasBuilder.build returns the Intent that becomes the result. FROM and
                        // link are added to it before setResult.
                        val intent =
                            ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "navigate_to_deep_link")
                        intent.putExtra("FROM", "EXTERNAL_LINK")
                        intent.putExtra("link", unusedText)
                        // Result code 102 goes back together with the deep link payload, and then
                        // the activity closes.
                        setResult(102, intent)
                        finish()
                    }
                }
            }

            // This has the same result shape as the previous branch, but it does not check
            // redirectUrl for null before putting it in the intent.
            CLICK_ACTION_4 -> {
                (target as ScratchCardDetailsActivity).apply {
                    val intent = ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "navigate_to_deep_link")
                    intent.putExtra("FROM", "EXTERNAL_LINK")
                    intent.putExtra("link", redirectUrl)
                    setResult(102, intent)
                    finish()
                }
            }

            CLICK_ACTION_5 -> {
                val activity = target as SearchExchangeCoins

                // Result code 100 with the "do_nothing" message, built from sessionManager rather
                // than preferences.
                activity.setResult(
                    100, ExtrasBuilder.build(
                        activity.sessionManager,
                        "goingToOtherActivity", "1", "message", "do_nothing"
                    )
                )
                activity.finish()

            }

            CLICK_ACTION_6 -> {
                (target as SearchVouchersActivity).run {
                    // The query is stored before the list is cleared, so fetchVouchers reads the
                    // new text.
                    searchQuery = UiUtils.getTrimmedText(searchField)
                    // The size is read before clear, because notifyItemRangeRemoved needs the
                    // count of rows that were shown. Reading it after clear would give 0 and leave
                    // stale rows on screen.
                    val old = vouchers.size
                    vouchers.clear()
                    (voucherAdapter).notifyItemRangeRemoved(0, old)
                    // Search is disabled before the fetch starts.
                    setSearchEnabled(false)
                    fetchVouchers()
                }
            }

            CLICK_ACTION_7 -> {
                (target as SelectLanguage).apply {
                    vibrate()
                    val selected = selectedLanguage
                    // The dialog appears only when a language is picked and it differs from
                    // currentLanguage. A null pick or the same language gives the snackbar
                    // instead.
                    if (selected != null && selected != currentLanguage) {
                        requestCode = 200
                        // The message argument is languageCode followed by selectedLanguage in
                        // parentheses: "fr" and "French" give "fr (French)". Quantity 1 selects
                        // the singular plural form.
                        showUpdateDialog(
                            resources.getString(
                                R.string.app_name
                            ),
                            resources.getQuantityString(
                                R.plurals.ConfirmationMSGForLangChange, 1,
                                StringBuilder().append(languageCode).append(" (").append(selectedLanguage).append(")").toString()
                            ),
                            R.drawable.ic_info_orange,
                            resources.getString(R.string.restartBtn),
                            resources.getString(R.string.btnCancel),
                        )
                    } else {
                        showErrorSnackbar(resources.getString(R.string.staticNoLangChangeHasHappened))
                    }
                }
            }

            // TDS declaration. defaultSlab is sent as is, with no validation step before the
            // request.
            CLICK_ACTION_8 -> {
                (target as TdsDeclaration).apply {
                    vibrate()
                    val params = HashMap<String, String>()
                    params["tds"] = defaultSlab
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                    loaderView.visibility = View.VISIBLE
                    // making request
                    apiService.editTds(
                        "Bearer " + sessionStore.getString("authorized_oauth_token"),
                        params
                    ).enqueue(TdsDeclarationCallback(this, 2) as retrofit2.Callback<okhttp3.ResponseBody>)
                }
            }

            CLICK_ACTION_9 -> {
                (target as UMASendActivity).apply {
                    // Commas are stripped before parsing, so "1,250.50" reads as 1250.5. Empty,
                    // zero and negative amounts are rejected. Text that is still not a number
                    // is rejected the same way.
                    if (amountInput.isEmpty()
                        || (amountInput.replace(",", "").toDoubleOrNull() ?: 0.0) <= 0.0
                    ) {
                        showErrorSnackbar(resources.getString(R.string.staticAmount_error))
                    } else {
                        // Touches are blocked and the loader is shown only after the amount passes
                        // the check.
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        )
                        loaderIcon.visibility = View.VISIBLE
                        // The amount is sent with its commas removed, which is the same text that
                        // passed the check. UmaSendCallback gets the screen and code 0.
                        apiService.getUmaPayRequest(
                            UiUtils.appendStoredValue(sessionStore, "authorized_oauth_token", StringBuilder("Bearer ")),
                            umaLookUpResponse.getCallbackUuid(),
                            senderCurrency.getCode(),
                            amountInput.replace(",", ""),
                        ).enqueue(UmaSendCallback(this, 0) as retrofit2.Callback<com.norvotor.unocoinwallet.responses.uma.UmaPayReqResponse>)
                    }
                }
            }

            CLICK_ACTION_10 -> {
                (target as UpiWaitingActivity).apply {
                    // The status timer is stopped before the activity finishes.
                    statusTimer.cancel()
                    // Result code 105 with the "do_nothing" message.
                    setResult(
                        105,
                        ExtrasBuilder.build(
                            sessionStore,
                            "goingToOtherActivity", "1", "message", "do_nothing"
                        ))
                    finish()
                }
            }

            CLICK_ACTION_11 -> {
                (target as UploadDocuments).apply {
                    vibrate()
                    // Closes the options sheet with no other state change.
                    optionsSheet.dismiss()
                }
            }

            CLICK_ACTION_12 -> {
                (target as VoucherTermsPage).apply {
                    vibrate()
                    // The "goingToOtherActivity" flag is stored before the web page launches. The
                    // ExtrasBuilder calls in other branches use the same key and value.
                    session.putString("goingToOtherActivity", "1")
                    val intent = Intent(this, WebPageActivity::class.java)
                    intent.putExtra("title", resources.getString(R.string.staticCbFAQ))
                    // The FAQ link embeds countryCode lowercased with the default locale, inside
                    // the country path segment.
                    intent.putExtra(
                        "link",
                        "https://www.exchange.example/" + countryCode.lowercase(Locale.getDefault()) + "/additional/faqs/?type=cryptoBasket&platform=mobile"
                    )
                    // The page is opened through activityLauncher, not startActivity.
                    activityLauncher.launch(intent)
                }
            }

            CLICK_ACTION_13 -> {
                (target as WalletTransactionHistory).tdsDialog.cancel()
            }

            CLICK_ACTION_14 -> {
                val fragment = target as CouponCardFragment
                // This runs only while the fragment is attached. The !! after the null check
                // cannot fail on null, but the cast throws if the host is not a CouponActivity.
                if (fragment.activity != null) {
                    (fragment.activity as CouponActivity?)!!.vibrate()
                    (fragment.activity as CouponActivity?)!!.applyCoupon(fragment.coupon.getCouponCode())
                }
            }

            // Declaration form submit. The first pass validates every entry of formFields in array
            // order and returns at the first failure. The second pass encodes uploaded images, and
            // the last step posts everything.
            CLICK_ACTION_15 -> {

                // The bare cast smart-casts target for the rest of the branch because it is a val.
                // textInputMap below is the same fragment under another name.
                target as DeclarationFormFragment
                // This is an unchecked cast. Values are later parsed with toInt, so a non-numeric
                // minimum throws inside the try and is rethrown.
                val numberInputs: Map<String, String> =
                    target.minValues as Map<String, String>
                val textInputMap = target as DeclarationFormFragment
                val imageViews = textInputMap.uploadImageViews
                val answers = target.answers
                val textInputs = textInputMap.textInputs
                // getJSONObject and getString throw JSONException for a missing index or key. The
                // catch below turns that into a RuntimeException.
                for (i in 0 until textInputMap.formFields.length()) {
                    //fetching information from the form fields JSONArray
                    try {
                        var field = textInputMap.formFields.getJSONObject(i)
                        // The input_type string picks the check. The types number, date, text and
                        // email all share the text-field path.
                        when (field.getString("input_type")) {
                            "number", "date", "text", "email" -> {
                                //handling text input fields
                                for (id in textInputs.keys) {
                                    // Every text input key is scanned to find the one whose id
                                    // equals the field name. A field with no matching input is
                                    // skipped silently.
                                    if (id == field.getString("name")) {
                                        val inputText =
                                            (textInputs[id] as EditTextViewWithOxygenFont).text!!.toString()
                                        // the field counts as filled only if it has a non-whitespace character
                                        var hasContent = false
                                        var offset = 0
                                        // The scan walks code points, so a surrogate pair is read
                                        // as one character. The loop stops at the first
                                        // non-whitespace one. "  \t" has none and is rejected,
                                        // while " a" passes.
                                        while (offset < inputText.length) {
                                            val codePoint = inputText.codePointAt(offset)
                                            if (!Character.isWhitespace(codePoint)) {
                                                hasContent = true
                                                break
                                            }
                                            offset += Character.charCount(codePoint)
                                        }
                                        if (!hasContent) {
                                            (textInputMap.requireActivity() as DeclarationFormActivity).showErrorSnackbar(
                                                "Please fill the " + field.getString("label") + " details."
                                            )
                                            // The return ends onClick, so the later fields are
                                            // never checked and nothing is sent.
                                            return
                                        } else {
                                            //handling numeric input values having minimum length
                                            //required
                                            if (numberInputs.containsKey(id)) {
                                                // The minimum counts the raw text, whitespace
                                                // included. With a minimum of "10", " 123456789" (10
                                                // chars with the leading space) passes.
                                                if (((textInputs[id] as EditTextViewWithOxygenFont?)!!.text!!.toString().length
                                                            < numberInputs[id]!!.toInt())
                                                ) {
                                                    (textInputMap.requireActivity() as DeclarationFormActivity
                                                            ).showErrorSnackbar(
                                                        field.getString("label") + " should have minimum of " + numberInputs[id] + " characters"
                                                    )
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            "file" -> for (j in imageViews.indices) {
                                // Image views are matched to the field by tag. A null drawable
                                // means nothing has been set on that view.
                                if (((imageViews[j] as ImageView?)!!.tag
                                            == field.getString("name"))
                                ) {
                                    //validate that user has uploaded the required images
                                    if (((imageViews[j] as ImageView?))!!.drawable == null) {
                                        (textInputMap.requireActivity() as DeclarationFormActivity).showErrorSnackbar(
                                            "Please upload " + field.getString("label")
                                        )
                                        return
                                    }
                                }
                            }


                            "checkbox" -> if (target.checkboxSelections
                                    .containsKey(field.getString("name"))
                            ) {
                                // Only names present in checkboxSelections are checked, and a null
                                // answer for such a name fails.
                                if (answers[field.getString("name")] == null) {
                                    (textInputMap.requireActivity() as DeclarationFormActivity).showErrorSnackbar(
                                        "Please check the " + field.getString("label")
                                    )
                                    return
                                }
                            }

                            else -> if (answers.containsKey(field.getString("name"))) {
                                // A name that is missing from answers passes. Only a key that is
                                // present with a null value fails.
                                if (answers[field.getString("name")] == null) {
                                    (textInputMap.requireActivity() as DeclarationFormActivity).showErrorSnackbar(
                                        "Please fill " + field.getString("label") + " details."
                                    )
                                    (textInputMap.requireActivity() as DeclarationFormActivity).showErrorSnackbar(
                                        "Please fill the " + field.getString("label") + " details."
                                    )
                                    return
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception, including a failed cast or JSONException, is rethrown
                        // unchecked and propagates out of onClick.
                        throw java.lang.RuntimeException(e)
                    }
                }

                // kycChecks and docAttachments are read only while encoding file fields below.
                val kycCheckMap = textInputMap.kycChecks
                val docAttachments = textInputMap.docAttachments
                //building params for api call
                val params = HashMap<String, Any?>()
                // Every text input is sent with its raw, untrimmed text, keyed by its id.
                for (id in textInputs.keys) {
                    val inputText =
                        (textInputs[id] as EditTextViewWithOxygenFont).text!!.toString()
                    params[id as String] = inputText
                }
                // answers is added after the text inputs, so an answer with the same key
                // overwrites that input's text.
                params.putAll(answers as Map<String, Any?>)

                //adding file data to params
                for (i in 0 until textInputMap.formFields.length()) {
                    //fetching information from the form fields JSONArray
                    try {
                        // This second pass touches file fields only. Every other type is already
                        // in params.
                        val field = textInputMap.formFields.getJSONObject(i)
                        if (field.getString("input_type").equals("file")) {
                            for (j in imageViews.indices) {
                                if (((imageViews[j] as ImageView?)!!.tag
                                            == field.getString("name"))
                                ) {
                                    // A drawable that is not a BitmapDrawable fails this cast, and
                                    // the catch below rethrows it. The JPEG is written at quality
                                    // 100.
                                    val bitmap: Bitmap = DeclarationFormFragment.scaleBitmap(
                                        ((imageViews[j] as ImageView?)!!.drawable as BitmapDrawable).bitmap,
                                    )
                                    val baos = ByteArrayOutputStream()
                                    bitmap.compress(
                                        Bitmap.CompressFormat.JPEG,
                                        100,
                                        baos,
                                    )
                                    val b: ByteArray = baos.toByteArray()
                                    // Base64.DEFAULT wraps its output with line breaks. The
                                    // replace removes them so the value is one line.
                                    val encoded =
                                        Base64.encodeToString(
                                            b,
                                            Base64.DEFAULT,
                                        ).replace("\n", "")
                                    // The encoded image is stored under the field's name with a
                                    // data URI prefix.
                                    params[field.getString(
                                        "name"
                                    )] = "data:image/png;base64,$encoded"

                                    //patch for handling the OCR and liveness check requirements
                                    for (s in docAttachments.keys) {
                                        // "back_image" feeds ocr_back_data and "profile_photo"
                                        // feeds profile_liveness. Any other key feeds
                                        // ocr_front_data, so with several such keys the last one
                                        // iterated wins. Each rule applies only when its check
                                        // flag is 1, and a missing or non-Int flag throws.
                                        when (s) {
                                            "back_image" -> {
                                                if ((kycCheckMap["ocr_check"] as Int?)!! == 1) {
                                                    params["ocr_back_data"] = docAttachments[s]
                                                }
                                            }

                                            "profile_photo" -> {
                                                if ((kycCheckMap["liveness_check"] as Int?)!! == 1) {
                                                    params["profile_liveness"] = docAttachments[s]
                                                }
                                            }

                                            else -> {
                                                if ((kycCheckMap["ocr_check"] as Int?)!! == 1) {
                                                    params["ocr_front_data"] = docAttachments[s]
                                                }
                                            }
                                        }
                                    }
                                    // Only the first image view with a matching tag is encoded for
                                    // a field.
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        throw java.lang.RuntimeException(e)
                    }
                }
                (textInputMap.requireActivity() as DeclarationFormActivity).setLoaderVisible(true)
                // formData copies params and then sets id and tabs, which overwrite any form field
                // with those names.
                val formData = HashMap<String, Any?>(params)
                formData["id"] = (textInputMap.requireActivity() as DeclarationFormActivity).formId
                formData["tabs"] = textInputMap.header
                // DeclarationFormCallback gets the fragment and code 1.
                textInputMap.apiService.submitTrustDeclaration(
                    "Bearer " + textInputMap.prefs.getString("authorized_oauth_token"),
                    formData
                ).enqueue(DeclarationFormCallback(target, 1) as retrofit2.Callback<okhttp3.ResponseBody>)
            }

            // The cast throws if the fragment is detached or its host is not a DashboardActivity.
            CLICK_ACTION_16 -> (target as MoreFragment).run {
                (activity as DashboardActivity).confirmLogout()
            }

            CLICK_ACTION_17 -> (target as ExchangeOrderFragment).tdsBottomSheet.cancel()
            // This opens instant buy for the fragment's coinCode, with "Home" as the source
            // argument.
            CLICK_ACTION_18 -> (target as BrokerageFragment).run {
                (activity as DashboardActivity).vibrate()
                (activity as DashboardActivity?)!!.openInstantBuySell(coinCode, "buy", "Home")
            }

            CLICK_ACTION_19 -> {
                val fragment = target as NewsFragment
                // Nothing happens, not even tracking, while the fragment is detached.
                if (fragment.activity != null) {
                    (fragment.activity as DashboardActivity?)!!.vibrate()
                    // The banner name is always tracked in uppercase. The redirect is added, also
                    // uppercased, only when the blog URL is non-null and non-empty.
                    val branchUniver = HashMap<String, String>()
                    branchUniver["banner_name"] = fragment.newsItem.getName().uppercase(Locale.getDefault())
                    if (fragment.newsItem.getDetails().getBlogUrl() != null && !fragment.newsItem.getDetails().getBlogUrl().isEmpty()) {
                        branchUniver["banner_redirect"] =
                            fragment.newsItem.getDetails().getBlogUrl().uppercase(Locale.getDefault())
                    }

                    (fragment.requireActivity() as DashboardActivity).trackTimedEvent(
                        "Home banner",
                        branchUniver
                    )


                    // Types other than the three listed here only produce the tracking event
                    // above.
                    when (fragment.newsItem.getType()) {
                        "BLOG" -> if (fragment.newsItem.getDetails().getBlogUrl()
                                .matches("^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+".toRegex())
                        ) {
                            // The flag is stored before startActivity, as in the other branches
                            // that leave the screen.
                            fragment.preferences.putString("goingToOtherActivity", "1")
                            val intent = Intent(fragment.activity, YouTubeCustomActivity::class.java)
                            intent.putExtra(
                                "path",
                                FormatUtils.youTubeVideoId(fragment.newsItem.getDetails().getBlogUrl())
                            )
                            fragment.startActivity(intent)
                        } else {
                            (fragment.activity as DashboardActivity?)!!.openWebPage(
                                fragment.resources.getString(R.string.staticNews),
                                fragment.newsItem.getDetails().getBlogUrl()
                            )
                        }

                        "FROM_CLEVERTAP" -> {
                            var link = fragment.newsItem.getDetails().getBlogUrl()
                            if (!link.startsWith("http://") && !link.startsWith("https://")) link =
                                "https://$link"
                            // For a link into the site, the prefix for the link's scheme and www
                            // form is removed, and the rest is opened as an in-app deep link.
                            if (link.contains("exchange.example/in/")) {
                                // One of four literal prefixes is chosen by scheme and by whether
                                // "www" appears anywhere in the link. If the chosen prefix is not
                                // actually present, replace removes nothing and handleDeepLink
                                // receives the whole link.
                                if (link.startsWith("http://")) {
                                    if (link.contains("www")) {
                                        val username =
                                            link.replace("http://www.exchange.example/in/", "")
                                        (fragment.requireActivity() as DashboardActivity).handleDeepLink(
                                            username
                                        )
                                    } else {
                                        val username =
                                            link.replace("http://exchange.example/in/", "")
                                        (fragment.requireActivity() as DashboardActivity).handleDeepLink(
                                            username
                                        )
                                    }
                                } else {
                                    if (link.contains("www")) {
                                        val username =
                                            link.replace("https://www.exchange.example/in/", "")
                                        (fragment.requireActivity() as DashboardActivity).handleDeepLink(
                                            username
                                        )
                                    } else {
                                        val username =
                                            link.replace("https://exchange.example/in/", "")
                                        (fragment.requireActivity() as DashboardActivity).handleDeepLink(
                                            username
                                        )
                                    }
                                }
                            } else {
                                // A non-null id from youTubeVideoId is what marks the link as
                                // YouTube here.
                                val route = FormatUtils.youTubeVideoId(link)

                                // A YouTube link opens the video page with the full link, not the value
                                // computed above.
                                if (route != null) {
                                    (fragment.requireActivity() as DashboardActivity).openYouTubePage(
                                        link
                                    )
                                } else {
                                    if (!link.startsWith("http://") && !link.startsWith("https://")) {
                                        (fragment.requireActivity() as DashboardActivity).openWebPage(
                                            fragment.resources.getString(
                                                R.string.app_name
                                            ), "https://news.exchange.example/category/offers/"
                                        )
                                    } else {
                                        (fragment.requireActivity() as DashboardActivity).openWebPage(
                                            fragment.resources.getString(
                                                R.string.app_name
                                            ), link
                                        )
                                    }
                                }
                            }
                        }

                        "FEATURE" -> when (fragment.newsItem.getSymbol()) {
                            "sbp" -> (fragment.getActivity() as DashboardActivity?)!!.openSelectCoin(
                                "SBP"
                            )

                            "norvotor_exchange" -> (fragment.getActivity() as DashboardActivity?)!!.selectTab(
                                2
                            )

                            "wallet" -> (fragment.getActivity() as DashboardActivity?)!!.selectTab(3)
                            "lending" -> (fragment.getActivity() as DashboardActivity?)!!.openLending()
                            "crypto_basket" -> (fragment.getActivity() as DashboardActivity?)!!.openCryptoBasket()
                            "refer_and_earn" -> (fragment.getActivity() as DashboardActivity?)!!.openReferral()
                            "earn_interest" -> (fragment.getActivity() as DashboardActivity?)!!.openSelectCoin(
                                "EIN"
                            )
                        }
                    }
                }
            }

            // Shows the fragment's current qrBitmap enlarged in the host deposit page.
            CLICK_ACTION_20 -> {
                val qrCodeFragment = target as QrCodeFragment
                (qrCodeFragment.activity as CryptoDepositPage?)!!.vibrate()
                (qrCodeFragment.activity as CryptoDepositPage?)!!.showZoomedQrCode(qrCodeFragment.qrBitmap)
            }

            CLICK_ACTION_22 -> {
                val configuration = target as WidgetConfiguration
                val dataList = configuration.models
                // With no coins chosen, a toast is shown and the screen stays open.
                if (dataList.size > 0) {
                    // Collects the ids of every placed CoinsWidget, so this update is applied to
                    // all of them.
                    val appWidgetManager: AppWidgetManager =
                        AppWidgetManager.getInstance(configuration)
                    val appWidgetIds: IntArray? =
                        appWidgetManager.getAppWidgetIds(
                            ComponentName(
                                configuration.applicationContext,
                                CoinsWidget::class.java
                            )
                        )
                    // set the adapter for list view
                    val serviceIntent =
                        Intent(configuration, CoinWidgetRemoteViewService::class.java)
                    // The widget's list is bound to CoinWidgetRemoteViewService, which supplies
                    // its rows.
                    val widget = RemoteViews(configuration.packageName, R.layout.coin_widget)
                    widget.setRemoteAdapter(R.id.widget_list, serviceIntent)
                    // set up return appWidgetIntent
                    val appWidgetIntent = Intent()
                    // This intent points back at this configuration screen with the update action.
                    // It serves as a provisional result and as the edit button's target.
                    appWidgetIntent.setComponent(
                        ComponentName(
                            configuration.applicationContext,
                            WidgetConfiguration::class.java.getName()
                        )
                    )
                    appWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    appWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds)
                    // The later setResult call before finish replaces this result.
                    configuration.setResult(Activity.RESULT_OK, appWidgetIntent)
                    // The edit button reopens this screen in a new task. FLAG_IMMUTABLE stops the
                    // PendingIntent's contents from being changed by the receiver.
                    widget.setOnClickPendingIntent(
                        R.id.widget_edit,
                        PendingIntent.getActivity(
                            configuration,
                            0,
                            appWidgetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                    // Tells the list that its data changed. The call is repeated after
                    // updateAppWidget below.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list)



                    // The refresh button broadcasts the update action to CoinsWidget with the same
                    // ids. It shares request code 0 with the edit button without clashing, because
                    // one PendingIntent is an activity and the other a broadcast.
                    val refreshIntent = Intent(configuration, CoinsWidget::class.java)
                    refreshIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds)
                    widget.setOnClickPendingIntent(
                        R.id.widget_refresh_btn,
                        PendingIntent.getBroadcast(
                            configuration,
                            0,
                            refreshIntent,
                            PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                    // The new views are pushed first, and then the list data is marked changed so
                    // the rows reload.
                    appWidgetManager.updateAppWidget(appWidgetIds, widget)
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list)
                    // The chosen models are saved as JSON under "widget_coin_data".
                    configuration.preferences.putString(
                        "widget_coin_data",
                        Gson().toJson(dataList)
                    )
                    // The final result carries this screen's own widgetId and replaces the earlier
                    // result.
                    val data: Intent = Intent().also { intent: Intent ->
                        intent.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            configuration.widgetId
                        )
                    }
                    configuration.setResult(Activity.RESULT_OK, data)
                    configuration.finish()

                } else {
                    Toast.makeText(
                        configuration.applicationContext,
                        "Select the coins you are interested in, to the widget",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            CLICK_ACTION_24 -> {
                // Retake button handler for the SDK's retake screen.
                val retakeActivity = target as HVRetakeActivity
                retakeActivity.g.elapsedMillis()
                // The "Face" and "Doc" checks are independent, so both blocks can run on one
                // click.
                if(retakeActivity.x.contains("Face")) {
                    // The analytics step runs only when analytics is enabled on the SdkHelper
                    // instance.
                    if (SdkHelper.getInstance().isAnalyticsEnabled()) {
                        SdkHelper.getInstance()
                            .b(retakeActivity.applicationContext)
                    }


                    SdkHolder.getInstance()
                    // The sensor event is logged only when the config enables sensor biometrics
                    // and a sensorTracker exists. It is stamped with the current wall-clock time.
                    if (SdkHolder.config.isShouldUseSensorBiometrics()) {
                        if (SdkHelper.getInstance().sensorTracker != null) {
                            SdkHelper.getInstance().sensorTracker.f(System.currentTimeMillis(), "selfieRetakeClicked")
                        }
                    }

                }
                if(retakeActivity.x.contains("Doc")) {
                    if (SdkHelper.getInstance().isAnalyticsEnabled()) {
                        SdkHelper.getInstance()
                            .b(retakeActivity.applicationContext)
                    }
                }
                // Back is triggered last, after the analytics steps above.
                retakeActivity.onBackPressed()
            }

            else -> (target as PowerSpinnerView).showOrDismiss()
        }
    }

    // action ids passed to the constructor
    companion object {
        /**
         * Each value equals its suffix, and onClick matches on these values. Any actionId without
         * its own branch, including 21, 23 and values above 24, falls to the final branch, which
         * treats the target as a PowerSpinnerView and toggles it.
         */
        const val CLICK_ACTION_0: Int = 0
        const val CLICK_ACTION_1: Int = 1
        const val CLICK_ACTION_2: Int = 2
        const val CLICK_ACTION_3: Int = 3
        const val CLICK_ACTION_4: Int = 4
        const val CLICK_ACTION_5: Int = 5
        const val CLICK_ACTION_6: Int = 6
        const val CLICK_ACTION_7: Int = 7
        const val CLICK_ACTION_8: Int = 8
        const val CLICK_ACTION_9: Int = 9
        const val CLICK_ACTION_10: Int = 10
        const val CLICK_ACTION_11: Int = 11
        const val CLICK_ACTION_12: Int = 12
        const val CLICK_ACTION_13: Int = 13
        const val CLICK_ACTION_14: Int = 14
        const val CLICK_ACTION_15: Int = 15
        const val CLICK_ACTION_16: Int = 16
        const val CLICK_ACTION_17: Int = 17
        const val CLICK_ACTION_18: Int = 18
        const val CLICK_ACTION_19: Int = 19
        const val CLICK_ACTION_20: Int = 20
        /**
         * No branch handles 21, so a listener built with it toggles a PowerSpinnerView.
         */
        const val CLICK_ACTION_21: Int = 21
        const val CLICK_ACTION_22: Int = 22
        /**
         * No branch handles 23, so it takes the same PowerSpinnerView fallback as 21.
         */
        const val CLICK_ACTION_23: Int = 23
        const val CLICK_ACTION_24: Int = 24
    }
}

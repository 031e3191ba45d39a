/*
 * Stateless helpers shared across screens that combine a few Android or library calls into one
 * step. They fill text views, join strings, build intents after saving a preference, inflate
 * layouts and serialize objects into a PreferenceStore. Several take a caller-owned StringBuilder,
 * append to it and return its full contents, so the builder keeps growing across calls.
 */
package com.norvotor.unocoinwallet

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.asp.fliptimerviewlibrary.CountDownClock
import com.google.gson.Gson
import com.norvotor.unocoinwallet.fragments.CouponCardFragment
import com.norvotor.unocoinwallet.fragments.ExchangeFragment

import api.WalletApi
import androidx.core.content.ContextCompat
import prefs.PreferenceStore
import retrofit2.Call


object UiUtils {
    /** The first clip item's text, or "" when the clipboard holds no clip or no text (a copied image or file). */
    fun clipText(clipboard: ClipboardManager): String {
        val clip = clipboard.primaryClip
        return if (clip == null || clip.itemCount == 0 || clip.getItemAt(0).text == null) "" else clip.getItemAt(0).text.toString()
    }

    /**
     * Subtracts a, scales by fl and adds b: mapRange(5, 2, 3, 1) = (5-2)*3+1 = 10.
     */
    fun mapRange(combinedTime: Float, a: Float, fl: Float, b: Float): Float {
        return (combinedTime - a) * fl + b
    }

    /**
     * The value is stored before the Intent is built; the Intent is returned unstarted.
     */
    fun putAndCreateIntent(
        pref: PreferenceStore,
        key: String,
        value: String,
        activity: Context,
        dashboardActivity: Class<*>
    ): Intent {
        pref.putString(key, value)
        return Intent(activity, dashboardActivity)

    }

    /**
     * As a side effect, sets the activity title from the string resource, then returns the same
     * Resources object.
     */
    fun getResourcesWithMessage(
        activity: OTPActivity,
        text: Int
    ): Resources {
        activity.setTitle(activity.resources.getString(text))
        return activity.resources
    }

    fun appendHtml(
        stringBuilder: StringBuilder, text: String?, view: TextView
    ) {

        // Each call re-renders all text the builder has accumulated so far, not just the new
        // piece.
        stringBuilder.append(text)
        view.text = Html.fromHtml(stringBuilder.toString())

    }

    fun appendTwoAndSetHtml(
        stringBuilder: StringBuilder,
        text1: String?,
        text2: String?,
        view: TextView
    ) {
        stringBuilder.append(text1)
        stringBuilder.append(text2)
        view.text = Html.fromHtml(stringBuilder.toString())
    }

    fun applyBackgroundAndGetClock(
        view: FrameLayout, message: String, icon: Drawable, mClock: CountDownClock,
        newTimer: Int
    ): View {
        view.background = icon
        // The message argument is unused; the !! throws if the clock holds no view with that id.
        return mClock.findViewById<View>(newTimer)!!

    }

    fun castFailure(
        constraints: ArrayList<out Any>, i: Int
    ): ClassCastException {
        // This only reads the element's class and discards it, so an index out of range throws
        // here; the exception is returned, not thrown.
        constraints[i]::class.java
        return ClassCastException()
    }

    fun concatLong(
        l: Long,
        s: String
    ): String {
        return StringBuilder(s).append(l).toString()
    }

    fun getTrimmedText(productidet: EditText): String {
        // Strips every leading and trailing character at or below a space, which covers control
        // characters as well as spaces.
        return productidet.text.toString().trim { it <= ' ' }

    }

    fun appendViewText(
        view: RecyclerView,
        accountFactory: StringBuilder
    ): String {

        // Each part is written with its toString, so null adapter or layout manager show as
        // "null".
        accountFactory.append(" " + view + ", adapter:" + view.adapter + ", layout:" + view.layoutManager + ", context:" + view.context)
        return accountFactory.toString()

    }

    fun setStringResource(
        walletTransactionHistory: Context, tv1: Int,
        textView3: TextView
    ) {
        textView3.setText(walletTransactionHistory.resources.getString(tv1))
    }

    fun isTextEmpty(paymentIdField: EditText): Boolean {
        return paymentIdField.text.toString().isEmpty()
    }


    fun concatThree(
        walletTransactionHistory: String,
        newUrl: String?,
        dailyLimit: String?
    ): String {
        return StringBuilder(walletTransactionHistory).append(newUrl).append(dailyLimit).toString()
    }

    fun concatFour(
        first: String?,
        second: String?,
        third: String?,
        fourth: String?
    ): String {
        // String templates write a null argument as the text "null", as the StringBuilder appends
        // in the other helpers do.
        return ("" + first + second + third + fourth)
    }

    fun appendIntAndChar(
        dailyLimit: StringBuilder,
        a: Int,
        s: Char
    ): String {
        // Appends the number's digits followed by the character: a builder holding "x" with 12 and
        // '%' gives "x12%".
        return dailyLimit.append(a).append(s).toString()
    }

    fun appendThreeStrings(buffer: StringBuilder, a: String?, x: String?, y: String?): String {
        buffer.append(a)
        buffer.append(x)
        buffer.append(y)
        return buffer.toString()
    }

    fun appendStoredValue(
        api: PreferenceStore,
        keyToken: String,
        existingBuilder: StringBuilder
    ): String {
        // The stored value is appended as-is, so a missing value shows up as whatever getString
        // returns for it.
        val value = api.getString(keyToken)
        existingBuilder.append(value)
        return existingBuilder.toString()
    }

    fun newBuilderFromThree(//  for 3, just start a new SB
        prefix: String,
        mid: String?,
        suffix: String?
    ): StringBuilder {
        return StringBuilder(prefix).append(mid).append(suffix)
    }

    fun buildMixedString(str1: String, str2: String?, str3: String?, i1: Int, i2: Int): StringBuilder {
        return StringBuilder(str1)
            .append(i1)

            .append(str2)

            .append(i2)

            .append(str3)
    }

    fun concatFive(
        fiat: String,
        paramstring: String?,
        s: String?,
        upiId: String?,
        fifth: String?
    ): StringBuilder {
        // StringBuilder object for concatenation of strings
        // append String values
        //to the StringBuilder object
        return (StringBuilder(fiat)
            .append(paramstring)
            .append(s)
            .append(upiId)
            .append(fifth))
    }

    /**
     * Builds the request from the builder plus the value stored under url; the returned Retrofit
     * Call has not been executed or enqueued yet.
     */
    fun requestWithStoredValue(
        preferenceStore: PreferenceStore,
        url: String,
        stringBuilder: StringBuilder,
        api: WalletApi
    ): Call<*> {
        val keyA = preferenceStore.getString(url)
        stringBuilder.append(keyA)
        return api.getWalletV2(stringBuilder.toString())
    }

    fun putTwoEntries(
        prevPage: Int,
        hashMap: HashMap<String, Any>,
        itemKey1: String,
        currentSectionIndex: Int,
        itemKey: String
    ) {
        // Writes two keys; if both keys are equal, the second value overwrites the first.
        hashMap[itemKey1] = prevPage
        hashMap[itemKey] = currentSectionIndex
    }


    fun inflateLayout(
        context: ViewGroup,
        layout: Int,
        viewTag: ViewGroup?,
        attachToParent: Boolean
    ): View {
        // When attachToParent is true and viewTag is non-null, LayoutInflater returns viewTag
        // rather than the inflated layout.
        return LayoutInflater.from(context.context).inflate(layout, viewTag, attachToParent)

    }

    fun moveCursorToEnd(
        edittext: EditText
    ) {
        // A selection at the text length places the cursor after the last character.
        edittext.setSelection(edittext.text.toString().length)
    }

    fun putReplacedText(
        viewText: EditText,
        oldChar: String,
        newChar: String,
        cardValue: HashMap<String, in String>,
        cardExpiry: String
    ) {
        // Every occurrence is replaced: "a/b/c" with "/" replaced by "" stores "abc".
        cardValue[cardExpiry] = (viewText.text.toString()).replace(
            oldChar,
            newChar
        )

    }


    fun setColorResource(view: WeeklyActivity, color: Int, textView: TextView) {
        // Uses the theme-less Resources.getColor, unlike the ContextCompat lookup below, which
        // needs the fragment to be attached.
        textView.setTextColor(view.resources.getColor(color))
    }

    fun setColorFromFragment(
        context: CouponCardFragment,
        color: Int,
        textView: TextView
    ) {
        textView.setTextColor(
            ContextCompat.getColor(
                context.activity!!, color
            )
        )
    }

    fun setColorFromFragmentResources(
        context: ExchangeFragment,
        color: Int,
        textView: TextView
    ) {
        textView.setTextColor(
            context.resources.getColor(color)
        )
    }


    fun saveAsJson(
        dataSaved: Any?,
        bellStore: PreferenceStore,
        preferenceName: String
    ) {
        val gson = Gson()
        // Gson turns a null value into the text "null", which is stored like any other JSON
        // string.
        bellStore.putString(preferenceName, gson.toJson(dataSaved))
    }

}

/*
 * Runs a six-digit passcode screen in one of three modes, chosen from stored preferences and the
 * launching intent. It sets a first passcode when "passcode_key" is "0", changes the passcode when
 * the intent's "SRC" extra is "PROFILE", and otherwise asks for the passcode. Digit and backspace
 * keys edit enteredPin, and updateDots redraws the six dots from its length. On the sixth digit,
 * updateDots posts a SecretPinRunnable with a mode code after 100 ms, so the dots repaint before
 * that work runs. The toolbar home button leads to handleExit. In plain entry mode, onResume also
 * offers fingerprint unlock through a BiometricPrompt whose results go to
 * SecretPinMaxTriesHandler.
 */
package com.norvotor.unocoinwallet

import intents.ExtrasBuilder
import android.Manifest
import android.app.KeyguardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.davidmiguel.numberkeyboard.NumberKeyboard
import com.norvotor.unocoinwallet.app.BaseActivity

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.davidmiguel.numberkeyboard.NumberKeyboardListener
import prefs.PreferenceStore

import java.util.concurrent.Executor

/**
 * The activity is its own NumberKeyboardListener, so key presses arrive as the onNumberClicked and
 * aux-button overrides below.
 */
class SecretPin : BaseActivity(), NumberKeyboardListener {
    companion object {
        const val FLAG_NONE = 0

        /**
         * Starts one full parent width to the left (-1f RELATIVE_TO_PARENT) and slides to the
         * view's own place over 500 ms, speeding up as it goes, with no vertical movement. Each
         * call builds a new animation, so callers never share one instance.
         */
        @JvmStatic
        fun slideInFromLeft(): TranslateAnimation {
            val slideInLeft = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f
            )
            slideInLeft.duration = 500
            slideInLeft.interpolator = AccelerateInterpolator()

            return slideInLeft
        }

        /**
         * Mirror of slideInFromLeft: starts one parent width to the right (1f) and ends at 0, with
         * the same 500 ms accelerating timing.
         */
        @JvmStatic
        fun slideInFromRight(): TranslateAnimation {
            val slideInRight = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f
            )
            slideInRight.duration = 500
            slideInRight.interpolator = AccelerateInterpolator()
            return slideInRight
        }
    }

    /**
     * Set only in onResume once the fingerprint permission is granted; otherwise it stays null.
     */
    var keyguardManager: KeyguardManager? = null
    lateinit var pinLayout: LinearLayout
    lateinit var contentView: TextView
    lateinit var pinDot1: ImageView
    lateinit var pinDot2: ImageView
    lateinit var pinDot3: ImageView
    lateinit var pinDot4: ImageView
    lateinit var pinDot5: ImageView
    lateinit var pinDot6: ImageView
    lateinit var errorView: TextView
    lateinit var keyboard: NumberKeyboard
    lateinit var promptInfo: BiometricPrompt.PromptInfo
    var fingerprintManager: FingerprintManager? = null
    /**
     * Main-thread executor created in onCreate; onResume hands it to BiometricPrompt, so prompt
     * callbacks run on the UI thread.
     */
    var executor: Executor? = null
    @JvmField var enteredPin = ""
    /**
     * Whether this is empty decides if a completed entry posts code 3 (empty) or 4 (set) during
     * setup or change, and if handleExit posts code 0 instead of finishing.
     */
    @JvmField var firstPin = ""
    @JvmField var maxTries = 0
    /**
     * Not set in this class. When true outside setup, a full entry takes the 3/4 path instead of
     * code 2, and leaving from the profile posts code 0 if firstPin is set.
     */
    @JvmField var changingPasscode = false

    /**
     * Assigned only in onResume when the fingerprint prompt starts; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var authHelper: BiometricPrompt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secret_pin)
        prefs = getPrefs()
        setupToolbar(false)
        setTitle(resources.getString(R.string.titlePasscode))
        setToolbarIcon("0")
        // toInt() throws NumberFormatException if the stored string is not a whole number, which
        // would abort onCreate.
        maxTries = prefs.getString("max_tries").toInt()

        pinLayout = findViewById(R.id.pin_LL)      // Pin Layout
        contentView = findViewById(R.id.contentOfPin)  // Top text
        pinDot1 = findViewById(R.id.keyPin1)
        pinDot2 = findViewById(R.id.keyPin2)
        pinDot3 = findViewById(R.id.keyPin3)
        pinDot4 = findViewById(R.id.keyPin4)
        pinDot5 = findViewById(R.id.keyPin5)
        pinDot6 = findViewById(R.id.keyPin6)
        errorView = findViewById(R.id.errorOfPin)
        keyboard = findViewById(R.id.fingerPrintKeyboard)
        keyboard.setListener(this)
        // The fingerprint key starts hidden; onResume shows it only when fingerprint unlock is
        // usable.
        keyboard.hideLeftAuxButton()
        // The top message reflects the mode: "0" means no passcode exists yet, so the user is
        // asked to set one, and coming from the profile asks for the old passcode first.
        if (prefs.getString("passcode_key") == "0")
            contentView.text = resources.getString(R.string.setPasscodeMsg)
        else {
            if (intent.hasExtra("SRC") && intent.getStringExtra("SRC") == "PROFILE")
                contentView.text = resources.getString(R.string.oldPasscodeMsg)
            else
                contentView.text = resources.getString(R.string.passcodeMsg)
        }
        executor = ContextCompat.getMainExecutor(this)
        val title = resources.getString(R.string.title_fingerprint)
        val description = resources.getString(R.string.desc_fingerprint)
        val negativeText = resources.getString(R.string.btnCancel)
        // PromptInfo.Builder.build() runs in onCreate, so an empty title or cancel text throws
        // and the activity never starts.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setDescription(description)
            .setNegativeButtonText(negativeText)
            .build()
        // Back presses go to BackPressCallback3, which is registered against this activity's
        // lifecycle and is removed when the activity is destroyed.
        val backPressHandler = BackPressCallback3(this, 14)
        onBackPressedDispatcher.addCallback(this, backPressHandler)
    }

    /**
     * Mid-setup (firstPin set), or mid-change from the profile, this posts SecretPinRunnable code
     * 0 after 100 ms and keeps the screen open. Otherwise it finishes with result code 999 and a
     * message: "logout" when no passcode exists yet, "do_nothing" with goingToOtherActivity "1"
     * from the profile, and "quit" with "0" in every other case.
     */
    fun handleExit() {
        if (prefs.getString("passcode_key") == "0") {
            if (firstPin.isNotEmpty())
                android.os.Handler(Looper.getMainLooper()).postDelayed(SecretPinRunnable(this, 0), 100)
            else {
                val result = Intent()
                result.putExtra("message", "logout")
                setResult(999, result)
                finish()
            }
        } else {
            if (intent.hasExtra("SRC") && intent.getStringExtra("SRC") == "PROFILE") {
                if (changingPasscode && firstPin.isNotEmpty())
                    android.os.Handler(Looper.getMainLooper()).postDelayed(SecretPinRunnable(this, 0), 100)
                else {
                    val result = ExtrasBuilder.build(prefs,
                        "goingToOtherActivity", "1", "message", "do_nothing")
                    setResult(999, result)
                    finish()
                }
            } else {
                val result = ExtrasBuilder.build(prefs,
                    "goingToOtherActivity", "0", "message", "quit")
                setResult(999, result)
                finish()
            }
        }
    }
    /**
     * Every menu item is reported as handled by returning true, but only the home arrow does
     * anything, and it goes through handleExit.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                handleExit()
                return true
            }
        }
        return true
    }

    /**
     * Fills the first n dots and outlines the rest, where n is enteredPin.length; lengths above 6
     * match no branch and leave the dots as they are. Example: backspacing "1234" to "123" hits
     * case 3, which fills dots 1 to 3 and outlines dots 4 to 6.
     */
    fun updateDots() {
        when (enteredPin.length) {
            0 -> {
                pinDot1.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot2.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot3.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot4.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot5.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot6.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
            }
            1 -> {
                pinDot1.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot2.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot3.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot4.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot5.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot6.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                // Typing the first digit of a new attempt hides any error message left from the
                // last one.
                errorView.visibility = View.GONE
            }
            2 -> {
                pinDot1.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot2.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot3.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot4.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot5.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot6.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
            }
            3 -> {
                pinDot1.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot2.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot3.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot4.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot5.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot6.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
            }
            4 -> {
                pinDot1.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot2.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot3.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot4.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot5.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
                pinDot6.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
            }
            5 -> {
                pinDot1.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot2.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot3.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot4.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot5.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot6.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_outline)
            }
            6 -> {
                pinDot1.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot2.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot3.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot4.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot5.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)
                pinDot6.background = ContextCompat.getDrawable(this, R.drawable.ic_circle_filled)

                // Six digits complete the entry, and the 100 ms delay lets the last dot draw
                // before SecretPinRunnable runs. During setup or change, the first pass (firstPin
                // empty) posts code 3 and the next pass posts code 4; plain entry posts code 2.
                if (prefs.getString("passcode_key") == "0") {
                    if (firstPin.isEmpty())
                        android.os.Handler(Looper.getMainLooper()).postDelayed(SecretPinRunnable(this, 3), 100)
                    else
                        android.os.Handler(Looper.getMainLooper()).postDelayed(SecretPinRunnable(this, 4), 100)
                } else {
                    if (changingPasscode) {
                        if (firstPin.isEmpty())
                            android.os.Handler(Looper.getMainLooper()).postDelayed(SecretPinRunnable(this, 3), 100)
                        else
                            android.os.Handler(Looper.getMainLooper()).postDelayed(SecretPinRunnable(this, 4), 100)
                    } else
                        android.os.Handler(Looper.getMainLooper()).postDelayed(
                            SecretPinRunnable(this, 2),
                            100
                        )
                }
            }
        }
    }

    // Backspace key (right aux button): drops the last entered digit
    override fun onRightAuxButtonClicked() {
        vibrate()
        if (enteredPin.isNotEmpty()) {
            // Example: "4821" becomes "482", and updateDots then outlines dot 4.
            enteredPin = enteredPin.substring(0, enteredPin.length - 1)
            updateDots()
        }
    }

    // Digit key
    override fun onNumberClicked(digit: Int) {
        vibrate()
        // Caps input at six characters, so the length never passes the last case in updateDots.
        // The completion branch therefore fires once per full entry, and again only after a
        // backspace and a new digit.
        if (enteredPin.trim().length < 6) {
            val builder = StringBuilder()
            // A fresh StringBuilder is made on each click, and the returned string replaces
            // enteredPin.
            enteredPin = ExtrasBuilder.appendDigit(digit, enteredPin, builder)
            updateDots()
        }
    }

    // Fingerprint key (left aux button)
    override fun onLeftAuxButtonClicked() {
        vibrate()
        // Posts code 1 after 200 ms rather than acting on the prompt right away.
        android.os.Handler(Looper.getMainLooper()).postDelayed(SecretPinRunnable(this, 1), 200)
    }

    override fun onResume() {
        super.onResume()
        // Records a different event name for the change flow than for the normal passcode screen.
        if (intent.hasExtra("SRC") && intent.getStringExtra("SRC") == "PROFILE")
            trackEvent("Change passcode")
        else
            trackEvent("Secret pin")
        // Fingerprint is offered only when a passcode already exists and the screen was not opened
        // from the profile.
        if (prefs.getString("passcode_key") != "0") {
            if (intent.hasExtra("SRC") && intent.getStringExtra("SRC") == "PROFILE") return
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                // The services are fetched only after the permission check. The next line returns,
                // leaving the fingerprint key hidden, when there is no fingerprint service or
                // sensor, no enrolled fingerprint, or no secure lock screen.
                keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager?
                fingerprintManager = getSystemService(FINGERPRINT_SERVICE) as FingerprintManager?
                if (fingerprintManager == null || !fingerprintManager!!.isHardwareDetected || !fingerprintManager!!.hasEnrolledFingerprints() || !keyguardManager!!.isKeyguardSecure) return
                keyboard.showLeftAuxButton()
                val executor = this.executor
                val callback = SecretPinMaxTriesHandler(this)
                // executor comes from onCreate; the prompt's results go to SecretPinMaxTriesHandler
                // on the main executor.
                val prompt = BiometricPrompt(this, requireNotNull(executor) { "Executor must not be null." }, callback)
                authHelper = prompt
                // The prompt opens on every resume that passes these checks, without waiting for
                // the user to tap the fingerprint key.
                prompt.authenticate(promptInfo)
            }
        }
    }
}

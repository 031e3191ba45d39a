package app.dispatch

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.ApiClient
import com.norvotor.unocoinwallet.GifAnimationEndListener
import com.norvotor.unocoinwallet.PopupClickListener
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.UiUtils
import com.norvotor.unocoinwallet.ViewRevealRunnable
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.responses.rewards.RewardsResponse
import handlers.AuthResponseHandler
import listeners.DialogClickListener
import org.json.JSONObject
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import prefs.PreferenceStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The reply to a shake-and-earn reward request (ShakeDetector): an error shows its message and may
 * mark today's reward as earned; "Earned successfully" rings, shows the rewards dialog once and
 * refreshes the stored wallet. The body of MultiTaskHandler kind 4, which stays outside the build.
 */
class ShakeRewardCallback(@JvmField val activity: BaseActivity, @JvmField val host: BaseActivity) : Callback<Any?> {

    override fun onResponse(call: Call<Any?>, result: Response<Any?>) {
            val activity = this.activity
            // Cleared before any branch so that every response, error or success, ends the
            // in-progress state.
            activity.prefs.putString("is_shake_in_process", "0")
            val raw = result.raw()
            val errorBody = result.errorBody() // null on a 2xx reply
            val body = result.body()
            val code = raw.code
            if (code != 200 && code != 201) {
                var json: JSONObject? = null
                // For 422, the first entry of the first field under error.errors is shown. If
                // that cannot be read, error.message is shown instead.
                if (code == 422) {
                    try {
                        json = JSONObject(errorBody!!.string())
                        try {
                            val names = json.getJSONObject("error").getJSONObject("errors").names()
                            activity.showErrorSnackbar(json.getJSONObject("error").getJSONObject("errors")
                                .getJSONArray(names.getString(0)).get(0).toString())
                            if (json.getJSONObject("error").getJSONObject("errors")
                                    .getJSONArray(names.getString(0)).get(0).toString()
                                    .contains("Already earned today")) {
                                activity.prefs.putString("shake_detection_const", "1")
                            }
                            return
                        } catch (e: Exception) {
                        }
                    } catch (e: Exception) {
                    }
                    // If the body did not parse, json is null and the !! throws into the catch
                    // below, which shows the generic error.
                    try {
                        activity.showErrorSnackbar(json!!.getJSONObject("error").getString("message"))
                        // "Already earned today" sets shake_detection_const to "1", which also
                        // blocks the success dialog below.
                        if (json.getJSONObject("error").getString("message").contains("Already earned today")) {
                            activity.prefs.putString("shake_detection_const", "1")
                            Handler().postDelayed(androidx.core.app.ScreenRunnable(this, 20), 500L)
                        }
                    } catch (e: Exception) {
                        activity.showErrorSnackbar(activity.resources.getString(R.string.somethingWentWrong_error))
                    }
                } else {
                    try {
                        json = JSONObject(errorBody!!.string())
                        try {
                            activity.showErrorSnackbar(json.getJSONObject("error").getString("message"))
                            // The status code is kept only when error.message could be shown.
                            activity.lastErrorCode = raw.code
                            return
                        } catch (e: Exception) {
                        }
                    } catch (e: Exception) {
                    }
                    // Falls back to a top-level "message", then to the generic error when the
                    // body did not parse.
                    try {
                        if (json != null) {
                            activity.showErrorSnackbar(json.getString("message"))
                        } else {
                            activity.showErrorSnackbar(activity.resources.getString(R.string.somethingWentWrong_error))
                        }
                    } catch (e: Exception) {
                        activity.showErrorSnackbar(activity.resources.getString(R.string.somethingWentWrong_error))
                    }
                }
            } else {
                val response = body as RewardsResponse
                // Only a message containing "Earned successfully" is tracked. Any other 2xx
                // body is ignored.
                if (response.message.contains("Earned successfully")) {
                    val map = HashMap<String, Any?>()
                    map["volume"] = BigDecimal(response.value).toFloat()
                    map["coin"] = response.coin
                    map["date_time"] = BaseActivity.currentTimestamp()
                    activity.trackEventWithParams("Shake and Earn", map)
                    // The dialog is shown only while shake_detection_const is "0". Setting it
                    // to "1" straight after keeps it from showing again.
                    if (activity.prefs.getString("shake_detection_const").equals("0")) {
                        val format: DateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                        val time = Calendar.getInstance().time
                        activity.prefs.putString("rewards_received_date", format.format(time))
                        activity.prefs.putString("shake_detection_const", "1")
                        val host = this.host
                        val value = response.value
                        val coin = response.coin
                        val player = MediaPlayer.create(host, R.raw.sample_bell)
                        player.setOnCompletionListener { it.release() }
                        player.start()
                        val dialog = Dialog(host, R.style.PopTheme)
                        // 1 is Window.FEATURE_NO_TITLE, and ColorDrawable(0) below makes the
                        // window background transparent.
                        dialog.requestWindowFeature(1)
                        if (dialog.window != null) {
                            dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
                        }
                        dialog.setContentView(R.layout.rewards_dialog)
                        val satValue = dialog.findViewById<TextView>(R.id.rd_sat_value)
                        val coinValue = dialog.findViewById<TextView>(R.id.rd_rd_coin_value)
                        val earnings = dialog.findViewById<TextView>(R.id.rd_earnings)
                        val satText = dialog.findViewById<TextView>(R.id.rd_sat_text)
                        val coinText = dialog.findViewById<TextView>(R.id.rd_coin_text)
                        val equivalentLayout = dialog.findViewById<LinearLayout>(R.id.rd_equi_lyt)
                        val okButton = dialog.findViewById<Button>(R.id.rd_ok)
                        val gifView = dialog.findViewById<GifImageView>(R.id.rd_gif)
                        val infoLayout = dialog.findViewById<LinearLayout>(R.id.rd_info_lyt)
                        val resources = activity.resources
                        val args = arrayOf<Any>(
                            "<font color='#3DBFB8'><u>" + activity.resources.getString(R.string.lblClickHere) +
                                    "</u></font>"
                        )
                        earnings.text = Html.fromHtml(resources.getQuantityString(R.plurals.staticViewRewards, 1, *args))
                        gifView.setImageResource(R.drawable.congratulations)
                        val controller = MediaController(host)
                        controller.setMediaPlayer(gifView.drawable as GifDrawable)
                        controller.setAnchorView(gifView)
                        val drawable = gifView.drawable as GifDrawable
                        val listener = GifAnimationEndListener(gifView, 1)
                        drawable.addAnimationListener(listener)
                        Handler().postDelayed(ViewRevealRunnable(infoLayout, 1), 1000L)
                        if (coin.equals(activity.resources.getString(R.string.staticBitcoinSymbol))) {
                            // Bitcoin amounts are also shown in satoshis at 1e8 per coin. For
                            // example, "0.00001234" gives 1234.
                            val satoshis = Math.round(value.toDouble() * 1E08).toString()
                            equivalentLayout.visibility = View.VISIBLE
                            satText.text = activity.resources.getString(R.string.staticSatoshis)
                            coinText.text = activity.resources.getString(R.string.staticBitcoinSymbol)
                            satValue.text = satoshis
                            coinValue.text = Html.fromHtml(activity.resources.getString(R.string.lblApprox) + value)
                        } else {
                            equivalentLayout.visibility = View.GONE
                            satText.text = coin
                            satValue.text = value
                        }
                        okButton.setOnClickListener(DialogClickListener(activity, dialog, host, 11))
                        earnings.setOnClickListener(PopupClickListener(activity, dialog, host, coin))
                        // The dialog cannot be dismissed with back, only through its OK button
                        // or link.
                        dialog.setCancelable(false)
                        try {
                            dialog.show()
                        } catch (e: Exception) {
                        }
                        // The broadcast and the follow-up authorized request are sent even if
                        // show() threw.
                        val intent = Intent("ShakeAndEarn")
                        intent.putExtra("statusCode", "1")
                        LocalBroadcastManager.getInstance(activity.applicationContext).sendBroadcast(intent)
                        val sessionPrefs = PreferenceStore(activity.applicationContext)
                        val api = ApiClient.create(activity.applicationContext)
                        (UiUtils.requestWithStoredValue(sessionPrefs, "authorized_oauth_token",
                            StringBuilder("Bearer "), api) as Call<Any?>).enqueue(AuthResponseHandler(4, activity, sessionPrefs) as Callback<Any?>)
                    }
                }
            }
    }

    // Any network failure clears the in-progress flag and shows the generic error.
    override fun onFailure(call: Call<Any?>, error: Throwable) {
        activity.prefs.putString("is_shake_in_process", "0")
        activity.showErrorSnackbar(activity.resources.getString(R.string.somethingWentWrong_error))
    }
}

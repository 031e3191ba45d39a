/*
 * Handles a click by running one action chosen by kind, with position as the index of the clicked
 * item and target cast to the adapter, fragment or view that kind expects. Most branches reach the
 * hosting screen through the adapter's context and update its list, pager or fields. Others log an
 * event and open a video, or forward the number to a keyboard listener. A target of the wrong type
 * for its kind throws ClassCastException at click time.
 */
package app.ui

import android.content.Intent
import android.view.View
import androidx.datastore.preferences.protobuf.FormatUtils
import app.adapters.MultiViewAdapter
import app.adapters.NewsAdapter
import app.adapters.TdsSlabAdapter
import com.davidmiguel.numberkeyboard.NumberKeyboard
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import com.norvotor.unocoinwallet.CouponActivity
import com.norvotor.unocoinwallet.DashboardActivity
import com.norvotor.unocoinwallet.FiatBankDeposit
import com.norvotor.unocoinwallet.SelectLanguage
import com.norvotor.unocoinwallet.SubBrokerActivity
import com.norvotor.unocoinwallet.TradingGuide
import com.norvotor.unocoinwallet.VisualStory
import com.norvotor.unocoinwallet.YouTubeCustomActivity
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.fragments.CouponCardFragment
import com.norvotor.unocoinwallet.fragments.DashboardFragment
import com.norvotor.unocoinwallet.pojos.DropDownDataModel
import com.norvotor.unocoinwallet.pojos.TdsSlabModel
import com.norvotor.unocoinwallet.responses.user_details.SubBrokerPermissions
import com.norvotor.unocoinwallet.pojos.TradingGuideModel
import com.norvotor.unocoinwallet.responses.coupons.CouponObjectModel
import com.norvotor.unocoinwallet.responses.platform.Language
import java.util.Locale

// Click listener shared by several screens; kind picks the action, position the clicked item.
class SwitchClickListener(val position: Int, val kind: Int, val target: Any) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val indicator = target as WormDotsIndicator
                // Clicks are ignored when the dots are not clickable or the index is past the
                // pager's page count; a missing pager counts as zero pages.
                if (indicator.dotsClickable && position < (indicator.pager?.count ?: 0)) {
                    indicator.pager!!.setCurrentItem(position, true)
                }
            }

            1 -> {
                val adapter = target as MultiViewAdapter
                val activity = adapter.context as FiatBankDeposit
                // The bank pager moves to the page after the clicked item, e.g. item 0 opens page
                // 1, and the back link and image become visible.
                activity.bankPager.currentItem = position + 1
                activity.goBackLink.visibility = View.VISIBLE
                activity.goBackImage.visibility = View.VISIBLE
            }

            2 -> {
                val adapter = target as MultiViewAdapter
                val activity = adapter.context as SubBrokerActivity
                val permissions = activity.permissions as ArrayList<SubBrokerPermissions>
                (0 until permissions.size).forEach { q ->
                    if (q == position) {
                        permissions[q].setSelected(true)
                        // Only the clicked permission is selected, and its id is stored in
                        // selectedPermissionCount.
                        activity.selectedPermissionCount = permissions[position].id
                    } else {
                        permissions[q].setSelected(false)
                    }
                }

                // The whole list is refreshed because the previously selected row changed too;
                // updateEnableState then sees the new selection.
                activity.permissionsAdapter.notifyItemRangeChanged(0, permissions.size)
                activity.updateEnableState()
            }

            3 -> {
                val adapter = target as NewsAdapter
                val param: HashMap<String, Any> = HashMap()
                val items = adapter.items
                // The logged name and link are upper-cased in the default locale, while openYouTubePage
                // still receives the unchanged URL.
                param["video_name"] = (items[position] as TradingGuideModel).title.uppercase(Locale.getDefault())
                param["video_link"] = (items[position] as TradingGuideModel).video_url.uppercase(Locale.getDefault())
                val activity = adapter.context as DashboardActivity
                param["date_time"] = BaseActivity.currentTimestamp()
                activity.trackEventWithMode("Trading guide", param)
                activity.openYouTubePage((items[position] as TradingGuideModel).video_url)
            }

            4 -> {
                val adapter = target as MultiViewAdapter
                val activity = adapter.context as SelectLanguage
                activity.vibrate()
                // The language's code is stored in selectedLanguage and its name in languageCode.
                activity.selectedLanguage = (activity.languageList[position] as Language).code
                activity.languageCode = (activity.languageList[position] as Language).name

                val localArrayList = activity.languageList
                // Marks only the clicked language as enabled, then refreshes every row.
                for (i in 0 until localArrayList.size) {
                    (localArrayList[i] as Language).setEnabled(i == position)
                }
                activity.languageAdapter.notifyItemRangeChanged(0, localArrayList.size)
            }

            5 -> {

                val adapter = target as MultiViewAdapter
                // The slug of the clicked drop-down entry decides which menu item the fragment
                // opens.
                val textView = ((adapter.items as ArrayList<*>)[position] as DropDownDataModel).slug
                val activity = adapter.context as DashboardFragment
                activity.openMenuItem(textView)
            }

            6 -> {
                val adapter = target as TdsSlabAdapter
                val activity = adapter.activity
                val value = (adapter.slabs[position] as TdsSlabModel).slabValue
                val arrayList = activity.items as ArrayList<TdsSlabModel>
                activity.vibrate()
                // When selectedIndex is 0 the slab cannot be changed and only an error snackbar is
                // shown.
                if (activity.selectedIndex == 0) {
                    activity.showErrorSnackbar("You cant change the TDS percentage, Please contact our customer care for assistance.")
                } else {
                    // Clicking the current default does nothing; a new value becomes the default,
                    // every slab equal to it is marked selected, and the button layout is shown.
                    if (!value.equals(activity.defaultSlab)) {
                        activity.defaultSlab = value
                        for (i in 0 until arrayList.size) {
                            arrayList[i].setSelected(
                                activity.defaultSlab.equals(
                                    arrayList[i].slabValue
                                )
                            )
                            activity.slabAdapter.notifyItemRangeChanged(0, arrayList.size)
                            activity.buttonLayout.setVisibility(View.VISIBLE)
                        }
                    }
                }
            }

            7 -> {
                val adapter = target as MultiViewAdapter
                val activity = adapter.context as TradingGuide
                val param: HashMap<String, Any> = HashMap()
                @Suppress("UNCHECKED_CAST")
                val arrayList = activity.items as ArrayList<TradingGuideModel>
                // Unlike kind 3, the logged name and link keep their original case.
                param["video_name"] = arrayList[position].title
                param["video_link"] = arrayList[position].video_url
                param["date_time"] = BaseActivity.currentTimestamp()
                activity.trackEventWithMode("Trading guide", param)
                activity.vibrate()
                // Stores "1" under goingToOtherActivity before leaving for the video screen.
                activity.prefs.putString("goingToOtherActivity", "1")
                val intent = Intent(activity, YouTubeCustomActivity::class.java)
                // Only the video id taken from the URL is passed as the path extra.
                intent.putExtra(
                    "path",
                    FormatUtils.youTubeVideoId(arrayList[position].video_url)
                )
                activity.startActivity(intent)
            }

            8 -> {
                val adapter = target as MultiViewAdapter
                val activity = adapter.context as VisualStory
                // Moves the story pager, with a smooth scroll, to the page after the clicked one.
                activity.storyPager.setCurrentItem(position + 1, true)
            }

            9 -> {
                val adapter = target as CouponCardFragment
                val coupon = adapter.coupon
                // A null isExpired throws here; for any non-zero value, the check uses the
                // fragment's own coupon, while the code filled into the field comes from the
                // activity's coupon list at position.
                val safeUnbox = coupon.isExpired!!.toInt()
                if (safeUnbox != 0) {
                    val activity: CouponActivity =
                        adapter.activity as CouponActivity
                    val couponCode: String =
                        (activity.couponsAdapter.coupons[position] as CouponObjectModel).couponCode
                    activity.couponEditText.setText(couponCode)
                }
            }

            else -> {
                // For any other kind the target is a NumberKeyboard, and the position is forwarded
                // only when a listener is set.
                val keyboard = target as NumberKeyboard
                keyboard.listener?.onNumberClicked(position)
            }
        }
    }

}

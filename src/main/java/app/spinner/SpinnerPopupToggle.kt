package app.spinner

import com.skydoves.powerspinner.PowerSpinnerView
import com.skydoves.powerspinner.SpinnerAnimation
import com.norvotor.unocoinwallet.R

class SpinnerPopupToggle(
  @JvmField val spinner: PowerSpinnerView,
  @JvmField val kind: Int
) : () -> Unit {
  /**
   * Kind 0 dismisses and any other kind shows; the isShowing check makes a repeated call a no-op when the
   * popup is already in that state.
   */
  override fun invoke() {
    when (kind) {
      0 -> {
        if (spinner.isShowing) {
          spinner.animateArrow(false)
          spinner.spinnerWindow.dismiss()
          spinner.isShowing = false
        }
      }
      else -> {
        if (!spinner.isShowing) {
          spinner.isShowing = true

          spinner.animateArrow(true)
          val popup = spinner.spinnerWindow
          // Unless spinnerPopupAnimationStyle is Int.MIN_VALUE it is used directly as the style; otherwise
          // spinnerPopupAnimation picks one, and an unmatched value leaves the current style.
          if (spinner.spinnerPopupAnimationStyle == Int.MIN_VALUE) {
            when (spinner.spinnerPopupAnimation) {
              SpinnerAnimation.DROPDOWN -> popup.animationStyle =
                R.style.PowerSpinner_DropDown
              SpinnerAnimation.BOUNCE -> popup.animationStyle =
                R.style.PowerSpinner_Elastic
              SpinnerAnimation.FADE -> popup.animationStyle =
                R.style.PowerSpinner_Fade
              else -> {}
            }
          } else popup.animationStyle = spinner.spinnerPopupAnimationStyle

          spinner.spinnerWindow.width = spinner.getSpinnerWidth()
          // A height of 0 keeps the window's existing height.
          if (spinner.getSpinnerHeight() != 0) spinner.spinnerWindow.height = spinner.getSpinnerHeight()
          spinner.spinnerWindow.showAsDropDown(spinner, 0, 0)

          // Posted, so the resize runs on a later message-loop pass, after showAsDropDown has
          // returned.
          spinner.post(SpinnerPopupTask(spinner, 1))
        }
      }
    }
  }
}

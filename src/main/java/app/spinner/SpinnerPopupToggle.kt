package app.spinner

import com.skydoves.powerspinner.PowerSpinnerView
import com.norvotor.unocoinwallet.R

class SpinnerPopupToggle(
  @JvmField val spinner: PowerSpinnerView,
  @JvmField val kind: Int
) : () -> Unit {
  /**
   * Kind 0 dismisses and any other kind shows; the j check makes a repeated call a no-op when the
   * popup is already in that state.
   */
  override fun invoke() {
    when (kind) {
      0 -> {
        if (spinner.j) {
          PowerSpinnerView.j(spinner, false)
          spinner.spinnerWindow.dismiss()
          spinner.j = false
        }
      }
      else -> {
        if (!spinner.j) {
          spinner.j = true

          PowerSpinnerView.j(spinner, true)
          val popup = spinner.i
          // Unless N is Int.MIN_VALUE it is used directly as the style; otherwise W picks one, and
          // an unmatched W leaves the current style.
          if (spinner.N == Int.MIN_VALUE) {
            when (spinner.W) {
              PopupAnimation.DROPDOWN -> popup.animationStyle =
                R.style.PowerSpinner_DropDown
              PopupAnimation.BOUNCE -> popup.animationStyle =
                R.style.PowerSpinner_Elastic
              PopupAnimation.FADE -> popup.animationStyle =
                R.style.PowerSpinner_Fade
              else -> {}
            }
          } else popup.animationStyle = spinner.N

          spinner.spinnerWindow.width = PowerSpinnerView.k(spinner)
          // A height of 0 keeps the window's existing height.
          if (spinner.spinnerHeight != 0) spinner.spinnerWindow.height = spinner.spinnerHeight
          spinner.spinnerWindow.showAsDropDown(spinner, 0, 0)

          // Posted, so the resize runs on a later message-loop pass, after showAsDropDown has
          // returned.
          spinner.post(SpinnerPopupTask(spinner, 1))
        }
      }
    }
  }
}

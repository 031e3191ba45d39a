/*
 * Configures or resizes the spinner's popup window, chosen by kind. Kind 0 sets the window's size,
 * touch and dismiss handling, elevation, background, padding and an optional divider from the
 * spinner's settings. Any other kind only updates the window to the spinner's computed width and
 * height.
 */
package app.spinner

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import com.pritanor.android.j.d_2
import com.skydoves.powerspinner.PowerSpinnerView
import androidx.recyclerview.widget.DividerItemDecoration
import touch.TouchHandler

class SpinnerPopupTask(
  @JvmField val spinner: PowerSpinnerView,
  @JvmField val kind: Int
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        spinner.spinnerWindow.apply {
          // Starts at the spinner's own width; a set spinnerPopupWidth overrides it at the end of
          // this block.
          width = spinner.width
          isOutsideTouchable = true
          setOnDismissListener(d_2(spinner, 1))
          setTouchInterceptor(TouchHandler(spinner, 3))

          elevation = spinner.spinnerPopupElevation.toFloat()
          val contentView: View = spinner.binding.body as FrameLayout
          // Falls back to the spinner's own background when no popup background is set.
          contentView.background = if (spinner.spinnerPopupBackground == null) {
            spinner.background
          } else spinner.spinnerPopupBackground

          val padding = spinner.padding
          contentView.setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom)

          if (spinner.showDivider) {
            val decoration = DividerItemDecoration(contentView.context, DividerItemDecoration.VERTICAL)
            decoration.setDrawable(GradientDrawable().apply {
              shape = GradientDrawable.RECTANGLE
              // The divider is as wide as the content view is at this moment and dividerSize tall.
              setSize(contentView.width, spinner.dividerSize)
              setColor(spinner.dividerColor)
            })
            spinner.getSpinnerRecyclerView().addItemDecoration(decoration)
          }

          // Int.MIN_VALUE means no fixed popup size was set
          if (spinner.spinnerPopupWidth != Int.MIN_VALUE) this.width = spinner.spinnerPopupWidth
          if (spinner.spinnerPopupHeight != Int.MIN_VALUE) this.height = spinner.spinnerPopupHeight
        }
      }
      else -> spinner.spinnerWindow.update(spinner.getSpinnerWidth(), spinner.getSpinnerHeight())
    }
  }
}

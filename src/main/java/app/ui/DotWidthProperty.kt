/*
 * Lets a dynamic-animation spring drive the indicator view's layout width as a float; the object
 * argument is ignored.
 */
package app.ui

import androidx.dynamicanimation.animation.FloatPropertyCompat
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

// Float property for the width of the indicator's dotIndicatorView.
class DotWidthProperty(val dots: WormDotsIndicator) : FloatPropertyCompat<Any>("DotsWidth") {

    override fun getValue(`object`: Any): Float {
        return dots.dotIndicatorView!!.getLayoutParams().width.toFloat()
    }

    override fun setValue(`object`: Any, value: Float) {
        // Fractions are truncated toward zero, and requestLayout makes the new width take effect.
        dots.dotIndicatorView!!.getLayoutParams().width = value.toInt()
        dots.dotIndicatorView!!.requestLayout()
    }
}

package app.ui

import app.facedetect.FaceDetectUtils
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

// Float property for the width of the indicator's view h.
class DotWidthProperty(val dots: WormDotsIndicator) : FaceDetectUtils() {

    override fun getFloatValue(`object`: Any): Float {
        return dots.h!!.getLayoutParams().width.toFloat()
    }

    /**
     * requestLayout is called so the changed width is applied to the view.
     */
    override fun setFloatValue(`object`: Any, value: Float) {
        dots.h!!.getLayoutParams().width = value.toInt()
        dots.h!!.requestLayout()
    }
}

package anim;

import android.text.Html;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The endless spin of the loading indicators on the document screens.
 */
public final class AnimationFactory {

    private AnimationFactory() {
    }

    /** One turn a second around the view's centre, repeated until the view is hidden. */
    public static Animation createAnimation() {
        RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        return rotation;
    }

    /** Text of a list row shown with its HTML styling, e.g. a voucher discount "5%". */
    public static CharSequence styleText(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
}

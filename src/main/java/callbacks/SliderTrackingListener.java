package callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Begin and end of a drag on the voucher amount slider: the amount follows the position listener
 * alone, so touching and letting go do nothing more.
 */
public final class SliderTrackingListener implements Function0<Unit> {

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }
}

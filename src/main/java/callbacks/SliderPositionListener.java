package callbacks;

import com.norvotor.unocoinwallet.PurchaseVoucherSlider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Position of the voucher amount slider (0 to 1) turned into a whole price between the brand's
 * minimum and maximum: minimum + position x span. The price is shown in the bubble and as the fiat
 * amount, and kept as the screen's price; an estimate made for another price no longer holds.
 */
public final class SliderPositionListener implements Function1<Float, Unit> {
    public final PurchaseVoucherSlider activity;
    public final int fromPrice;
    public final int span;

    public SliderPositionListener(PurchaseVoucherSlider activity, int fromPrice, int span) {
        this.activity = activity;
        this.fromPrice = fromPrice;
        this.span = span;
    }

    @Override
    public final Unit invoke(Float position) {
        String price = String.valueOf(fromPrice + (int) (span * position));
        activity.slider.setBubbleText(price);
        activity.fiatAmountText.setText(price);
        activity.price = price;
        activity.estimate = null;
        return Unit.INSTANCE;
    }
}

/*
 * Fills a coupon detail view from a CouponDetailResponse passed in the fragment arguments under
 * "coupon_card_details". onCreateView inflates the layout and keeps references to its five text
 * views. onViewCreated runs after it, reads the coupon and writes the redeem-days line, the value
 * lines, the instruction message and the expiry line into those views. Coupons of type "WORTH"
 * show a fiat worth plus an approximate crypto value, and every other type shows only a crypto
 * amount. With no arguments, nothing is filled.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.coupons.CouponDetailResponse;

public class CouponDialogFragment extends Fragment {
    public TextView daysToRedeemText, moneyWorthText, btcValueText, expiryDateText, messageText;
    public CouponDetailResponse coupon;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon_dialog, container, false);
        daysToRedeemText = rootView.findViewById(R.id.daysToRedeemCoupon);
        moneyWorthText = rootView.findViewById(R.id.moneyWorth);
        btcValueText = rootView.findViewById(R.id.btcValue);
        expiryDateText = rootView.findViewById(R.id.expiryDate);
        messageText = rootView.findViewById(R.id.msgOnWhatToDo);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The coupon is stored before the activity check, so it is set even when the method
            // returns early with no views filled.
            coupon = (CouponDetailResponse) getArguments().getSerializable("coupon_card_details");
            if (getActivity() == null) {
                return;
            }
            Resources resources = getActivity().getResources();
            // The quantity passed is always 1, so the same plural form is picked for every coupon;
            // the remaining count only fills the format argument.
            String daysText = resources.getQuantityString(R.plurals.nameCouponPopUp, 1, coupon.getRemaining());
            daysToRedeemText.setText(daysText);

            // A coupon with zero remaining replaces the text just set with the fixed string
            // nameCouponPopUpStatic.
            if (coupon.getRemaining() == 0) {
                daysToRedeemText.setText(getResources().getString(R.string.nameCouponPopUpStatic));
            }

            // Only the exact string "WORTH" takes this branch; any other type, including the same
            // word in different letter case, goes to the else branch.
            if (coupon.getCouponType().equals("WORTH")) {
                String message = resources.getQuantityString(R.plurals.lblVerifyBeforeDateWorth, 1,
                        FormatUtils.groupTypedAmount(coupon.getValueInFiat(), coupon.getValueCoin()) + " " + coupon.getValueCoin(),
                        coupon.getRedeemCoin());
                messageText.setText(Html.fromHtml(message));
                // btcValueText is made visible here because the other branch sets it to GONE, and
                // the same view may have been hidden before.
                btcValueText.setVisibility(View.VISIBLE);
                // Html.fromHtml renders &#8776; as the approximately-equal sign.
                String couponVal = "( &#8776;" + FormatUtils.formatPlainAmount(Double.parseDouble(coupon.getCryptovalue()),
                        FormatUtils.coinDecimals(coupon.getRedeemCoin())) + coupon.getRedeemCoin() + " )";
                btcValueText.setText(Html.fromHtml(couponVal));
                // The amount and coin text here is built the same way as the one placed into the
                // message above, so the two always agree.
                moneyWorthText.setText(Html.fromHtml(FormatUtils.groupTypedAmount(coupon.getValueInFiat(), coupon.getValueCoin()) + " " + coupon.getValueCoin()));
            } else {
                String message;
                try {
                    // When getCryptovalue does not parse as a number, Double.parseDouble throws
                    // and control moves to the catch block, which shows the fixed text instead of
                    // this message.
                    message = resources.getQuantityString(R.plurals.lblVerifyBeforeDateFlat, 1,
                            FormatUtils.formatPlainAmount(Double.parseDouble(coupon.getCryptovalue()),
                                    FormatUtils.coinDecimals(coupon.getRedeemCoin())) + " " + coupon.getRedeemCoin());
                    messageText.setText(Html.fromHtml(message));
                    btcValueText.setVisibility(View.GONE);
                    moneyWorthText.setText(Html.fromHtml(FormatUtils.stripTrailingZeros(coupon.getCryptovalue()) + " " + coupon.getRedeemCoin()));
                } catch (Exception ex) {
                    // The fallback keeps the layout of the normal flat branch, with btcValue
                    // hidden and moneyWorth showing the crypto value; only the message is
                    // replaced.
                    messageText.setText(getResources().getString(R.string.nameCouponPopUpStatic));
                    btcValueText.setVisibility(View.GONE);
                    moneyWorthText.setText(Html.fromHtml(FormatUtils.stripTrailingZeros(coupon.getCryptovalue()) + " " + coupon.getRedeemCoin()));
                }
            }

            long daysUntilExpiry = FormatUtils.daysUntil(coupon.getExpiryDate());
            // The expiry line is shown only when FormatUtils.daysUntil returns zero or more. A negative result
            // hides it.
            if (daysUntilExpiry >= 0) {
                expiryDateText.setVisibility(View.VISIBLE);
                // The expiringOn label and the formatted expiry date are joined with a space and
                // passed through Html.fromHtml.
                expiryDateText.setText(Html.fromHtml(getResources().getString(R.string.expiringOn) + " " + FormatUtils.formatExpiryDate(coupon.getExpiryDate())));
            } else {
                expiryDateText.setVisibility(View.GONE);
            }
        }
    }
}

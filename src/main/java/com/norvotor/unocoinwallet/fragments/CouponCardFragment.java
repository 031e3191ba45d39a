/*
 * Renders one coupon card from the "coupon_details" and "position" arguments. onCreateView
 * inflates the card and binds its views, and onViewCreated fills them. It works out the days
 * remaining, fills the value texts by coupon type, then applies active or expired styling. A
 * coupon flagged by getIsExpired() is then restyled as expired whatever its date, and finally the
 * click listeners are attached. The redeem button is disabled in both expired stylings.
 */
package com.norvotor.unocoinwallet.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.ClickActionListener;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.responses.coupons.CouponObjectModel;

import app.callbacks.UiCallbacks;
import app.ui.SwitchClickListener;
import androidx.core.content.ContextCompat;

public class CouponCardFragment extends Fragment {

    public TextView couponCodeText, expiryDateText, couponValueText, couponFiatText, couponCodeLabel,
            redeemButton, couponEquivalentText;
    public ConstraintLayout couponBackground;

    /**
     * Static, so one value is shared by every card instance.
     */
    public static UiCallbacks uiCallbacks;

    public CouponObjectModel coupon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_card, container, false);

        //Buttons
        redeemButton = view.findViewById(R.id.btnRedeem);

        //Texts
        couponCodeText = view.findViewById(R.id.textCouponCode);
        expiryDateText = view.findViewById(R.id.expiredDate);
        couponValueText = view.findViewById(R.id.coupon_value);
        couponFiatText = view.findViewById(R.id.coupon_fiat);

        //Views
        couponBackground = view.findViewById(R.id.coupon_background);
        couponCodeLabel = view.findViewById(R.id.lblCouponCode);
        couponEquivalentText = view.findViewById(R.id.coupon_equi_val);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Both early returns leave the card unfilled and without click listeners.
        if(getActivity()==null) return;
        if(getArguments()==null) return;

        // Stays -1 when there is no expiry date, which sends the card into the expired styling
        // below.
        long daysRemaining = -1L;
        // The card's index, passed to the card's click listener.
        int position = getArguments().getInt("position");
        coupon = (CouponObjectModel) getArguments().getSerializable("coupon_details");

        if (coupon.getExpiresOn()!=null) {
            // One is added to the result of FormatUtils.daysUntil; for example, a result of 2 is shown as 3 days.
            // A sum of 0 is treated as expiring today.
            daysRemaining = FormatUtils.daysUntil(coupon.getExpiresOn()) + 1L;
        }

        couponCodeText.setText(coupon.getCouponCode());
        // "WORTH" coupons show a fiat value, a coin, and the approximate crypto amount; any other
        // type shows only the crypto value and the redeem coin, with the equivalent line hidden.
        if(coupon.getCouponType().equals("WORTH")) {
            couponValueText.setText(coupon.getValueInFiat());
            couponFiatText.setText(coupon.getValueCoin());
            couponEquivalentText.setVisibility(View.VISIBLE);

            // The text reads "( ≈ amount COIN)". The amount is parsed from getCryptovalue(), so a
            // value that is not numeric throws here, and it is printed with the decimal count that
            // coinDecimals gives for the redeem coin.
            couponEquivalentText.setText(Html.fromHtml("( &#8776;"
            + FormatUtils.formatPlainAmount(Double.parseDouble(coupon.getCryptovalue()), FormatUtils.coinDecimals(coupon.getRedeemCoin()))
                    + " " + coupon.getRedeemCoin() +")"));
        } else {
            couponValueText.setText(Html.fromHtml(FormatUtils.stripTrailingZeros(coupon.getCryptovalue())));
            couponFiatText.setText(coupon.getRedeemCoin());
            couponEquivalentText.setVisibility(View.GONE);
        }

        // One or more days left, for example 3, fills the expiringDays string with that count and
        // applies the active colours with the redeem button enabled.
        if (daysRemaining > 0) {
            expiryDateText.setText(getResources().getString(R.string.expiringDays, daysRemaining));
            couponBackground.setBackgroundResource(R.drawable.ic_active_coupon);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.qr_code_bg, couponValueText);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.qr_code_bg, couponFiatText);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.text_700, expiryDateText);

            UiUtils.INSTANCE.setColorFromFragment(this, R.color.qr_code_bg, couponCodeLabel);
            couponCodeText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_green_button));
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.qr_code_bg, couponCodeText);
            redeemButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_cream_button));
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.black_700, redeemButton);
            redeemButton.setEnabled(true);
        }

        else if (daysRemaining == 0) {
            expiryDateText.setText(R.string.expiresToday);
            couponBackground.setBackgroundResource(R.drawable.ic_active_coupon);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.qr_code_bg, couponValueText);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.qr_code_bg, couponFiatText);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.text_700, expiryDateText);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.qr_code_bg, couponCodeLabel);
            couponCodeText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_green_button));
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.qr_code_bg, couponCodeText);
            redeemButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_cream_button));
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.black_700, redeemButton);
            redeemButton.setEnabled(true);
        }

        else {
            couponBackground.setBackgroundResource(R.drawable.ic_expired_coupon);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.text_500, couponValueText);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.text_500, couponFiatText);
            expiryDateText.setVisibility(View.GONE);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.expired_coupon_text,couponCodeLabel);
            couponCodeText.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.expired_coupon_text,couponCodeText);

            redeemButton.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
            redeemButton.setTextColor(getResources().getColor(R.color.red_700));
            redeemButton.setText(R.string.expired);
            redeemButton.setEnabled(false);
        }

        // Runs after the date-based styling, so for a coupon whose getIsExpired() returns 0 this
        // expired styling replaces whatever was applied above.
        if(coupon.getIsExpired()==0){
            couponBackground.setBackgroundResource(R.drawable.ic_expired_coupon);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.text_500, couponValueText);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.text_500, couponFiatText);

            expiryDateText.setVisibility(View.GONE);
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.expired_coupon_text,couponCodeLabel);
            couponCodeText.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
            UiUtils.INSTANCE.setColorFromFragment(this, R.color.expired_coupon_text,couponCodeText);

            redeemButton.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
            redeemButton.setTextColor(getResources().getColor(R.color.red_700));
            redeemButton.setText(R.string.expired);
            redeemButton.setEnabled(false);
        }

        // Clicks on the card go to SwitchClickListener with this card's position and action 9.
        // Clicks on redeem go to ClickActionListener with action 14, and a disabled button does
        // not deliver them.
        couponBackground.setOnClickListener(new SwitchClickListener(position, 9, this));
        redeemButton.setOnClickListener(new ClickActionListener(this, 14));
    }
}

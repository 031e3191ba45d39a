/*
 * Shows one voucher redemption step. onViewCreated reads a VoucherRedeemSteps from the "step"
 * argument and a zero-based "index", starts a Glide load of the step image, and sets the step
 * title as HTML. If starting the image load throws, a "Step N" label and a fallback drawable are
 * shown instead.
 */
package com.norvotor.unocoinwallet.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherRedeemSteps;

public class VoucherStepFragment extends Fragment {
    public ImageView termsImage;
    public TextView termsText;
    public TextView stepText;
    public VoucherRedeemSteps step;
    public int stepNumber = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms_with_images, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        termsImage = view.findViewById(R.id.terms_image);
        termsText = view.findViewById(R.id.terms_text);
        stepText = view.findViewById(R.id.step_text);

        step = (VoucherRedeemSteps) getArguments().getSerializable("step");
        stepNumber = getArguments().getInt("index");
        // The stored index is zero-based, so index 0 is displayed as "Step 1".
        stepNumber = stepNumber + 1;

        try {
            // The step label stays hidden whenever the load starts without throwing; the request
            // is submitted with an ImageLoadListener on this fragment rather than bound to
            // termsImage.
            stepText.setVisibility(View.GONE);
            Glide.with(requireActivity()).load(step.getImage())
                    .listener(new ImageLoadListener(this, 0)).submit();
        } catch (Exception ex) {
            // Only a failure while building or submitting the request lands here; load failures
            // that Glide reports later go to the listener instead.
            stepText.setVisibility(View.VISIBLE);
            stepText.setText(Html.fromHtml("Step " + stepNumber, Html.FROM_HTML_MODE_LEGACY));
            Glide.with(requireActivity()).load(R.drawable.scratch_card_gradient).into(termsImage);
        }

        termsText.setText(Html.fromHtml(step.getTitle(), Html.FROM_HTML_MODE_LEGACY));
    }
}

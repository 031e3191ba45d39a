/*
 * Shows one purchased gift voucher inside ViewVoucherPurchased, reading a VoucherCardDetails or an
 * OldVoucherCardDetails from the fragment arguments. It fills the brand, amount, card number, PIN,
 * expiry and receipt views from whichever is present. The newer details take brand data from the
 * activity's voucherDetails and may build a redeem-steps dialog, while the older details take the
 * product name and image from the activity's phazeTransactions. Both paths start a background
 * ScreenResultTask on the card number and mark the voucher expired by comparing its date with the
 * current time. Clicks go to VoucherActionClickListener with a different kind per control.
 */
package com.norvotor.unocoinwallet.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ScreenResultTask;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.ViewVoucherPurchased;
import com.norvotor.unocoinwallet.responses.user.transaction_response.OldVoucherCardDetails;
import com.norvotor.unocoinwallet.responses.user.transaction_response.PhazeTransactions;
import com.norvotor.unocoinwallet.responses.user.transaction_response.VoucherCardDetails;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherRedeemSteps;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.adapters.DetailPagerAdapter;
import app.adapters.ImageLoadCallback;

public class VoucherDetailsFragment extends Fragment {

    public ImageView brandLogo,qrImage;
    public TextView brandName, denomination, cardNumber, pin, expiryDate,denominationCoin,receiptNumber,expiredLabel,brandInitials;
    /**
     * Stays null unless the newer voucher has at least one redeem step; onViewCreated builds it
     * but does not show it.
     */
    public Dialog dialog;
    public LinearLayout storesLayout,workingLayout;

    /**
     * Default currency code, replaced by the activity's fiat value in onViewCreated before any
     * amount is formatted.
     */
    public String currency = "INR";
    public ConstraintLayout cardLayout;
    /**
     * Each is set only if its argument key is present. If both keys are present, both branches run
     * and the older voucher's values overwrite the shared views.
     */
    public VoucherCardDetails voucherCardDetails=null;
    public OldVoucherCardDetails oldVoucherCardDetails=null;

    /**
     * Kept so showToast can tell whether an earlier toast is still on screen.
     */
    public Toast toast = null;

    public VoucherDetailsFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The folder under the cache directory is created if it is missing, and then
        // shared_voucher.png inside it is deleted if it exists.
        File folder = new File(requireContext().getCacheDir(), "Android/data/com.norvotor.unocoinwallet/files/Vouchers");

        folder.mkdirs();

        File imagePath = new File(folder, "shared_voucher.png");

        if (imagePath.exists()) {
            imagePath.delete(); // Deleting the file
        }
    }

    public final void showToast() {
        if (getActivity() != null) {
            int[] viewCoordinates = new int[2];
            brandName.getLocationOnScreen(viewCoordinates);

            // msgXAxis is used as the vertical offset from the top: the bottom edge of brandName
            // on screen minus 64 px. For example, a view at y=300 with height 80 gives 316.
            int msgXAxis = viewCoordinates[1] + brandName.getHeight() - 64;

            // A new toast is made only if none exists or the old one's window is no longer
            // visible, so repeated taps while it shows don't stack toasts.
            if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {

                View layout = getLayoutInflater().inflate(R.layout.custom_toast, getActivity().findViewById(R.id.custom_toast_container));
                toast = new Toast(getActivity());
                toast.setGravity(Gravity.TOP, 0, msgXAxis);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_view_voucher, container, false);

        return root;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getActivity() == null)
            return;

        // The cast requires the host to be ViewVoucherPurchased, and currency must be set before
        // the amounts below are formatted.
        currency=((ViewVoucherPurchased)getActivity()).fiat;
        // requireArguments throws if the fragment was created without arguments, so a bundle is
        // needed even when it holds neither key.
        if(requireArguments().containsKey("voucher_details")){
            voucherCardDetails = (VoucherCardDetails) requireArguments().getSerializable("voucher_details");
        }

        if(requireArguments().containsKey("old_voucher_details")){
            oldVoucherCardDetails = (OldVoucherCardDetails) requireArguments().getSerializable("old_voucher_details");
        }
        brandLogo = view.findViewById(R.id.brand_logo);
        brandName = view.findViewById(R.id.brand_name);
        cardLayout = view.findViewById(R.id.cardLyt);
        denomination = view.findViewById(R.id.denomination);
        cardNumber = view.findViewById(R.id.card_number);
        pin = view.findViewById(R.id.pin);
        expiryDate = view.findViewById(R.id.expiry_date);
        storesLayout=view.findViewById(R.id.stores_lyt);
        denominationCoin=view.findViewById(R.id.denomination_coin);
        workingLayout=view.findViewById(R.id.working_lyt);
        qrImage=view.findViewById(R.id.qr_img);
        receiptNumber=view.findViewById(R.id.receipt_number);
        expiredLabel=view.findViewById(R.id.expired_lbl_lyt);
       ImageView cardCopyBtn =  view.findViewById(R.id.card_number_copy);
        ImageView pinCopyBtn =  view.findViewById(R.id.pin_copy);
        brandInitials=view.findViewById(R.id.brand_initials);

        cardCopyBtn.setOnClickListener(new VoucherActionClickListener(this,0));
        pinCopyBtn.setOnClickListener(new VoucherActionClickListener(this,1));


        if(voucherCardDetails!=null) {

            String voucherNumber = voucherCardDetails.getGetCardNo();
            // A single-thread executor runs the task off the main thread. Calling shutdown right
            // after execute lets the queued task finish and then ends the thread, without waiting
            // here.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Bitmap[] image = new Bitmap[1];
            executor.execute(new ScreenResultTask(this, image, voucherNumber, 12));
            executor.shutdown();


            // Only the first brand entry is used, so the activity's voucherDetails must hold at
            // least one.
            BrandItem brandDetails = ((ViewVoucherPurchased) requireActivity()).voucherDetails.getBrandDetails().get(0);
            brandName.setText(brandDetails.getBrandName());

            ImageLoadCallback glideListener=new ImageLoadCallback(3, VoucherDetailsFragment.this,brandDetails);
            try{
                // images is first read as a JSON object. A non-empty thumbnail entry is loaded
                // through Glide with the listener; a missing or empty one shows the brand name's
                // first letter on a filled circle instead.
                JSONObject images = new JSONObject(brandDetails.getImages());

                if(images.has("thumbnail") && !images.getString("thumbnail").isEmpty()) {
                    brandInitials.setVisibility(View.GONE);
                    // submit() loads without binding to a view, so the image reaches the screen
                    // only through glideListener.
                    Glide.with(requireActivity()).load(images.getString("thumbnail")).listener(glideListener).submit();
                }
                else {
                    brandInitials.setVisibility(View.VISIBLE);
                    brandInitials.setText(brandDetails.getBrandName().substring(0,1));
                    brandLogo.setBackgroundResource(R.drawable.ic_circle_filled);
                }
            }catch (Exception ignored){

                // If images is not valid JSON, the whole string is used as the image URL, so a
                // plain URL string also works; a null or empty value falls back to the initial.
                if(brandDetails.getImages()!=null && !brandDetails.getImages().isEmpty()) {
                    brandInitials.setVisibility(View.GONE);
                    Glide.with(requireActivity()).load(brandDetails.getImages()).listener(glideListener).submit();
                }
                else {
                    brandInitials.setVisibility(View.VISIBLE);
                    brandInitials.setText(brandDetails.getBrandName().substring(0,1));
                    brandLogo.setBackgroundResource(R.drawable.ic_circle_filled);
                }
            }
            // formatVoucherDate produces the display text, and the raw date string is parsed
            // separately below for the expiry check.
            String expiringOn = getResources().getString(R.string.expiringOn) + " " + ((ViewVoucherPurchased) requireActivity()).formatVoucherDate(voucherCardDetails.getGetExpiryDate());
            expiryDate.setText(expiringOn);

            // Date format
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


            // The pattern yields midnight at the start of the expiry day, so on that day the
            // current time is not before it and the expired label shows. A ParseException leaves
            // the label as laid out.
            try {
                Date date = dateFormat.parse(voucherCardDetails.getGetExpiryDate());


                Date current = new Date();

                if (current.before(date))
                    expiredLabel.setVisibility(View.GONE);
                else
                    expiredLabel.setVisibility(View.VISIBLE);
            } catch (ParseException ignored) {
            }
            denomination.setText(FormatUtils.formatVoucherAmount(voucherCardDetails.getBalanceTotal(), currency));

            cardNumber.setText(voucherCardDetails.getGetCardNo());
            pin.setText(voucherCardDetails.getGetCardPin());
            // The label resource and the receipt number are parsed together as HTML, so markup in
            // the string is rendered.
            receiptNumber.setText(Html.fromHtml(getResources().getString(R.string.lblReceiptNumber)+" "+voucherCardDetails.getReceiptNo(), Html.FROM_HTML_MODE_LEGACY));
            denominationCoin.setText(currency);

            // With no steps, the how-it-works row is hidden and no dialog is created, so dialog
            // stays null.
            if(brandDetails.getRedeemSteps().isEmpty()){
                workingLayout.setVisibility(View.GONE);
            }
            else{
                workingLayout.setVisibility(View.VISIBLE);
                List<VoucherRedeemSteps> redeemSteps = brandDetails.getRedeemSteps();

                // Show the Popup.
                dialog = new Dialog(requireActivity(), R.style.PopTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                LayoutInflater li = getLayoutInflater();
                @NonNull View dialogView = li.inflate(R.layout.voucher_working_dialog_lyt, null);

                // Viewpager init
                ViewPager2 workingViewPager = dialogView.findViewById(R.id.working_pager);


                // Dialog Button
                Button closeBtn = dialogView.findViewById(R.id.close_btn);
                WormDotsIndicator wormDotsIndicator = dialogView.findViewById(R.id.wormDotsIndicator);


                final DetailPagerAdapter voucherDetailsPagerAdapter = new DetailPagerAdapter(requireActivity());
                voucherDetailsPagerAdapter.items = redeemSteps;
                workingViewPager.setAdapter(voucherDetailsPagerAdapter);
                workingViewPager.setCurrentItem(0);

                wormDotsIndicator.setViewPager2(workingViewPager);

                closeBtn.setOnClickListener(new VoucherActionClickListener(this,4));

                // Not cancelable, so a back press or an outside touch can't dismiss it.
                dialog.setCancelable(false);
                dialog.setContentView(dialogView);
            }
        }

        // Older vouchers take their name and image from the activity's phazeTransactions rather
        // than from the arguments, and the stores row is always hidden.
        if(oldVoucherCardDetails!=null){
            PhazeTransactions voucher=((ViewVoucherPurchased)requireActivity()).phazeTransactions;

            denomination.setText(FormatUtils.formatVoucherAmount(oldVoucherCardDetails.getFaceValue().toString(), currency));
            String expiringOn = getResources().getString(R.string.expiringOn) + " " + ((ViewVoucherPurchased) requireActivity()).formatVoucherDate(oldVoucherCardDetails.getValidityDate());
            expiryDate.setText(expiringOn);

            // Date format
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Same expiry rule as above, but any exception, not only a parse failure, leaves the
            // label unchanged.
            try {
                Date date = dateFormat.parse(oldVoucherCardDetails.getValidityDate());

                Date current = new Date();

                if (current.before(date))
                    expiredLabel.setVisibility(View.GONE);
                else
                    expiredLabel.setVisibility(View.VISIBLE);
            }
            catch (Exception ignored){
            }

            cardNumber.setText(oldVoucherCardDetails.getCode());

            String voucherNumber = oldVoucherCardDetails.getCode();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Bitmap[] image = new Bitmap[1];
            executor.execute(new ScreenResultTask(this, image, voucherNumber, 12));
            executor.shutdown();

            pin.setText(oldVoucherCardDetails.getPin());

            brandName.setText(voucher.getVoucherDetails().getProductName());

            storesLayout.setVisibility(View.GONE);

            try {
                // A null image URL falls back to the bundled app icon; otherwise the URL is loaded
                // into brandLogo with an ImageLoadListener of kind 1 attached.
                if(voucher.getImageUrl()==null){
                    Glide.with(requireActivity()).load(R.drawable.norvotor_icon).into(brandLogo);
                }
                else{
                    Glide.with(requireActivity()).load(voucher.getImageUrl()).addListener(new ImageLoadListener(this,1)).into(brandLogo);
                }
            } catch (Exception ignored) {
            }
        }

        // These listeners are set in every case, even when neither voucher key was in the
        // arguments.
        workingLayout.setOnClickListener(new VoucherActionClickListener(this,2));
        storesLayout.setOnClickListener(new VoucherActionClickListener(this,3));
    }


}

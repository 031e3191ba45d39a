package com.norvotor.unocoinwallet.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.norvotor.unocoinwallet.BundleActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The message dialog and the amount and date formatting of the screens built on BundleActivity.
 * An amount goes through three steps: {@link #roundAmount} turns the server's or a computed number
 * into a plain decimal string, {@link #formatAmount(String, String)} cuts it to the decimals of its
 * currency (the ISO fraction digits of a fiat currency, 8 for a coin) and {@link #toDisplayString}
 * adds the thousands separators.
 */
public final class DialogUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final int COIN_DECIMALS = 8;

    private DialogUtils() {
    }

    /**
     * Shows the message with one OK button. Closing it hands code to the screen's
     * handleDialogResult, which acts on the codes it knows (an expired session, an update, ...).
     */
    public static void showMessage(String message, final Activity activity, final int code) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (activity instanceof BundleActivity) {
                        ((BundleActivity) activity).handleDialogResult(true, code);
                    }
                })
                .show();
    }

    /** The number as a plain decimal string ("1.0E-5" becomes "0.00001"); no number reads "0". */
    public static String roundAmount(String amount) {
        BigDecimal value = parse(amount);
        return value.setScale(COIN_DECIMALS, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The amount with the decimals of its currency, rounded down, without separators. */
    public static String formatAmount(String amount, String currency) {
        return parse(amount).setScale(decimalsOf(currency), RoundingMode.DOWN).toPlainString();
    }

    /** The amount with thousands separators ("1234567.5" becomes "1,234,567.5"). */
    public static String toDisplayString(String amount) {
        String plain = parse(amount).toPlainString();
        boolean negative = plain.startsWith("-");
        if (negative) plain = plain.substring(1);
        int point = plain.indexOf('.');
        String whole = point < 0 ? plain : plain.substring(0, point);
        String fraction = point < 0 ? "" : plain.substring(point);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            if (i > 0 && (whole.length() - i) % 3 == 0) grouped.append(',');
            grouped.append(whole.charAt(i));
        }
        return (negative ? "-" : "") + grouped + fraction;
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss" in fromZone) shown in toZone; an unreadable one is kept. */
    public static String convertTimeZone(String dateTime, String fromZone, String toZone) {
        SimpleDateFormat in = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
        in.setTimeZone(TimeZone.getTimeZone(fromZone));
        SimpleDateFormat out = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
        out.setTimeZone(TimeZone.getTimeZone(toZone));
        try {
            Date date = in.parse(dateTime);
            return out.format(date);
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
    }

    /** A server date ("yyyy-MM-dd...") as "dd MMM yyyy"; an unreadable one is kept. */
    public static String formatDate(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    private static BigDecimal parse(String amount) {
        if (amount == null) return BigDecimal.ZERO;
        try {
            return new BigDecimal(amount.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static int decimalsOf(String currency) {
        if (currency == null) return COIN_DECIMALS;
        try {
            int digits = Currency.getInstance(currency.toUpperCase(Locale.ENGLISH)).getDefaultFractionDigits();
            return digits < 0 ? COIN_DECIMALS : digits;
        } catch (IllegalArgumentException e) {
            return COIN_DECIMALS;
        }
    }
}

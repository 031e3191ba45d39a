package androidx.datastore.preferences.protobuf;

import android.content.Context;
import android.util.Patterns;

import com.facebook.AccessToken;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's static helpers that the optimiser moved into this package: number, amount, date and
 * percentage formatting, input validation, the coin icon address and a few helpers of the
 * bundled SDKs (query string, YouTube id, current access token). Amounts are written with a dot
 * as decimal separator and comma grouping; INR amounts use the Indian grouping (1,00,000).
 */
public final class FormatUtils {

    /** Coin icons are this folder plus the lower-cased coin code and ".png". */
    private static final String COIN_ICON_BASE = "https://storage.wallet.example/resources/img/exchange/40x40/";

    /** Dates as the server sends them and as the app shows them. */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE = "yyyy-MM-dd";
    private static final String SHOWN_DATE_TIME = "dd MMM yyyy h:mm a";
    private static final String SHOWN_DATE = "dd MMM yyyy";
    /** Date stamped under rate_us_date when the rating dialog is put off. */
    private static final String RATE_US_DATE = "dd/MM/yyyy";

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/|live/))([A-Za-z0-9_-]{11})");

    private FormatUtils() {
    }

    // ---- amounts ----

    /** Amount of a coin: value cut (never rounded up) to scale decimals, grouped for fiat. */
    public static String formatAmount(int scale, double value, String coin, String fiat) {
        return format(value, scale, RoundingMode.DOWN, fiat);
    }

    /** Price or rate in a currency: value rounded half-up to scale decimals, grouped for fiat. */
    public static String formatPrice(int scale, double value, String currency, String fiat) {
        return format(value, scale, RoundingMode.HALF_UP, fiat);
    }

    /** Rate, volume or balance in the pair's base coin: rounded to scale decimals, grouped for fiat. */
    public static String formatBaseCoinAmount(int scale, double value, String fiat, String baseCoin) {
        return format(value, scale, RoundingMode.HALF_UP, fiat);
    }

    /** Amount of a coin at the coin's own number of decimals (see coinDecimals). */
    public static String formatCoinAmount(String coin, double value, String fiat) {
        return formatAmount(coinDecimals(coin), value, coin, fiat);
    }

    /** Plain coin amount (no grouping) cut to scale decimals; also what is sent to the server. */
    public static String formatPlainAmount(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return BigDecimal.valueOf(value).setScale(Math.max(scale, 0), RoundingMode.DOWN).toPlainString();
    }

    /** Crypto value as sent by the server without its trailing zeros: "0.00120000" gives "0.0012". */
    public static String stripTrailingZeros(String value) {
        try {
            String plain = new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
            return plain.equals("0.0") ? "0" : plain;
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** Groups the whole part of a typed amount for fiat; the decimals are kept as typed. */
    public static String groupTypedAmount(String amount, String fiat) {
        if (amount == null) {
            return null;
        }
        String text = amount.trim();
        boolean negative = text.startsWith("-");
        if (negative) {
            text = text.substring(1);
        }
        int dot = text.indexOf('.');
        String whole = dot >= 0 ? text.substring(0, dot) : text;
        String rest = dot >= 0 ? text.substring(dot) : "";
        if (whole.isEmpty()) {
            whole = "0";
        }
        for (int i = 0; i < whole.length(); i++) {
            if (!Character.isDigit(whole.charAt(i))) {
                return amount;
            }
        }
        return (negative ? "-" : "") + group(whole, fiat) + rest;
    }

    /** Fiat amount with two decimals, rounded half-up and grouped: "1234.5" gives "1,234.50". */
    public static String formatFiatAmount(String amount, String fiat) {
        try {
            return format(new BigDecimal(amount.trim().replace(",", "")), 2, RoundingMode.HALF_UP, fiat);
        } catch (RuntimeException ex) {
            return amount;
        }
    }

    /** Voucher amount with two decimals, cut (not rounded up) and grouped. */
    public static String formatVoucherAmount(String amount, String fiat) {
        try {
            return format(new BigDecimal(amount.trim().replace(",", "")), 2, RoundingMode.DOWN, fiat);
        } catch (RuntimeException ex) {
            return amount;
        }
    }

    /** Drops a fraction made only of zeros from a formatted amount: "1,234.00" gives "1,234". */
    public static String dropZeroFraction(String amount) {
        if (amount == null) {
            return null;
        }
        int dot = amount.lastIndexOf('.');
        if (dot < 0) {
            return amount;
        }
        for (int i = dot + 1; i < amount.length(); i++) {
            if (amount.charAt(i) != '0') {
                return amount;
            }
        }
        return amount.substring(0, dot);
    }

    /** Percentage or share with two decimals (half-up), no grouping, e.g. "2.345" gives "2.35". */
    public static String formatPercentage(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** True when the text is a finite number, so it can be parsed with Double.parseDouble. */
    public static boolean isNumber(String value) {
        if (value == null) {
            return false;
        }
        try {
            double parsed = Double.parseDouble(value.trim());
            return !Double.isNaN(parsed) && !Double.isInfinite(parsed);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Number of decimals shown for a coin: fiat currencies 2, coins 8. */
    public static int coinDecimals(String coin) {
        if (coin == null) {
            return 8;
        }
        return isFiat(coin) ? 2 : 8;
    }

    /**
     * Number of decimals that shows a rate in baseCoin with at least four significant digits:
     * 2 for rates of 1 and more in a fiat base coin (4 in a coin), up to 8 for tiny rates.
     */
    public static int rateDecimals(String baseCoin, double rate) {
        int scale = baseCoin != null && isFiat(baseCoin) ? 2 : 4;
        double abs = Math.abs(rate);
        if (abs > 0 && abs < 1) {
            int leadingZeros = (int) Math.floor(-Math.log10(abs));
            scale = Math.max(scale, leadingZeros + 4);
        }
        return Math.min(scale, 8);
    }

    /** English name of a fiat currency, e.g. "INR" gives "Indian Rupee"; unknown codes stay. */
    public static String currencyName(String fiat) {
        try {
            return Currency.getInstance(fiat.trim().toUpperCase(Locale.ENGLISH)).getDisplayName(Locale.ENGLISH);
        } catch (RuntimeException e) {
            return fiat;
        }
    }

    // ---- icons ----

    /** Base address of the coin icons; callers add the lower-cased coin code and ".png". */
    public static String coinIconBaseUrl(Context context) {
        return COIN_ICON_BASE;
    }

    // ---- dates ----

    /**
     * A server date-time read in the time zone fromZone (the user's, default Asia/Kolkata) and shown
     * in toZone as "dd MMM yyyy h:mm a". Text that is no date is returned unchanged.
     */
    public static String formatDateTime(String date, String fromZone, String toZone) {
        Date parsed = parse(date, fromZone);
        if (parsed == null) {
            return date;
        }
        SimpleDateFormat out = new SimpleDateFormat(SHOWN_DATE_TIME, Locale.ENGLISH);
        out.setTimeZone(TimeZone.getTimeZone(toZone != null ? toZone : TimeZone.getDefault().getID()));
        return out.format(parsed);
    }

    /** Maturity date of an earn-interest order as "dd MMM yyyy". */
    public static String formatMaturityDate(String date) {
        return shownDate(date);
    }

    /** Expiry date of a voucher or coupon as "dd MMM yyyy". */
    public static String formatExpiryDate(String date) {
        return shownDate(date);
    }

    /** A date typed as "dd MMM yyyy" in the KYC form, as the server takes it: "yyyy-MM-dd". */
    public static String toServerDate(String date) {
        try {
            Date parsed = new SimpleDateFormat(SHOWN_DATE, Locale.ENGLISH).parse(date.trim());
            return new SimpleDateFormat(SERVER_DATE, Locale.ENGLISH).format(parsed);
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    /**
     * Whole days from today to the given server date: 0 for today, negative for a past date. A
     * date that does not parse counts as past (-1).
     */
    public static long daysUntil(String date) {
        Date parsed = parse(date, null);
        if (parsed == null) {
            return -1L;
        }
        long day = TimeUnit.DAYS.toMillis(1);
        long today = startOfDay(new Date()).getTime();
        long then = startOfDay(parsed).getTime();
        return Math.round((then - today) / (double) day);
    }

    /**
     * True when at least the given number of days have passed since the date stored under
     * rate_us_date ("dd/MM/yyyy", as BaseActivity.showRateUsDialog stamps it); false when no date is stored.
     */
    public static boolean daysHavePassed(int days, String storedDate) {
        if (storedDate == null || storedDate.trim().isEmpty()) {
            return false;
        }
        try {
            Date stamped = new SimpleDateFormat(RATE_US_DATE, Locale.ENGLISH).parse(storedDate.trim());
            long passed = startOfDay(new Date()).getTime() - startOfDay(stamped).getTime();
            return TimeUnit.MILLISECONDS.toDays(passed) >= days;
        } catch (ParseException e) {
            return false;
        }
    }

    // ---- validation ----

    /** True for an e-mail address. */
    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** True for a mobile number: digits only, with an optional leading "+". */
    public static boolean isValidMobileNumber(String text) {
        return text != null && text.matches("\\+?[0-9]+");
    }

    /**
     * True when a mobile number has the wrong number of digits for the country (ISO code); countries
     * of unknown length only need 6 to 15 digits.
     */
    public static boolean hasWrongMobileNumberLength(String number, String countryIso) {
        if (number == null) {
            return true;
        }
        String digits = number.replaceAll("[^0-9]", "");
        int length = mobileNumberLength(countryIso);
        if (length > 0) {
            return digits.length() != length;
        }
        return digits.length() < 6 || digits.length() > 15;
    }

    /**
     * Digits of a mobile number in the country (ISO code), after its dialling code and with no
     * leading 0; 0 when not fixed (no limit).
     */
    public static int mobileNumberLength(String countryIso) {
        if (countryIso == null) {
            return 0;
        }
        switch (countryIso.trim().toUpperCase(Locale.ENGLISH)) {
            case "IN":
            case "US":
            case "CA":
            case "PK":
            case "NG":
            case "GB":
                return 10;
            case "AE":
            case "SA":
                return 9;
            case "CN":
                return 11;
            case "SG":
            case "HK":
                return 8;
            default:
                return 0;
        }
    }

    // ---- bundled SDK helpers ----

    /** The id of a YouTube video link, or null when the link is no YouTube video. */
    public static String youTubeVideoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** URL query string of the map: keys and values URL-encoded, joined with "&". */
    public static String toQueryString(Map map) {
        StringBuilder query = new StringBuilder();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(encode(String.valueOf(entry.getKey()))).append("=").append(encode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }

    /** The signed-in Facebook access token, or null. */
    public static AccessToken currentAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    // ---- internals ----

    private static boolean isFiat(String code) {
        String upper = code.trim().toUpperCase(Locale.ENGLISH);
        try {
            Currency currency = Currency.getInstance(upper);
            return currency.getDefaultFractionDigits() >= 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String format(double value, int scale, RoundingMode mode, String fiat) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return format(BigDecimal.valueOf(value), scale, mode, fiat);
    }

    private static String format(BigDecimal value, int scale, RoundingMode mode, String fiat) {
        String plain = value.setScale(Math.max(scale, 0), mode).toPlainString();
        boolean negative = plain.startsWith("-");
        if (negative) {
            plain = plain.substring(1);
        }
        int dot = plain.indexOf('.');
        String whole = dot >= 0 ? plain.substring(0, dot) : plain;
        String rest = dot >= 0 ? plain.substring(dot) : "";
        return (negative ? "-" : "") + group(whole, fiat) + rest;
    }

    /** Comma grouping of a string of digits: 3-digit groups, or 3 then 2-digit groups for INR. */
    private static String group(String digits, String fiat) {
        boolean indian = "INR".equalsIgnoreCase(fiat);
        StringBuilder out = new StringBuilder();
        int count = 0;
        int size = 3;
        for (int i = digits.length() - 1; i >= 0; i--) {
            if (count == size) {
                out.append(',');
                count = 0;
                if (indian) {
                    size = 2;
                }
            }
            out.append(digits.charAt(i));
            count++;
        }
        return out.reverse().toString();
    }

    private static String shownDate(String date) {
        Date parsed = parse(date, null);
        return parsed == null ? date : new SimpleDateFormat(SHOWN_DATE, Locale.ENGLISH).format(parsed);
    }

    /** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd"; null when none fits. */
    private static Date parse(String date, String zone) {
        if (date == null) {
            return null;
        }
        String[] patterns = {SERVER_DATE_TIME, "yyyy-MM-dd'T'HH:mm:ss", SERVER_DATE};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            if (zone != null) {
                format.setTimeZone(TimeZone.getTimeZone(zone));
            }
            try {
                return format.parse(date.trim());
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    private static Date startOfDay(Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}

/*
 * Gathers several unrelated callback implementations in one class, where the int kind fixed at
 * construction decides only which value provide() returns; no other method reads it. It supplies a
 * clock based on time since boot and a preference summary taken from a list preference's selected
 * entry. It also has a stack-trace trimmer that collapses back-to-back repeated call cycles, a
 * network callback that logs a tracking event for successful pending-count responses, and a
 * failure handler that rethrows its argument unchanged. A static helper binds a FavouriteCoin's
 * fields to a prepared SQLite statement, and static fields hold prebuilt instances for kinds 13 to
 * 29.
 */
package app.wallet;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.gms.internal.measurement.zzpc;
import com.google.android.gms.internal.measurement.zzpi;
import com.google.android.gms.internal.measurement.zzpx;
import com.google.android.gms.internal.measurement.zzqp;
import com.norvotor.unocoinwallet.pojos.FavouriteCoin;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.RefOrderPendingCount;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.media.FailureHandler;
import app.media.PredictionLogger;
import app.tasks.MeasurementFlags;
import app.tasks.SdkCore;
import app.trace.StackTraceTrimmer;

import io.hansel.ujmtracker.HanselTracker;

import java.util.HashMap;
import java.util.List;

public final class MultiHandler implements Clock, Preference.SummaryProvider, StackTraceTrimmer, Callback, FailureHandler, SdkCore {

    public MultiHandler(int kind) {
    this.kind = kind;
  }
    /**
     * Time since boot keeps counting in deep sleep and does not jump when the wall clock is
     * changed, so the difference between two readings stays meaningful.
     */
    @Override
    public long getTime() {
    return SystemClock.elapsedRealtime();
  }

  /**
   * Binds 18 columns of a FavouriteCoin by 1-based index, so this order must match the
   * placeholders of the SQL it is used with; an entity of any other type throws
   * ClassCastException.
   */
  public static void encodeFavouriteCoin(SupportSQLiteStatement stmt, Object entity) {
    FavouriteCoin item = (FavouriteCoin) entity;
    stmt.bindLong(1, item.getId());
    // Each nullable string field is bound as SQL NULL when missing; the same check repeats for
    // columns 2 to 9, 11, 12, 17 and 18.
    if (item.getUserId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, item.getUserId());
    }
    if (item.getCoin() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, item.getCoin());
    }
    if (item.getCoinName() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, item.getCoinName());
    }
    if (item.getCoinImgUrl() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, item.getCoinImgUrl());
    }
    if (item.getExchange_enabled() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, item.getExchange_enabled());
    }
    if (item.getExchange_min() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, item.getExchange_min());
    }
    if (item.getWatermark() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, item.getWatermark());
    }
    if (item.getBlack() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, item.getBlack());
    }
    // The favourite flag is stored as an integer, 1 for true and 0 for false.
    stmt.bindLong(10, item.isFavorite() ? 1L : 0L);
    if (item.getHash_url() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, item.getHash_url());
    }
    if (item.getBase_coin() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, item.getBase_coin());
    }
    // The four scale values are bound directly as longs, with no null check.
    stmt.bindLong(13, item.getBase_scale());
    stmt.bindLong(14, item.getPair_scale());
    stmt.bindLong(15, item.getView_base_scale());
    stmt.bindLong(16, item.getView_pair_scale());
    if (item.getAmount_min_buy() == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindString(17, item.getAmount_min_buy());
    }
    if (item.getAmount_min_sell() == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindString(18, item.getAmount_min_sell());
    }
  }

    /**
     * Never returns normally: the argument goes through sneakyThrow, so callers get the original
     * throwable rather than a wrapper.
     */
    @Override
    public Object propagate(PredictionLogger cause) {
        throw sneakyThrow(cause);
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable x) throws T {
        // The cast to T is erased at run time, so x is thrown unchanged; the RuntimeException
        // return type only lets callers write throw in front of the call.
        throw (T) x;
    }

    @Override
    public CharSequence provideSummary(Preference preference)
    {
        preference = (ListPreference)preference;
        // With no selected entry, this returns the not_set string. A preference that is
        // not a ListPreference throws ClassCastException.
        boolean flag = TextUtils.isEmpty(((ListPreference) preference).getEntry());
        // TextUtils.isEmpty treats both a null and a zero-length entry as no selection.
        if (!flag)
        {
            return ((ListPreference) preference).getEntry();
        } else
        {
            return ((ListPreference) (preference)).getContext().getString(com.norvotor.unocoinwallet.R.string.not_set);
        }
    }

    /**
     * Shrinks a trace in which a run of frames repeats back to back, keeping at most ten
     * consecutive occurrences of the cycle: the first one plus nine copied repeats.
     */
    @Override
    public StackTraceElement[] collapseRecursion(StackTraceElement[] arrayOfStackTraceElement)
    {
        // Maps each frame to the index where it was last seen, which gives the length of a
        // candidate cycle ending just before k.
        HashMap localHashMap = new HashMap();
        StackTraceElement[] arrayOfStackTraceElement1 = new StackTraceElement[arrayOfStackTraceElement.length];
        // j counts repeats of the current cycle already kept, m is how many frames the output
        // buffer holds, and k is the read position.
        int j = 1;
        int m = 0;
        int k = 0;
        while (k < arrayOfStackTraceElement.length)
        {
            StackTraceElement localStackTraceElement = arrayOfStackTraceElement[k];
            Integer localInteger = (Integer)localHashMap.get(localStackTraceElement);
            if (localInteger != null)
            {
                // A frame seen at p and again at k suggests a cycle of n = k - p frames; it is
                // checked only when n frames remain from k, so the comparison stays inside the
                // array.
                int n = k - localInteger.intValue();
                if (n + k <= arrayOfStackTraceElement.length)
                {
                    int i1 = 0;
                    while (i1 < n)
                    {
                        if (!arrayOfStackTraceElement[(localInteger.intValue() + i1)].equals(arrayOfStackTraceElement[(k + i1)]))
                        {
                            break;
                        }
                        i1 += 1;
                    }
                    // All n frames matched, so frames k to k+n-1 repeat the previous cycle and are
                    // skipped as one block, whether or not they were copied.
                    if (i1 >= n)
                    {
                        n = k - localInteger.intValue();
                        // A repeated cycle is copied only while fewer than 10 repeats were kept
                        if (j < 10)
                        {
                            System.arraycopy(arrayOfStackTraceElement, k, arrayOfStackTraceElement1, m, n);
                            m += n;
                            j += 1;
                        }
                        localHashMap.put(localStackTraceElement, Integer.valueOf(k));
                        // For a frame a followed by twelve more a frames, the cycle length is 1,
                        // repeats at k = 1 to 9 are copied while j runs from 1 to 9, and the last
                        // three are skipped, giving 10 frames.
                        k = k + n;
                        continue;
                    }
                }
            }
            // A frame that starts no repeated cycle is copied once and resets j, so the next cycle
            // starts its count afresh.
            arrayOfStackTraceElement1[m] = arrayOfStackTraceElement[k];
            m++;
            localHashMap.put(localStackTraceElement, Integer.valueOf(k));
            j = 1;
            k++;
        }
        // The buffer is cut to the m frames written, but the input array itself is returned when
        // nothing was dropped.
        StackTraceElement[] arrayOfStackTraceElement2 = new StackTraceElement[m];
        System.arraycopy(arrayOfStackTraceElement1, 0, arrayOfStackTraceElement2, 0, m);
        if (m < arrayOfStackTraceElement.length)
        {
            return arrayOfStackTraceElement2;
        }
        return arrayOfStackTraceElement;
    }

    @Override
    public void onFailure(Call call, Throwable t)
    {
    }

    @Override
    public void onResponse(Call call, Response result)
    {
        // Only a raw HTTP status of exactly 200 logs the event; other 2xx codes do not.
        if (result.raw().code() == 200)
        {
            HashMap<String, Object> map = new HashMap<>();
            // The body is cast to RefOrderPendingCount, so this callback must only be attached to
            // calls whose response type is that class.
            map.put("ref_count", ((RefOrderPendingCount) result.body()).getCount());
            map.put("screen_name", "dashboard_page");
            HanselTracker.logEvent("reference_status", "hsl", map);
        }
    }

    public final int kind;

    public static MultiHandler instance;

    /**
     * One prebuilt instance per kind; kind 29 has no branch of its own in provide() and takes the
     * final default.
     */
    public static final MultiHandler kind13 = new MultiHandler(13);
    public static final MultiHandler kind14 = new MultiHandler(14);
    public static final MultiHandler kind15 = new MultiHandler(15);
    public static final MultiHandler kind16 = new MultiHandler(16);
    public static final MultiHandler kind17 = new MultiHandler(17);
    public static final MultiHandler kind18 = new MultiHandler(18);
    public static final MultiHandler kind19 = new MultiHandler(19);
    public static final MultiHandler kind20 = new MultiHandler(20);
    public static final MultiHandler kind21 = new MultiHandler(21);
    public static final MultiHandler kind22 = new MultiHandler(22);
    public static final MultiHandler kind23 = new MultiHandler(23);
    public static final MultiHandler kind24 = new MultiHandler(24);
    public static final MultiHandler kind25 = new MultiHandler(25);
    public static final MultiHandler kind26 = new MultiHandler(26);
    public static final MultiHandler kind27 = new MultiHandler(27);
    public static final MultiHandler kind28 = new MultiHandler(28);
    public static final MultiHandler kind29 = new MultiHandler(29);

    /**
     * Kinds 13 and 14 yield a Boolean, 15 to 28 each call one static getter, and any other kind,
     * 29 included, falls through to zzpc.zzm().
     */
    @Override
    public Object provide() {
        Object dStuff;
if (kind ==13){
    // The value is wrapped, unwrapped and boxed again, so the caller receives a new Boolean with
    // the same truth value.
    dStuff = new java.lang.Boolean(zzpi.zza()).booleanValue();
    return new Boolean((boolean) dStuff);
}
        if (kind ==14){
            dStuff = new java.lang.Boolean(zzpx.zza()).booleanValue();
            return new Boolean((boolean) dStuff);
        }
        // Reading the field makes sure MeasurementFlags is initialised
        List entries = MeasurementFlags.entries;
        // Kinds 13 and 14 have already returned, so only the remaining kinds perform the field
        // read above before their getter.
        if (kind ==15){
            dStuff = zzqp.zzd();
            return dStuff;
        }
        if (kind ==16){
            dStuff = zzpc.zze();
            return dStuff;
        }
        if (kind ==17){
            // The int cast makes kinds 17, 18 and 22 return an Integer, narrowing the getter's
            // value if it is of a wider type.
            dStuff = (int) zzpc.zzal();
            return dStuff;
        }
        if (kind ==18){
            dStuff = (int) zzpc.zzaq();
            return dStuff;
        }
        if (kind ==19){
            dStuff = zzpc.zzn();
            return dStuff;
        }
        if (kind ==20){
            dStuff = zzpc.zzT();
            return dStuff;
        }
        if (kind ==21){
            dStuff = zzpc.zzJ();
            return dStuff;
        }
        if (kind ==22){
            dStuff = (int) zzpc.zzP();
            return dStuff;
        }
        if (kind ==23){
            dStuff = zzpc.zzR();
            return dStuff;
        }
        if (kind ==24){
            dStuff = zzpc.zzf();
            return dStuff;
        }
        if (kind ==25){
            dStuff = zzpc.zzah();
            return dStuff;
        }
        if (kind ==26){
            dStuff = zzpc.zzz();
            return dStuff;
        }
        if (kind ==27){
            dStuff = zzpc.zzF();
            return dStuff;
        }
        if (kind ==28){
            dStuff = zzpc.zzat();
            return dStuff;
        }

        // Default for kind 29 and for any kind outside 13 to 28 passed to the public constructor.
        dStuff = zzpc.zzm();
        return dStuff;
    }
}

/*
 * Compares two objects in an order chosen by an integer tag fixed at construction, so one class
 * can sort lists of many different model types. Each branch casts both operands to the type it
 * expects, so mixed lists or a wrong tag throw ClassCastException. Ascending branches compare o1
 * with o2, and descending branches swap the operands. Several branches parse string fields to
 * Double on every comparison, and branches 9 to 12 write "0" into null fields of the models being
 * sorted. Any tag not listed falls through to a comparison of file-name prefixes.
 */
package com.norvotor.unocoinwallet

import androidx.datastore.preferences.protobuf.FormatUtils
import com.norvotor.unocoinwallet.pojos.BasketCoinDetailsModel
import com.norvotor.unocoinwallet.pojos.BuySellOrderModel
import com.norvotor.unocoinwallet.pojos.CoinsInCMCModel
import com.norvotor.unocoinwallet.pojos.ContactModel
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel
import entries.NamedEntry
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportData
import files.FileNameConfig
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

class SortComparator : Comparator<Any?> {
    @JvmField
    val tag: Int


    /**
     * The constructor does not range-check the value; tags outside 0..24 use the file-prefix
     * order.
     */
    constructor(i: Int) {
        tag = i

    }

    // The tag selects the sort order; most numeric values arrive as strings.
    override fun compare(o1: Any?, o2: Any?): Int {

        when (tag) {
            // Tags 0 and 13 sort by rate ascending; tags 1 and 14 sort by the same field
            // descending.
            0 -> return (o1 as BuySellOrderModel).rate.compareTo((o2 as BuySellOrderModel).rate)
            1 -> return (o2 as BuySellOrderModel).rate.compareTo((o1 as BuySellOrderModel).rate)
            2 -> return (o1 as ContactModel).name.compareTo((o2 as ContactModel).name)
            // Values are compared as numbers, so 1000 sorts before 900 in this descending order.
            3 -> return (o2 as CoinsInCMCModel).volume_uno.toDouble().compareTo((o1 as CoinsInCMCModel).volume_uno.toDouble())
            4 -> return (o2 as CoinsInCMCModel).market_cap_inr.toDouble().compareTo((o1 as CoinsInCMCModel).market_cap_inr.toDouble())
            5 -> {

                // Values of 0.01 or less are floored to 4 places, then truncated to an integer.
                // For example, "0.0075" becomes 0.0, so all such values tie. Larger values go
                // through FormatUtils.formatPercentage.
                var val1: Double = if ((o1 as CoinsInCMCModel).percentageOfMoney.toDouble() > 0.01) FormatUtils.formatPercentage((o1 as CoinsInCMCModel).percentageOfMoney).toDouble() else BigDecimal((o1 as CoinsInCMCModel).percentageOfMoney).setScale(4, RoundingMode.FLOOR).toBigInteger().toDouble()
                var val2: Double = if ((o2 as CoinsInCMCModel).percentageOfMoney.toDouble() > 0.01) FormatUtils.formatPercentage((o2 as CoinsInCMCModel).percentageOfMoney).toDouble() else BigDecimal((o2 as CoinsInCMCModel).percentageOfMoney).setScale(4, RoundingMode.FLOOR).toBigInteger().toDouble()

                // Passing val2 first sorts larger percentages first.
                return val2.compareTo(val1)
            }
            // Sorts by percentage, parsed as a number, largest first.
            6 -> return (o2 as BasketCoinDetailsModel).percentage.toDouble().compareTo((o1 as BasketCoinDetailsModel).percentage.toDouble())
            // Comparison ignores case, so "btc" and "BTC" tie; tag 7 is descending and tag 8 is
            // ascending.
            7 -> return (o2 as ExchangeCoinModel).coin.compareTo((o1 as ExchangeCoinModel).coin, true)
            8 -> return (o1 as ExchangeCoinModel).coin.compareTo((o2 as ExchangeCoinModel).coin, true)
            9 -> {

                // A null rate is replaced in the model itself, so after sorting those models hold
                // "0" and rank as zero.
                if ((o1 as ExchangeCoinModel).rate == null) (o1 as ExchangeCoinModel).rate = "0"
                if ((o2 as ExchangeCoinModel).rate == null) (o2 as ExchangeCoinModel).rate = "0"

                // Commas are stripped before parsing, so "1,250.5" becomes 1250.5; the highest
                // rate comes first.
                return (o2 as ExchangeCoinModel).rate.replace(",", "").toDouble().compareTo((o1 as ExchangeCoinModel).rate.replace(",", "").toDouble())
            }
            10 -> {

                if ((o1 as ExchangeCoinModel).rate == null) (o1 as ExchangeCoinModel).rate = "0"
                if ((o2 as ExchangeCoinModel).rate == null) (o2 as ExchangeCoinModel).rate = "0"

                // Same parsing as tag 9, in ascending order.
                return (o1 as ExchangeCoinModel).rate.replace(",", "").toDouble().compareTo((o2 as ExchangeCoinModel).rate.replace(",", "").toDouble())
            }
            11 -> {

                // Null changes become "0" in the model, and "%" is stripped, so "-2.5%" parses to
                // -2.5.
                if ((o1 as ExchangeCoinModel).change == null) (o1 as ExchangeCoinModel).change = "0"
                if ((o2 as ExchangeCoinModel).change == null) (o2 as ExchangeCoinModel).change = "0"

                // Largest change first; tag 12 below uses the same parsing in ascending order.
                return (o2 as ExchangeCoinModel).change.replace("%", "").toDouble().compareTo(((o1 as ExchangeCoinModel).change.replace("%", "").toDouble()))
            }
            12 -> {

                if ((o1 as ExchangeCoinModel).change == null) (o1 as ExchangeCoinModel).change = "0"
                if ((o2 as ExchangeCoinModel).change == null) (o2 as ExchangeCoinModel).change = "0"

                return (o1 as ExchangeCoinModel).change.replace("%", "").toDouble().compareTo(((o2 as ExchangeCoinModel).change.replace("%", "").toDouble()))
            }
            13 -> return (o1 as BuySellOrderModel).rate.compareTo((o2 as BuySellOrderModel).rate)
            14 -> return (o2 as BuySellOrderModel).rate.compareTo((o1 as BuySellOrderModel).rate)
            // Tags 15 and 16 parse change like tags 11 and 12 but without the null default.
            15 -> return (o1 as ExchangeCoinModel).change.replace("%", "").toDouble().compareTo((o2 as ExchangeCoinModel).change.replace("%", "").toDouble())
            16 -> return (o2 as ExchangeCoinModel).change.replace("%", "").toDouble().compareTo((o1 as ExchangeCoinModel).change.replace("%", "").toDouble())
            // Sorts by base_volume_calculated, largest first.
            17 -> return (o2 as ExchangeCoinModel).base_volume_calculated.compareTo((o1 as ExchangeCoinModel).base_volume_calculated)
            18 -> {
                // While the handler is marked as crashing every pair compares equal, so a stable
                // sort leaves the order unchanged.
                if (CrashShieldHandler.isObjectCrashing(ANRHandler::class.java)) return 0
                // Any throw during the cast or comparison is reported to CrashShieldHandler and
                // treated as a tie.
                try {
                    val first = (o1 as InstrumentData)
                    val second = o2 as InstrumentData
                    return first.compareTo(second)
                } catch (error: Throwable) {
                    CrashShieldHandler.handleThrowable(error, ANRHandler::class.java)
                    return 0
                }
            }
            19 -> {
                // Uses the same InstrumentData ordering as tag 18, without the crash check or
                // catch.
                val first = (o1 as InstrumentData)
                val second = o2 as InstrumentData
                return first.compareTo(second)
            }
            20 -> {
                // Uses ErrorReportData's own compareTo.
                val first = (o1 as ErrorReportData)
                val second = o2 as ErrorReportData
                return first.compareTo(second)
            }

            21 -> {
                val first = o1 as ByteArray
                val second = o2 as ByteArray

                // A shorter array sorts first: sizes 3 and 5 give -2. Arrays of equal length are
                // compared byte by byte as signed values, so 0x7F (127) minus 0x80 (-128) gives
                // 255 and 0x7F sorts after 0x80.
                if (first.size == second.size) {
                    for (index in first.indices) {
                        if (first[index] != second[index]) return first[index] - second[index]
                    }
                } else {
                    return first.size - second.size
                }

                return 0
            }
            22 -> {
                // Newest file first; java.io.File.lastModified returns 0 for a missing file, so
                // such files sort last.
                return (o2 as File).lastModified().compareTo((o1 as File).lastModified())
            }
            23 -> {
                // Sorts entries by name ascending.
                return (o1 as NamedEntry).name.compareTo((o2 as NamedEntry).name)
            }
            24 -> {
                // Sorts files by name descending.
                return (o2 as File).name.compareTo((o1 as File).name)
            }
            else -> {
                // Only the first FileNameConfig.prefixLength characters are compared, so names
                // with the same prefix tie and names shorter than the prefix throw
                // StringIndexOutOfBoundsException.
                return (o1 as File).name.substring(0, FileNameConfig.prefixLength)
                    .compareTo((o2 as File).name.substring(0, FileNameConfig.prefixLength))
            }
        }
    }
}

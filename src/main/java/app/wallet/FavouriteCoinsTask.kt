/*
 * A function object that, in mode 0, runs a user-filtered SELECT on favouriteCoins and maps each
 * row to a FavouriteCoin, and in any other mode merges a string with the stored userId. The
 * constructor fixes userId and mode, and invoke dispatches on mode and casts its one argument to
 * match. getFavouriteCoins takes a pooled statement, binds userId, resolves column indices by name
 * once and then walks the cursor. Its finally block closes the cursor and releases the statement.
 */
package app.wallet

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.norvotor.unocoinwallet.pojos.FavouriteCoin

/**
 * Mode 0 expects the RoomDatabase and returns the favourite coin list. Any other mode expects a
 * String. A mismatched argument throws ClassCastException at the cast.
 */
internal class FavouriteCoinsTask : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        // The result is a MutableList<FavouriteCoin> in mode 0 and a String otherwise, so callers
        // must cast it back.
        return when(mode){
           0 -> getFavouriteCoins(p1 as RoomDatabase)
            else -> resolveText(p1 as String)
        }
    }

    // A blank input is replaced by the stored text when it is shorter; any other input is combined with the stored text.
    private fun resolveText(text: String): Any {
        var result = text
        // Blank means empty or whitespace only, such as "" or "   ".
        val blank = result.isBlank()
        val base = userId
        if (blank) {
            // base!! throws NullPointerException when userId is null and the text is blank. For
            // example, "  " (length 2) stays "  " when userId is "u1", but becomes "abc" when
            // userId is "abc".
            if (result.length < base!!.length) {
                result = base
            }
        } else {
            // A null userId counts as empty, so "x" gives "x" with no userId and "abx" with userId
            // "ab".
            result = (base ?: "") + result
        }
        return result
    }

    /**
     * Bound as the query parameter in mode 0 and used as the prefix in the other modes. It may be
     * null.
     */
    @JvmField
    val userId:String?
    @JvmField
    val mode:Int

    constructor(userId:String?, mode:Int){
        this.userId=userId
        this.mode=mode
    }

    private fun getFavouriteCoins(database: RoomDatabase): Any {

        // The 1 is the argument count and matches the single ?. The statement comes from Room's
        // shared pool, so the finally block must release it.
        val st = RoomSQLiteQuery.acquire("SELECT * FROM favouriteCoins WHERE user_id= ?", 1)
        var cursor: Cursor? = null
        try {

            // With a null userId the SQL becomes user_id = NULL, which is never true. No rows
            // match and an empty list comes back.
            if (userId==null) {
                st.bindNull(1)
            } else {
                st.bindString(1, userId)
            }
            // false asks Room not to copy the cursor into memory, and null passes no cancellation
            // signal.
            cursor = query(database, st, false, null)

            // Indices are resolved by name once before the loop, so column order does not matter.
            // A missing column throws before any row is read.
            val _columnIndexOfId = getColumnIndexOrThrow(cursor,"id")
            val _columnIndexOfUserId = getColumnIndexOrThrow(cursor,"user_id")
            val _columnIndexOfCoin = getColumnIndexOrThrow(cursor,"coin")
            val _columnIndexOfCoinName = getColumnIndexOrThrow(cursor,"coin_name")
            val _columnIndexOfCoinImgUrl = getColumnIndexOrThrow(cursor,"coin_img_url")
            val _columnIndexOfExchangeEnabled = getColumnIndexOrThrow(cursor,"exchange_enabled")
            val _columnIndexOfExchangeMin = getColumnIndexOrThrow(cursor,"exchange_min")
            val _columnIndexOfWatermark = getColumnIndexOrThrow(cursor,"watermark")
            val _columnIndexOfBlack = getColumnIndexOrThrow(cursor,"black")
            val _columnIndexOfIsFavorite = getColumnIndexOrThrow(cursor,"is_favorite")
            val _columnIndexOfHashUrl = getColumnIndexOrThrow(cursor,"hash_url")
            val _columnIndexOfBaseCoin = getColumnIndexOrThrow(cursor,"base_coin")
            val _columnIndexOfBaseScale = getColumnIndexOrThrow(cursor,"base_scale")
            val _columnIndexOfPairScale = getColumnIndexOrThrow(cursor,"pair_scale")
            val _columnIndexOfViewBaseScale = getColumnIndexOrThrow(cursor,"view_base_scale")
            val _columnIndexOfViewPairScale = getColumnIndexOrThrow(cursor,"view_pair_scale")
            val _columnIndexOfAmountMinBuy = getColumnIndexOrThrow(cursor,"amount_min_buy")
            val _columnIndexOfAmountMinSell = getColumnIndexOrThrow(cursor,"amount_min_sell")
            val _result = mutableListOf<FavouriteCoin>()
            // The cursor starts before the first row, so each row is visited once. A query with no
            // matches leaves _result empty.
            while(cursor.moveToNext()) {
                val _item: FavouriteCoin
                val _tmpUserId: String?
                if (cursor.isNull(_columnIndexOfUserId)) _tmpUserId = null else _tmpUserId = cursor.getString(_columnIndexOfUserId)
                val _tmpCoin: String?
                if (cursor.isNull(_columnIndexOfCoin)) _tmpCoin = null else _tmpCoin = cursor.getString(_columnIndexOfCoin)
                val _tmpCoinName: String?
                if (cursor.isNull(_columnIndexOfCoinName)) _tmpCoinName = null else _tmpCoinName = cursor.getString(_columnIndexOfCoinName)
                val _tmpCoinImgUrl: String?
                if (cursor.isNull(_columnIndexOfCoinImgUrl)) _tmpCoinImgUrl = null else _tmpCoinImgUrl = cursor.getString(_columnIndexOfCoinImgUrl)
                val _tmpExchangeEnabled: String?
                if (cursor.isNull(_columnIndexOfExchangeEnabled)) _tmpExchangeEnabled = null else _tmpExchangeEnabled = cursor.getString(_columnIndexOfExchangeEnabled)
                val _tmpExchangeMin: String?
                if (cursor.isNull(_columnIndexOfExchangeMin)) _tmpExchangeMin = null else _tmpExchangeMin = cursor.getString(_columnIndexOfExchangeMin)
                val _tmpWatermark: String?
                if (cursor.isNull(_columnIndexOfWatermark)) _tmpWatermark = null else _tmpWatermark = cursor.getString(_columnIndexOfWatermark)
                val _tmpBlack: String?
                if (cursor.isNull(_columnIndexOfBlack)) _tmpBlack = null else _tmpBlack = cursor.getString(_columnIndexOfBlack)
                val _tmpIsFavorite: Boolean
                // Any non-zero integer counts as true, so both 1 and 2 give true and 0 gives
                // false.
                _tmpIsFavorite = cursor.getLong(_columnIndexOfIsFavorite).toInt() != 0
                val _tmpHashUrl: String?
                if (cursor.isNull(_columnIndexOfHashUrl)) _tmpHashUrl = null else _tmpHashUrl = cursor.getString(_columnIndexOfHashUrl)
                val _tmpBaseCoin: String?
                if (cursor.isNull(_columnIndexOfBaseCoin)) _tmpBaseCoin = null else _tmpBaseCoin = cursor.getString(_columnIndexOfBaseCoin)
                val _tmpBaseScale: Int
                // Scale columns are read as Long and narrowed with toInt, so out-of-range values
                // wrap. For example, 4294967297 becomes 1.
                _tmpBaseScale = cursor.getLong(_columnIndexOfBaseScale).toInt()
                val _tmpPairScale: Int
                _tmpPairScale = cursor.getLong(_columnIndexOfPairScale).toInt()
                val _tmpViewBaseScale: Int
                _tmpViewBaseScale = cursor.getLong(_columnIndexOfViewBaseScale).toInt()
                val _tmpViewPairScale: Int
                _tmpViewPairScale = cursor.getLong(_columnIndexOfViewPairScale).toInt()
                val _tmpAmountMinBuy: String?
                if (cursor.isNull(_columnIndexOfAmountMinBuy)) _tmpAmountMinBuy = null else _tmpAmountMinBuy = cursor.getString(_columnIndexOfAmountMinBuy)
                val _tmpAmountMinSell: String?
                if (cursor.isNull(_columnIndexOfAmountMinSell)) _tmpAmountMinSell = null else _tmpAmountMinSell = cursor.getString(_columnIndexOfAmountMinSell)
                // Arguments are positional and must follow FavouriteCoin's constructor order. id
                // is not among them.
                _item = FavouriteCoin(_tmpUserId,_tmpCoin,_tmpCoinName,_tmpCoinImgUrl,_tmpExchangeEnabled,_tmpExchangeMin,_tmpWatermark,_tmpBlack,_tmpIsFavorite,_tmpHashUrl,_tmpBaseCoin,_tmpBaseScale,_tmpPairScale,_tmpViewBaseScale,_tmpViewPairScale,_tmpAmountMinBuy,_tmpAmountMinSell)
                // id is assigned after construction because the constructor does not take it. It
                // is narrowed from Long like the scales.
                _item.id=cursor.getLong(_columnIndexOfId).toInt()
                _result.add(_item)
            }
            return _result
        } finally {
            // cursor stays null if query throws, hence the safe call. The statement is released
            // after the cursor closes because the cursor reads from it.
            cursor?.close()
            st.release()
        }
    }
}

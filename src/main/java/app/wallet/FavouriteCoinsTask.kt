package app.wallet

import app.cursor.columnIndex
import app.room.StringOps
import app.sql.SqlConnection
import app.text.StringUtils
import com.norvotor.unocoinwallet.pojos.FavouriteCoin

/**
 * Mode 0 expects a SqlConnection and returns the favourite coin list. Any other mode expects a
 * String. A mismatched argument throws ClassCastException at the cast.
 */
internal class FavouriteCoinsTask : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        return when(mode){
           0 -> getFavouriteCoins(p1 as SqlConnection)
            else -> resolveText(p1 as String)
        }
    }

    // A blank input is replaced by the stored text when it is shorter; any other input is combined with the stored text.
    private fun resolveText(text: String): Any {
        var result = text
        val blank = StringUtils.isBlank(result)
        val base = userId
        if (blank) {
            // A blank input with a null userId throws at base!!. For example, input "  " (length
            // 2) with userId "abc" becomes "abc", while userId "ab" leaves "  " unchanged. A
            // non-blank input passes userId, which may be null, to combine.
            if (result.length < base!!.length) {
                result = base
            }
        } else {
            result = StringOps.combine(base, result)
        }
        return result
    }

    @JvmField
    val userId:String?
    @JvmField
    val mode:Int

    constructor(userId:String?, mode:Int){
        this.userId=userId
        this.mode=mode
    }

    private fun getFavouriteCoins(connection:SqlConnection): Any {

        // In SQL, "user_id = ?" never matches when the bound value is NULL. A null userId
        // therefore returns an empty list.
        val st = connection.prepare("SELECT * FROM favouriteCoins WHERE user_id= ?")
        try {

            if (userId==null) {
                st.bindNull(1)
            } else {
                st.bindText(1, userId)
            }

            // Indexes are resolved by name once, before stepping, so the mapping does not depend
            // on the column order that SELECT * returns.
            val _columnIndexOfId = columnIndex(st,"id")
            val _columnIndexOfUserId = columnIndex(st,"user_id")
            val _columnIndexOfCoin = columnIndex(st,"coin")
            val _columnIndexOfCoinName = columnIndex(st,"coin_name")
            val _columnIndexOfCoinImgUrl = columnIndex(st,"coin_img_url")
            val _columnIndexOfExchangeEnabled = columnIndex(st,"exchange_enabled")
            val _columnIndexOfExchangeMin = columnIndex(st,"exchange_min")
            val _columnIndexOfWatermark = columnIndex(st,"watermark")
            val _columnIndexOfBlack = columnIndex(st,"black")
            val _columnIndexOfIsFavorite = columnIndex(st,"is_favorite")
            val _columnIndexOfHashUrl = columnIndex(st,"hash_url")
            val _columnIndexOfBaseCoin = columnIndex(st,"base_coin")
            val _columnIndexOfBaseScale = columnIndex(st,"base_scale")
            val _columnIndexOfPairScale = columnIndex(st,"pair_scale")
            val _columnIndexOfViewBaseScale = columnIndex(st,"view_base_scale")
            val _columnIndexOfViewPairScale = columnIndex(st,"view_pair_scale")
            val _columnIndexOfAmountMinBuy = columnIndex(st,"amount_min_buy")
            val _columnIndexOfAmountMinSell = columnIndex(st,"amount_min_sell")
            val _result = mutableListOf<FavouriteCoin>()
            // Each step() advances one row. When no row matches, the empty list is returned.
            while(st.step()) {
                val _item: FavouriteCoin
                val _tmpUserId: String?
                if (st.isNull(_columnIndexOfUserId)) _tmpUserId = null else _tmpUserId = st.getText(_columnIndexOfUserId)
                val _tmpCoin: String?
                if (st.isNull(_columnIndexOfCoin)) _tmpCoin = null else _tmpCoin = st.getText(_columnIndexOfCoin)
                val _tmpCoinName: String?
                if (st.isNull(_columnIndexOfCoinName)) _tmpCoinName = null else _tmpCoinName = st.getText(_columnIndexOfCoinName)
                val _tmpCoinImgUrl: String?
                if (st.isNull(_columnIndexOfCoinImgUrl)) _tmpCoinImgUrl = null else _tmpCoinImgUrl = st.getText(_columnIndexOfCoinImgUrl)
                val _tmpExchangeEnabled: String?
                if (st.isNull(_columnIndexOfExchangeEnabled)) _tmpExchangeEnabled = null else _tmpExchangeEnabled = st.getText(_columnIndexOfExchangeEnabled)
                val _tmpExchangeMin: String?
                if (st.isNull(_columnIndexOfExchangeMin)) _tmpExchangeMin = null else _tmpExchangeMin = st.getText(_columnIndexOfExchangeMin)
                val _tmpWatermark: String?
                if (st.isNull(_columnIndexOfWatermark)) _tmpWatermark = null else _tmpWatermark = st.getText(_columnIndexOfWatermark)
                val _tmpBlack: String?
                if (st.isNull(_columnIndexOfBlack)) _tmpBlack = null else _tmpBlack = st.getText(_columnIndexOfBlack)
                val _tmpIsFavorite: Boolean
                // Unlike the text columns, is_favorite and the scale columns skip the null check
                // and map to non-null types. Any non-zero value reads as true.
                _tmpIsFavorite = st.getLong(_columnIndexOfIsFavorite).toInt() != 0
                val _tmpHashUrl: String?
                if (st.isNull(_columnIndexOfHashUrl)) _tmpHashUrl = null else _tmpHashUrl = st.getText(_columnIndexOfHashUrl)
                val _tmpBaseCoin: String?
                if (st.isNull(_columnIndexOfBaseCoin)) _tmpBaseCoin = null else _tmpBaseCoin = st.getText(_columnIndexOfBaseCoin)
                val _tmpBaseScale: Int
                // toInt() keeps only the low 32 bits, so stored values outside the Int range wrap.
                _tmpBaseScale = st.getLong(_columnIndexOfBaseScale).toInt()
                val _tmpPairScale: Int
                _tmpPairScale = st.getLong(_columnIndexOfPairScale).toInt()
                val _tmpViewBaseScale: Int
                _tmpViewBaseScale = st.getLong(_columnIndexOfViewBaseScale).toInt()
                val _tmpViewPairScale: Int
                _tmpViewPairScale = st.getLong(_columnIndexOfViewPairScale).toInt()
                val _tmpAmountMinBuy: String?
                if (st.isNull(_columnIndexOfAmountMinBuy)) _tmpAmountMinBuy = null else _tmpAmountMinBuy = st.getText(_columnIndexOfAmountMinBuy)
                val _tmpAmountMinSell: String?
                if (st.isNull(_columnIndexOfAmountMinSell)) _tmpAmountMinSell = null else _tmpAmountMinSell = st.getText(_columnIndexOfAmountMinSell)
                _item = FavouriteCoin(_tmpUserId,_tmpCoin,_tmpCoinName,_tmpCoinImgUrl,_tmpExchangeEnabled,_tmpExchangeMin,_tmpWatermark,_tmpBlack,_tmpIsFavorite,_tmpHashUrl,_tmpBaseCoin,_tmpBaseScale,_tmpPairScale,_tmpViewBaseScale,_tmpViewPairScale,_tmpAmountMinBuy,_tmpAmountMinSell)
                // id is not a constructor argument, so it is assigned after the object is built.
                _item.id=st.getLong(_columnIndexOfId).toInt()
                _result.add(_item)
            }
            return _result
        } finally {
            // The finally block closes the statement on every path, including when binding or
            // reading throws.
            st.close()
        }
    }
}

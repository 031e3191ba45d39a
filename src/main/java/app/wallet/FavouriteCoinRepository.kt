package app.wallet

/**
 * What DatabaseViewModel shares with its screens: the favourites DAO of the one NorvotorDatabase.
 */
class FavouriteCoinRepository {
    @JvmField
    var favouriteCoinDao: ClientConfig? = null
}

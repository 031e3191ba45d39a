/*
 * Stores favourites for users "7" and "8" in the Room database behind DatabaseViewModel, reads
 * user 7's list with FavouriteCoinsTask, deletes one coin and reads it again. All database work
 * runs on a single executor thread, and get() waits for it and rethrows any failure.
 */
package app.wallet;

import static org.junit.Assert.assertEquals;

import com.norvotor.unocoinwallet.pojos.FavouriteCoin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

/** The favourites table: a user's favourites come back by the screens' query, and a removed one goes. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteCoinsTest {

    private static FavouriteCoin favourite(String user, String coin) {
        // Only the user and the coin vary; the coin also fills the third argument, and the rest
        // are fixed values such as the "INR" currency.
        return new FavouriteCoin(user, coin, coin, "", "1", "0", "", "", true, "", "INR", 2, 8, 2, 8, "100", "100");
    }

    @SuppressWarnings("unchecked")
    @Test
    public void queryReturnsOnlyTheUsersFavourites() throws Exception {
        ClientConfig dao = new DatabaseViewModel(RuntimeEnvironment.getApplication()).dao.favouriteCoinDao;
        // Room refuses the main thread, as in the app.
        List<FavouriteCoin>[] results = Executors.newSingleThreadExecutor().submit(() -> {
            dao.insert(favourite("7", "BTC"));
            dao.insert(favourite("7", "ETH"));
            dao.insert(favourite("8", "XRP"));
            List<FavouriteCoin> before = (List<FavouriteCoin>) new FavouriteCoinsTask("7", 0).invoke(dao.database);
            // The delete names user, coin and "INR", which matches how favourite builds each row.
            dao.delete("7", "BTC", "INR");
            List<FavouriteCoin> after = (List<FavouriteCoin>) new FavouriteCoinsTask("7", 0).invoke(dao.database);
            return new List[] {before, after};
        }).get();

        assertEquals(2, results[0].size());
        // The check relies on the query returning BTC before ETH.
        assertEquals("BTC", results[0].get(0).getCoin());
        assertEquals(1, results[1].size());
        assertEquals("ETH", results[1].get(0).getCoin());
    }
}

package listeners

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.norvotor.unocoinwallet.fragments.HomeFragment
import com.norvotor.unocoinwallet.responses.news_articles.NewsArticlesResults

/**
 * Receives one page (five items) of crypto news for [HomeFragment.loadMoreNews]. The articles are
 * appended after the [previousSize] items already shown, the page index moves on, and the listener
 * detaches itself from [query] so the page is read once.
 */
class NewsPageListener(
    @JvmField val fragment: HomeFragment,
    @JvmField val previousSize: Int,
    @JvmField val query: Query
) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        var added = 0
        for (child in snapshot.children) {
            // An entry that does not map to an article is skipped; the rest of the page loads.
            try {
                val article = child.getValue(NewsArticlesResults::class.java) ?: continue
                fragment.newsItems.add(article)
                added++
            } catch (ignored: Exception) {
            }
        }
        if (added > 0) {
            fragment.newsAdapter?.notifyItemRangeInserted(previousSize, added)
            fragment.newsPageIndex++
        }
        // A full page means more news may follow, so scrolling to the end may load again.
        fragment.isLoadingMore = added == 5
        query.removeEventListener(this)
    }

    override fun onCancelled(error: DatabaseError) {
        query.removeEventListener(this)
    }
}

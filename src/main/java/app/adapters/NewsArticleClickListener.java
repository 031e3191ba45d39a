/*
 * Handles a tap on a news item in one of two ways, chosen by the type given at construction. Type
 * 0 opens the article: a bulletin goes to a YouTube page, and any other item is recorded as a
 * timed analytics event and opened as an in-app web page after a vibration. Any other type shares
 * the article as plain text through the system chooser. Both paths treat the news adapter's
 * context as a DashboardActivity, so the list must be hosted in one.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.responses.news_articles.NewsArticlesResults;

import java.util.HashMap;

public final class NewsArticleClickListener implements View.OnClickListener {

   public final NewsArticlesResults article;
    public final int type;
    public final NewsAdapter host;

   public NewsArticleClickListener(NewsAdapter NewsAdapter, NewsArticlesResults NewsArticlesResults, int n) {
       this.type = n;
       this.host = NewsAdapter;
       this.article = NewsArticlesResults;
   }

    @Override
    public final void onClick(View view) {
        String articleTitle;
        String url;
        switch (this.type) {
            case 0:
                FragmentActivity context = host.context;
                NewsArticlesResults data = article;
                // A bulletin stops right after the YouTube call, so no tracking or vibration
                // happens for it.
                if (data.getDataType().equals("bulletin")) {
                    ((DashboardActivity) context).openYouTubePage(data.getUrl());
                    break;
                }

                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    // Title and link are upper-cased only for the event properties; the page
                    // opened below uses the original URL.
                    stringStringHashMap.put("article_name", data.getTitle().toUpperCase().toUpperCase());
                    stringStringHashMap.put("article_link", data.getUrl().toUpperCase());
                    DashboardActivity dashboardActivity = (DashboardActivity) context;
                    dashboardActivity.trackTimedEvent("Infinite news", stringStringHashMap);
                    url = data.getUrl();
                    dashboardActivity.vibrate();
                    dashboardActivity.openWebPage(dashboardActivity.getResources().getString(R.string.staticNews), url);

                break;
            default:
                DashboardActivity context2 = (DashboardActivity) host.context;
                NewsArticlesResults news_article = this.article;
                articleTitle = news_article.getTitle();
                url = news_article.getUrl();
                context2.trackEvent("Hey Look what I found!");
                // Writes "1" to goingToOtherActivity before the chooser starts, the same flag the
                // other listeners set before they start another activity.
                context2.getPrefs().putString("goingToOtherActivity", "1");

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The message body is the title, a newline, the URL, then a fixed download
                // invitation. The subject is the same text that is sent to trackEvent.
                String message = UiUtils.INSTANCE.concatFour(articleTitle, "\n", url, "\n\n\n Download India's first and most popular Bitcoin and Cryptocurrency Exchange App from ExampleExchange. Click on the link below to download - \n  http://download.example/app");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Hey Look what I found!");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                context2.startActivity(Intent.createChooser(intent, "ExampleExchange"));
                break;
        }
    }

}

/*
 * Binds either trading tutorial rows or news article cards into a RecyclerView, chosen by mode in
 * the constructor. The constructor sets only mode, so items and context must be assigned before
 * the list is shown. onCreateViewHolder() inflates with context and assigns the holder view fields
 * that onBindViewHolder() then fills. Taps go to SwitchClickListener or NewsArticleClickListener,
 * together with this adapter and either the position or the article.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.SwitchClickListener;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.TradingGuideModel;
import com.norvotor.unocoinwallet.responses.news_articles.NewsArticlesResults;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import androidx.recyclerview.widget.RecyclerView;

public final class NewsAdapter extends RecyclerView.Adapter {

    /**
     * Holds TradingGuideModel elements in mode 0 and NewsArticlesResults otherwise; binding casts
     * them without a check.
     */
    public ArrayList items;
    public FragmentActivity context;
    // 0: trading tutorials, otherwise news articles
    public final int mode;

    public NewsAdapter(int viewType) {
        this.mode = viewType;
    }

    @Override
    public int getItemCount() {
        // Both branches return the same size; the switch only mirrors the other methods.
        switch (mode) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    /**
     * The holder must be the type onCreateViewHolder() creates for the same mode.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0:
                TutorialViewHolder tutorialHolder = (TutorialViewHolder) holder;
                // Picasso loads the guide's image URL into the row image; the title comes from the
                // same model.
                Picasso picasso = Picasso.get();
                ArrayList itemList = items;
                picasso.load(((TradingGuideModel) itemList.get(position)).getImage_url()).into(tutorialHolder.image);
                tutorialHolder.title.setText(((TradingGuideModel) itemList.get(position)).getTitle());
                // The listener gets the position captured at this bind with code 3, not the model
                // itself.
                tutorialHolder.itemView.setOnClickListener(new SwitchClickListener(position, 3, this));
                return;
            default:
                CoinDetailHolder coinHolder = (CoinDetailHolder) holder;
                Context ctx = context;
                ArrayList newsList = items;
                // An empty list binds nothing.
                if (!newsList.isEmpty()) {
                    NewsArticlesResults article = (NewsArticlesResults) newsList.get(position);
                    TextView articleTitle = coinHolder.value;
                    TextView source = coinHolder.label;
                    View dot = coinHolder.divider;
                    ImageView ytIcon = coinHolder.extraIcon;
                    TextView postedDate = coinHolder.note;
                    ImageView newsImage = coinHolder.coinIcon;

                    articleTitle.setText(article.getTitle());
                    // Bulletin items show the video icon and hide the date and its separator dot;
                    // other items do the reverse. Both branches are needed because recycled
                    // holders keep their earlier visibility.
                    if (article.getDataType().equals("bulletin")) {
                        ytIcon.setVisibility(View.VISIBLE);
                        postedDate.setVisibility(View.GONE);
                        dot.setVisibility(View.GONE);
                    } else {
                        ytIcon.setVisibility(View.GONE);
                        postedDate.setVisibility(View.VISIBLE);
                        dot.setVisibility(View.VISIBLE);
                    }

                    // Any exception while reading the source title, including a null source, falls
                    // back to the app name.
                    try {
                        source.setText(article.getSource().getTitle());
                    } catch (Exception e) {
                        source.setText(ctx.getResources().getString(R.string.app_name));
                    }

                    if (article.getDateTime() != null) {
                        String dateTime = article.getDateTime();
                        String formattedDate;
                        try {
                            // The pattern has no zone, so the text is read in the device's default
                            // time zone.
                            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                            Date now = Calendar.getInstance().getTime();
                            Date articleDate = inputFormat.parse(dateTime);
                            // age shown in hours, days or weeks
                            long diffDays = TimeUnit.DAYS.convert(now.getTime() - articleDate.getTime(), TimeUnit.MILLISECONDS);
                            if (diffDays < 1) {
                                long hours = TimeUnit.HOURS.convert(now.getTime() - articleDate.getTime(), TimeUnit.MILLISECONDS);
                                formattedDate = hours + "h";
                            } else if (diffDays < 7) {
                                formattedDate = diffDays + "d";
                            } else {
                                // Weeks are rounded, not truncated: 10 days is about 1.43 and
                                // prints "1w", while 11 days is about 1.57 and prints "2w".
                                formattedDate = String.format(Locale.getDefault(), "%.0f", Float.valueOf((float) diffDays / 7)) + "w";
                            }
                        } catch (ParseException e) {
                            // When parsing fails, the first ten characters are shown, which is the
                            // yyyy-MM-dd part when the text follows the expected layout.
                            formattedDate = dateTime.substring(0, 10);
                        }
                        postedDate.setText(formattedDate);
                    } else {
                        postedDate.setText("--");
                    }

                    if (article.getImage() != null) {
                        // The scale type comes from a substring test: "jpg" or "jpeg" anywhere in
                        // the URL crops, and everything else fits.
                        if (article.getImage().contains("jpg") || article.getImage().contains("jpeg")) {
                            newsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            newsImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        // Bulletins ignore the image URL and always show the bundled bulletin
                        // drawable, cropped.
                        if (article.getDataType().equals("bulletin")) {
                            newsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Picasso.get().load(R.drawable.bulletin_img).into(newsImage);
                        } else {
                            // Glide reports load failures asynchronously, so the fallback runs
                            // only when starting the request itself throws.
                            try {
                                Glide.with(ctx)
                                        .load(article.getImage())
                                        .into(newsImage);
                            } catch (Exception e) {
                                newsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                Picasso.get().load(R.drawable.no_preview_news).into(newsImage);
                            }
                        }
                    } else {
                        // Without an image URL the no-preview drawable is shown, cropped.
                        newsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Picasso.get().load(R.drawable.no_preview_news).into(newsImage);
                    }
                    // A tap on the card and a tap on the share icon both carry the article, with
                    // codes 0 and 1.
                    coinHolder.itemView.setOnClickListener(new NewsArticleClickListener(this, article, 0));
                    coinHolder.arrowIcon.setOnClickListener(new NewsArticleClickListener(this, article, 1));
                }
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false and assigns the holder's public fields from
        // the layout by id.
        switch (mode) {
            case 0:
                View tutorialView = LayoutInflater.from(context).inflate(R.layout.home_tutorials_row, parent, false);
                TutorialViewHolder tutorialHolder = new TutorialViewHolder(tutorialView);
                tutorialHolder.image = tutorialView.findViewById(R.id.home_tutorial_img);
                tutorialHolder.title = tutorialView.findViewById(R.id.home_tutorial_title);
                return tutorialHolder;
            default:
                View newsView = LayoutInflater.from(context).inflate(R.layout.infinite_news_card_lyt, parent, false);
                // CoinDetailHolder's general-purpose fields hold the news parts. value is the
                // title, label the source, note the date, arrowIcon the share image, extraIcon the
                // video icon and divider the dot.
                CoinDetailHolder newsHolder = new CoinDetailHolder(newsView);
                newsHolder.coinIcon = newsView.findViewById(R.id.news_card_img);
                newsHolder.value = newsView.findViewById(R.id.news_card_article_name);
                newsHolder.label = newsView.findViewById(R.id.news_card_source);
                newsHolder.note = newsView.findViewById(R.id.news_card_date);
                newsHolder.arrowIcon = newsView.findViewById(R.id.news_card_share_img);
                newsHolder.extraIcon = newsView.findViewById(R.id.news_card_yt_img);
                newsHolder.divider = newsView.findViewById(R.id.news_card_dot_view);
                return newsHolder;
        }
    }
}

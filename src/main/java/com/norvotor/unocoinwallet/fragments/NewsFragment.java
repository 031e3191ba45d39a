/*
 * A pager page that shows the image of one news item, taken from the serializable "newsItem"
 * argument. Glide loads the image with caching turned off, and a click on the image is handled by
 * a ClickActionListener. The host activity must be a DashboardActivity.
 */
package com.norvotor.unocoinwallet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.ClickActionListener;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.news.NewsItem;

import prefs.PreferenceStore;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NewsFragment extends Fragment {
    public NewsItem newsItem;
    public ImageView newsImage;
    public PreferenceStore preferences;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        preferences = ((DashboardActivity) requireActivity()).getPrefs();

        newsImage = view.findViewById(R.id.news_feed_image);

        if (getArguments() != null) {
            // The page number is read but its value is not used.
            getArguments().getInt("page_num");
            newsItem = (NewsItem) getArguments().getSerializable("newsItem");

            if (getActivity() != null) {
                try {
                    // A null item or null details throws inside the try and is ignored, leaving
                    // the image empty.
                    Glide.with(getActivity()).load(newsItem.getDetails().getImageUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(newsImage);
                } catch (Exception e) {

                }
            }
        }

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // newsImage is always set by onCreateView, which runs before this.
        newsImage.setOnClickListener(new ClickActionListener(this, 19));
    }
}

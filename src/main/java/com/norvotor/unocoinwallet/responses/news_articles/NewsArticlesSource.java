package com.norvotor.unocoinwallet.responses.news_articles;

import java.io.Serializable;

/**
 * The publisher of a news article, shown by its title. The realtime database fills it through the
 * setter.
 */
public class NewsArticlesSource implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

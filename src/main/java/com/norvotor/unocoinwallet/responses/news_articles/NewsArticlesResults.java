/*
 * One article record from a news search result. It holds the title, URL, URI, body, image,
 * language, several date and time strings, a source object, and numeric scores such as sim,
 * sentiment, wgt and relevance. Every field is bound by @SerializedName. Only source maps to a
 * differently named field, newsArticlesSource, which getSource and setSource expose under the
 * key's name. Numeric and boolean fields are boxed, so absent values stay null.
 */
package com.norvotor.unocoinwallet.responses.news_articles;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class NewsArticlesResults implements Serializable {


    /**
     * Each annotation pins the JSON key, so a Java field can be renamed without changing the name
     * Gson reads or writes.
     */
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    /**
     * The time, date, dateTime and dateTimePub fields are raw strings, and no parsing or time zone
     * handling happens in this class.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("date")
    private String date;
    @SerializedName("dateTime")
    private String dateTime;
    @SerializedName("dateTimePub")
    private String dateTimePub;
    @SerializedName("dataType")
    private String dataType;
    /**
     * Declared as Object, so Gson fills it with whatever shape the JSON holds: null, a String, a
     * Double, a Boolean, a List or a Map. Readers must check the type before casting.
     */
    @SerializedName("eventUri")
    private Object eventUri;
    @SerializedName("uri")
    private String uri;
    @SerializedName("lang")
    private String lang;
    /**
     * Boxed Boolean, so getIsDuplicate returns null when unset, and using it directly in a
     * condition then throws NullPointerException.
     */
    @SerializedName("isDuplicate")
    private Boolean isDuplicate;
    /**
     * The key "source" binds to newsArticlesSource, while the accessors keep the key's name as
     * getSource and setSource.
     */
    @SerializedName("source")
    private NewsArticlesSource newsArticlesSource;
    /**
     * The scores sim and sentiment are Double, and wgt and relevance are Integer. All are boxed,
     * so unboxing an absent score throws NullPointerException.
     */
    @SerializedName("sim")
    private Double sim;
    @SerializedName("image")
    private String image;
    @SerializedName("body")
    private String body;
    @SerializedName("sentiment")
    private Double sentiment;
    @SerializedName("wgt")
    private Integer wgt;
    @SerializedName("relevance")
    private Integer relevance;

    /**
     * No args constructor for use in serialization
     *
     */
    public NewsArticlesResults() {
    }

    public String getBody() {
        return body;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDate() {
        return date;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDateTimePub() {
        return dateTimePub;
    }

    public Object getEventUri() {
        return eventUri;
    }

    public String getImage() {
        return image;
    }

    public Boolean getIsDuplicate() {
        return isDuplicate;
    }

    public String getLang() {
        return lang;
    }

    public Integer getRelevance() {
        return relevance;
    }

    public Double getSentiment() {
        return sentiment;
    }

    public Double getSim() {
        return sim;
    }

    /**
     * Returns the object bound from the "source" key, which is null if that key was absent.
     */
    public NewsArticlesSource getSource() {
        return newsArticlesSource;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public Integer getWgt() {
        return wgt;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDateTimePub(String dateTimePub) {
        this.dateTimePub = dateTimePub;
    }

    public void setEventUri(Object eventUri) {
        this.eventUri = eventUri;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsDuplicate(Boolean isDuplicate) {
        this.isDuplicate = isDuplicate;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setRelevance(Integer relevance) {
        this.relevance = relevance;
    }

    public void setSentiment(Double sentiment) {
        this.sentiment = sentiment;
    }

    public void setSim(Double sim) {
        this.sim = sim;
    }

    public void setSource(NewsArticlesSource newsArticlesSource) {
        this.newsArticlesSource = newsArticlesSource;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWgt(Integer wgt) {
        this.wgt = wgt;
    }
}

/*
 * Holds one campaign's scratch-card counts, display text, cover image link and a list of per-card
 * progress entries, filled by Gson from the JSON keys named in the annotations. It sits inside
 * CampaignDetails, which TotalRewardsResponse lists. Every field is a nullable wrapper or
 * reference, so a key missing from the JSON leaves null, not zero.
 */
package com.norvotor.unocoinwallet.responses.scratch_card;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class CampaignData implements Serializable {

    /**
     * Read from the JSON key "info", not a key matching the field name, so a renamed key must be
     * changed here.
     */
    @SerializedName("info")
    private List<ScratchCardProgress> cardProgressList;
    @SerializedName("cards_available")
    private Integer cardsAvailable;
    /**
     * The key is "cards_redeemed", although the field and its accessors say scratched.
     */
    @SerializedName("cards_redeemed")
    private Integer cardsScratched;
    @SerializedName("cover_url")
    private String coverURL;
    @SerializedName("description")
    private String description;
    @SerializedName("name")
    private String name;

    public List<ScratchCardProgress> getCardProgressList() {
        return cardProgressList;
    }

    public Integer getCardsAvailable() {
        return cardsAvailable;
    }

    public Integer getCardsScratched() {
        return cardsScratched;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setCardProgressList(List<ScratchCardProgress> cardProgressList) {
        this.cardProgressList = cardProgressList;
    }

    public void setCardsAvailable(Integer cardsAvailable) {
        this.cardsAvailable = cardsAvailable;
    }

    public void setCardsScratched(Integer cardsScratched) {
        this.cardsScratched = cardsScratched;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }
}

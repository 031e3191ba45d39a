/*
 * A plain serializable holder of three brand texts with a getter and setter each; any of them may
 * be null until set.
 */
package com.norvotor.unocoinwallet.responses.shop;

import java.io.Serializable;

/**
 * The texts of a gift-card brand: how to use it, its description and its terms.
 */
public class ProductDetails implements Serializable {
    /**
     * No SerializedName here, so a reflective JSON mapper such as Gson matches these fields by
     * their exact names; renaming one changes the key it reads.
     */
    private String how_to_use;
    private String product_description;
    private String terms_and_conditions;

    public String getHow_to_use() {
        return how_to_use;
    }

    public void setHow_to_use(String how_to_use) {
        this.how_to_use = how_to_use;
    }

    public String getProduct_description() {
        return product_description;
    }

    public void setProduct_description(String product_description) {
        this.product_description = product_description;
    }

    public String getTerms_and_conditions() {
        return terms_and_conditions;
    }

    public void setTerms_and_conditions(String terms_and_conditions) {
        this.terms_and_conditions = terms_and_conditions;
    }
}

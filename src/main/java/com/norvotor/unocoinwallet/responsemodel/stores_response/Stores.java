package com.norvotor.unocoinwallet.responsemodel.stores_response;

import java.io.Serializable;
import java.util.List;

/**
 * The Flexepin shops near a position.
 */
public class Stores implements Serializable {
    private List<Store> stores;

    public List<Store> getStores() {
        return stores;
    }
}

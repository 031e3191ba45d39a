package com.norvotor.unocoinwallet.responsemodel.user_response;

/**
 * The Twitter account the user linked, by its handle.
 */
public class Twitter {

    private String handle;

    public String getHandle() {
        return handle;
    }
}

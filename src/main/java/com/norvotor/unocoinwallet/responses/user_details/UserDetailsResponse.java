/*
 * Wraps the user list of the reply; users is null if the key is absent, and the setter swaps the
 * whole list.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's details (one entry in users).
 */
public class UserDetailsResponse implements java.io.Serializable {
    @SerializedName("users")
    private java.util.List<User> users;

    public java.util.List<User> getUsers() {
        return users;
    }

    public void setUsers(java.util.List<User> users) {
        this.users = users;
    }
}

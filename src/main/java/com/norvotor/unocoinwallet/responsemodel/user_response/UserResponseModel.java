package com.norvotor.unocoinwallet.responsemodel.user_response;

import java.io.Serializable;
import java.util.List;

/**
 * The user profile reply: one entry in {@code users}, the signed-in user.
 */
public class UserResponseModel implements Serializable {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }
}

package com.norvotor.unocoinwallet.responsemodel.user_response;

/**
 * One Netki wallet name entry of the user. No screen of this version reads its parts, so it
 * declares none.
 */
public class Netki {
}

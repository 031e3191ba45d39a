package com.norvotor.unocoinwallet.responses.user_details;

import java.io.Serializable;


/**
 * The user's postal address as User carries it. No screen reads its parts, so it declares none.
 */
public class UserAddress implements Serializable
{
}

package com.norvotor.unocoinwallet.responses.platform;

import java.io.Serializable;

/**
 * One time zone of a platform country ("time_zones"). No screen reads its parts, so it declares
 * none.
 */
public class TimeZone implements Serializable {
}

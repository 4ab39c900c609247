/*
 * String key constants for the token-sent and registration-complete flags.
 */
package com.elratra.kleo2.push;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

}

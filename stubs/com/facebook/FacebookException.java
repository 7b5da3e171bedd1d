/* Stand-in for the Facebook SDK's com.facebook.FacebookException (see login.LoginManager). */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

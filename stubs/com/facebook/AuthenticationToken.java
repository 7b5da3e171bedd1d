/*
 * Stand-in for the Facebook SDK's com.facebook.AuthenticationToken, the OpenID token of a Limited Login (see
 * login.LoginManager); the stand-in's login gives none.
 */
package com.facebook;

public final class AuthenticationToken {

    private AuthenticationToken() {
    }
}

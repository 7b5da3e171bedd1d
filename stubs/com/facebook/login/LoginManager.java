/*
 * Stand-in for the Facebook SDK's sign-in, com.facebook.login.LoginManager (a sign-in service, so not the served
 * SDK). logInWithReadPermissions starts the stand-in's login screen (com.facebook.FacebookActivity) for a result;
 * the activity's onActivityResult hands it to the CallbackManager, which answers the registered FacebookCallback
 * as the SDK does: onSuccess with a LoginResult, onCancel when the screen was left, onError when it failed.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class LoginManager {

    /** The request code the login screen is started with. */
    public static final int LOGIN_REQUEST_CODE = 0x4642;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, CallbackManager callbackManager,
                                         Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra(FacebookActivity.EXTRA_ERROR) != null
                || data.getStringExtra(FacebookActivity.EXTRA_TOKEN) == null) {
            callback.onError(new FacebookException(
                    data == null ? "no login result" : String.valueOf(data.getStringExtra(FacebookActivity.EXTRA_ERROR))));
        } else {
            HashSet<String> granted = new HashSet<>(data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS));
            AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                    data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
            // Declined permissions are always empty in this stub. The SDK's LoginResult lists the
            // permissions the user declined.
            callback.onSuccess(new LoginResult(token, null, granted, Collections.emptySet()));
        }
        return true;
    }
}

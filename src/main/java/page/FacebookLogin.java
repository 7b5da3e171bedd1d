package page;

import androidx.annotation.NonNull;

import app.manager.ActivityCallbackProvider;

import com.app.jrpc.activity.WebActivity;
import com.app.jrpc.response.NativeMessage;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import logging.Logger2;

/**
 * The page's Facebook login (JS facebookLogin): signs in with the public profile and e-mail read permissions and
 * answers {token, userId}; a cancelled login answers value "2", a failed one value "0". The login screen's result
 * reaches the CallbackManager through the page's activity-result callbacks.
 */
public class FacebookLogin {

    public static void handle(@NonNull NativeMessage nativeMessage) {
        WebActivity activity = nativeMessage.getActivity();
        // A new CallbackManager on each call, tied to this message's answer.
        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The answer carries the access token string and the user id.
                nativeMessage.withStatusField("token", result.getAccessToken().getToken())
                        .withStatusField("userId", result.getAccessToken().getUserId())
                        .sendResult();
            }

            @Override
            public void onCancel() {
                // Cancel and error both answer without a token; the value tells them apart.
                nativeMessage.withStatusField("value", "2").sendResult();
            }

            @Override
            public void onError(FacebookException error) {
                Logger2.warn("FacebookLogin", "Facebook login failed: " + error.getMessage());
                nativeMessage.withStatusField("value", "0").sendResult();
            }
        });
        ((ActivityCallbackProvider) activity).getActivityAsyncCallback().put(LoginManager.LOGIN_REQUEST_CODE,
                result -> callbackManager.onActivityResult(result.getRequestCode(), result.getResultCode(),
                        result.getIntent()));
        // Asks for read permissions only, public profile and e-mail.
        LoginManager.getInstance().logInWithReadPermissions(activity, callbackManager,
                Arrays.asList("public_profile", "email"));
    }
}

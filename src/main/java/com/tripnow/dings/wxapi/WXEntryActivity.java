/*
 * Receives the result of a share the app started. The SDK's API parses the launching intent and
 * calls back onResp, which copies the response into a map and passes it to ShareCallbackRegistry
 * with the response's transaction and error code. The activity finishes as soon as handleIntent
 * returns, whether the intent came at creation or as a new intent.
 */
package com.tripnow.dings.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import share.ShareCallbackRegistry;
import share.WxApiProvider;

/**
 * WeChat answers a share request here (the SDK calls {@code <app id>.wxapi.WXEntryActivity}); the answer goes to
 * the callback that the invoker registered under the request's transaction.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled, so later reads do
        // not see the one that created the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WxApiProvider.createApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Map<String, Object> extras = new HashMap<>();
        // toBundle writes the response's fields under the SDK's own keys, and each one is copied
        // out so that the registry gets a plain map instead of a Bundle.
        for (String key : bundle.keySet()) {
            extras.put(key, bundle.get(key));
        }
        ShareCallbackRegistry.getInstance().dispatch(resp.transaction, resp.errCode, extras, this);
    }
}

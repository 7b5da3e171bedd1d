/*
 * Stand-in for the Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.PushMessageReceiver (see MiPushClient): the receiver
 * the app extends and declares; a broadcast carrying a command result is handed to onReceiveRegisterResult (for
 * "register") and to onCommandResult.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_COMMAND_MESSAGE = "key_command";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object extra = intent.getSerializableExtra(EXTRA_COMMAND_MESSAGE);
        // Only command results pass here; the SDK also hands on messages.
        if (!(extra instanceof MiPushCommandMessage)) {
            return;
        }
        MiPushCommandMessage message = (MiPushCommandMessage) extra;
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
            onReceiveRegisterResult(context, message);
        }
        onCommandResult(context, message);
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}

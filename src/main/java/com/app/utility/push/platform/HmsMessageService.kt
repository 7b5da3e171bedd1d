/*
 * Receives new Huawei HMS push tokens, ignores null or empty ones, and saves each other token to
 * PushRegistrationState tagged "HW".
 */
package com.app.utility.push.platform

import logging.Logger2
import push.PushRegistrationState

class HmsMessageService : com.huawei.hms.push.HmsMessageService() {

    override fun onNewToken(token: String?) {
        super.onNewToken(token)

        if (token.isNullOrEmpty()) {
            return
        }
        Logger2.debug("HBPush", "华为推送注册成功 token = $token")
        PushRegistrationState.saveToken(token, "HW")
    }
}

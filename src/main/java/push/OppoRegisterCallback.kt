/*
 * Receives OPPO SDK results and turns registration outcomes into PushRegistrationState calls.
 * onRegister records the token on success and a failure otherwise, and onError also reports a
 * failure. The unregister, status and push-time callbacks do nothing.
 */
package push

import com.heytap.msp.push.callback.ICallBackResultService
import logging.Logger2

class OppoRegisterCallback : ICallBackResultService {
    override fun onRegister(code: Int, token: String?, packageName: String?, miniPackageName: String?) {
        // Both a zero code and a non-empty token are needed; for example, code 0 with a null token
        // still falls through to the failure path.
        if (code == 0 && !token.isNullOrEmpty()) {
            Logger2.info(TAG, "OPPO推送注册成功 token = $token")
            PushRegistrationState.onRegistered(token, "OPPO")
            return
        }
        Logger2.warn(TAG, "OPPO推送注册失败")
        PushRegistrationState.onRegisterFailed()
    }

    override fun onUnRegister(code: Int, packageName: String?, miniPackageName: String?) {
    }

    override fun onGetPushStatus(code: Int, status: Int) {
    }

    override fun onGetNotificationStatus(code: Int, status: Int) {
    }

    override fun onSetPushTime(code: Int, pushTime: String) {
    }

    /**
     * Errors are treated as registration failures whatever the operation was.
     */
    override fun onError(code: Int, message: String?, packageName: String?, miniPackageName: String?) {
        Logger2.warn(TAG, "OPPO推送注册失败 $message")
        PushRegistrationState.onRegisterFailed()
    }
}

/*
 * Receives the vivo regId query result and reports it to PushRegistrationState under the "VIVO"
 * name, or reports a failure.
 */
package push

import com.vivo.push.listener.IPushQueryActionListener
import logging.Logger2

class VivoRegisterListener : IPushQueryActionListener {
    override fun onSuccess(regId: String) {
        Logger2.info(TAG, "Vivo推送注册成功 regId = $regId")
        PushRegistrationState.onRegistered(regId, "VIVO")
    }

    override fun onFail(code: Int) {
        handleError(code)
    }

    /**
     * The error code is not logged or passed on, so every failure looks the same.
     */
    fun handleError(code: Int) {
        Logger2.warn(TAG, "Vivo推送注册失败")
        PushRegistrationState.onRegisterFailed()
    }
}

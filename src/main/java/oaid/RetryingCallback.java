package oaid;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;

import app.manager.AppContextHolder;

class RetryingCallback implements OaidManager.OaidCallback {
    final OaidManager manager;
    final OaidManager.OaidCallback callback;

    RetryingCallback(OaidManager manager, OaidManager.OaidCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onOaidObtained(@NonNull String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            callback.onOaidObtained(oaid);
        } else {
            // An empty OAID leads to a retry only if the device is supported, limited, allows the
            // request and has not asked yet. Otherwise the wrapped callback gets the empty value.
            if (OaidManager.isSupported(manager)
                && OaidManager.isLimited(manager)
                && OaidManager.canRequestOaidPermission(manager)
                && !OaidManager.isPermissionRequested(manager)) {
                OaidManager.setPermissionRequested(manager, true);
                MdidSdkHelper.requestOAIDPermission(AppContextHolder.getContext(), new PermissionGrantListener(this));
            } else {
                callback.onOaidObtained(oaid);
            }
        }
    }
}

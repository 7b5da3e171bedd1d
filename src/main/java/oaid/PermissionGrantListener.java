package oaid;

import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.List;

class PermissionGrantListener implements IPermissionCallbackListener {
    final RetryingCallback outer;

    PermissionGrantListener(RetryingCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onGranted(String[] permissions) {
        // Restarts the lookup with the original callback. Because permissionRequested stays true,
        // a second empty result will not prompt again.
        outer.manager.getOaidAsync(outer.callback);
    }

    @Override
    public void onDenied(List<String> permissions) {
        // Without the permission there is no OAID: the original callback gets an empty one.
        outer.callback.onOaidObtained("");
    }

    @Override
    public void onAskAgain(List<String> permissions) {
        outer.callback.onOaidObtained("");
    }
}

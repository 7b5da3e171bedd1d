package com.app.page;

import com.app.jrpc.controller.ExternalHandler;
import com.peltemex.common.core.permission.PermissionHelper;

import app.manager.ActivityRecord;

/** An activity record that also holds an external handler and a permission-result listener. */
public interface ExternalHandlerHost extends ActivityRecord {

    void setExternalHandler(ExternalHandler handler);

    /**
     * The listener that receives the activity's permission request results.
     */
    void setRequestPermissionCallback(PermissionHelper.Listener callback);
}

package com.app.core.module.router.common;

/**
 * The peltemex route-table initializer under this module's name.
 */
public interface UriAnnotaionHandlerInit extends com.peltemex.componentmanager.router.common.UriAnnotaionHandlerInit {
}

/*
 * Marker type for Initializer implementations that fill a UriHandlerRegistry.
 */
package com.peltemex.componentmanager.router.common;

import com.peltemex.componentmanager.core.Initializer;

public interface UriAnnotaionHandlerInit extends Initializer<UriHandlerRegistry> {
}

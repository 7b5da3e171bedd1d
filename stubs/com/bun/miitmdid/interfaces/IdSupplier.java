/* Stand-in for the MSA OAID SDK's com.bun.miitmdid.interfaces.IdSupplier (see core.MdidSdkHelper). */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();
}

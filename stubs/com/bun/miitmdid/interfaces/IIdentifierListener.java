/* Stand-in for the MSA OAID SDK's listener com.bun.miitmdid.interfaces.IIdentifierListener (see core.MdidSdkHelper). */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}

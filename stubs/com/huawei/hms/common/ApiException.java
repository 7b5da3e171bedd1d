/* Stand-in for Huawei HMS Core's com.huawei.hms.common.ApiException (see aaid.HmsInstanceId). */
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}

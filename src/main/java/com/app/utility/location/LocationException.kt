/*
 * Carries a location failure as an exception whose message is chosen from its error type at
 * construction. The companion factories build the empty, no-permission and AMap cases.
 */
package com.app.utility.location

/**
 * 定位异常封装
 * <br></br>
 * 定位异常时返回的对象
 * 对定位异常进行封装，若需要打印异常信息，请访问[.getMessage]
 */
class LocationException @JvmOverloads constructor(private val errorType: String = "", errorInfo: String? = "") : NullPointerException(
    when (errorType) {
        /**
         * An empty or unknown type, as from the no-argument constructor, falls through to the
         * generic retry message.
         */
        ERROR_TYPE_EMPTY -> "定位失败，未获取到经纬度"
        ERROR_TYPE_NO_PERMISSION -> "无定位权限，请申请定位权限"
        ERROR_TYPE_INVALID_ACTIVITY -> "Activity为空或被销毁"
        /**
         * errorInfo is used only for the AMap type. A null value is rendered by the string
         * template as the text null.
         */
        ERROR_TYPE_AMAP -> "定位失败，$errorInfo"
        ERROR_TYPE_CANCELED -> "定位被取消"
        else -> "定位失败，请重试"
    }
) {

    /**
     * 异常工厂，用于创建异常对象 <br></br>
     * 封装定位异常的来源
     */
    companion object Factory {

        /**
         * These are the exact strings the constructor matches errorType against.
         */
        const val ERROR_TYPE_EMPTY: String = "ERROR_TYPE_EMPTY"
        const val ERROR_TYPE_NO_PERMISSION: String = "ERROR_TYPE_NO_PERMISSION"
        const val ERROR_TYPE_AMAP: String = "ERROR_TYPE_AMAP"
        const val ERROR_TYPE_INVALID_ACTIVITY: String = "ERROR_TYPE_INVALID_ACTIVITY"
        const val ERROR_TYPE_CANCELED: String = "ERROR_TYPE_CANCELED"

        /**
         * 定位结果为null时的异常
         *
         * @return 定位异常
         */
        @JvmStatic
        fun createEmptyError(): LocationException {
            return LocationException(ERROR_TYPE_EMPTY)
        }

        /**
         * 无定位权限时的异常
         *
         * @return 定位异常
         */
        @JvmStatic
        fun createNoPermissionError(): LocationException {
            return LocationException(ERROR_TYPE_NO_PERMISSION)
        }

        /**
         * 高德定位失败时的异常
         *
         * @param errorInfo [AMapLocation.getErrorInfo]
         * @return 定位异常
         */
        @JvmStatic
        fun createAmapError(errorInfo: String?): LocationException {
            return LocationException(ERROR_TYPE_AMAP, errorInfo)
        }
    }
}

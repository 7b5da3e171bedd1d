/*
 * Holds one location fix as a parcelable value object that can be passed between Android
 * components. Parcelize generates the Parcelable code from the primary constructor's properties.
 * The no-argument constructor fills every field with zero, false or an empty string, and
 * fromAMapLocation copies a fix from the AMap SDK's AMapLocation. Callers then use isSuccess to
 * check the result code and coordinates, and isNotExpire to check how old the fix is.
 */
package com.app.utility.location

import android.os.Parcelable
import androidx.annotation.Keep
import com.amap.api.location.AMapLocation
import kotlinx.parcelize.Parcelize

/**
 * 位置信息数据类
 */
@Keep
@Parcelize
data class LocationData(
    var locationType: Int,
    var locationDetail: String,
    var errorInfo: String,
    var errorCode: Int,
    var country: String,
    var address: String,
    var province: String,
    var city: String,
    var district: String,
    var cityCode: String,
    var adCode: String,
    var poiName: String,
    var latitude: Double,
    var longitude: Double,
    var satellites: Int,
    var street: String,
    var streetNum: String,
    var isOffset: Boolean,
    var aoiName: String,
    var accuracy: Float,
    var bearing: Float,
    var speed: Float,
    var altitude: Double,
    var provider: String,
    var stringPrint: String,
    var time: Long, // 获取时间，单位：毫秒
) : Parcelable {

    /**
     * 用于初始化
     */
    constructor() : this(
        locationType = 0,
        locationDetail = "",
        errorInfo = "",
        errorCode = 0,
        country = "",
        address = "",
        province = "",
        city = "",
        district = "",
        cityCode = "",
        adCode = "",
        poiName = "",
        latitude = 0.0,
        longitude = 0.0,
        satellites = 0,
        street = "",
        streetNum = "",
        isOffset = false,
        aoiName = "",
        accuracy = 0f,
        bearing = 0f,
        speed = 0f,
        altitude = 0.0,
        provider = "",
        stringPrint = "",
        time = 0,
    )

    /**
     * 判断是否在给定秒数内有更新的时间
     */
    fun isNotExpire(seconds: Int): Boolean {
        // Multiplying by 1000L makes the product a Long, so a large second count cannot overflow
        // Int. For seconds = 30 the window is 30000 ms. The time > 0 check keeps an instance with no
        // fix recorded from counting as fresh. A time later than the current clock gives a
        // negative difference and also counts as not expired.
        return time > 0 && (System.currentTimeMillis() - this.time) < (seconds * 1000L)
    }

    /**
     * 根据经纬度判断是否成功
     */
    val isSuccess: Boolean get() {
        // All three conditions must hold. A nonzero errorCode fails even when coordinates are
        // present. An instance from the no-argument constructor fails because its latitude and
        // longitude are 0.0, which is not greater than 0.
        return errorCode == 0 && latitude > 0 && longitude > 0
    }

    /**
     * The companion holds the factory that builds instances from SDK results, so callers need no
     * instance to convert one.
     */
    companion object {

        /**
         * 从 AMapLocation 转换
         * @param aMapLocation AMapLocation
         */
        fun fromAMapLocation(aMapLocation: AMapLocation): LocationData {
            // run makes the AMapLocation the receiver. Each unqualified name on the right of an
            // argument then reads that object's property, while the names on the left are this
            // class's constructor parameters.
            return aMapLocation.run {
                // provider is the only value given a fallback, so a null becomes an empty string.
                // stringPrint stores the SDK object's full toString text, and the other fields are
                // copied unchanged.
                LocationData(
                    locationType = locationType,
                    locationDetail = locationDetail,
                    errorInfo = errorInfo,
                    errorCode = errorCode,
                    country = country,
                    address = address,
                    province = province,
                    city = city,
                    district = district,
                    cityCode = cityCode,
                    adCode = adCode,
                    poiName = poiName,
                    latitude = latitude,
                    longitude = longitude,
                    satellites = satellites,
                    street = street,
                    streetNum = streetNum,
                    isOffset = isOffset,
                    aoiName = aoiName,
                    accuracy = accuracy,
                    bearing = bearing,
                    speed = speed,
                    altitude = altitude,
                    provider = provider ?: "",
                    stringPrint = aMapLocation.toString(),
                    time = time,
                )
            }
        }
    }
}

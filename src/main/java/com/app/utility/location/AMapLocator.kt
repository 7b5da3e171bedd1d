/*
 * Runs one-shot location fixes through the AMap SDK for all callers waiting at the same time.
 * requestLocation records each new callback in the shared callbacks map and calls startLocation,
 * which builds a client from clientOption if none exists and starts it unless it is already
 * running. When a fix arrives, onLocationChanged stops and discards the client. notifyCallbacks
 * then hands that one result to every pending callback and empties the map, so the next request
 * begins with a fresh client.
 */
package com.app.utility.location

import app.manager.AppContextHolder
import app.manager.AppManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import logging.Logger2
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

/**
 * 高德SDK定位工具类
 * 每次定位都会重新执行一遍定位流程，尽可能的减少资源占用
 */
class AMapLocator private constructor() {

    /** 定位结果回调 */
    private val callbacks = ConcurrentHashMap<Int, SoftReference<LocationCallback>>()

    /** 定位器配置项 */
    private val clientOption: AMapLocationClientOption by lazy {
        // One option object is shared by all requests. isOnceLocation makes each started client
        // deliver a single fix. requestLocation rewrites locationMode here before every request,
        // so a client created later is handed the latest mode.
        AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isGpsFirst = false
            // 30 * 1000 gives 30000 milliseconds, a 30-second network timeout.
            httpTimeOut = 30 * 1000.toLong()
            interval = 1000.toLong()
            isNeedAddress = true
            isOnceLocation = true
            isLocationCacheEnable = true
        }
    }

    private var locationClient: AMapLocationClient? = null

    private fun notifyCallbacks(data: LocationData?, exception: LocationException?) {
        // An explicit iterator lets entries be removed while walking the map. Each entry is
        // removed whether or not its soft reference still yields a callback, so a collected
        // callback is dropped without being called.
        val ite = callbacks.entries.iterator()
        while (ite.hasNext()) {
            val entry = ite.next()
            val callback = entry.value.get()
            callback?.onResult(data, exception)
            ite.remove() // 通知完成后，清除监听记录
        }
    }

    /**
     * 开始定位
     */
    private fun startLocation() {
        try {
            val activity = AppManager.getInstance().getCurrentActivity()
            AMapLocationClient.updatePrivacyShow(activity, true, true)

            AMapLocationClient.updatePrivacyAgree(AppContextHolder.getContext(), true)

            if (locationClient == null) {
                Logger2.debug(TAG, "初始化locationClient")
                locationClient =
                    AMapLocationClient(AppContextHolder.getContext()).apply {
                        setLocationOption(clientOption)
                        setLocationListener { location -> onLocationChanged(location) }
                    }
            } else {
                Logger2.debug(TAG, "locationClient")
            }

            // A client that is already running keeps its fix in flight, and the newly added
            // callback is served by that same fix.
            if (locationClient?.isStarted == false) {
                Logger2.debug(TAG, "开始调用startLocation()")
                locationClient?.startLocation()
            } else {
                Logger2.debug(TAG, "当前正在定位中，不调用startLocation()")
            }
        } catch (e: Exception) {
            Logger2.error(e.message)
            // Any failure here, including constructing the client, ends every pending request with
            // the generic message, because LocationException() has an empty error type.
            notifyCallbacks(null, LocationException()) // 返回一个空定位结果
        }
    }

    private fun onLocationChanged(location: AMapLocation?) {
        Logger2.debug(TAG, "定位完成")
        // The client is stopped and cleared before the callbacks run, so a request made from
        // inside a callback finds no client and builds a new one.
        stopClient() // 结束定位
        // A null location from the SDK reaches the pending callbacks (and clears them) as the
        // empty-location error.
        val locationData = location?.let { LocationData.fromAMapLocation(it) }
            ?: return notifyCallbacks(null, LocationException.createEmptyError())
        notifyCallbacks(
            data = if (locationData.isSuccess) locationData else null,
            exception = if (!locationData.isSuccess)
                LocationException.createAmapError(locationData.errorInfo)
            else
                null
        )
    }

    private fun stopClient() {
        locationClient?.run {
            stopLocation()
            onDestroy()
        }
        locationClient = null
    }

    /**
     * 定位
     *
     * @param highAccuracy 是否要求高精度
     * @param callBack 定位结果回调
     */
    fun requestLocation(
        highAccuracy: Boolean,
        callBack: LocationCallback
    ) {
        if (highAccuracy) {
            clientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        } else {
            clientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        }
        try {
            // startLocation is called while the lock is held, so its null and isStarted checks are
            // not interleaved between concurrent requests, and those requests cannot build two
            // clients.
            synchronized(callbacks) {
                val oldCallback: SoftReference<LocationCallback>? =
                    callbacks.putIfAbsent(
                        callBack.hashCode(),
                        SoftReference<LocationCallback>(callBack)
                    )
                if (oldCallback == null) {
                    Logger2.debug(TAG, "新增定位结果监听")
                    startLocation()
                }
            }
        } catch (exception: Exception) {
        }
    }

    companion object {

        private const val TAG = "LocationByAMap"

        val instance: AMapLocator by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AMapLocator()
        }
    }

}

/*
 * Exposes location and location-service checks as RxJava Observables. getLocation checks the
 * fine-location permission and may serve the fix kept in the shared locationUtil instance if it is
 * recent enough. Otherwise it asks AMapLocator for a new fix and stores that fix when it succeeds.
 * checkLocationPermission first runs createPermissionObservable, which offers a dialog leading to
 * system settings when location services are off, and requests the permissions only after that.
 * Each Observable.create body runs again for every subscriber.
 */
package com.app.utility.location

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import app.dialog.DialogHelper
import app.extensions.emitSuccess
import app.extensions.orDefault
import app.extensions.toIntOrDefault
import app.manager.AppContextHolder
import app.permission.ui.PermissionTips
import com.app.utility.ActivityNavigator
import com.app.utility.ActivityResultCallback
import com.app.utility.ResourceUtils
import com.app.utility.ScreenUtils
import com.tripnow.dings.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import logging.Logger2

class LocationUtil private constructor() {

    /**
     * Only successful fixes are ever stored here, so once set it remains the last good fix for the
     * life of this instance.
     */
    private var lastLocation: LocationData? = null

    fun getCachedLocation(): LocationData? {
        // 先验证是否有定位权限
        if (!hasLocationPermission()) {
            // Without permission the stored fix is withheld, so revoking the permission hides an
            // older fix even though it is still kept.
            Logger2.debug(TAG, "当前无权限，直接返回null")
            return null
        }

        return if (lastLocation == null || !lastLocation!!.isSuccess) {
            Logger2.debug(TAG, "当前有权限，但无上次定位数据")
            null
        } else {
            Logger2.debug(TAG, "当前有权限，返回内存缓存数据：$lastLocation")
            lastLocation
        }
    }

    fun setCachedLocation(locationData: LocationData?) {
        // A null or failed result leaves the previous good fix in place rather than clearing it.
        if (locationData?.isSuccess == true) {
            Logger2.debug(TAG, "上次定位结果更改为$locationData")
            lastLocation = locationData
        }
    }

    companion object {

        internal const val TAG = "LocationUtil"

        /**
         * This single instance holds the lastLocation that getLocation reads and writes.
         */
        val locationUtil: LocationUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LocationUtil() }

        /**
         * 导航设置页面回调
         */
        const val LOCATION_SERVICE_REQUEST_CODE = 4135

        /**
         * 获取当前定位
         * 1.优先读取缓存数据，如果没有缓存数据，则重新定位
         * 2.将定位结果缓存至内存，应用完全退出后失效
         *
         * @param useCacheLocation 是否允许缓存位置数据
         * @return 返回定位结果
         */
        @JvmOverloads
        @JvmStatic
        fun getLocation(
            useCacheLocation: Boolean,
            maxCacheSeconds: String? = null,
            highAccuracy: Boolean = false
        ): Observable<LocationData> {
            // Each subscription repeats the permission check, the cache lookup and, when needed, a
            // new request to AMapLocator.
            return Observable.create { emitter: ObservableEmitter<LocationData> ->
                if (!hasLocationPermission()) {
                    // 无定位权限
                    emitter.onError(LocationException.createNoPermissionError())
                    return@create
                }

                // With useCacheLocation false the cache is not read at all, but a successful new
                // fix still replaces it.
                if (useCacheLocation) {
                    val cached = locationUtil.getCachedLocation()

                    // A null or unparsable maxCacheSeconds falls back to 1200 seconds, i.e.
                    // a cached fix is reused for up to 20 minutes.
                    if (cached?.isNotExpire(maxCacheSeconds.toIntOrDefault(1200)) == true) {
                        Logger2.debug(TAG, "缓存定位数据未过期，返回缓存定位数据")
                        emitter.emitSuccess(cached)
                        return@create
                    }
                }

                Logger2.debug(TAG, "开始定位")
                // A new lambda is passed for each subscription. On success the cache is updated
                // before emitting, so a later subscriber with useCacheLocation true can reuse this
                // fix.
                AMapLocator.instance
                    .requestLocation(highAccuracy, LocationCallback { locationData, exception ->
                        if (locationData == null) {
                            val logMessage = exception?.message ?: "定位失败：locationData is null"
                            Logger2.debug(TAG, logMessage)
                            // A null result that comes with no exception still errors the stream,
                            // using the empty-location error.
                            emitter.onError(exception ?: LocationException.createEmptyError())
                        } else {
                            Logger2.debug(
                                TAG,
                                "定位成功：[${locationData.latitude},${locationData.longitude}]",
                            )
                            locationUtil.setCachedLocation(locationData)
                            emitter.emitSuccess(locationData)
                        }
                    })
            }
        }

        /**
         * 是否有定位权限
         * @return [Boolean]
         */
        @JvmStatic
        fun hasLocationPermission(): Boolean {
            val context = AppContextHolder.getContext()
            // Only ACCESS_FINE_LOCATION is checked, so a grant of coarse location alone counts as
            // no permission.
            return PermissionTips.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        /**
         * 定位服务开启弹窗
         * @param onConfirmLocationOpened 从设置页返回后，回调定位服务是否已开启
         * @param context context
         */
        @JvmStatic
        fun showLocationDialog(
            context: Context,
            description: String?,
            onCancelClickListener: View.OnClickListener?,
            onConfirmLocationOpened: ((Boolean) -> Unit)?
        ) {
            val title = context.getString(R.string.location_service_off)
            val defaultDescription = context.getString(R.string.gps_description)
            val content = description.orDefault(defaultDescription)
            DialogHelper.showConfirmCancelDialogWithCancel(
                context,
                title,
                content,
                ResourceUtils.getString(R.string.cancel),
                onCancelClickListener,
                context.getString(R.string.go_to_settings),
                {
                    try {
                        // After returning from settings, the callback reports whether location
                        // services are now on, not whether the user changed anything.
                        openLocationSettings(context) {
                            onConfirmLocationOpened?.invoke(ScreenUtils.isGpsEnabled())
                        }
                    } catch (e: Exception) {
                        // If no settings screen can be launched, the caller still gets an answer
                        // straight away: the current location-service state.
                        onConfirmLocationOpened?.invoke(ScreenUtils.isGpsEnabled())
                    }
                },
                null
            )
        }

        /**
         * 检查定位服务是否开启，开启后申请定位权限
         * @param context
         * @param useDialog
         * @param description 若定位服务关闭，弹窗补充描述
         * @return 是否具有权限
         */
        @JvmStatic
        @JvmOverloads
        fun checkLocationPermission(
            context: Activity,
            useDialog: Boolean,
            description: String? = null
        ): Observable<Boolean> {
            // Permission is only requested once location services are on; if they stay off, the
            // stream emits false without asking.
            // COARSE goes with FINE: from Android 12 a request for FINE alone is ignored.
            return createPermissionObservable(context, description)
                .flatMap { locationServiceOpen ->
                    if (locationServiceOpen)
                        // The result of the permission request becomes the value of the stream.
                        PermissionTips.requestPermissions(
                            context,
                            useDialog,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    else
                        Observable.just(false)
                }
        }


        /**
         * 创建定位是否开启的观察者
         * @param context context
         * @param description 若定位服务关闭，弹窗补充描述
         * @return 是否开启 定位服务
         */
        @JvmStatic
        fun createPermissionObservable(
            context: Context,
            description: String? = null,
            showDialogWhenGpsOff: Boolean = true
        ): Observable<Boolean> {
            // There are three outcomes. If services are already on, it emits true. If they are off
            // and showDialogWhenGpsOff is false, it emits false without any UI. Otherwise the
            // dialog decides: cancel emits false, and confirm emits the state found after
            // returning from settings.
            return Observable.create { emitter: ObservableEmitter<Boolean> ->
                if (ScreenUtils.isGpsEnabled()) {
                    emitter.emitSuccess(true)
                    return@create
                }
                if (!showDialogWhenGpsOff) {
                    emitter.emitSuccess(false)
                    return@create
                }
                showLocationDialog(
                    context,
                    description,
                    onCancelClickListener = {
                        emitter.emitSuccess(false)
                    },
                    onConfirmLocationOpened = { gpsEnabled ->
                        emitter.emitSuccess(gpsEnabled)
                    }
                )
            }
        }

        fun openLocationSettings(context: Context, callBack: ActivityResultCallback) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            try {
                // Both launches pass the same request code and callBack, so the caller is answered
                // the same way whichever settings screen opens.
                ActivityNavigator.startActivityWithCallback(
                    context,
                    intent,
                    LOCATION_SERVICE_REQUEST_CODE,
                    null,
                    callBack
                )
            } catch (e: ActivityNotFoundException) {
                // 找不到定位服务设置页面时，改为打开系统设置页面
                intent.action = Settings.ACTION_SETTINGS
                // If this launch also fails, the exception goes to the caller. showLocationDialog
                // catches it and reports the current state.
                ActivityNavigator.startActivityWithCallback(
                    context,
                    intent,
                    LOCATION_SERVICE_REQUEST_CODE,
                    null,
                    callBack
                )
            }
        }

    }
}
